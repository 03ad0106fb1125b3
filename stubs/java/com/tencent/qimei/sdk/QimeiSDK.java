/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.sdk.QimeiSDK: one instance per app key. Not the real SDK: it keeps the settings,
 * reads no identifier and asks no server, so the Qimei it hands out has empty ids.
 */
package com.tencent.qimei.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QimeiSDK implements IQimeiSDK {

    private static final Map<String, QimeiSDK> instances = new HashMap<>();

    private final String appKey;
    private final StrategyImpl strategy = new StrategyImpl();
    private String appVersion = "";
    private boolean initialized;

    private QimeiSDK(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized IQimeiSDK getInstance(String appKey) {
        QimeiSDK sdk = instances.get(appKey);
        if (sdk == null) {
            sdk = new QimeiSDK(appKey);
            instances.put(appKey, sdk);
        }
        return sdk;
    }

    @Override
    public IQimeiSDK setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    @Override
    public Strategy getStrategy() {
        return strategy;
    }

    @Override
    public synchronized boolean init(Context context) {
        initialized = true;
        return true;
    }

    /** Answers at once with the ids there are: none (empty strings), as no server issues one here. */
    @Override
    public void getQimei(IAsyncQimeiListener listener) {
        if (listener != null) {
            listener.onQimeiDispatch(new Qimei("", ""));
        }
    }

    private static final class StrategyImpl implements Strategy {
        boolean oaid, imei, imsi, androidId, mac, cid;
        String buildModel = "";

        @Override
        public Strategy enableOAID(boolean enable) {
            oaid = enable;
            return this;
        }

        @Override
        public Strategy enableIMEI(boolean enable) {
            imei = enable;
            return this;
        }

        @Override
        public Strategy enableIMSI(boolean enable) {
            imsi = enable;
            return this;
        }

        @Override
        public Strategy enableAndroidId(boolean enable) {
            androidId = enable;
            return this;
        }

        @Override
        public Strategy enableMAC(boolean enable) {
            mac = enable;
            return this;
        }

        @Override
        public Strategy enableCid(boolean enable) {
            cid = enable;
            return this;
        }

        @Override
        public Strategy setBuildModel(String model) {
            buildModel = model;
            return this;
        }
    }
}
