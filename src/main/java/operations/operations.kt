/*
 * Wraps a one-argument operation so that it can be run with a value.
 */
package operations

class OperationHandler(private val operation: (Any?) -> Unit) {
    fun run(arg: Any?) {
        operation(arg)
    }
}
