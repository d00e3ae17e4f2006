/*
 * Runs two tasks one after another on a SerialExecutor backed by a single background thread and
 * waits for the second. Then it sends a put and a get to a MultiHandler over a restoration channel
 * and prints each reply.
 */
package app

import app.bridge.MultiHandler
import executors.SerialExecutor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The library as a caller uses it. Run: mvn -B -ntp test -Dtest=Example
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun main() {
        val background = Executors.newSingleThreadExecutor()
        val serial = SerialExecutor(background)
        serial.execute { println("task 1 ran on ${Thread.currentThread().name}") }
        val done = CountDownLatch(1)
        serial.execute {
            println("task 2 ran on ${Thread.currentThread().name}")
            done.countDown()
        }
        // Waits at most five seconds for task 2; if it has not run by then, the rest of the test
        // goes on anyway.
        done.await(5, TimeUnit.SECONDS)

        val restoration = MultiHandler(H1.RestorationChannel(false), 25)
        val result = object : n4.MethodResult {
            override fun error(code: String?, message: String?, details: Any?) = println("error $code: $message")

            override fun notImplemented() = println("not implemented")

            // Prints the bytes under "data" as a list. Put answers null, so its line reads
            // "success: null", and the get that follows prints [1, 2, 3].
            override fun success(result: Any?) = println("success: " + ((result as Map<*, *>?)?.get("data") as ByteArray?)?.toList())
        }
        restoration.onMethodCall(o4.MethodCall("put", byteArrayOf(1, 2, 3)), result)
        restoration.onMethodCall(o4.MethodCall("get", null), result)
    }
}
