package u3

import j3.ImmutableSortedSet

data class Query(val path: String)

class QueryView(@JvmField val view: View) {
    class View(@JvmField val syncedDocuments: ImmutableSortedSet)
}

/** The limbo resolution of a document [key]. */
class LimboResolution(@JvmField val key: Any?, @JvmField val receivedDocument: Boolean)

class SyncEngine {
    @JvmField
    val queryViewsByQuery = HashMap<Query, QueryView>()

    @JvmField
    val queriesByTarget = HashMap<Int, List<Query>>()

    @JvmField
    val limboResolutionsByTarget = HashMap<Int, LimboResolution>()

    /** The engine, as its remote store callback gives it. */
    fun syncEngine() = this
}
