/*
 * Stand-in for the Tencent Qimei SDK (com.tencent.qimei, device-id service), which no registry serves here.
 * com.tencent.qimei.sdk.Qimei: the two device ids (16 and 36 characters when issued).
 */
package com.tencent.qimei.sdk;

public class Qimei {
    private final String qimei16;
    private final String qimei36;

    public Qimei(String qimei16, String qimei36) {
        this.qimei16 = qimei16 == null ? "" : qimei16;
        this.qimei36 = qimei36 == null ? "" : qimei36;
    }

    public String getQimei16() {
        return qimei16;
    }

    public String getQimei36() {
        return qimei36;
    }

    @Override
    public String toString() {
        return "Qimei{q16=" + qimei16 + ", q36=" + qimei36 + "}";
    }
}
