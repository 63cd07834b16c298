/*
 * Renders text as a Data Matrix bit grid, interpolates a tab indicator's bounds, looks up an id
 * through a content resolver, and loads classes by name, with the int passed as kind choosing
 * which value a() returns. In h, data moves in fixed order: mode encoders turn the text into
 * codewords, the codewords are padded to the symbol's capacity, error correction is added, the
 * codewords are placed diagonally into a byte grid, region borders are drawn around that grid, and
 * the result is scaled into the output. The id lookup in k keeps its cached value and expiry in
 * the map object held by the u3.c_2 helper, so repeated calls within the expiry skip the query.
 * The companion functions have no shared state; getTabBounds is also used by adjustTabIndicator.
 */
package repository

import android.content.Context
import android.database.Cursor
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.View
import com.google.android.gms.internal.measurement.aa
import com.google.android.gms.internal.measurement.b9_2
import com.google.android.gms.internal.measurement.i8_2
import com.google.android.gms.internal.measurement.k8_2
import com.google.android.gms.internal.measurement.w7_2
import com.google.android.gms.internal.measurement.y7
import com.google.android.gms.internal.measurement.y9_2
import com.google.android.gms.internal.measurement.z8
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.wellero.android.model.AddTagRequest
import com.wellero.android.model.ApiErrorResponse
import com.wellero.android.model.ApiException
import com.wellero.android.model.Biblio
import com.wellero.android.model.BiblioShare
import com.wellero.android.model.CreateOcredPdfTaskRequest
import com.wellero.android.model.GetOcrResponse
import com.wellero.android.model.GetTagListRequest
import com.wellero.android.model.GetTagTreeRequest
import com.wellero.android.model.Highlight
import com.wellero.android.model.OcrTaskResponse
import com.wellero.android.model.PDFLayouts
import com.wellero.android.model.PaginatedNonIdPaperList
import com.wellero.android.model.Paper
import com.wellero.android.model.PdfAnalysis
import com.wellero.android.model.PdfState
import com.wellero.android.model.Subscription
import com.wellero.android.model.TranslatedCharCountRequest
import com.wellero.android.model.UpdateHighlightRequest
import com.wellero.android.model.UserSettings
import com.wellero.android.model.UserTag
import com.wellero.android.model.WeChatShareInfo
import io.sentry.ILogger
import io.sentry.b6_2
import io.sentry.e5_2
import io.sentry.hints.i_2
import java.io.File
import java.util.Objects
import app.tabs.h
import app.network.ClientHolder
import http.l0_2
import retrofit2.HttpException
import retrofit2.Response
import x7.r_2

// The library members that the build merged into repository.ApiHelper (zxing DataMatrixWriter
// encode, Glide DiskCache/ApplicationLifecycle, Material TabIndicatorInterpolator, OAID helper,
// Sentry LoadClass, Play-services measurement flags), moved here unchanged under a name of their
// own. They are not app logic and stay out of the build; the app's API wrappers are in
// src/main/java/repository/ApiHelper.kt.
class ApiHelperLibrary(
    val kind: Int
) : a5.a_2, j3.a_2, l5.d_2, p0.s_2, p4.a_2, l9.f_2, t5.c_2, v1.y2_2, y6.g0_2 {
    /**
     * The empty, format and negative-size checks run before any encoding work, so bad input fails
     * with IllegalArgumentException. The symbol shape is FORCE_NONE unless the DATA_MATRIX_SHAPE
     * hint gives one.
     */
    override fun h(
        contents: String,
        format: l9.a_2,
        width: Int,
        height: Int,
        hints: HashMap<Any?, Any?>
    ): o9.b_2 {
        if (contents.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }
        if (format != l9.a_2.DATA_MATRIX) {
            throw IllegalArgumentException("Can only encode DATA_MATRIX, but got $format")
        }
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Requested dimensions can't be negative: $width$height")
        }
        var shape = r9.f_2.FORCE_NONE
        val hintedShape = hints[l9.b_2.DATA_MATRIX_SHAPE] as r9.f_2?
        if (hintedShape != null) {
            shape = hintedShape
        }
        if (hints[l9.b_2.MIN_SIZE] != null) {
            throw ClassCastException()
        }
        if (hints[l9.b_2.MAX_SIZE] != null) {
            throw ClassCastException()
        }
        val encoders = arrayOf<r9.b_2>(
            g8.e_2(18),
            i_2(18),
            r9.g_2(0),
            r9.g_2(1),
            t8.b_2(18),
            h4.a_2(18)
        )
        val lowLevelEncoder = r9.c_2(contents)
        lowLevelEncoder.b = shape
        if (contents.startsWith("") && contents.endsWith("")) {
            lowLevelEncoder.d(236.toChar())
            lowLevelEncoder.g = 2
            lowLevelEncoder.d = lowLevelEncoder.d + 7
        } else if (contents.startsWith("") && contents.endsWith("")) {
            lowLevelEncoder.d(237.toChar())
            lowLevelEncoder.g = 2
            lowLevelEncoder.d = lowLevelEncoder.d + 7
        }

        // Each pass hands the encoder to the current mode's j. A non-negative value left in field
        // e switches the mode for the next pass and is reset to -1, so a mode change is taken only
        // once.
        var encodingMode = 0
        while (lowLevelEncoder.b()) {
            encoders[encodingMode].j(lowLevelEncoder)
            val newMode = lowLevelEncoder.e
            if (newMode >= 0) {
                lowLevelEncoder.e = -1
                encodingMode = newMode
            }
        }

        val codewords: StringBuilder = lowLevelEncoder.c
        val encodedLength = codewords.length
        lowLevelEncoder.c(codewords.length)
        val capacity: Int = lowLevelEncoder.f.b
        // Code 254 is appended only when the text ended outside modes 0, 4 and 5 and the symbol
        // still has room.
        if (encodedLength < capacity && encodingMode != 0 && encodingMode != 5 && encodingMode != 4) {
            lowLevelEncoder.d(254.toChar())
        }

        // The first free slot takes 129 and any slots after it take the computed padding below, so
        // a full symbol gets neither.
        if (codewords.length < capacity) {
            codewords.append(129.toChar())
        }

        // fill the remaining capacity with pseudo-randomised padding codewords
        while (codewords.length < capacity) {
            // The pad value depends on its position. With 10 codewords present, (11 * 149) % 253 =
            // 121 and 121 + 130 = 251 is appended. With 5 present, 894 % 253 = 135 and 135 + 130 =
            // 265 is above 254, so 135 - 124 = 11 is used.
            val pseudoRandom = (codewords.length + 1) * 149 % 253
            var padChar = pseudoRandom + 130
            if (padChar > 254) {
                padChar = pseudoRandom - 124
            }
            codewords.append(padChar.toChar())
        }

        val codewordString = codewords.toString()
        val symbolInfo: r9.e_2 = r9.e_2.e(codewordString.length, shape)
        val regionHeight: Int = symbolInfo.e
        val regionWidth: Int = symbolInfo.d
        val factorTable = r9.d_2.a
        val codewordCount = codewordString.length
        val dataCapacity: Int = symbolInfo.b
        val errorCodewords: Int = symbolInfo.c
        // After padding, the length must equal the chosen symbol's data capacity exactly.
        // Otherwise the encoding throws here instead of building a wrong matrix.
        if (codewordCount != dataCapacity) {
            throw IllegalArgumentException("The number of codewords does not match the selected symbol")
        }

        val withErrorCorrection = StringBuilder(dataCapacity + errorCodewords)
        withErrorCorrection.append(codewordString)
        val blockCount = symbolInfo.c()
        if (blockCount == 1) {
            withErrorCorrection.append(r9.d_2.a(errorCodewords, codewordString))
        } else {
            // The builder is stretched to its full length so that setCharAt can write error
            // codewords at any index past the data.
            withErrorCorrection.setLength(withErrorCorrection.capacity())
            val dataSizes = IntArray(blockCount)
            val errorSizes = IntArray(blockCount)

            // Every block gets the same error count h, while its data size comes from a with a
            // one-based block number.
            for (block in 0 until blockCount) {
                dataSizes[block] = symbolInfo.a(block + 1)
                errorSizes[block] = symbolInfo.h
            }

            // error correction is computed per interleaved block
            for (block in 0 until blockCount) {
                // Blocks are interleaved. With 2 blocks and a data capacity of 10, block 0 takes
                // data indices 0, 2, 4, 6, 8, and its error codewords go to 10, 12, 14 and onward,
                // while block 1 fills the odd positions.
                val blockData = StringBuilder(dataSizes[block])
                var index = block
                while (index < dataCapacity) {
                    blockData.append(codewordString[index])
                    index += blockCount
                }
                val blockErrors: String = r9.d_2.a(errorSizes[block], blockData.toString())
                var target = block
                var source = 0
                while (target < errorSizes[block] * blockCount) {
                    withErrorCorrection.setCharAt(dataCapacity + target, blockErrors[source])
                    target += blockCount
                    source++
                }
            }
        }

        val finalCodewords = withErrorCorrection.toString()
        var numCols = symbolInfo.b() * regionWidth
        val numRows = symbolInfo.d() * regionHeight
        val placement = l8.n_2(finalCodewords, numCols, numRows)
        val bits = placement.d as ByteArray
        var pos = 0
        // Placement starts at row 4, column 0 and runs a counter pos over the codewords. Each
        // special-case block below makes eight calls at fixed cells with one pos and a running 1
        // to 8, then advances pos once.
        var row = 4
        var col = 0
        var secondLastRow = 0
        var rowWidth = 0
        do {
            // These corner cases depend only on the grid size and the current sweep position. They
            // fire when the sweep reaches the bottom-left start of a column pair, for the numCols
            // remainders 4 and 8 tested in each condition.
            if (row == numRows && col == 0) {
                val lastRow = numRows - 1
                placement.a(lastRow, 0, pos, 1)
                placement.a(lastRow, 1, pos, 2)
                placement.a(lastRow, 2, pos, 3)
                placement.a(0, numCols - 2, pos, 4)
                val lastCol = numCols - 1
                placement.a(0, lastCol, pos, 5)
                placement.a(1, lastCol, pos, 6)
                placement.a(2, lastCol, pos, 7)
                placement.a(3, lastCol, pos, 8)
                pos++
            }
            secondLastRow = numRows - 2
            if (row == secondLastRow && col == 0 && numCols % 4 != 0) {
                placement.a(numRows - 3, 0, pos, 1)
                placement.a(secondLastRow, 0, pos, 2)
                placement.a(numRows - 1, 0, pos, 3)
                placement.a(0, numCols - 4, pos, 4)
                placement.a(0, numCols - 3, pos, 5)
                placement.a(0, numCols - 2, pos, 6)
                val lastCol = numCols - 1
                placement.a(0, lastCol, pos, 7)
                placement.a(1, lastCol, pos, 8)
                pos++
            }
            if (row == secondLastRow && col == 0 && numCols % 8 == 4) {
                placement.a(numRows - 3, 0, pos, 1)
                placement.a(secondLastRow, 0, pos, 2)
                placement.a(numRows - 1, 0, pos, 3)
                placement.a(0, numCols - 2, pos, 4)
                val lastCol = numCols - 1
                placement.a(0, lastCol, pos, 5)
                placement.a(1, lastCol, pos, 6)
                placement.a(2, lastCol, pos, 7)
                placement.a(3, lastCol, pos, 8)
                pos++
            }
            if (row == numRows + 4 && col == 2 && numCols % 8 == 0) {
                val lastRow = numRows - 1
                placement.a(lastRow, 0, pos, 1)
                val lastCol = numCols - 1
                placement.a(lastRow, lastCol, pos, 2)
                val thirdLastCol = numCols - 3
                placement.a(0, thirdLastCol, pos, 3)
                val secondLastCol = numCols - 2
                placement.a(0, secondLastCol, pos, 4)
                placement.a(0, lastCol, pos, 5)
                placement.a(1, thirdLastCol, pos, 6)
                placement.a(1, secondLastCol, pos, 7)
                placement.a(1, lastCol, pos, 8)
                pos++
            }
            // sweep up and to the right
            while (true) {
                rowWidth = placement.b
                // Only cells whose byte is still negative receive a codeword, so cells taken by a
                // corner case or an earlier sweep are skipped. The sweep moves two rows up and two
                // columns right until it leaves the grid.
                if (row < numRows && col >= 0 && bits[row * rowWidth + col] < 0) {
                    placement.b(row, col, pos)
                    pos++
                }
                val nextRow = row - 2
                val nextCol = col + 2
                if (nextRow < 0 || nextCol >= numCols) {
                    break
                }
                row = nextRow
                col = nextCol
            }
            // Moving one row up and five columns right sets up the start of the next downward
            // diagonal. After that diagonal, five rows down and one column left do the same for
            // the next upward one.
            row--
            col += 5
            // sweep down and to the left
            while (true) {
                if (row >= 0 && col < numCols && bits[row * rowWidth + col] < 0) {
                    placement.b(row, col, pos)
                    pos++
                }
                val nextRow = row + 2
                val nextCol = col - 2
                if (nextRow >= numRows || nextCol < 0) {
                    break
                }
                row = nextRow
                col = nextCol
            }
            row += 5
            col--
        } while (row < numRows || col < numCols)

        val finalCol = numCols - 1
        val finalRow = numRows - 1
        // If the bottom-right cell is still unset after all sweeps, that cell and the cell two
        // columns to its left on the second-to-last row are both set to 1.
        if (bits[finalRow * rowWidth + finalCol] < 0) {
            val one: Byte = 1
            bits[finalRow * rowWidth + finalCol] = one
            numCols -= 2
            bits[secondLastRow * rowWidth + numCols] = one
        }

        val dataWidth = symbolInfo.b() * regionWidth
        val dataHeight = symbolInfo.d() * regionHeight
        // Each region gets two extra columns and two extra rows for its border. Two regions of
        // width 8 give 16 + 2 * 2 = 20 columns.
        val matrix = a4.b_2(
            symbolInfo.b() * regionWidth + (symbolInfo.b() shl 1),
            symbolInfo.d() * regionHeight + (symbolInfo.d() shl 1),
            4
        )
        var matrixY = 0
        for (y in 0 until dataHeight) {
            val regionRow = y % regionHeight
            // Above each region row, a line is written whose modules alternate starting with true
            // at x = 0.
            if (regionRow == 0) {
                // alternating timing pattern on top of each region
                var lineX = 0
                var x = 0
                while (x < symbolInfo.b() * regionWidth + (symbolInfo.b() shl 1)) {
                    matrix.d(lineX, matrixY, x % 2 == 0)
                    lineX++
                    x++
                }
                matrixY++
            }
            var matrixX = 0
            for (x in 0 until dataWidth) {
                val regionCol = x % regionWidth
                // Each region starts with a solid true column and ends with a column that
                // alternates by row parity, so matrixX advances two past the data module at a
                // region's right edge.
                if (regionCol == 0) {
                    matrix.d(matrixX, matrixY, true)
                    matrixX++
                }
                matrix.d(matrixX, matrixY, bits[y * rowWidth + x].toInt() == 1)
                val nextX = matrixX + 1
                if (regionCol == regionWidth - 1) {
                    matrix.d(nextX, matrixY, y % 2 == 0)
                    matrixX += 2
                } else {
                    matrixX = nextX
                }
            }
            val nextY = matrixY + 1
            // The bottom line of each region is written solid on the next matrix row, and matrixY
            // then skips past it.
            if (regionRow == regionHeight - 1) {
                // solid line below each region
                var lineX = 0
                var x = 0
                while (x < symbolInfo.b() * regionWidth + (symbolInfo.b() shl 1)) {
                    matrix.d(lineX, nextY, true)
                    lineX++
                    x++
                }
                matrixY += 2
            } else {
                matrixY = nextY
            }
        }

        val matrixWidth: Int = matrix.b
        val matrixHeight: Int = matrix.c
        // The output is never smaller than the matrix. With a requested size of 100 x 60 and a 20
        // x 20 matrix, multiple = min(5, 3) = 3, the left padding is (100 - 60) / 2 = 20, and the
        // top padding is 0.
        val outputWidth: Int = kotlin.math.max(width, matrixWidth)
        val outputHeight: Int = kotlin.math.max(height, matrixHeight)
        val multiple = kotlin.math.min(outputWidth / matrixWidth, outputHeight / matrixHeight)
        var leftPadding = (outputWidth - matrixWidth * multiple) / 2
        var topPadding = (outputHeight - matrixHeight * multiple) / 2
        val output: o9.b_2
        if (height >= matrixHeight && width >= matrixWidth) {
            output = o9.b_2(width, height)
        } else {
            output = o9.b_2(matrixWidth, matrixHeight)
            leftPadding = 0
            topPadding = 0
        }

        val outputBits = output.d
        // The output bits are zeroed before drawing, so only modules equal to 1 end up set.
        for (index in outputBits.indices) {
            outputBits[index] = 0
        }

        var inputY = 0
        while (inputY < matrixHeight) {
            var outputX = leftPadding
            var inputX = 0
            while (inputX < matrixWidth) {
                if (matrix.b(inputX, inputY).toInt() == 1) {
                    // Each set module is passed on as its scaled top-left position with multiple
                    // as both width and height. topPadding doubles as the running output y.
                    output.c(outputX, topPadding, multiple, multiple)
                }
                inputX++
                outputX += multiple
            }
            inputY++
            topPadding += multiple
        }

        return output
    }

    override fun g(key: w4.g_2): File? {
        return null
    }

    override fun f(key: w4.g_2, writer: x7.k_2) {
    }

    /**
     * The kind chosen at construction selects which flag is read. Kind 25 returns a Long, 26 to 28
     * and any other kind return a Boolean, and each branch calls get() on its own holder first.
     */
    override fun a(): Any {
        return when (kind) {
            25 -> {
                w7_2.b.get()
                y7.a.a() as Long
            }

            26 -> {
                i8_2.b.get()
                k8_2.a.a() as Boolean
            }

            27 -> {
                y9_2.b.get()
                aa.g.a() as Boolean
            }

            28 -> {
                y9_2.b.get()
                aa.d.a() as Boolean
            }

            else -> {
                z8.b.get()
                b9_2.a.a() as Boolean
            }
        }
    }

    override fun e(value: Any?) {
    }

    override fun b() {
    }

    override fun i() {
    }

    /**
     * The listener's i() is called at once and the listener is not kept, while d ignores its
     * listener.
     */
    override fun c(listener: l5.f_2) {
        listener.i()
    }

    override fun d(listener: l5.f_2) {
    }

    override fun onScrollProgress(
        id: Int,
        source: Int,
        axis: Int,
        delta: Int
    ) {
    }

    override fun onScrollLimit(
        id: Int,
        source: Int,
        axis: Int,
        flag: Boolean
    ) {
    }

    /**
     * The top and bottom of the indicator stay as they are. The left edge comes from e7.a_2.c
     * given the from-tab left, fraction and to-tab left, and the right edge is built the same way
     * from the right edges.
     */
    fun adjustTabIndicator(
        tabLayout: TabLayout,
        fromTab: View?,
        toTab: View?,
        fraction: Float,
        indicator: Drawable
    ) {
        val fromBounds: RectF = getTabBounds(tabLayout, fromTab)
        val toBounds: RectF = getTabBounds(tabLayout, toTab)
        indicator.setBounds(
            e7.a_2.c(
                fromBounds.left.toInt(),
                fraction,
                toBounds.left.toInt()
            ),
            indicator.bounds.top,
            e7.a_2.c(
                fromBounds.right.toInt(),
                fraction,
                toBounds.right.toInt()
            ),
            indicator.bounds.bottom
        )
    }

    /**
     * A null context returns null immediately. Any other path that does not reach the helper also
     * ends with null.
     */
    override fun k(context: Context?): String? {
        if (context == null) return null

        var applicationContext: Context? = null

        try {
            // The ActivityThread.currentApplication method is looked up once and cached in
            // j6.a_2.c, so later calls only invoke it. Any reflection failure is logged and leaves
            // applicationContext null.
            if (j6.a_2.c == null) {
                val clazz = Class.forName("android.app.ActivityThread")
                j6.a_2.c = clazz.getMethod("currentApplication")
                j6.a_2.c!!.isAccessible = true
            }
            applicationContext = j6.a_2.c!!.invoke(null) as Context?
        } catch (e: Exception) {
            Log.e("OpenIdHelper", "ActivityThread:currentApplication --> $e")
        }

        if (applicationContext != null) {
            if (u3.c_2.b().c(applicationContext, false)) {
                var cursor: Cursor? = null
                val uri = Uri.parse("content://com.meizu.flyme.openidsdk/")
                val helper = u3.c_2.b()
                val helperContext = context.applicationContext
                val concurrentMap = helper.b as u3.a_2
                var openId: String? = null

                // The cached id is used while its stored expiry in field b is later than the
                // current time in milliseconds, so no query runs until that time has passed.
                val isCacheValid = concurrentMap.b > System.currentTimeMillis()
                if (isCacheValid) {
                    openId = concurrentMap.a
                } else {
                    if (helper.c(helperContext, true)) {
                        try {
                            // The query passes concurrentMap.c as the only selection argument. Any
                            // exception inside it returns whatever openId holds, and the finally
                            // block always closes a cursor that was opened.
                            cursor = helperContext.contentResolver.query(
                                uri,
                                null,
                                null,
                                arrayOf(concurrentMap.c as String),
                                null
                            )

                            if (cursor != null) {
                                val openID = u3.c_2.a(cursor)
                                val fetchedId = openID.a
                                openId = fetchedId
                                concurrentMap.a = fetchedId
                                concurrentMap.b = openID.c

                                if (openID.b != 1000) {
                                    helper.e(helperContext)
                                    val supported = helper.c(helperContext, false)
                                    if (!supported) {
                                        val isSupport = helper.c(helperContext, true)
                                        // the built string is discarded
                                        "" + isSupport
                                    } else return openId
                                }

                                return openId
                            }
                            val isSupport = helper.c(helperContext, false)
                            if (isSupport) {
                                val isSupported = helper.c(helperContext, true)
                                // the built string is discarded
                                "" + isSupported
                            } else return openId

                            return openId
                        } catch (exception: Exception) {
                            exception.message
                            return openId
                        } finally {
                            cursor?.close()
                        }
                    }

                    return openId
                }

                return openId
            }
        }

        return null
    }

    /**
     * Returns true for a String or null and false for any other value.
     */
    override fun a(arg: Any?): Boolean {
        return arg is String || arg == null
    }

    companion object {
        @JvmStatic
        fun toCharSequence(arg: Any): CharSequence {
            // A null reaches requireNonNull and throws NullPointerException. A CharSequence is
            // returned unchanged, and any other object becomes its toString().
            Objects.requireNonNull(arg)
            return (if (arg is CharSequence) arg else arg.toString()) as CharSequence
        }

        @JvmStatic
        fun getTabBounds(layout: TabLayout, tab: View?): RectF {
            // A null tab gives an empty RectF, so interpolating against it moves the indicator
            // toward zero. When M is set or the view is not a tab view h, the whole view bounds
            // are used.
            return if (tab == null) {
                RectF()
            } else if (layout.M || tab !is h) {
                RectF(
                    tab.left.toFloat(),
                    tab.top.toFloat(),
                    tab.right.toFloat(),
                    tab.bottom.toFloat()
                )
            } else {
                val tabView = tab as h
                var contentWidth = tabView.contentWidth
                val contentHeight = tabView.contentHeight
                val minWidth = r_2.e(tabView.context, 24).toInt()
                // The content width is raised to at least r_2.e(context, 24). If that gives 48 and
                // the content is 30 wide, 48 is used, and a tab spanning 100 to 300 gets left 200
                // - 24 = 176 and right 224.
                if (contentWidth < minWidth) {
                    contentWidth = minWidth
                }

                val center = (tab.left + tab.right) / 2
                val verticalCenter = (tab.top + tab.bottom) / 2
                val left = center - contentWidth / 2
                val top = verticalCenter - contentHeight / 2
                val right = center + contentWidth / 2
                val bottom = verticalCenter + contentHeight / 2
                RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            }
        }

        @JvmStatic
        fun isClassAvailableLogged(fqClassName: String, logger: ILogger?): Boolean {
            return loadClassOrNull(fqClassName, logger) != null
        }

        @JvmStatic
        fun loadClassOrNull(fqClassName: String, logger: ILogger?): Class<*>? {
            // A missing class is logged at INFO, while link and other load failures are logged at
            // ERROR with the throwable. Every failure returns null, and nothing is logged when the
            // logger is null.
            return try {
                Class.forName(fqClassName)
            } catch (e: ClassNotFoundException) {
                logger?.g(e5_2.INFO, "Class not available: $fqClassName")

                null
            } catch (e: UnsatisfiedLinkError) {
                logger?.k(e5_2.ERROR, "Failed to load (UnsatisfiedLinkError) $fqClassName", e)

                null
            } catch (e: Throwable) {
                logger?.k(e5_2.ERROR, "Failed to initialize $fqClassName", e)

                null
            }
        }

        @JvmStatic
        fun isClassAvailable(options: b6_2?, arg: String): Boolean {
            // A null options object means no logger, so failures return false silently.
            return isClassAvailableLogged(arg, options?.logger)
        }
    }

}
