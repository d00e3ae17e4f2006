package j3

import java.util.Collections
import java.util.TreeSet

/**
 * An immutable sorted set: [c] returns a new set with the element added; [a] is its store.
 */
class d(private val items: TreeSet<Any?> = TreeSet()) : Iterable<Any?> {
    val a: d get() = this

    fun size() = items.size

    fun c(element: Any?) = d(TreeSet(items).apply { add(element) })

    override fun iterator(): Iterator<Any?> = Collections.unmodifiableSet(items).iterator()
}
