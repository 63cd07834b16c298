/*
 * Forwards values to the delegate f_2, filtering or casting each one according to caseIndex before
 * passing it on. Nulls, a Pair with a null second element and empty strings are all dropped. Case
 * 2 builds a new v1_2 from the incoming source before forwarding it.
 */
package reader

import com.wellero.android.model.MarkdownInitState

import v1.v1_2

class FlowAdapter(val delegate: f_2, val caseIndex: Int) : f_2 {
    override suspend fun e(value: Any?) {
        when (caseIndex) {
            0 -> {
                if (value != null) {
                    delegate.e(value)
                }
            }
            1 -> {
                delegate.e(value as MarkdownInitState)
            }
            2 -> {
                // Case 2 chains two blocks built from source over its inner h, and keeps the
                // original receiver and hints in the wrapper.
                val source = value as v1.m0_2
                val inner = source.b.e as h
                val firstBlock = v1.h(source, null)
                val firstFlow = s_2(firstBlock, inner)
                val secondBlock = v1.l0_2(source, null)
                val secondFlow = q_2(firstFlow, secondBlock)
                val original = source.a
                val receiver = original.b
                val hints = original.c
                val cached = androidx.lifecycle.u0_2(18, source)
                val wrapped = v1_2(secondFlow, receiver, hints, cached)
                delegate.e(wrapped)
            }
            3 -> {
                val pair = value as Pair<*, *>
                val second = pair.second
                if (second != null) {
                    delegate.e(second)
                }
            }
            else -> {
                // Any index outside 0-3 expects a String, so a value of any other type throws
                // ClassCastException.
                if ((value as String).length > 0) {
                    delegate.e(value)
                }
            }
        }
    }
}
