/*
 * The generic state listener, fixed to session states; the engine notifies it of each update.
 */
package com.google.android.play.core.install;

public interface SplitInstallStateUpdatedListener extends com.google.android.play.core.listener.StateUpdatedListener<SplitInstallSessionState> {
}
