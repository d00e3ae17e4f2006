package local

import android.content.Context
import android.database.Cursor
import auth.User
import com.google.android.gms.internal.ads.fm
import mutations.ChangeBatch
import java.util.function.Consumer
import java.util.function.Supplier

/**
 * Runs statements on one SQLite database, which holds the data_migrations and mutation_queues tables.
 * A row of mutation_queues is one batch of a user: its comma-separated document keys.
 */
class SqlStatementRunner(context: Context, name: String) {
    private val db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null)
    private val overlays = HashMap<String, MutableList<Any?>>()

    @JvmField
    val migrationSource = MigrationSource()

    init {
        db.execSQL("CREATE TABLE IF NOT EXISTS data_migrations (migration_name TEXT PRIMARY KEY)")
        db.execSQL("CREATE TABLE IF NOT EXISTS mutation_queues (uid TEXT, batch_id INTEGER, keys TEXT, PRIMARY KEY (uid, batch_id))")
    }

    fun query(sql: String) = Query(sql)

    fun execute(sql: String, vararg args: Any?) {
        db.execSQL(sql, arrayOf(*args))
    }

    /** Runs [body] in one transaction and returns what it returns. */
    fun runTransaction(name: String, body: Supplier<*>): Any? {
        db.beginTransaction()
        try {
            return body.get().also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    fun indexManagerFor(user: User): Any = user

    /** The overlays computed for [user]'s documents. */
    fun documentCacheFor(user: User): MutableList<Any?> = overlays.getOrPut(user.uid) { ArrayList() }

    /** [user]'s batches, oldest first, as an fm whose j() gives them. */
    fun mutationQueueFor(user: User, indexManager: Any?): fm {
        val batches = ArrayList<ChangeBatch>()
        db.rawQuery("SELECT keys FROM mutation_queues WHERE uid = ? ORDER BY batch_id", arrayOf(user.uid)).use {
            while (it.moveToNext()) batches.add(ChangeBatch(it.getString(0).split(",")))
        }
        return fm(batches, user, indexManager)
    }

    inner class Query(private val sql: String) {
        fun forEachRow(callback: Consumer<Cursor>) {
            startCursor().use { while (it.moveToNext()) callback.accept(it) }
        }

        fun startCursor(): Cursor = db.rawQuery(sql, null)
    }

    /** Turns document keys into the sorted documents whose overlays are rebuilt. */
    class MigrationSource {
        fun keysFor(keys: Collection<Any?>): List<String> = keys.map { it as String }.sorted()
    }
}

/**
 * Kind 1: sets flags[0] when a row names the BUILD_OVERLAYS migration.
 */
class BooleanResultCallback(@JvmField val flags: Array<Boolean>, @JvmField val kind: Int) : Consumer<Cursor> {
    override fun accept(row: Cursor) {
        if (row.getString(0) == "BUILD_OVERLAYS") flags[0] = true
    }
}

/**
 * Indexes the documents in [pending] into [indexed], in transactions of [persistence].
 */
class IndexBackfiller(@JvmField val persistence: SqlStatementRunner) {
    @JvmField
    val pending = java.util.ArrayDeque<Any?>()

    @JvmField
    val indexed = ArrayList<Any?>()

    companion object {
        @JvmField
        var scheduleDelayMs = 60_000L
    }
}

class GarbageCollector(@JvmField val persistence: SqlStatementRunner)

/**
 * Keeps at most [maxEntries] entries: [collect] removes the least recently used beyond that.
 */
class LruGarbageCollector(@JvmField val maxEntries: Int) {
    @JvmField
    val entries = LinkedHashMap<Any?, Any?>(16, 0.75f, true)

    fun collect(): Int {
        val removed = maxOf(0, entries.size - maxEntries)
        repeat(removed) { entries.remove(entries.keys.first()) }
        return removed
    }

    companion object {
        @JvmField
        var initialDelayMs = 60_000L
    }
}
