/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.sdk.IQimeiSDK: the SDK instance of one app key. Strategy is the (unnamed in the
 * app) object of identifier switches that getStrategy() returns.
 */
package com.tencent.qimei.sdk;

import android.content.Context;

public interface IQimeiSDK {

    IQimeiSDK setAppVersion(String appVersion);

    Strategy getStrategy();

    boolean init(Context context);

    void getQimei(IAsyncQimeiListener listener);

    /** Which device identifiers the SDK may read. */
    interface Strategy {
        Strategy enableOAID(boolean enable);

        Strategy enableIMEI(boolean enable);

        Strategy enableIMSI(boolean enable);

        Strategy enableAndroidId(boolean enable);

        Strategy enableMAC(boolean enable);

        Strategy enableCid(boolean enable);

        Strategy setBuildModel(String model);
    }
}
