// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk): a_2 is the SDK's (R8-named) result listener of
// TCaptchaDialog; a(JSONObject) receives the verification result ({"ret": 0, "ticket", "appid", "randstr"} on success).
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface a_2 {
    void a(JSONObject result);
}
