/*
 * Provides several independent helpers under one class, and the only instance state is `kind`,
 * which decides which flag `getSupportedFeatures2` returns. The C40 text encoder keeps all its
 * progress in the `EncoderContext` it is given (`pos`, `codewords`, `symbolInfo`, `newEncoding`).
 * In that encoder, `encode` fills a buffer of C40 values through `encodeChar`, then
 * `handleEndOfData` packs the buffer with `encodeTriple` and switches back to ASCII. Font loading
 * runs from `createTypeface` to `buildFontFamily` for each family, then to `findBestFont`, which
 * ranks fonts with `styleDistance`. The identifier lookup keeps its cached id and change observer
 * in static fields of the helper it calls, so one registration serves every caller.
 */
package io.sentry.hints

import android.animation.ValueAnimator
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.graphics.fonts.FontStyle
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.os.Looper
import android.text.TextUtils

import androidx.preference.ListPreference
import androidx.preference.Preference

import com.google.android.gms.internal.measurement.aa
import com.google.android.gms.internal.measurement.g9
import com.google.android.gms.internal.measurement.i8_2
import com.google.android.gms.internal.measurement.i9_2
import com.google.android.gms.internal.measurement.ja_2
import com.google.android.gms.internal.measurement.k8_2
import com.google.android.gms.internal.measurement.ka_2
import com.google.android.gms.internal.measurement.y9_2
import com.wellero.android.R
import com.wellero.android.login.LoginActivity
import com.wellero.android.model.DeleteBibliosRequest
import com.wellero.android.model.GetOSSRequest
import com.wellero.android.model.GetTagTreeRequest
import com.wellero.android.model.GoogleLoginRequest
import com.wellero.android.model.LoginRequest
import com.wellero.android.model.PdfState
import com.wellero.android.model.Project
import com.wellero.android.model.SendMessageRequest
import com.wellero.android.model.UploadRequest
import com.wellero.android.model.UploadResponse
import com.wellero.android.model.UsageRequest
import com.wellero.android.model.UserSettings

import app.network.ClientHolder

import f5.EventListener

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.abs

import kotlinx.coroutines.suspendCancellableCoroutine

import app.reader2.TaggedDelegate

import t0.CredentialProvider
import t0.CredentialRequest
import t0.FrameworkCredentialProvider
import t0.InlineExecutor

import w1.MediaInitializer

import app.data.FlagSupplier

// The library members that the build merged into io.sentry.hints.ApiRepository (measurement flags, zxing C40
// encoder, font family building, Vivo OAID, preference summary, media data sources, domain rule
// search, Material calendar style, androidx.credentials getCredential), moved here unchanged
// under a name of their own. They are not app logic and stay out of the build; the app's API
// wrappers (kind 3, the upload/account repository) are in src/main/java/io/sentry/hints/ApiRepository.kt.
class ApiRepositoryLibrary(@JvmField val kind: Int) :
    b2.ValueFilter, EventListener, h, j3.Resettable, l5.OaidProvider, l6.VersionPolicy, p4.SummaryProvider,
    r9.Encoder, MediaInitializer, FlagSupplier {

    /**
     * Creates an instance with kind 7, which `getSupportedFeatures2` serves from its else branch.
     */
    constructor() : this(7) {
        ConcurrentHashMap<Any, Any>()
    }

    /**
     * Creates an instance with kind 23, which also falls to the else branch of
     * `getSupportedFeatures2`.
     */
    constructor(values: IntArray, animator: ValueAnimator) : this(23)

    /**
     * `encode` compares the look-ahead result with this constant 1, and any other result ends C40
     * encoding.
     */
    fun getFlag(): Int = 1

    /**
     * Each branch first calls `get()` on one holder and then returns another holder's value cast
     * to `Boolean`. A non-Boolean value throws `ClassCastException`. Kinds other than 25 to 28,
     * including 7 and 23, use the last branch.
     */
    override fun getSupportedFeatures2(): Any =
        when (kind) {
            25 -> {
                ja_2.b.get()
                ka_2.a.a() as Boolean
            }
            26 -> {
                i8_2.b.get()
                k8_2.b.a() as Boolean
            }
            27 -> {
                y9_2.b.get()
                aa.e.a() as Boolean
            }
            28 -> {
                y9_2.b.get()
                aa.b.a() as Boolean
            }
            else -> {
                g9.b.get()
                i9_2.i.a() as Boolean
            }
        }

    /**
     * Returns true for any `String` and also for null, because the check is against the nullable
     * type.
     */
    override fun accepts(value: Any?): Boolean = value is String?

    override fun onEvent(
        type: Int,
        data: Any?,
    ) {
    }

    override fun reset() {
    }

    /**
     * Reads the local version first, because its value decides how the remote version is queried,
     * and then compares the two to set `selection`.
     */
    override fun selectModule(
        context: Context,
        str: String,
        versions: l6.Versions,
    ): a5.SelectionResult {
        val result = a5.SelectionResult()
        val resolveApis2 = versions.getLocalVersion(context, str)
        result.localVersion = resolveApis2
        // The remote lookup is called with true only when no local version exists (0), and with
        // false otherwise.
        val resolveApis = if (resolveApis2 != 0) {
            val resolveApis3 = versions.getRemoteVersion(context, str, false)
            result.remoteVersion = resolveApis3
            resolveApis3
        } else {
            val resolveApis4 = versions.getRemoteVersion(context, str, true)
            result.remoteVersion = resolveApis4
            resolveApis4
        }
        val apisStyle = result.localVersion
        // 0 when neither version exists, -1 when the local one is at least as new, else 1
        val i = if (apisStyle == 0 && resolveApis == 0) {
            0
        } else {
            if (apisStyle >= resolveApis) -1 else 1
        }
        // For example, local 3 and remote 5 give 1, local 5 and remote 5 give -1, and local 0 and
        // remote 2 give 1.
        result.selection = i
        return result
    }

    /**
     * Builds a typeface whose first list element is the primary family and whose later elements
     * are fallbacks. Any exception, including an empty list or an element of the wrong type,
     * yields null instead of propagating.
     */
    @Suppress("UNCHECKED_CAST")
    fun createTypeface(
        context: Context,
        list: List<*>,
        i: Int,
    ): Typeface? {
        val contentResolver = context.contentResolver
        try {
            // If none of the primary family's files can be opened, `buildFontFamily` returns null
            // and so does this method, even when fallbacks would load.
            val buildFontFamily = buildFontFamily(list[0] as Array<m0.FontInfo>, contentResolver)
            if (buildFontFamily != null) {
                val builder = Typeface.CustomFallbackBuilder(buildFontFamily)
                // Fallback families that load no font are skipped rather than failing the whole
                // typeface.
                for (i2 in 1 until list.size) {
                    val buildFontFamily2 = buildFontFamily(list[i2] as Array<m0.FontInfo>, contentResolver)
                    if (buildFontFamily2 != null) {
                        builder.addCustomFallback(buildFontFamily2)
                    }
                }
                // The style comes from the primary family's closest match to `i` (for example
                // `Typeface.BOLD`), not from the fallbacks.
                return builder.setStyle(findBestFont(buildFontFamily, i).style).build()
            }
            return null
        } catch (e: java.lang.Exception) {
            return null
        }
    }

    /**
     * Encodes characters until the message ends or the look-ahead prefers another mode. Values
     * collect in `buffer` and become codewords only in `handleEndOfData`.
     */
    override fun encode(context: r9.EncoderContext) {
        val buffer = StringBuilder()
        while (context.hasMoreCharacters()) {
            val c = context.getCurrentChar()
            // `pos` moves past the character before it is encoded, so the backtracking below must
            // step it back by one for each character it removes.
            context.pos++
            var lastCharSize = encodeChar(c, buffer)
            // Every complete group of three values becomes two codewords, so a buffer of 7 values
            // counts as 4 codewords with 1 value left over.
            val unwritten = buffer.length / 3 * 2
            val curCodewordCount = context.codewords.length + unwritten
            context.updateSymbolInfo(curCodewordCount)
            // `available` is the number of data codewords still free in the symbol chosen for the
            // current count.
            val available = context.symbolInfo.dataCapacity - curCodewordCount
            if (!context.hasMoreCharacters()) {
                // Step back over characters that would not fit into the remaining space
                val removed = StringBuilder()
                // Two leftover values fit only when exactly 2 codewords remain. With 5 values and
                // 1 free codeword, the last character is removed instead.
                if (buffer.length % 3 == 2 && available != 2) {
                    val length = buffer.length
                    buffer.delete(length - lastCharSize, length)
                    // Steps back so that the removed character becomes the current one again and
                    // is encoded by the next mode.
                    context.pos--
                    lastCharSize = encodeChar(context.getCurrentChar(), removed)
                    // Clears the chosen symbol, because the codeword count it was picked for no
                    // longer holds.
                    context.symbolInfo = null
                }
                // A single leftover value is kept only when one codeword remains and the last
                // character used at most 3 values. Otherwise characters are removed until that
                // holds or the remainder changes.
                while (buffer.length % 3 == 1 && (lastCharSize > 3 || available != 1)) {
                    val length = buffer.length
                    buffer.delete(length - lastCharSize, length)
                    context.pos--
                    lastCharSize = encodeChar(context.getCurrentChar(), removed)
                    context.symbolInfo = null
                }
                break
            }
            // Mode changes are checked only at triplet boundaries, so no partial group is ever
            // left in the buffer.
            if (buffer.length % 3 == 0 && x3.Utils.lookAheadTest(context.msg, context.pos, getFlag()) != getFlag()) {
                context.newEncoding = 0
                break
            }
        }
        handleEndOfData(context, buffer)
    }

    /**
     * Writes out the buffered values, which must leave 0, 1 or 2 values over, and always sets
     * `newEncoding` to 0 so that ASCII follows.
     */
    fun handleEndOfData(context: r9.EncoderContext, buffer: StringBuilder) {
        val unwritten = buffer.length / 3 * 2
        val rest = buffer.length % 3
        val curCodewordCount = context.codewords.length + unwritten
        context.updateSymbolInfo(curCodewordCount)
        val available = context.symbolInfo.dataCapacity - curCodewordCount
        if (rest == 2) {
            // Pads the two leftover values with a 0 so they form a full triplet. For example, [4,
            // 14] becomes [4, 14, 0].
            buffer.append('\u0000')
            while (buffer.length >= 3) {
                encodeTriple(context, buffer)
            }
            if (context.hasMoreCharacters()) {
                // Writes 254, the C40 unlatch codeword, only when more input follows in another
                // mode.
                context.writeCodeword('\u00fe')
            }
        } else if (available == 1 && rest == 1) {
            while (buffer.length >= 3) {
                encodeTriple(context, buffer)
            }
            if (context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe')
            }
            // The one leftover value is dropped, and stepping `pos` back makes that character be
            // encoded again in ASCII in the last free codeword.
            context.pos--
        } else {
            if (rest != 0) {
                // Reaching this branch with 1 leftover value means the single free codeword rule
                // above did not apply, which `encode` is meant to prevent through backtracking.
                throw IllegalStateException("Unexpected case. Please report!")
            }
            while (buffer.length >= 3) {
                encodeTriple(context, buffer)
            }
            // Unlatching is also needed when free capacity remains, so that the padding that
            // follows is read in ASCII.
            if (available > 0 || context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe')
            }
        }
        context.newEncoding = 0
    }

    // Appends the shift and value codes for one character and returns how many were appended
    fun encodeChar(c: Char, sb: StringBuilder): Int {
        // Basic set values are one byte each: space is 3, '0' (48) becomes 4, '9' becomes 13, 'A'
        // (65) becomes 14 and 'Z' becomes 39.
        if (c == ' ') {
            sb.append('\u0003')
            return 1
        }
        if (c >= '0' && c <= '9') {
            sb.append((c.code - 44).toChar())
            return 1
        }
        if (c >= 'A' && c <= 'Z') {
            sb.append((c.code - 51).toChar())
            return 1
        }
        // Control characters below space take shift 0 followed by their own code, so a tab (9)
        // becomes 0, 9.
        if (c < ' ') {
            sb.append('\u0000')
            sb.append(c)
            return 2
        }
        // Punctuation takes shift 1. '!' (33) becomes 1, 0; ':' (58) becomes 1, 15 in the next
        // branch; '[' (91) becomes 1, 22.
        if (c <= '/') {
            sb.append('\u0001')
            sb.append((c.code - 33).toChar())
            return 2
        }
        if (c <= '@') {
            sb.append('\u0001')
            sb.append((c.code - 43).toChar())
            return 2
        }
        if (c <= '_') {
            sb.append('\u0001')
            sb.append((c.code - 69).toChar())
            return 2
        }
        // Characters from '`' (96) to 127 take shift 2, so '`' becomes 2, 0 and 'a' (97) becomes
        // 2, 1.
        if (c <= '\u007f') {
            sb.append('\u0002')
            sb.append((c.code - 96).toChar())
            return 2
        }
        // Characters above 127 take shift 1 and value 30, then encode the code minus 128. For
        // example, 'é' (233) becomes 1, 30, 2, 9, so the method returns 4.
        sb.append("\u0001\u001e")
        return encodeChar((c.code - 128).toChar(), sb) + 2
    }

    /**
     * Returns null for a null context or an unsupported device. Otherwise it returns the cached
     * id, or starts a query and returns whatever is cached afterwards, which may still be null.
     */
    override fun getOaid(context: Context?): String? {
        if (context != null) {
            h4.VivoIdHelper.getInstance(context)
            if (h4.VivoIdHelper.isSupported) {
                h4.VivoIdHelper.getInstance(context)
                if (h4.VivoIdHelper.isSupported) {
                    val oaid = h4.VivoIdHelper.oaid
                    if (oaid != null) {
                        return oaid
                    }
                    // The query runs only when no id is cached yet. Its result is read back from
                    // the helper's static field, not returned here.
                    h4.VivoIdHelper.queryId(0)
                    // Register once for changes of the id
                    if (h4.VivoIdHelper.oaidObserver == null) {
                        val appContext = h4.VivoIdHelper.appContext
                        val owner = h4.VivoIdHelper.instance
                        val observer = h4.IdObserver(null)
                        observer.owner = owner
                        observer.idType = 0
                        h4.VivoIdHelper.oaidObserver = observer
                        // Passing true also reports changes to URIs under the given path, so
                        // updates for the id are observed.
                        appContext.contentResolver
                            .registerContentObserver(
                                Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"),
                                true,
                                h4.VivoIdHelper.oaidObserver,
                            )
                    }
                    // Read again after the query and registration, in case the query has filled
                    // the cached value by now.
                    return h4.VivoIdHelper.oaid
                }
            }
        }
        return null
    }

    /**
     * The preference must be a `ListPreference`; any other type throws `ClassCastException`. When
     * `z()` is null or empty, the `not_set` string resource is shown instead.
     */
    override fun provideSummary(preference: Preference): CharSequence? {
        val listPreference = preference as ListPreference
        if (TextUtils.isEmpty(listPreference.z())) {
            return listPreference.a.getString(R.string.not_set)
        }
        return listPreference.z()
    }

    /**
     * The data must be an `AssetFileDescriptor`. Passing its offset and length confines reading to
     * that region of the shared file descriptor.
     */
    override fun initializeRetriever(retriever: MediaMetadataRetriever, data: Any?) {
        val descriptor = data as AssetFileDescriptor
        retriever.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
    }

    /**
     * Uses the same descriptor region as `initializeRetriever` and passes on the `IOException`
     * that `setDataSource` may throw.
     */
    @Throws(IOException::class)
    override fun initializeExtractor(extractor: MediaExtractor, data: Any?) {
        val descriptor = data as AssetFileDescriptor
        extractor.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
    }

    companion object {
        @JvmField
        var INSTANCE: ApiRepository? = null

        /**
         * Returns false on threads that have no looper, because `myLooper()` is null there.
         */
        @JvmStatic
        fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        // Binary search over newline separated entries for the entry matching the labels
        @JvmStatic
        fun findDomainRule(
            domains: ByteArray,
            rules: Array<ByteArray>,
            labelIndex: Int,
        ): String? {
            // `domains` must hold sorted, newline-terminated entries. Without a final newline the
            // forward scan runs past the end of the array.
            var low = 0
            var high = domains.size
            while (low < high) {
                var entryIndex = (low + high) / 2

                // Search backwards to find the beginning of the entry.
                while (entryIndex > -1 && domains[entryIndex] != '\n'.code.toByte()) {
                    --entryIndex
                }
                // When the scan reaches -1 the midpoint lies in the first entry, so the entry
                // starts at 0.
                val entryStart = 1 + entryIndex

                // Search forwards to find the end of the entry.
                var offset = 1
                while (domains[entryStart + offset] != '\n'.code.toByte()) {
                    ++offset
                }
                val entryEnd: Int = entryStart + offset
                val entrySize: Int = entryEnd - entryStart
                // The labels from `labelIndex` on are compared as if joined by dots; for example,
                // ["foo", "com"] from 0 compares as "foo.com".
                var ruleIndex = labelIndex
                var nextDot = false

                // Read a label from the entry and one from the domain at the same time.
                var entryByteIndex = 0
                var compareResult: Int
                var domainByteIndex = 0
                while (true) {
                    val expected = if (nextDot) {
                        nextDot = false
                        '.'.code
                    } else {
                        // `domainByteIndex` is set to -1 when a dot is inserted, so that after the
                        // increment the next label starts reading at 0.
                        rules[ruleIndex][domainByteIndex].toInt() and 0xff
                    }
                    val actual = domains[entryStart + entryByteIndex].toInt() and 0xff

                    // A positive result means the domain's byte is larger, so the entry sorts
                    // earlier. A negative result means the entry sorts later.
                    compareResult = expected - actual
                    if (compareResult != 0) {
                        break
                    }
                    ++entryByteIndex
                    ++domainByteIndex
                    if (entryByteIndex == entrySize) {
                        // We have reached the end of the entry.
                        break
                    }
                    if (rules[ruleIndex].size != domainByteIndex) {
                        continue
                    }
                    // We have reached the end of the label.
                    if (ruleIndex == rules.size - 1) {
                        break
                    }
                    // Reached only when a whole label has matched and more labels remain.
                    ruleIndex++
                    domainByteIndex = -1
                    nextDot = true
                }
                if (compareResult >= 0) {
                    if (compareResult > 0) {
                        // The entry is before the domain in alphabetical order.
                        // Search later entries.
                        low = 1 + entryEnd
                        continue
                    }
                    // With every compared byte equal, the side with more bytes left sorts later.
                    // The entry "foo" against "foo.com" leaves 0 against 3, so the search moves to
                    // later entries.
                    val entryRestLabelsTotalSize = entrySize - entryByteIndex
                    var rulesRestLabelsTotalSize = rules[ruleIndex].size - domainByteIndex
                    for (i in ruleIndex + 1 until rules.size) {
                        rulesRestLabelsTotalSize += rules[i].size
                    }
                    // Equal remaining lengths only occur when both are 0, which means an exact
                    // match, and the entry's text is returned.
                    if (rulesRestLabelsTotalSize >= entryRestLabelsTotalSize) {
                        if (rulesRestLabelsTotalSize <= entryRestLabelsTotalSize) {
                            return String(domains, entryStart, entrySize, Charsets.UTF_8)
                        }
                        // The entry is before the domain in alphabetical order.
                        // Search later entries.
                        low = 1 + entryEnd
                        continue
                    }
                }
                // The domain is before the entry in alphabetical order.
                // Search earlier entries.
                high = entryIndex
            }
            // Returned when the range empties without an exact match.
            return null
        }

        // Packs three values of the buffer into two codewords
        @JvmStatic
        fun encodeTriple(output: r9.EncoderContext, temp: StringBuilder) {
            // Values 4, 14, 3 give 4×1600 + 14×40 + 3 + 1 = 6964, which is written as 27 and 52.
            // The largest triplet, 39, 39, 39, gives 64000, so both bytes always fit below 256.
            val triplet: Int = temp[0].code * 1600 + temp[1].code * 40 + temp[2].code + 1
            val triplA = (triplet / 256).toChar()
            val triplB = (triplet % 256).toChar()
            val triplet2 = charArrayOf(triplA, triplB)
            val tripletString = String(triplet2)
            output.codewords.append(tripletString)
            temp.delete(0, 3)
        }

        /**
         * Requires a non-zero style resource, and reads its attributes into a `Rect` of insets
         * that must not be negative.
         */
        @JvmStatic
        fun createCalendarItemStyle(
            context: Context,
            styleResId: Int,
        ): ApiRepository {
            ie.Checks.checkArgument(
                "Cannot create a CalendarItemStyle with a styleResId of 0",
                styleResId != 0,
            )

            val obtainedAttributes =
                context.obtainStyledAttributes(styleResId, d7.StyleableAttrs.calendarItem)

            // The `Rect` order is left, top, right, bottom, so attribute indices 0, 2, 1, 3 supply
            // left, top, right and bottom.
            val insets =
                Rect(
                    obtainedAttributes.getDimensionPixelOffset(
                        0,
                        0,
                    ),
                    obtainedAttributes.getDimensionPixelOffset(
                        2,
                        0,
                    ),
                    obtainedAttributes.getDimensionPixelOffset(
                        1,
                        0,
                    ),
                    obtainedAttributes.getDimensionPixelOffset(
                        3,
                        0,
                    ),
                )

            j3.ResourceHelper.getColorStateList(
                context,
                obtainedAttributes,
                4,
            )
            j3.ResourceHelper.getColorStateList(
                context,
                obtainedAttributes,
                9,
            )
            j3.ResourceHelper.getColorStateList(
                context,
                obtainedAttributes,
                7,
            )
            obtainedAttributes.getDimensionPixelSize(
                8,
                0,
            )

            g8.ShapeAppearance
                .builder(
                    context,
                    obtainedAttributes.getResourceId(
                        5,
                        0,
                    ),
                    obtainedAttributes.getResourceId(
                        6,
                        0,
                    ),
                    g8.AbsoluteCornerSize(0),
                ).build()

            // Recycled before the returned object is created; only the insets already copied into
            // `Rect` are used after this.
            obtainedAttributes.recycle()

            // The inset checks run after the style object exists. Each inset defaults to 0 when
            // its attribute is absent, which passes.
            val style = ApiRepository(4)
            ie.Checks.checkNonNegative(insets.left)
            ie.Checks.checkNonNegative(insets.top)
            ie.Checks.checkNonNegative(insets.right)
            ie.Checks.checkNonNegative(insets.bottom)
            return style
        }

        /**
         * Weight counts 1 per whole 100 and a slant mismatch counts 2. Target 700 upright against
         * 400 italic gives 3 + 2 = 5, and 450 against 400 gives 0 by integer division.
         */
        @JvmStatic
        fun styleDistance(a: FontStyle, b: FontStyle): Int =
            // Slightly prefer "weight" over "slant."
            abs(a.weight - b.weight) / 100 + (if (a.slant == b.slant) 0 else 2)

        @JvmStatic
        fun findBestFont(
            family: FontFamily,
            pfdStyle: Int,
        ): Font {
            // Only the bold and italic bits of `pdfStyle` matter, mapped to weights 700 or 400 and
            // to italic or upright.
            val targetStyle = FontStyle(
                if ((pfdStyle and Typeface.BOLD) != 0) FontStyle.FONT_WEIGHT_BOLD else FontStyle.FONT_WEIGHT_NORMAL,
                if ((pfdStyle and Typeface.ITALIC) != 0) FontStyle.FONT_SLANT_ITALIC else FontStyle.FONT_SLANT_UPRIGHT,
            )

            // Select the font with minimal distance value to the targetStyle.
            var bestFont = family.getFont(0)
            var minDistance = styleDistance(targetStyle, bestFont.style)
            // The comparison is strictly less-than, so on ties the earlier font in the family
            // wins. The family must hold at least one font for `getFont(0)`.
            for (i in 1 until family.size) {
                val font = family.getFont(i)
                val distance = styleDistance(targetStyle, font.style)
                if (distance < minDistance) {
                    bestFont = font
                    minDistance = distance
                }
            }
            return bestFont
        }

        /**
         * Returns null when no file could be opened. Files that fail or give a null descriptor are
         * skipped, so a partial family can still be built.
         */
        @JvmStatic
        fun buildFontFamily(
            files: Array<m0.FontInfo>,
            resolver: ContentResolver,
        ): FontFamily? {
            var builder: FontFamily.Builder? = null
            for (file in files) {
                try {
                    // Opens each font read-only. The descriptor is closed by `use` once the font
                    // has been built.
                    val descriptor = resolver.openFileDescriptor(file.uri, "r", null) ?: continue
                    descriptor.use { fd ->
                        val font = Font.Builder(fd)
                            .setWeight(file.weight)
                            .setSlant(
                                if (file.isItalic) FontStyle.FONT_SLANT_ITALIC else FontStyle.FONT_SLANT_UPRIGHT,
                            ).setTtcIndex(file.ttcIndex)
                            .build()
                        // The first font that loads seeds the builder, and later fonts are added
                        // to it.
                        val current = builder
                        if (current == null) {
                            builder = FontFamily.Builder(font)
                        } else {
                            current.addFont(font)
                        }
                    }
                } catch (e: IOException) {
                    continue
                }
            }
            return builder?.build()
        }

        /**
         * Suspends until `TaggedDelegate(20, continuation)`, acting as the callback, completes the
         * request. Cancelling the coroutine cancels the signal passed to the provider.
         */
        @JvmStatic
        suspend fun getCredential(
            activity: LoginActivity,
            request: CredentialRequest,
        ): Any? =
            suspendCancellableCoroutine { continuation ->
                val cancellationSignal = CancellationSignal()
                continuation.invokeOnCancellation { cancellationSignal.cancel() }
                val callback = TaggedDelegate(20, continuation)
                val executor = InlineExecutor()
                val factory = app.login.ProviderFactory(activity)

                var controller: CredentialProvider? = null
                // From API 34 the platform provider is tried first, and the factory is used only
                // if the platform provider is not available on the device.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    val platformController = FrameworkCredentialProvider(activity)
                    // Use the platform service when available, otherwise fall back to the factory.
                    if (platformController.isAvailableOnDevice) {
                        controller = platformController
                    }
                    if (controller == null) {
                        controller = factory.getAvailableProvider()
                    }
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                    // Up to API 33 only the factory's provider is used.
                    controller = factory.getAvailableProvider()
                }

                // When no provider is found, the failure goes to the same callback the provider
                // would use, so the caller sees it through the suspended call.
                if (controller == null) {
                    callback.onError(
                        u0.ProviderConfigurationException(
                            "androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION",
                            "getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added",
                        ),
                    )
                } else {
                    controller.onGetCredential(
                        activity,
                        request,
                        cancellationSignal,
                        executor,
                        callback,
                    )
                }
            }
    }
}
