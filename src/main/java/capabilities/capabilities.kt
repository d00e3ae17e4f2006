/*
 * Turns a network's transport types into a list of connection type names.
 */
package capabilities

import android.net.NetworkCapabilities

object NetworkCapabilityMapper {
    /**
     * Insertion-ordered, so matches come out in this order; for example, Wi-Fi plus VPN gives
     * [wifi, vpn].
     */
    private val names = linkedMapOf(
        NetworkCapabilities.TRANSPORT_WIFI to "wifi",
        NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
        NetworkCapabilities.TRANSPORT_VPN to "vpn",
        NetworkCapabilities.TRANSPORT_CELLULAR to "mobile",
        NetworkCapabilities.TRANSPORT_BLUETOOTH to "bluetooth",
    )

    /** The names of the network's transports, or "none" when there is none. */
    @JvmStatic
    fun toConnectionTypes(capabilities: NetworkCapabilities?): List<String> {
        // Null capabilities match no transport, so they give [none].
        val types = names.filterKeys { capabilities?.hasTransport(it) == true }.values.toList()
        return types.ifEmpty { listOf("none") }
    }
}
