/*
 * Stand-in for com.tencent.tinker.lib.patch.UpgradePatch of Tencent Tinker (hot-patch SDK), which no
 * registry serves here. This build has no patch engine (no dex/resource/library merging), so a patch is
 * never applied: tryPatch answers false.
 */
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;

public class UpgradePatch extends AbstractPatch {

    @Override
    public boolean tryPatch(Context context, String tempPatchPath, PatchResult patchResult) {
        return false;
    }
}
