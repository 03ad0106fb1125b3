/*
 * Holds an optional CountryItem, null until set; only this class can assign it.
 */
package com.tencent.wemeet.sdk.auth2

import com.tencent.wemeet.sdk.meeting.inmeeting.view.countrylist.CountryItem

class CountryHolder {
    var country: CountryItem? = null
        private set
}
