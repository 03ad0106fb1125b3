package com.tencent.wemeet.sdk.appcommon.remote;

// The :web side of one view model (RemoteViewModel): its id once created, toasts and bound props.
interface ViewModelCallbackInterface {
    void onViewModelCreated(int viewModelId);
    void showToast(in Map param);
    void onPropChanged(int name, in Map newValue);
}
