package com.google.android.play.core.listener;

/**
 * Receives each state update of an install session; SplitInstallStateUpdatedListener fixes the
 * state type.
 */
public interface StateUpdatedListener<StateT> {
    void onStateUpdate(StateT state);
}
