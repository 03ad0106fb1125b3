/*
 * Stand-in for com.tencent.tinker.lib.library.TinkerLoadLibrary of Tencent Tinker (hot-patch SDK),
 * which no registry serves here. No patch is ever loaded in this build, so no library comes from one:
 * the answer is always false and the caller loads the library its usual way.
 */
package com.tencent.tinker.lib.library;

import android.content.Context;

public class TinkerLoadLibrary {

    public static boolean loadLibraryFromTinker(Context context, String relativePath, String libName) {
        return false;
    }
}
