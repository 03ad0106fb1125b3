// Stand-in for the WeCom SDK (com.tencent.wework.api): BaseMessage, a message exchanged with WeCom.
package com.tencent.wework.api.model;

public abstract class BaseMessage {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
