package com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.widget.longimage;

/**
 * Factory which uses reflection to create instances of a class.
 */
public class ReflectiveInstanceFactory<T> implements InstanceFactory<T> {

    private Class<? extends T> instanceClass;

    public ReflectiveInstanceFactory(Class<? extends T> instanceClass) {
        this.instanceClass = instanceClass;
    }

    /**
     * Each call builds a new object through the class's no-argument constructor; an abstract class
     * or interface throws InstantiationException.
     */
    @Override
    public T newInstance() throws IllegalAccessException, InstantiationException {
        return instanceClass.newInstance();
    }
}
