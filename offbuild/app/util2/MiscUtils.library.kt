/*
 * Gathers unrelated top-level helpers. createEntry builds the shared EntryHolder once under the
 * file's lock and turns its stored value into a fresh CacheEntry stamped with a new id and the
 * current time. getDefaultManager builds ReaderModeMapping once on top of TypedHolder's shared
 * instance. The remaining functions have no shared state: ISO-8601 and seconds-text date
 * conversion through a_2, the last element of a stepped progression, layout-direction and
 * visibility checks on views, and copying a Reader into a String.
 */
@file:JvmName("MiscUtilsLibrary")

package app.util2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.cache.CacheEntry
import app.ids.IdGenerator
import app.reader.ReaderModeMapping
import app.text.StringChecks
import app.util4.TypedHolder
import io.sentry.vendor.gson.internal.bind.util.a_2
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.ParseException
import java.text.ParsePosition
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.zip.Adler32

// MiscUtils members moved here unchanged because they are library internals: a device-id cache
// with its checksum and key (payment SDK), Sentry's ISO-8601 date helpers, Kotlin's progression
// last-element rule, Material's RTL and visible-button checks and a reader copy loop. Nothing in the
// app calls them; they stay out of the build.
@JvmField
var cachedEntry: CacheEntry? = null

@JvmField
var publicKey: String = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB"

@JvmField
var initialized: Boolean = false

@JvmField
val lock = Any()

/**
 * Returns null for a null context or an empty stored value. Otherwise the holder is built and
 * initialized at most once under both locks, and its cached value is reused or loaded under the
 * holder's own monitor.
 */
fun createEntry(context: Context?): CacheEntry? {
  if (context != null) {
    synchronized(lock) {
      if (EntryHolder.instance == null) {
        synchronized(EntryHolder.lock) {
          if (EntryHolder.instance == null) {
            val holder = EntryHolder(context)
            EntryHolder.instance = holder
            holder.initialize()
          }
        }
      }
      val h = EntryHolder.instance
      val value = synchronized(h) {
        h.value ?: h.load()
      }
      if (!StringChecks.isEmpty(value)) {
        // Only one trailing newline is removed, e.g. "abc\n\n" becomes "abc\n".
        val s = if (value.endsWith("\n")) value.substring(0, value.length - 1) else value
        val entry = CacheEntry()
        entry.id = ""
        entry.tag = ""
        entry.deviceId = ""
        entry.value = ""
        entry.timestamp = 0L
        val currentTimeMillis = System.currentTimeMillis()
        // The same new id fills both deviceId and id, while tag stays empty.
        val newId = IdGenerator.newId()
        entry.deviceId = newId
        entry.id = newId
        entry.timestamp = currentTimeMillis
        entry.tag = ""
        entry.value = s
        computeChecksum(entry)
        return entry
      }
    }
  }
  return null
}

fun computeChecksum(entry: CacheEntry) {
  // Concatenation writes the Long timestamp as decimal text, e.g. value "v", deviceId "d",
  // timestamp 5, tag "" and id "i" give "vd5i".
  val s = entry.value + entry.deviceId + entry.timestamp + entry.tag + entry.id
  if (!StringChecks.isEmpty(s)) {
    // the checksum is computed but not stored
    val adler = Adler32()
    adler.reset()
    val bytes = s.toByteArray()
    adler.update(bytes)
    adler.value
  }
}

/**
 * Writes i most significant byte first, e.g. 258 gives [0, 0, 1, 2]. A negative remainder still
 * keeps the correct low eight bits, so -1 gives four bytes of -1.
 */
fun intToBytes(i: Int): ByteArray {
  val bs = ByteArray(4)
  bs[3] = (i % 256).toByte()
  bs[2] = ((i shr 8) % 256).toByte()
  bs[1] = ((i shr 16) % 256).toByte()
  bs[0] = ((i shr 24) % 256).toByte()
  return bs
}

/**
 * Only a call that finds no ReaderModeMapping instance builds one. str is used only when
 * TypedHolder's shared instance does not exist yet; after that, both arguments matter only for the
 * null-context check.
 */
fun getDefaultManager(context: Context?, str: String?): ReaderModeMapping? {
  if (context == null) {
    return null
  }
  if (ReaderModeMapping.instance == null) {
    val sharedHolder = synchronized(TypedHolder::class.java) {
      if (TypedHolder.sharedInstance == null) {
        TypedHolder.sharedInstance = TypedHolder(context, str)
      }
      TypedHolder.sharedInstance
    }
    ReaderModeMapping.holder = sharedHolder
    ReaderModeMapping.instance = ReaderModeMapping(19)
  }
  return ReaderModeMapping.instance
}

fun now(): Date {
  // The zone affects only the calendar fields, so the Date returned is the current instant either
  // way; dateFromMillis behaves the same for its millis.
  return Calendar.getInstance(a_2.a).time
}

fun dateFromMillis(millis: Long): Date {
  val instance = Calendar.getInstance(a_2.a)
  instance.timeInMillis = millis
  return instance.time
}

fun parseIsoDate(timestamp: String): Date {
  return try {
    // Parsing starts at index 0, and a ParseException is rethrown as IllegalArgumentException that
    // names the input.
    val time = a_2.c(timestamp, ParsePosition(0))
    time
  } catch (e: ParseException) {
    throw IllegalArgumentException("timestamp is not ISO format " + timestamp)
  }
}

fun parseMillisDate(timestamp: String): Date {
  return try {
    // The text is read as seconds with a fraction and truncated to milliseconds, e.g. "12.3456"
    // becomes 12.345 and then 12345 ms. Non-numeric text throws IllegalArgumentException.
    val scale = BigDecimal(timestamp).setScale(3, RoundingMode.DOWN)
    val j = scale.movePointRight(3).toLong()
    dateFromMillis(j)
  } catch (e: NumberFormatException) {
    throw IllegalArgumentException("timestamp is not millis format " + timestamp)
  }
}

/**
 * Returns the last value that a progression from i towards i2 with step i3 reaches. For 1, 10, 4
 * the differences mod 4 give 10 - 1 = 9 (1, 5, 9); for 10, 1, -4 they give 1 + 1 = 2 (10, 6, 2).
 * An empty progression returns i2, and a zero step throws.
 */
fun alignToStep(i: Int, i2: Int, i3: Int): Int {
  if (i3 > 0) {
    if (i < i2) {
      val i4 = i2 % i3
      val i5 = if (i4 < 0) i4 + i3 else i4
      val i6 = i % i3
      val i7 = (i5 - (if (i6 < 0) i6 + i3 else i6)) % i3
      return i2 - (if (i7 < 0) i7 + i3 else i7)
    }
  } else if (i3 >= 0) {
    throw IllegalArgumentException("Step is zero.")
  } else if (i > i2) {
    val step = -i3
    val i4 = i % step
    val i5 = if (i4 < 0) i4 + step else i4
    val i6 = i2 % step
    val i7 = (i5 - (if (i6 < 0) i6 + step else i6)) % step
    return (if (i7 < 0) i7 + step else i7) + i2
  }
  return i2
}

fun formatIsoDate(date: Date): String {
  val tz = a_2.a
  val tz2: Calendar = GregorianCalendar(tz, Locale.US)
  tz2.time = date
  // Room is reserved for a "+hh:mm" suffix when the raw offset is non-zero, else for "Z". The
  // suffix itself uses the offset at this instant, which can include daylight saving.
  val i = if (tz.rawOffset != 0) 6 else 1
  val sb = StringBuilder(i + 23)
  a_2.b(sb, tz2.get(1), 4)
  sb.append('-')
  // Calendar months count from 0, so 1 is added.
  a_2.b(sb, tz2.get(2) + 1, 2)
  sb.append('-')
  a_2.b(sb, tz2.get(5), 2)
  sb.append('T')
  a_2.b(sb, tz2.get(11), 2)
  sb.append(':')
  a_2.b(sb, tz2.get(12), 2)
  sb.append(':')
  a_2.b(sb, tz2.get(13), 2)
  sb.append('.')
  a_2.b(sb, tz2.get(14), 3)
  val offset = tz.getOffset(tz2.timeInMillis)
  if (offset != 0) {
    // The offset is split into whole hours and minutes, e.g. -19800000 ms is -330 minutes, written
    // as '-' with hours 5 and minutes 30.
    val i2 = offset / 60000
    val abs = Math.abs(i2 / 60)
    val abs2 = Math.abs(i2 % 60)
    sb.append(if (offset >= 0) '+' else '-')
    a_2.b(sb, abs, 2)
    sb.append(':')
    a_2.b(sb, abs2, 2)
  } else {
    sb.append('Z')
  }
  return sb.toString()
}

fun isRtl(viewGroup: ViewGroup): Boolean {
  val resources = viewGroup.getResources()
  val configuration = resources.configuration
  // 1 is the right-to-left value of layoutDirection.
  return configuration.layoutDirection == 1
}

fun isVisible(view: View): Boolean {
  // A Button counts only when it is VISIBLE (0) and its text is not blank. Any other view needs
  // only VISIBLE.
  if (view is Button) {
    if (view.visibility == 0) {
      val text = view.text
      if (!text.trim().isBlank()) {
        return true
      }
    }
    return false
  }
  return view.visibility == 0
}

@Throws(IOException::class)
fun readFully(reader: Reader): String {
  val stringWriter = StringWriter()
  // Reads 8192-char chunks until read returns -1. An empty reader gives an empty string, and the
  // reader is left open.
  val cArr = CharArray(8192)
  var read = reader.read(cArr)
  while (read >= 0) {
    stringWriter.write(cArr, 0, read)
    read = reader.read(cArr)
  }
  val stringWriter2 = stringWriter.toString()
  return stringWriter2
}
