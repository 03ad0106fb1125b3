/*
 * Task with no state and no result; the engine returns a new one from each install call.
 */
package com.google.android.play.core.tasks;

public class SimpleTask extends Task {
    public SimpleTask() {
    }
}
