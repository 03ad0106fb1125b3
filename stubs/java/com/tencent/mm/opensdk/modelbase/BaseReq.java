// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): BaseReq, a request sent to or received from WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** The command type, one of ConstantsAPI.COMMAND_*. */
    public abstract int getType();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getType() + ", transaction=" + transaction + "}";
    }
}
