package mutations

/**
 * A batch of mutations, by the document keys it touches.
 */
class ChangeBatch(private val keys: List<String>) {
    fun keys(): List<String> = keys
}
