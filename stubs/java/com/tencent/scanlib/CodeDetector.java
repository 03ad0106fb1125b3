// Stand-in for the scan library (com.tencent.scanlib): CodeDetector, which finds the QBar AI model files and pairs the
// decoder's detections with their positions. No model files ship with this build, so the paths stay null.
package com.tencent.scanlib;

import android.content.Context;

import com.tencent.qbar.QbarNative;
import com.tencent.qbar.a_2;
import com.tencent.scanlib.c.ScanCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CodeDetector {
    private static final String MODEL_DIR = "qbar";

    private CodeDetector() {
    }

    /** The model files in the app's files/qbar folder, where present. */
    public static QbarNative.QbarAiModelParam loadModelParam(Context context) {
        QbarNative.QbarAiModelParam param = new QbarNative.QbarAiModelParam();
        File dir = new File(context.getFilesDir(), MODEL_DIR);
        param.detectModelBinPath = existing(new File(dir, "detect_model.bin"));
        param.detectModelParamPath = existing(new File(dir, "detect_model.param"));
        param.superResolutionModelBinPath = existing(new File(dir, "srnet.bin"));
        param.superResolutionModelParamPath = existing(new File(dir, "srnet.param"));
        return param;
    }

    /** The positions of the detected codes, one for each detection that has one. */
    public static List<ScanCode> detectCodes(List<a_2.a_3> detections, List<ScanCode> codes) {
        int n = Math.min(detections.size(), codes.size());
        return new ArrayList<>(codes.subList(0, n));
    }

    private static String existing(File f) {
        return f.isFile() ? f.getAbsolutePath() : null;
    }
}
