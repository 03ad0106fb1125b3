package com.tencent.wemeet.df.oat;

import android.content.Context;
import android.os.Build;

import com.tencent.wemeet.dexopt.OEMCompat;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import dalvik.system.DexFile;

/**
 * Optimizes dex files (apks) into an optimized directory, one after the other, reporting each to
 * the callback. In interpret mode dex2oat only verifies the code (compiler filter interpret-only),
 * which is fast and lets the module run at once; otherwise the system compiles it as it does for
 * a loaded dex file.
 */
public final class OatDexOptimizer {

    public interface OptimizeCallback {
        void onStart(File dexFile, File optimizedDir);

        void onSuccess(File dexFile, File optimizedDir, File optimizedFile);

        void onFailed(File dexFile, File optimizedDir, Throwable thr);
    }

    private OatDexOptimizer() {
    }

    /**
     * Returns false at the first dex file that fails; the callback has then heard onFailed.
     */
    public static boolean optimize(Context context, Collection<File> dexFiles, File optimizedDir,
                                   boolean useInterpretMode, OptimizeCallback callback) {
        if (!optimizedDir.exists()) {
            optimizedDir.mkdirs();
        }
        for (File dexFile : dexFiles) {
            File optimizedFile = OEMCompat.INSTANCE.resolveDexFile(dexFile, optimizedDir);
            if (callback != null) {
                callback.onStart(dexFile, optimizedDir);
            }
            try {
                if (useInterpretMode) {
                    interpretDex2Oat(dexFile.getAbsolutePath(), optimizedFile.getAbsolutePath());
                } else {
                    DexFile.loadDex(dexFile.getAbsolutePath(), optimizedFile.getAbsolutePath(), 0).close();
                }
            } catch (Throwable thr) {
                if (callback != null) {
                    callback.onFailed(dexFile, optimizedDir, thr);
                }
                return false;
            }
            if (callback != null) {
                callback.onSuccess(dexFile, optimizedDir, optimizedFile);
            }
        }
        return true;
    }

    private static void interpretDex2Oat(String dexFilePath, String oatFilePath) throws IOException, InterruptedException {
        File oatFile = new File(oatFilePath);
        if (!oatFile.exists() && oatFile.getParentFile() != null) {
            oatFile.getParentFile().mkdirs();
        }
        ProcessBuilder builder = new ProcessBuilder(
                "dex2oat",
                "--dex-file=" + dexFilePath,
                "--oat-file=" + oatFilePath,
                "--instruction-set=" + instructionSet(),
                "--compiler-filter=interpret-only");
        builder.redirectErrorStream(true);
        Process process = builder.start();
        try {
            // The output is drained so the tool cannot block on a full pipe.
            byte[] buffer = new byte[4096];
            while (process.getInputStream().read(buffer) != -1) {
                // drain
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new IOException("dex2oat exited with " + exitCode + " for " + dexFilePath);
            }
        } finally {
            process.destroy();
        }
    }

    private static String instructionSet() {
        String abi = Build.SUPPORTED_ABIS[0];
        if (abi.startsWith("arm64")) {
            return "arm64";
        } else if (abi.startsWith("armeabi")) {
            return "arm";
        } else if (abi.equals("x86_64")) {
            return "x86_64";
        } else if (abi.equals("x86")) {
            return "x86";
        }
        return abi;
    }
}
