/*
 * Stand-in for the crash-handle callback of Tencent's RDM crash-report SDK (com.tencent.feedback.eup),
 * which no registry serves here; it keeps the obfuscated names its callers use (a_2 and the methods
 * a/b). The app subclasses it and hands it to b_2.a(Context, a_2, ...). The stand-in SDK catches no
 * crash, so nothing calls it back here. Meanings of the methods, from their callers:
 * b(6 args) extra text for a crash report, a(6 args) extra bytes for it, a(boolean) crash handling
 * starts, b(boolean) crash handling ends, a(10 args) a crash is being saved.
 */
package com.tencent.feedback.eup;

public abstract class a_2 {

    public abstract String b(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack,
                             int nativeSiCode, long crashTime);

    public abstract byte[] a(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack,
                             int nativeSiCode, long crashTime);

    public abstract boolean b(boolean isNativeCrashed);

    public abstract void a(boolean isNativeCrashed);

    public abstract boolean a(boolean isNativeCrash, String crashType, String crashAddress, String crashStack,
                              int nativeSiCode, long crashTime, String userId, String userDataDir,
                              String monitorExceptionMsg, String processName);
}
