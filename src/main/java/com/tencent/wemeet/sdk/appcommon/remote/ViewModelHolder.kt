/*
 * Pairs a StatefulViewModel with an optional callback that can be replaced later and starts out
 * null.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import com.tencent.wemeet.sdk.appcommon.StatefulViewModel

class ViewModelHolder(val viewModel: StatefulViewModel, var callback: ViewModelCallbackInterface? = null)
