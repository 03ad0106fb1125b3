package com.tencent.wemeet.sdk.appcommon.remote;

import com.tencent.wemeet.sdk.appcommon.remote.ViewModelCallbackInterface;

// View models of the main process, driven by id from the :web process (RemoteViewModel).
interface ViewModelInterface {
    void createViewModel(int viewType, ViewModelCallbackInterface callback);
    void attach(int id, int navigatorContextId);
    void destroy(int id, int navigatorContextId);
    void handle(int viewModelId, int action, in Map params);
    void resume(int id);
    void bindProp(int id, int prop);
}
