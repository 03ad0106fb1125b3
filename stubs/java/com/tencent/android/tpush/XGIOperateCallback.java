/*
 * Stand-in for Tencent TPNS push (com.tencent.android.tpush), which no registry serves here.
 * XGIOperateCallback: the answer to a push operation (register, unregister).
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
