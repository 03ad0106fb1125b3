/*
 * Stand-in for com.tencent.tinker.lib.patch.AbstractPatch of Tencent Tinker (hot-patch SDK), which no
 * registry serves here: a patch processor; tryPatch says whether the patch was applied.
 */
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;

public abstract class AbstractPatch {
    public abstract boolean tryPatch(Context context, String tempPatchPath, PatchResult patchResult);
}
