package S1

import com.google.android.gms.internal.ads.GE

/** The app's ad load callback: [a] hears the error when no ad came. */
abstract class a_2 {
    abstract fun a(error: GE)
}
