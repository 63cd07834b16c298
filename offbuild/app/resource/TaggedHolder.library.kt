// Library roles of app.resource.TaggedHolder, moved here unchanged from TaggedHolder.kt. They are
// renamed library internals, not app logic: Play-services ConnectionlessLifecycleHelper map (default
// kind: addHelper, onCreate, onActivityResult, onSaveInstanceState), Alipay signature check (5), GMS
// Logger tag (3), OkHttp StatusLine (8, toString), AppCompatImageHelper (4), ComplexColorCompat
// (2, isStateful, inflate), Guava ImmutableMap.Builder (6), a throttled API client (10) and the
// paging page-event history (9, snapshot/restore). No job of the app uses them. Out of the build.
package app.resource

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.Xml
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.c_2
import com.google.android.gms.internal.measurement.u0_2
import com.wellero.android.App
import com.wellero.android.model.MarkdownData
import com.wellero.android.model.MarkdownFontSize

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import a6.ApiClient
import a6.ConnectionStatus
import a6.ServicesVersion
import b4.StyledAttributes
import c0.CoreStyleables
import f.Styleables
import g0.AttrUtils
import g0.ColorListInflater
import reader.BlockFlow
import app.util3.AppContext
import app.reader.ui.ItemCallback
import m.DrawableFixes
import m.DrawableTinter
import m.TintSpec
import app.common.DrawableLoader
import m4.RequestContext
import app.util4.ColorStops
import app.reader2.ActionRunner
import o4.SignatureDigest
import od.SuspendLock
import p0.AttributeSaver
import p0.ViewRegistry
import p8.ArrayBackedMap
import p8.DuplicateEntry
import markdown.MarkdownTask
import http.WireProtocol
import q8.DeferredCall
import r.CompactMap
import t5.Throttle
import v1.HistoryBuffer
import v1.HistoryEntry
import w1.PreferenceNames
import x3.EventLog

/**
 * Holder whose [value], [extra] and [count] are interpreted according to [kind].
 */

class TaggedHolderLibraryRoles {
  /**
   * Chosen by the constructor and fixed. It decides what value, extra and count mean and which
   * methods apply to this holder.
   */
  val kind: Int
  var value: Any? = null
  var extra: Any? = null
  /**
   * The meaning depends on kind. It is the number of key/value pairs for 6, the index of the
   * newest entry for 9, the lowest loggable level for 3, the status code for 8, the fallback color
   * for 2, and 0 or 1 for whether onCreate has run in the default kind.
   */
  var count: Int = 0

  constructor(kind: Int, marker: Byte) {
    this.kind = kind
    when (kind) {
      // For kind 9, count starts at -1 so that the first restore or snapshot numbers entries from
      // the index it was given.
      9 -> {
        value = HistoryBuffer()
        extra = SuspendLock()
        count = -1
      }
      else -> {
        // The default kind keeps its connection helpers in a synchronized map. Its count stays 0
        // until onCreate sets it to 1.
        value = Collections.synchronizedMap(CompactMap<String, ConnectionHelper>(0))
        count = 0
      }
    }
  }

  constructor(packageInfo: PackageInfo?, count: Int, expectedKey: String?) {
    kind = 5
    value = packageInfo
    this.count = count
    extra = expectedKey
  }

  /**
   * For kind 3, extra holds a prefix built from the parts, such as ["a","b"] giving "[a,b] " and
   * no parts giving "". Tags longer than 23 characters are rejected.
   */
  constructor(tag: String, prefixes: Array<String?>) {
    kind = 3
    val length = prefixes.size
    val prefix: String
    if (length == 0) {
      prefix = ""
    } else {
      val builder = StringBuilder()
      builder.append('[')
      for (i in 0 until length) {
        val part = prefixes[i]
        // A comma goes before every part except the first, because only the opening bracket has
        // been written when the first part is appended.
        if (builder.length > 1) {
          builder.append(",")
        }
        builder.append(part)
      }
      prefix = builder.append("] ").toString()
    }
    extra = prefix
    value = tag
    if (tag.length > 23) {
      throw IllegalArgumentException(
        String.format("tag \"%s\" is longer than the %d character maximum", tag, 23)
      )
    }
    // First enabled log level from VERBOSE (2) to ASSERT (7), or 8 if none.
    var level = 2
    while (level <= 7 && !Log.isLoggable(value as String, level)) {
      level++
    }
    count = level
  }

  constructor(protocol: WireProtocol, code: Int, message: String?) {
    kind = 8
    value = protocol
    count = code
    extra = message
  }

  constructor(imageView: ImageView?) {
    kind = 4
    count = 0
    value = imageView
  }

  constructor(shader: Shader?, colors: ColorStateList?, color: Int) {
    kind = 2
    value = shader
    extra = colors
    count = color
  }

  /**
   * Keys and values are stored interleaved, so room for size entries takes size*2 slots.
   */
  constructor(size: Int) {
    kind = 6
    value = arrayOfNulls<Any>(size * 2)
    count = 0
  }

  constructor(client: ApiClient?) {
    kind = 10
    extra = Throttle.create(150, ActionRunner(28, this))
    value = client
  }

  /**
   * Returns true at the first signature whose computed digest is non-null and differs from the
   * expected key, and records the mismatch first. Null digests are skipped. A package without
   * signatures counts as matching.
   */
  fun isSignatureMismatch(request: RequestContext?): Boolean {
    val expected = extra as String?
    val signatures = (value as PackageInfo).signatures
    if (signatures != null && signatures.size != 0) {
      for (signature in signatures) {
        val actual = SignatureDigest.compute(request, signature.toByteArray())
        if (actual != null && !TextUtils.equals(actual, expected)) {
          EventLog.record(request, "biz", "PublicKeyUnmatch", "Got $actual, expected $expected")
          return true
        }
      }
    }
    return false
  }

  fun applyImageTint() {
    // Tinting happens only when extra holds a TintSpec. The drawable is fixed before it is tinted
    // with the view's current drawable state.
    val view = value as ImageView
    val drawable = view.drawable
    if (drawable != null) {
      DrawableFixes.fix(drawable)
    }
    if (drawable != null) {
      val tint = extra as TintSpec?
      if (tint != null) {
        DrawableTinter.tint(drawable, tint, view.drawableState)
      }
    }
  }

  fun build(): ArrayBackedMap {
    // A duplicate recorded in extra fails the build. The check is repeated after create because
    // this holder is passed into it.
    val duplicate = extra as DuplicateEntry?
    if (duplicate != null) {
      throw duplicate.exception()
    }
    @Suppress("UNCHECKED_CAST")
    val map = ArrayBackedMap.create(count, value as Array<Any?>, this)
    val duplicateAfter = extra as DuplicateEntry?
    if (duplicateAfter != null) {
      throw duplicateAfter.exception()
    }
    return map
  }

  /**
   * Grows the interleaved array so it can hold entryCount pairs. It grows by half plus one, or to
   * the next power of two when that is still too small. For example, 8 slots needing 10 become 13,
   * while 2 slots needing 10 become 16.
   */
  fun ensureCapacity(entryCount: Int) {
    var needed = entryCount * 2
    @Suppress("UNCHECKED_CAST")
    val entries = value as Array<Any?>
    if (needed > entries.size) {
      val length = entries.size
      // A negative requirement means entryCount*2 overflowed Int.
      if (needed < 0) {
        throw AssertionError("cannot store more than MAX_VALUE elements")
      }
      var grown = length + (length shr 1) + 1
      if (grown < needed) {
        needed--
        grown = Integer.highestOneBit(needed) shl 1
      }
      // If the growth overflows to a negative size, the array is capped at Int.MAX_VALUE.
      value = entries.copyOf(if (grown < 0) Int.MAX_VALUE else grown)
    }
  }

  suspend fun snapshot(): List<IndexedValue<HistoryEntry>> {
    val lock = extra as SuspendLock
    lock.lock()
    try {
      val entries = (value as HistoryBuffer).items()
      // Because count is the index of the newest entry, buffered entries are numbered backwards
      // from it. With count 10 and 3 entries, the indices are 8, 9 and 10.
      val firstIndex = count - entries.size + 1
      return entries.mapIndexed { index, entry -> IndexedValue(index + firstIndex, entry as HistoryEntry) }
    } finally {
      lock.unlock(null)
    }
  }

  fun isStateful(): Boolean {
    // Only a color list counts as stateful. A holder with a shader never reports itself as
    // stateful.
    if (value as Shader? == null) {
      val colors = extra as ColorStateList?
      if (colors != null && colors.isStateful) {
        return true
      }
    }
    return false
  }

  fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
    val view = value as ImageView
    val context = view.context
    val styleable = Styleables.imageView
    val styled = StyledAttributes.obtain(context, attrs, styleable, defStyleAttr)
    val array = styled.array as TypedArray
    val registry = ViewRegistry.entries
    AttributeSaver.save(view, view.context, styleable, attrs, array, defStyleAttr, 0)
    try {
      var drawable = view.drawable
      // The source drawable at styled index 1 is loaded only if the view has no drawable yet. An
      // existing drawable is kept.
      if (drawable == null) {
        val resourceId = array.getResourceId(1, -1)
        if (resourceId != -1) {
          drawable = DrawableLoader.load(view.context, resourceId)
          if (drawable != null) {
            view.setImageDrawable(drawable)
          }
        }
      }
      if (drawable != null) {
        DrawableFixes.fix(drawable)
      }
      // The tint list at index 2 and the tint mode at index 3 are applied only when the attribute
      // is present.
      if (array.hasValue(2)) {
        view.imageTintList = styled.getColorStateList(2)
      }
      if (array.hasValue(3)) {
        view.imageTintMode = DrawableFixes.parseTintMode(array.getInt(3, -1), null)
      }
    } finally {
      // The styled attributes are recycled even if loading or tinting throws.
      styled.recycle()
    }
  }

  fun put(key: Any?, entryValue: Any?) {
    // The key and value go to slots 2*count and 2*count+1. For example, the third pair lands in
    // slots 4 and 5, and count becomes 3.
    ensureCapacity(count + 1)
    c_2.a(key, entryValue)
    @Suppress("UNCHECKED_CAST")
    val entries = value as Array<Any?>
    val size = count
    val index = size * 2
    entries[index] = key
    entries[index + 1] = entryValue
    count = size + 1
  }

  fun putAll(entries: Collection<Map.Entry<*, *>>) {
    if (entries is Collection<*>) {
      val size = count
      // Room for every entry is reserved once, so the puts that follow do not grow the array
      // repeatedly.
      ensureCapacity(entries.size + size)
    }
    for (entry in entries) {
      put(entry.key, entry.value)
    }
  }

  suspend fun restore(indexed: IndexedValue<HistoryEntry>) {
    val lock = extra as SuspendLock
    lock.lock()
    try {
      // Restoring sets count to the entry's own index, so a later snapshot numbers the buffer from
      // the last restored entry. The update happens under the same lock that snapshot uses.
      count = indexed.index
      (value as HistoryBuffer).add(indexed.value)
    } finally {
      lock.unlock(null)
    }
  }

  /**
   * A resId of 0 clears the image. Either way, the stored tint is applied again to the new
   * drawable.
   */
  fun setImageResource(resId: Int) {
    val view = value as ImageView
    if (resId != 0) {
      val drawable = DrawableLoader.load(view.context, resId)
      if (drawable != null) {
        DrawableFixes.fix(drawable)
      }
      view.setImageDrawable(drawable)
    } else {
      view.setImageDrawable(null)
    }
    applyImageTint()
  }

  fun addHelper(helper: ConnectionHelper) {
    @Suppress("UNCHECKED_CAST")
    val helpers = value as MutableMap<String, ConnectionHelper>
    // Only one helper can be registered, under a fixed key. Adding a second one throws.
    if (helpers.containsKey("ConnectionlessLifecycleHelper")) {
      throw IllegalArgumentException(
        "LifecycleCallback with tag ConnectionlessLifecycleHelper already added to this fragment."
      )
    }
    helpers["ConnectionlessLifecycleHelper"] = helper
    // If onCreate has already run, the new helper is posted to the main looper in a DeferredCall
    // so that it is not left behind.
    if (count > 0) {
      u0_2(Looper.getMainLooper(), 3).post(DeferredCall(this, helper, 9, false))
    }
  }

  /**
   * Settles the pending failure of each helper. A requestCode of 1 with RESULT_OK (-1), or a
   * requestCode of 2 with availability 0, clears the failure and sends message 3. For requestCode
   * 2 and other codes, any remaining stored failure is reported as is.
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    for (entryValue in (value as Map<*, *>).values) {
      val helper = entryValue as ConnectionHelper
      val pending = helper.failedResolution
      val manager = helper.manager
      val failed = pending.get() as FailedResolution?
      if (requestCode != 1) {
        if (requestCode == 2) {
          val availability = helper.availability.checkAvailability(helper.context(), ServicesVersion.CODE)
          if (availability == 0) {
            pending.set(null)
            val handler = manager.handler
            handler.sendMessage(handler.obtainMessage(3))
            continue
          }
          // For requestCode 2, nothing is reported when there is no pending failure, or when both
          // the stored status and the availability are 18.
          if (failed == null || failed.status.code == 18 && availability == 18) {
            continue
          }
        }
      } else {
        if (resultCode == -1) {
          pending.set(null)
          val handler = manager.handler
          handler.sendMessage(handler.obtainMessage(3))
          continue
        }
        // RESULT_CANCELED (0) reports a new status of kind 1 built from the stored one. Its detail
        // comes from the intent extra, or 13 when the extra is missing.
        if (resultCode == 0) {
          if (failed != null) {
            var detail = 13
            if (data != null) {
              detail = data.getIntExtra("<<ResolutionFailureErrorDetail>>", 13)
            }
            val status = ConnectionStatus(1, detail, null, failed.status.toString())
            val clientId = failed.clientId
            pending.set(null)
            manager.reportFailure(status, clientId)
          }
          continue
        }
      }
      if (failed != null) {
        val status = failed.status
        val clientId = failed.clientId
        pending.set(null)
        manager.reportFailure(status, clientId)
      }
    }
  }

  fun onCreate(state: Bundle?) {
    // Setting count to 1 marks the holder as created, which makes addHelper post late helpers.
    // Each helper receives the sub-bundle saved under its own key.
    count = 1
    extra = state
    for ((key, helper) in value as Map<*, *>) {
      (helper as ConnectionHelper).onCreate(state?.getBundle(key as String))
    }
  }

  fun onSaveInstanceState(outState: Bundle?) {
    if (outState != null) {
      // Writes one bundle per helper under that helper's key, so onCreate can hand it back. The
      // bundle is empty when the helper has no pending failure.
      for ((key, helper) in value as Map<*, *>) {
        val helperState = Bundle()
        val failed = (helper as ConnectionHelper).failedResolution.get() as FailedResolution?
        if (failed != null) {
          val status = failed.status
          helperState.putBoolean("resolving_error", true)
          helperState.putInt("failed_client_id", failed.clientId)
          helperState.putInt("failed_status", status.code)
          helperState.putParcelable("failed_resolution", status.resolution)
        }
        outState.putBundle(key as String, helperState)
      }
    }
  }

  override fun toString(): String {
    when (kind) {
      8 -> {
        val builder = StringBuilder()
        // Any protocol other than HTTP_1_0 prints as "HTTP/1.1". For example, code 404 with "Not
        // Found" gives "HTTP/1.1 404 Not Found", and a null message prints as "null".
        if (value as WireProtocol == WireProtocol.HTTP_1_0) {
          builder.append("HTTP/1.0")
        } else {
          builder.append("HTTP/1.1")
        }
        return builder.append(' ').append(count).append(' ').append(extra as String?).toString()
      }
      else -> return super.toString()
    }
  }

  companion object {

    private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"

    /**
     * Parses a `<selector>` into a color list or a `<gradient>` into a shader.
     */
    @JvmStatic
    @Throws(IOException::class, XmlPullParserException::class)
    fun inflate(resId: Int, theme: Resources.Theme?, resources: Resources): TaggedHolder {
      val parser: XmlResourceParser = resources.getXml(resId)
      try {
      val attrs = Xml.asAttributeSet(parser)
      var eventType: Int
      // Skips everything before the root element. A resource with no element at all throws.
      do {
        eventType = parser.next()
      } while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT)
      if (eventType != XmlPullParser.START_TAG) {
        throw XmlPullParserException("No start tag found")
      }
      val name = parser.name
      if (name != "gradient") {
        if (name != "selector") {
          throw XmlPullParserException(
            parser.positionDescription + ": unsupported complex color tag " + name
          )
        }
        // A selector becomes a holder with no shader. Its fallback color is the list's default
        // color.
        val colorList = ColorListInflater.createFromXml(resources, parser, attrs, theme)
        return TaggedHolder(null, colorList, colorList.defaultColor)
      }
      val gradientName = parser.name
      if (gradientName != "gradient") {
        throw XmlPullParserException(parser.positionDescription + ": invalid gradient color tag " + gradientName)
      }
      val array = AttrUtils.obtainAttributes(resources, theme, attrs, CoreStyleables.gradientColor)
      // Each attribute is read from the typed array only if it is present in the android
      // namespace. Otherwise it defaults to 0.
      val startX = if (parser.getAttributeValue(ANDROID_NS, "startX") != null) array.getFloat(8, 0.0f) else 0.0f
      val startY = if (parser.getAttributeValue(ANDROID_NS, "startY") != null) array.getFloat(9, 0.0f) else 0.0f
      val endX = if (parser.getAttributeValue(ANDROID_NS, "endX") != null) array.getFloat(10, 0.0f) else 0.0f
      val endY = if (parser.getAttributeValue(ANDROID_NS, "endY") != null) array.getFloat(11, 0.0f) else 0.0f
      val centerX = if (parser.getAttributeValue(ANDROID_NS, "centerX") != null) array.getFloat(3, 0.0f) else 0.0f
      val centerY = if (parser.getAttributeValue(ANDROID_NS, "centerY") != null) array.getFloat(4, 0.0f) else 0.0f
      val gradientType = if (parser.getAttributeValue(ANDROID_NS, "type") != null) array.getInt(2, 0) else 0
      val startColor = if (parser.getAttributeValue(ANDROID_NS, "startColor") != null) array.getColor(0, 0) else 0
      val hasCenterColor = parser.getAttributeValue(ANDROID_NS, "centerColor") != null
      val centerColor = if (parser.getAttributeValue(ANDROID_NS, "centerColor") != null) array.getColor(7, 0) else 0
      val endColor = if (parser.getAttributeValue(ANDROID_NS, "endColor") != null) array.getColor(1, 0) else 0
      val tileMode = if (parser.getAttributeValue(ANDROID_NS, "tileMode") != null) array.getInt(6, 0) else 0
      val radius = if (parser.getAttributeValue(ANDROID_NS, "gradientRadius") != null) array.getFloat(5, 0.0f) else 0.0f
      array.recycle()

      // Only direct <item> children of <gradient> are collected. The loop stops at the gradient's
      // own end tag, which is the first END_TAG shallower than the item level.
      val innerDepth = parser.depth + 1
      val offsets = ArrayList<Float>(20)
      val colors = ArrayList<Int>(20)
      while (true) {
        val next = parser.next()
        if (next == XmlPullParser.END_DOCUMENT) {
          break
        }
        val depth = parser.depth
        if (depth < innerDepth && next == XmlPullParser.END_TAG) {
          break
        }
        if (next == XmlPullParser.START_TAG && depth <= innerDepth && parser.name == "item") {
          val itemArray = AttrUtils.obtainAttributes(resources, theme, attrs, CoreStyleables.gradientColorItem)
          val hasColor = itemArray.hasValue(0)
          val hasOffset = itemArray.hasValue(1)
          if (!hasColor || !hasOffset) {
            throw XmlPullParserException(
              parser.positionDescription + ": <item> tag requires a 'color' attribute and a 'offset' attribute!"
            )
          }
          val itemColor = itemArray.getColor(0, 0)
          val offset = itemArray.getFloat(1, 0.0f)
          itemArray.recycle()
          colors.add(itemColor)
          offsets.add(offset)
        }
      }

      // Item stops take precedence over the start, center and end colors. The center color is
      // included only when the attribute was given.
      var stops: ColorStops? = if (colors.size > 0) ColorStops(colors, offsets) else null
      if (stops == null) {
        stops = if (hasCenterColor) {
          ColorStops(startColor, centerColor, endColor)
        } else {
          ColorStops(startColor, endColor)
        }
      }

      val shader: Shader
      // Type 1 is radial and requires a positive gradientRadius, type 2 is sweep, and any other
      // type is linear. For the tile mode, 1 is REPEAT, 2 is MIRROR, and anything else is CLAMP.
      if (gradientType != 1) {
        shader = if (gradientType != 2) {
          LinearGradient(
            startX, startY, endX, endY, stops.colors as IntArray, stops.offsets as FloatArray?,
            when (tileMode) {
              1 -> Shader.TileMode.REPEAT
              2 -> Shader.TileMode.MIRROR
              else -> Shader.TileMode.CLAMP
            }
          )
        } else {
          SweepGradient(centerX, centerY, stops.colors as IntArray, stops.offsets as FloatArray?)
        }
      } else {
        if (radius <= 0.0f) {
          throw XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type")
        }
        shader = RadialGradient(
          centerX, centerY, radius, stops.colors as IntArray, stops.offsets as FloatArray?,
          when (tileMode) {
            1 -> Shader.TileMode.REPEAT
            2 -> Shader.TileMode.MIRROR
            else -> Shader.TileMode.CLAMP
          }
        )
      }
      return TaggedHolder(shader, null, 0)
      } finally {
        // The parser is closed on every exit, including the exceptions thrown above.
        parser.close()
      }
    }
  }
}
