/*
 * Produces new T values; creation may throw reflective access or instantiation exceptions.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.widget.longimage;

/**
 * Creates instances of T.
 */
public interface InstanceFactory<T> {
    T newInstance() throws IllegalAccessException, InstantiationException;
}
