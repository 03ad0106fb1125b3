// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk): TCaptchaDialog, the dialog that loads the captcha
// page. The captcha service can't be reached here, so show() opens nothing and reports the SDK's load failure
// (ret -1001) to the listener on the main thread.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class TCaptchaDialog extends Dialog {
    /** ret of a captcha that could not be loaded. */
    public static final int RET_LOAD_FAILED = -1001;

    private final String appId;
    private final a_2 listener;

    public TCaptchaDialog(Context context, String appId, a_2 listener, String extraData) {
        super(context);
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    public void show() {
        final JSONObject result = new JSONObject();
        try {
            result.put("ret", RET_LOAD_FAILED);
            result.put("appid", appId);
            result.put("errorCode", RET_LOAD_FAILED);
            result.put("errorMessage", "captcha service unavailable");
        } catch (JSONException ignored) {
            // put() with a non-null name and a plain value does not throw
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(result);
                }
            }
        });
    }
}
