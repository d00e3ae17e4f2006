/*
 * Declares a single-operation interface for anything that can be incremented.
 */
package J4

interface Counter {
    fun increment()
}
