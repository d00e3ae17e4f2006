/*
 * Wraps one Z_2 value in a field named loaderState.
 */
package engine

import com.google.android.gms.internal.ads.Z_2

class EngineHolder(@JvmField val loaderState: Z_2)
