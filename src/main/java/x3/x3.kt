/*
 * Provides one shared empty ImmutableSortedSet; insert copies, so the shared set stays empty.
 */
package x3

object DocumentKeys {
    @JvmField
    val empty = j3.ImmutableSortedSet()
}
