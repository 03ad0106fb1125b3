package com.tencent.wemeet.sdk.auth.service;

import com.tencent.wemeet.sdk.auth.service.LoginCallback;

// The binder of the WeChat login (LoginStub): another process asks for a login and gets its
// progress and the auth code back through the callback.
interface LoginService {
    void login(LoginCallback callback);
}
