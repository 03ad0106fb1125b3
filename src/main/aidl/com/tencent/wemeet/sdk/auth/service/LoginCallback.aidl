package com.tencent.wemeet.sdk.auth.service;

// The progress of a login started through LoginService.login: started, cancelled, failed, or the
// auth code on success.
interface LoginCallback {
    void onStart();
    void onCancel();
    void onError(int code, String detail);
    void onCode(String code);
}
