/*
 * Stand-in for com.tencent.tinker.lib.listener.PatchListener of Tencent Tinker (hot-patch SDK), which
 * no registry serves here: receives the path of a new patch; returns 0 when the patch was taken.
 */
package com.tencent.tinker.lib.listener;

public interface PatchListener {
    int onPatchReceived(String path);
}
