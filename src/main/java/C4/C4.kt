/*
 * Holds a mutable reference to a SpellCheckPlugin, which may be null.
 */
package C4

class SpellCheckChannel(@JvmField var handler: io.flutter.plugin.editing.SpellCheckPlugin?)
