/*
 * Runs one suspended step chosen by caseIndex. Case 0 emits the value held in a Ref to a
 * collector, turns the jd.c_2.b marker back into null, and then clears the Ref. Any other case
 * installs the source's receiver in a holder, replays the earlier placeholder's requests on it,
 * and starts collecting the upstream.
 */
package reader

import kotlin.jvm.internal.Ref

import v1.d2_2
import v1.v1_2

class ReaderCollectLambda(val first: Any?, val second: Any?, val caseIndex: Int) : suspend () -> Unit {
    override suspend fun invoke() {
        when (caseIndex) {
            0 -> {
                val ref = second as Ref.ObjectRef<Any?>
                val collector = first as f_2
                val value = ref.element
                // the null marker stands for a null element
                val emitted = if (value === jd.c_2.b) null else value
                collector.e(emitted)
                ref.element = null
            }
            else -> {
                val source = second as v1_2
                val holder = first as v1.d_2
                val receiver = source.b
                val previous = holder.c
                // The previous receiver is read before it is replaced, so the flags it recorded
                // can still be replayed.
                holder.c = receiver
                // replay the requests recorded by the previous placeholder receiver
                if (previous is d2_2) {
                    if (previous.a) {
                        receiver.b()
                    }
                    if (previous.b) {
                        receiver.i()
                    }
                }
                val upstream = source.a
                // The collector is subscribed only after the new receiver is in place, so it never
                // sees the placeholder.
                val collector = w_2(holder, 4, source)
                upstream.a(collector)
            }
        }
    }
}
