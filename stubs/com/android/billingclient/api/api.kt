// Stand-in for the Play Billing library's ProxyBillingActivityV2: an Activity holding the receiver of its results.
package com.android.billingclient.api

import android.app.Activity
import android.os.ResultReceiver

open class ProxyBillingActivityV2 : Activity() {
    @JvmField
    var N: ResultReceiver? = null
}
