// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): g.c_2 is the SDK's (R8-named) recognition result:
// a() the code, b() the message, c() the recognised text.
package com.tencent.aai.g;

public class c_2 {
    private final int code;
    private final String message;
    private final String text;

    public c_2(int code, String message, String text) {
        this.code = code;
        this.message = message;
        this.text = text;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }

    public String c() {
        return text;
    }
}
