// Stand-in for the Flutter engine's platform plugin: records the flag it was last given.
package io.flutter.plugin.platform

class r_2 {
    @JvmField
    var flag: Boolean? = null

    fun e(flag: Boolean) {
        this.flag = flag
    }
}
