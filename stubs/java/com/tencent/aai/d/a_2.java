// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): d.a_2 is the SDK's (R8-named) client exception, a
// failure on the device side; a() gives its code.
package com.tencent.aai.d;

public class a_2 extends Exception {
    private final int code;

    public a_2(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }

    @Override
    public String toString() {
        return "ClientException{code=" + code + ", message=" + getMessage() + "}";
    }
}
