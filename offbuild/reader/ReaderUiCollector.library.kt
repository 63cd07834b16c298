package reader

import v1.s2_2

// ReaderUiCollector cases 0 and 3-6, moved here unchanged: they are kotlinx.coroutines channel and
// androidx.paging plumbing (channel sends, paging UI receivers) that those libraries run
// themselves. Nothing in the app builds these cases; they stay out of the build.

/**
 * Builds case 4, which forwards every value, null included, straight to the channel.
 */
fun ReaderUiCollector(channel: hd.v_2) = ReaderUiCollector(4, channel)

suspend fun ReaderUiCollector.processSearchInput(value: jc.s_2) {
        val flow = (target as androidx.lifecycle.b1_2).b as v0_2
        // The value reaches the flow before the consumer sees it.
        flow.e(value)
        val consumer = (target as androidx.lifecycle.b1_2).a as c6.f0_2
        consumer.l(value)
    }

suspend fun ReaderUiCollector.forwardEvent(event: v1.u0_2) {
        try {
            // Only hd.p_2 from the send is swallowed; any other exception reaches the caller.
            val sender = target as s2_2
            sender.a.f(event)
        } catch (e: hd.p_2) {
            // a failed send is ignored
        }
    }

suspend fun ReaderUiCollector.libraryEmit(value: Any?) {
        when (caseIndex) {
            0 -> {
                val scope = target as hd.t_2
                // null values travel through the channel as the null marker
                val element = if (value == null) jd.c_2.b else value
                (scope as hd.s_2).d.f(element)
            }
            3 -> {
                processSearchInput(value as jc.s_2)
            }
            4 -> {
                (target as hd.v_2).f(value)
            }
            5 -> {
                forwardEvent(value as v1.u0_2)
            }
            else -> {
                // Anything other than Unit fails this cast before reaching the target.
                val signal = value as Unit
                (target as hd.f_2).e(signal)
            }
        }
    }
