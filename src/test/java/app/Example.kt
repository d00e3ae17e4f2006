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
        done.await(5, TimeUnit.SECONDS)

        val restoration = MultiHandler(H1.I_2(false), 25)
        val result = object : n4.g_2 {
            override fun a(code: String?, message: String?, details: Any?) = println("error $code: $message")

            override fun b() = println("not implemented")

            override fun d(result: Any?) = println("success: " + ((result as Map<*, *>?)?.get("data") as ByteArray?)?.toList())
        }
        restoration.h(o4.o_2("put", byteArrayOf(1, 2, 3)), result)
        restoration.h(o4.o_2("get", null), result)
    }
}
