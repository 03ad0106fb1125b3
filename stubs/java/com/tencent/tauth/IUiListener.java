// Stand-in for the QQ connect SDK (com.tencent.tauth): IUiListener, the result of a QQ sign-in or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
