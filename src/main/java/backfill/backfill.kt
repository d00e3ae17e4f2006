package backfill

class IndexBackfillHolder(@JvmField val backfiller: Any?, @JvmField val queue: Any?) {
    @JvmField
    var task: Any? = null
}
