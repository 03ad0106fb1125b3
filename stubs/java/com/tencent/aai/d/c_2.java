// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): d.c_2 is the SDK's (R8-named) server exception, an error
// answer of the recognition service; its text holds "code=<n>,".
package com.tencent.aai.d;

public class c_2 extends Exception {
    private final int code;

    public c_2(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "ServerException{code=" + code + ", message=" + getMessage() + "}";
    }
}
