package app.bytes

import app.io.BufferedSource
import app.io.ModeObserver
import app.io.PaymentLauncher

/**
 * Indexed by a nibble value 0..15 to get its lowercase hex digit as a byte.
 */
val HEX_DIGITS: ByteArray =
    "0123456789abcdef".toByteArray()

/**
 * newline must be the index of a '\n' byte in buffer; the line ends there and the terminator is
 * consumed. For "ab\r\n", newline is 3: two bytes are read as "ab" and two are skipped.
 */
fun readUtf8Line(buffer: BufferedSource, newline: Long): String {
    // The newline > 0 test keeps an empty first line from reading index -1.
    val string = if (newline > 0 && buffer[newline - 1] == '\r'.code.toByte()) {
        // Read everything until '\r\n', then skip the '\r\n'.
        val result = buffer.readString(newline - 1, Charsets.UTF_8)
        buffer.skip(2)
        result
    } else {
        // Read everything until '\n', then skip the '\n'.
        val result = buffer.readString(newline, Charsets.UTF_8)
        buffer.skip(1)
        result
    }
    return string
}

/**
 * Walks the flat trie in options.trie against the source bytes. Returns the matched option index,
 * -1 if none matches, or -2 if selectTruncated and the bytes ran out first.
 */
fun select(source: BufferedSource, options: ModeObserver, selectTruncated: Boolean): Int {
    val headChainFirstSegment = source.head
    if (headChainFirstSegment == null) {
        return if (selectTruncated) -2 else -1
    }
    val firstSegment: PaymentLauncher? = headChainFirstSegment
    val scanOrSelect = options.trie
    var s: PaymentLauncher? = firstSegment
    var b = s!!.data
    var pos = s.pos
    var limit = s.limit
    var scanOrSelectPos = 0
    var possiblePrefixMatch = -1
    search@ while (true) {
        // Each node starts with a header and the index of an option ending here, or -1.
        var node = scanOrSelect[scanOrSelectPos++]
        val prefixIndex = scanOrSelect[scanOrSelectPos++]
        if (prefixIndex != -1) {
            possiblePrefixMatch = prefixIndex
        }
        if (s == null) break
        if (node < 0) {
            // Scan nodes
            val valueLimit = scanOrSelectPos + -node
            while (true) {
                val c = b[pos++].toInt() and 0xff
                if (c != scanOrSelect[scanOrSelectPos++]) {
                    return possiblePrefixMatch // Prefix doesn't match.
                }
                val atPrefixEnd = scanOrSelectPos == valueLimit
                if (pos == limit) {
                    // The segments form a ring, so coming back to firstSegment means every
                    // buffered byte was read.
                    s = s!!.next!!
                    pos = s.pos
                    b = s.data
                    limit = s.limit
                    if (s === firstSegment) {
                        if (!atPrefixEnd) {
                            break@search // We were exhausted before the end of the prefix.
                        }
                        s = null // The prefix was exhausted at the end of the buffer.
                    }
                }
                if (atPrefixEnd) {
                    node = scanOrSelect[scanOrSelectPos]
                    break
                }
            }
        } else {
            // Select nodes
            val b0 = b[pos++].toInt() and 0xff
            // A non-negative header gives the number of choice bytes, followed by one child entry
            // for each.
            val selectChoiceCount = node
            val selectLimit = scanOrSelectPos + selectChoiceCount
            while (true) {
                if (scanOrSelectPos == selectLimit) return possiblePrefixMatch // No matching option.
                if (b0 == scanOrSelect[scanOrSelectPos]) {
                    node = scanOrSelect[scanOrSelectPos + selectChoiceCount]
                    if (pos == limit) {
                        s = s!!.next!!
                        pos = s.pos
                        b = s.data
                        limit = s.limit
                        if (s === firstSegment) {
                            s = null // No more segments! The next trie node will be our last.
                        }
                    }
                    break
                }
                scanOrSelectPos++
            }
        }
        if (node >= 0) return node // Found a match or a prefix.
        // Child entries below zero are negated offsets of the next node.
        scanOrSelectPos = -node // Found another node to continue the search.
    }
    // The source bytes ran out: report truncation if asked, else the longest matched prefix.
    return if (selectTruncated) -2 else possiblePrefixMatch
}
