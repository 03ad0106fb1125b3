/*
 * Empty abstract base whose type parameter only labels the result type; it holds no data or
 * callbacks.
 */
package com.google.android.play.core.tasks;

public abstract class Task<Result> {
    public Task() {
    }
}
