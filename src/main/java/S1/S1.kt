package S1

import com.google.android.gms.internal.ads.GE

/** The app's ad load callback: hears the error when no ad came. */
abstract class AdLoadCallback {
    abstract fun onAdFailedToLoad(error: GE)
}
