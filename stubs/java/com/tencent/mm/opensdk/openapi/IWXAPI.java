// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): IWXAPI, the app's handle on the WeChat client.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The API level of the installed WeChat client; 0 when none is installed. */
    int getWXAppSupportAPI();

    /** Hands a request or response that WeChat delivered in an intent to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
