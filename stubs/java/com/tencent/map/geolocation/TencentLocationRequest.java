// Stand-in for the Tencent geolocation SDK (com.tencent.map.geolocation): TencentLocationRequest, what a location
// request asks for.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    private boolean allowGps = true;
    /**
     * Only allowGps is ever read; unlike the SDK, level, interval, direction and indoor mode
     * change nothing here.
     */
    private int requestLevel = 1;
    private long interval = 10000L;
    private boolean allowDirection;
    private boolean indoorLocationMode;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setAllowGPS(boolean allow) {
        allowGps = allow;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    public TencentLocationRequest setInterval(long intervalMs) {
        interval = intervalMs;
        return this;
    }

    public TencentLocationRequest setAllowDirection(boolean allow) {
        allowDirection = allow;
        return this;
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoor) {
        indoorLocationMode = indoor;
        return this;
    }

    public boolean isAllowGPS() {
        return allowGps;
    }
}
