// Stand-in for the Flutter engine's JNI bridge: records the calls made to it.
package io.flutter.embedding.engine

class FlutterJNI {
    @JvmField
    var fontManagerPrefetches = 0

    fun prefetchDefaultFontManager() {
        fontManagerPrefetches++
    }
}
