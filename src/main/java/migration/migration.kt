package migration

import local.IndexBackfiller
import java.util.function.Supplier

/**
 * Kind 29: the body of a backfill: indexes every pending document and returns how many it wrote.
 */
class BackfillTask(@JvmField val backfiller: IndexBackfiller, @JvmField val kind: Int) : Supplier<Any?> {
    override fun get(): Any? {
        var written = 0
        while (backfiller.pending.isNotEmpty()) {
            backfiller.indexed.add(backfiller.pending.poll())
            written++
        }
        return written
    }
}

class MigrationHolder(@JvmField val runner: local.SqlStatementRunner)
