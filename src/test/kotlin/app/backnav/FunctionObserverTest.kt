package app.backnav

import androidx.lifecycle.MutableLiveData
import app.functions.OneArgCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FunctionObserverTest {
    @Test
    fun passesEachValueToAKotlinFunctionOrAOneArgCallback() {
        val seen = mutableListOf<Any?>()
        val function: (Any?) -> Unit = { seen.add("f:$it") }
        val callback = object : OneArgCallback {
            override fun invoke(obj: Any?): Any? = seen.add("c:$obj")
        }
        val liveData = MutableLiveData<Int>()
        liveData.observeForever(FunctionObserver(function, 5))
        liveData.observeForever(FunctionObserver(callback))
        liveData.value = 1

        assertEquals(listOf("f:1", "c:1"), seen)
        // A new wrapper around the same target finds the registered observer.
        liveData.removeObserver(FunctionObserver(function, 5))
        liveData.value = 2
        assertEquals(listOf("f:1", "c:1", "c:2"), seen)
    }
}
