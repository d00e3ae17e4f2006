package connectivity

import android.net.ConnectivityManager
import plugin.ResultCallbackHolder

class Connectivity(@JvmField val manager: ConnectivityManager)

/**
 * Sends the active network's connection types to [events].
 */
class NetworkCallbackHolder(@JvmField val events: ResultCallbackHolder, @JvmField val connectivity: Connectivity)
