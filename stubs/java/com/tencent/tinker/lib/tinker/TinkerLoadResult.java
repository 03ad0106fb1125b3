/*
 * Stand-in for com.tencent.tinker.lib.tinker.TinkerLoadResult of Tencent Tinker (hot-patch SDK), which
 * no registry serves here: the result of loading a patch. Here no patch is loaded, so every field is
 * empty (null) and loadCode says "disabled".
 */
package com.tencent.tinker.lib.tinker;

import java.io.File;
import java.util.HashMap;

public class TinkerLoadResult {
    public int loadCode = -1;
    public long costTime;
    public File patchDirectory;
    public File dexDirectory;
    public File libraryDirectory;
    public HashMap<String, String> dexes;
    public HashMap<String, String> libs;
    public HashMap<String, String> packageConfig;
}
