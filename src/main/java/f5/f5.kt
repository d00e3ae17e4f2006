/*
 * Names a suspending block that runs with a SafeCollector as its receiver.
 */
package f5

typealias FlowBlock = suspend r5.SafeCollector.() -> Unit
