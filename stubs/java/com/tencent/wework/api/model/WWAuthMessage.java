// Stand-in for the WeCom SDK (com.tencent.wework.api): WWAuthMessage, the WeCom sign-in request and its answer.
package com.tencent.wework.api.model;

public final class WWAuthMessage {
    private WWAuthMessage() {
    }

    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String state;
    }

    public static class Resp extends BaseMessage {
        public int errCode;
        public String errMsg;
        public String state;
        public String code;

        @Override
        public String toString() {
            return "WWAuthMessage.Resp{errCode=" + errCode + ", errMsg=" + errMsg + ", state=" + state + "}";
        }
    }
}
