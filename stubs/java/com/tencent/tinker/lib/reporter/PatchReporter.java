/*
 * Stand-in for com.tencent.tinker.lib.reporter.PatchReporter of Tencent Tinker (hot-patch SDK), which
 * no registry serves here: the reporter of patch applying. The app only passes one on to
 * TinkerInstaller.install, and this build applies no patch, so it declares no callback.
 */
package com.tencent.tinker.lib.reporter;

public interface PatchReporter {
}
