package com.tencent.wemeet.sdk.appcommon.remote;

import android.os.Bundle;

// The binder of WebCommonService in the :web process, bound by WebCommonClient: a WebQueryAction
// handled by WebActionHandler, with the Bundle it fills.
interface WebCommonInterface {
    Bundle handleAction(int action, in Map params);
}
