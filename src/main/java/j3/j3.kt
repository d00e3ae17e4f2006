package j3

import java.util.Collections
import java.util.TreeSet

/**
 * An immutable sorted set: [insert] returns a new set with the element added; [store] holds the elements.
 */
class ImmutableSortedSet(private val elements: TreeSet<Any?> = TreeSet()) : Iterable<Any?> {
    val store: ImmutableSortedSet get() = this

    fun size() = elements.size

    fun insert(element: Any?) = ImmutableSortedSet(TreeSet(elements).apply { add(element) })

    override fun iterator(): Iterator<Any?> = Collections.unmodifiableSet(elements).iterator()
}
