/*
 * Stand-in for com.tencent.tinker.lib.service.PatchResult of Tencent Tinker (hot-patch SDK), which no
 * registry serves here: the outcome of one patch attempt, handed to the result service.
 */
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isSuccess;
    public String rawPatchFilePath;
    public long costTime;
    public Throwable e;
    public String patchVersion;

    @Override
    public String toString() {
        return "\nPatchResult: \n"
                + "isSuccess:" + isSuccess + "\n"
                + "rawPatchFilePath:" + rawPatchFilePath + "\n"
                + "costTime:" + costTime + "\n"
                + (patchVersion != null ? "patchVersion:" + patchVersion + "\n" : "")
                + (e != null ? "Throwable:" + e.getMessage() + "\n" : "");
    }
}
