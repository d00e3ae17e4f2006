package C4

/** The spell check channel, with spell checker [b]. */
class Q_2(@JvmField var b: io.flutter.plugin.editing.g_2?)
