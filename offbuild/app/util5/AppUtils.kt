/*
 * Collects static helpers in the companion, exposed to Java through @JvmStatic and @JvmField, plus
 * five abstract text-view operations that subclasses implement. normalizeHost produces a canonical
 * host string. Hosts containing ':' go through decodeIpv6 into 16 bytes and are printed back with
 * the longest zero run compressed. Other hosts are converted with IDN.toASCII and screened for
 * forbidden characters. isWithinSizeLimit and truncateStackTraceFrames both take an event and
 * options and use the options' serializer and logger; truncateStackTraceFrames hands each frame
 * holder to truncateFrames, which keeps only a bounded head and tail.
 */
package app.util5

import android.text.InputFilter
import android.text.method.TransformationMethod
import android.view.View
import bytes.TextBuffer
import com.wellero.android.R
import failures.SourcedException
import io.sentry.b6_2
import io.sentry.e5_2
import io.sentry.protocol.a0_2
import io.sentry.protocol.b0_2
import io.sentry.protocol.u_2
import io.sentry.v4_2
import net.decodeHexDigit
import ranges.IntegerProgression
import ranges.IntegerRange
import sources.ExceptionSource
import state.SavedStateOwner
import java.net.IDN
import java.net.InetAddress
import java.util.Locale

abstract class AppUtils {
    companion object {

        @JvmField
        var verboseLogging = false

        @JvmField
        var enabled = false

        @JvmStatic
        fun areEqual(first: Any?, second: Any?): Boolean {
            // Identical references, including two nulls, match at once. Otherwise a null first
            // argument gives false and a non-null one defers to equals, so areEqual(null, x) is
            // false for any non-null x.
            return first === second || first != null && first == second
        }

        @JvmStatic
        fun isWithinSizeLimit(event: v4_2, options: b6_2): Boolean {
            val serializer = options.serializer
            val logger = options.logger
            try {
                val counter = io.sentry.util.b_2()
                serializer.b(counter, event)
                val bytes = counter.a
                return bytes <= MAX_SIZE_BYTES
            } catch (t: Throwable) {
                logger.k(e5_2.ERROR, "Could not calculate size of serializable", t)
            }
            // The size could not be determined, so it counts as zero bytes.
            return true
        }

        @Suppress("UNUSED_PARAMETER")
        @JvmStatic
        fun createError(
            source: ExceptionSource,
            message: String,
            template: SourcedException
        ): Exception {
            return SourcedException(source, message)
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun truncateStackTraceFrames(event: v4_2, options: b6_2) {
            val exceptions =
                event.w?.let { exc ->
                    exc.a
                }
            if (exceptions != null) {
                for (exception in exceptions as ArrayList<u_2>) {
                    exception.e?.let { frames ->
                        truncateFrames(frames, event, options, "Truncated exception stack frames of event %s")
                    }
                }
            }

            val threads =
                event.s?.let { trd ->
                    trd.a
                }
            if (threads != null) {
                for (thread in threads as ArrayList<b0_2>) {
                    thread.i?.let { frames ->
                        truncateFrames(frames, event, options, "Truncated thread stack frames for event %s")
                    }
                }
            }
        }

        @JvmStatic
        fun truncateFrames(
            frames: a0_2,
            event: v4_2,
            options: b6_2,
            template: String
        ) {
            val frameList = frames.a
            if (frameList != null && frameList.size > STACK_MAX_FRAMES) {
                val frameListCopy = ArrayList<Any?>(STACK_MAX_FRAMES)

                // copy the head frames
                frameListCopy.addAll(frameList.subList(0, STACK_HEAD_FRAMES))

                // copy the tail frames
                frameListCopy.addAll(frameList.subList(frameList.size - STACK_TAIL_FRAMES, frameList.size))

                frames.a = frameListCopy
                options.logger.g(
                    e5_2.DEBUG, template,
                    event.a
                )
            }
        }

        /**
         * Head and tail are 250 each. Deriving the tail as the remainder keeps their sum equal to
         * the maximum even for an odd maximum; 501 would give 250 and 251.
         */
        private const val STACK_MAX_FRAMES = 500
        private const val STACK_HEAD_FRAMES = STACK_MAX_FRAMES / 2
        private const val STACK_TAIL_FRAMES = STACK_MAX_FRAMES - STACK_HEAD_FRAMES

        // 1MiB
        private const val MAX_SIZE_BYTES = 1 * 1024 * 1024.toLong()

        @JvmStatic
        fun View.setSavedStateRegistryOwner(
            owner: SavedStateOwner?
        ) {
            setTag(R.id.view_tree_saved_state_registry_owner, owner)
        }

        @JvmStatic
        fun checkStepPositive(isPositive: Boolean, step: Number) {
            require(isPositive) { "Step must be positive, was: $step." }
        }
        /**
         * Keeps first and last of the range and takes only the direction from its step. A
         * descending range with step -1 and step 3 yields step -3; an ascending one yields 3. A
         * zero or negative step is rejected before anything is built.
         */
        @JvmStatic
        fun IntegerRange.withStep(step: Int): IntegerProgression {
            checkStepPositive(step > 0, step)
            return IntegerProgression(first, last, if (this.step > 0) step else -step)
        }
        /**
         * Returns null when the host can't be parsed or has forbidden characters. Brackets are
         * stripped only when both are present. Lowercasing with Locale.US keeps the result
         * independent of the device locale, so "Example.COM" becomes "example.com".
         */
        @JvmStatic
        fun String.normalizeHost(): String? {
            val address: InetAddress? =
                if (contains(":")) {
                    if (startsWith("[") && endsWith("]")) {
                        decodeIpv6(1, length - 1, this)
                    } else {
                        decodeIpv6(0, length, this)
                    }
                } else {
                    try {
                        val result = IDN.toASCII(this).lowercase(Locale.US)
                        if (result.isEmpty()) return null

                        // Confirm that the IDN ToASCII result doesn't contain any illegal characters.
                        if (result.any { c -> c <= '\u001f' || c >= '\u007f' || " #%/:?@[\\]".indexOf(c) != -1 }) {
                            return null
                        }
                        return result
                    } catch (e: IllegalArgumentException) {
                        return null
                    }
                }

            // Convert the address to a canonical string. For example, convert [0:0:0:0:0:0:0:1] to
            // "::1". This way the address can be compared for equality with other equivalent addresses.
            val address1 = address?.address ?: return null
            // InetAddress.getByAddress turns an IPv4-mapped 16-byte address into a 4-byte
            // Inet4Address, so only true IPv6 addresses take this branch.
            if (address1.size == 16) {
                // Find the longest run of at least two zero groups; it is written as "::".
                var longestRunOffset = -1
                var longestRunLength = 0
                var i = 0
                // Scans in two-byte groups. Run lengths count bytes, so >= 4 means at least two
                // zero groups, and the strict > keeps the earliest of equal runs.
                while (i < address1.size) {
                    var currentRunEnd = i
                    while (currentRunEnd < 16 && address1[currentRunEnd].toInt() == 0 &&
                        address1[currentRunEnd + 1].toInt() == 0
                    ) {
                        currentRunEnd += 2
                    }
                    val currentRunLength = currentRunEnd - i
                    if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                        longestRunOffset = i
                        longestRunLength = currentRunLength
                    }
                    // Skips past the run and the nonzero group that ended it.
                    i = currentRunEnd + 2
                }

                // Emit each two-byte group in hexadecimal, separated by ':'.
                val result = TextBuffer()
                i = 0
                while (i < address1.size) {
                    // At the run start a single ':' is written and the run is skipped; the next
                    // group adds its own ':' prefix, which makes "::". A run reaching byte 16 gets
                    // its second ':' here. For ::1 the run is bytes 0–13, so ':' is written, i
                    // becomes 14, and group 14 writes ':' and then its hex.
                    if (i == longestRunOffset) {
                        result.writeByte(':'.code)
                        i += longestRunLength
                        if (i == 16) result.writeByte(':'.code)
                    } else {
                        if (i > 0) result.writeByte(':'.code)
                        // Each byte is masked with 0xff because Byte.toInt() sign-extends; bytes
                        // 0x20 and 0x01 give group 0x2001.
                        val group = (address1[i].toInt() and 0xff) shl 8 or (address1[i + 1].toInt() and 0xff)
                        result.writeHex(group.toLong())
                        i += 2
                    }
                }
                return result.readText()
            }
            if (address1.size == 4) {
                return address.hostAddress
            }
            throw AssertionError("Invalid IPv6 address: '$this'")
            }
        /**
         * end is exclusive, so rangeUntil(0, 3) is 0..2. At Int.MIN_VALUE, end - 1 would overflow,
         * so the empty range is returned instead.
         */
        @JvmStatic
        fun rangeUntil(start: Int, end: Int): IntegerRange =
            if (end <= Int.MIN_VALUE) IntegerRange.EMPTY else IntegerRange(start, end - 1, 1)
        /**
         * Clamps into 0..max: (7, 5) gives 5 and (-2, 5) gives 0. A negative max throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun coerceIn(value: Int, max: Int): Int {
            require(max >= 0) { "Cannot coerce value to an empty range: maximum $max is less than minimum 0." }
            return when {
                value < 0 -> 0
                value > max -> max
                else -> value
            } }
        /**
         * Clamps between range.first and range.last: with 3..8, 10 gives 8 and 1 gives 3. An empty
         * range throws.
         */
        @JvmStatic
        fun coerceInRange(value: Int, range: IntegerRange): Int {
            val minimum = range.first
            val maximum = range.last
            require(!range.isEmpty()) { "Cannot coerce value to an empty range: $range." }
            return if (value < minimum) minimum else if (value > maximum) maximum else value
        }

        /**
         * Decodes an IPv6 address like 1111:2222:3333:4444:5555:6666:7777:8888 or ::1
         * from the characters of [input] between [pos] and [limit].
         */
        @JvmStatic
        fun decodeIpv6(pos: Int, limit: Int, input: String): InetAddress? {
            // address starts all zero, so groups covered by '::' need no writes. b is the next
            // byte to fill, compress is the byte index just past the '::' group, and groupOffset
            // is the text index of the last hextet.
            val address = ByteArray(16)
            var b = 0
            var compress = -1
            var groupOffset = -1
            var i = pos
            while (i < limit) {
                if (b == address.size) return null // Too many groups.

                // Read a delimiter.
                if (i + 2 <= limit && input.startsWith("::", i)) {
                    if (compress != -1) return null // Multiple '::' compress characters.
                    // Counting '::' as one zero group guarantees it stands for at least one group.
                    // For '1::2', bytes 0–1 are filled, 2–3 are reserved, and 4–5 are written; the
                    // shift later moves 4–5 to the end.
                    i += 2
                    b += 2
                    compress = b
                    if (i == limit) break
                } else if (b != 0) {
                    // Read a ':' before the next number.
                    if (input.startsWith(":", i)) {
                        i++
                    } else if (input.startsWith(".", i)) { // Decode an embedded IPv4 address.
                        var octetCount = b - 2
                        val octetCountFinal = octetCount
                        // Rewind to the start of the previous group, which is the first octet.
                        i = groupOffset

                        // The octet loop runs to limit, so an embedded IPv4 address must end the
                        // input. Each pass after the first needs a '.'.
                        decodeOctets@ while (i < limit) {
                            when {
                                octetCount == 16 -> return null // Too many address bytes.

                                octetCount != octetCountFinal -> {
                                    if (input[i] != '.') return null // Expected '.' between octets.
                                    i += 1
                                }
                            }

                            var octet = 0
                            val octetStart = i
                            while (i < limit) {
                                val c = input[i]
                                if (c < '0' || c > '9') break
                                if (octet == 0 && octetStart != i) return null // Reject unnecessary leading '0's.

                                octet = octet * 10 + (c - '0')
                                if (octet > 255) return null // Octet values greater than 255 are not allowed.

                                i++
                            }

                            val octetLength = i - octetStart
                            when {
                                octetLength == 0 -> return null // Empty octet.

                            }

                            val octetIndex = octetCount++
                            address[octetIndex] = octet.toByte()
                        }
                        // An embedded IPv4 address takes exactly four bytes.
                        if (octetCount != octetCountFinal + 4) return null

                        // We've decoded an embedded IPv4 address.
                        b += 2
                        // b was two past the octets' start, so the preceding += 2 covers all four
                        // IPv4 bytes before the group loop is left.
                        break
                    } else {
                        return null // Unexpected character.
                    }
                }

                // Read a hextet in hexadecimal.
                var hextet = 0
                // groupOffset keeps where this hextet began, so a following '.' can reparse it as
                // an octet.
                var hextetStart = i
                groupOffset = hextetStart
                while (i < limit) {
                    val hexDigit = input[i].decodeHexDigit()
                    if (hexDigit == -1) break
                    hextet = (hextet shl 4) + hexDigit
                    i++
                }
                val hextetLength = i - hextetStart
                if (hextetLength == 0 || hextetLength > 4) return null // Hextet empty or too large.

                // Emit the hextet (two bytes).
                val hextetIndex = b++
                address[hextetIndex] = (hextet ushr 8 and 0xff).toByte()
                address[b++] = (hextet and 0xff).toByte()
            }
            // All bytes have been read.
            when {
                // A short address is valid only with '::'. Bytes written after it move to the end
                // and the gap is zeroed. For ::1, b is 4 and compress is 2, so bytes 2–3 go to
                // 14–15 and bytes 2–13 are cleared.
                b != address.size -> {
                    if (compress == -1) return null // Address too short.

                    // Shift the bytes after the compression e.g. xx::xx --> 00xxxx::xx0000
                    val bytesBeforeCount = compress
                    val bytesAfterCount: Int = b - compress
                    System.arraycopy(
                        address, bytesBeforeCount,
                        address, address.size - bytesAfterCount, bytesAfterCount
                    )
                    address.fill(0, bytesBeforeCount, address.size - b + bytesBeforeCount)
                }
            }

            return InetAddress.getByAddress(address)
        }
    }

    abstract fun applyFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun setLinkifyEnabled(linkify: Boolean)

    abstract fun setAllCaps(allCaps: Boolean)

    abstract fun isAllCaps(): Boolean

    abstract fun setTransformation(transformation: TransformationMethod): TransformationMethod?

}
