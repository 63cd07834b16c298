package app.markdown2

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.Log
import com.wellero.android.model.MarkdownPage
import com.wellero.android.model.MarkdownImage
import app.util.AppUtils
import org.jsoup.Jsoup
import org.jsoup.helper.Validate
import org.jsoup.nodes.Element
import org.jsoup.select.Elements
import org.jsoup.select.NodeTraversor
import org.jsoup.select.QueryParser
import java.io.File
import java.io.FileOutputStream

/**
 * When the markdown contains images, these images need to be cropped from the corresponding Pdf.
 *
 * After cropping, the images are saved in the given image directory.
 *
 * Then the markdown link is updated so that when we render the markdown page, the image is
 * injected using the cropped image path.
 */

class ImageProcessor {
    @JvmField
    var renderer: PdfRenderer? = null
    @JvmField
    var descriptor: ParcelFileDescriptor? = null

    /**
     * Nulls both fields even when a close throws, so later localizeImages calls stop cropping. If
     * the renderer's close throws, the descriptor is not closed.
     */
    fun close() {
        try {
            renderer?.close()
            descriptor?.close()
        } catch (e: Exception) {
            Log.e("ReaderApp", "ImageProcessor Failed to close PDF resources: ${e.message}")
        } finally {
            this.renderer = null
            this.descriptor = null
        }
    }

    // page: the markdown page whose images are cropped from the open PDF
    // imagePath: directory the cropped images are saved to.
    fun localizeImages(page: MarkdownPage, imagePath: String): String {
        // With no images the markdown comes back unchanged.
        if (page.images.isEmpty()) {
            return page.markdown
        }
        var replacement = page.markdown

        for (image in page.images) {
            // Crop the image only when it has not been saved yet.
            val renderer = this.renderer
            // The saved file is named by image.id, so an existing file skips cropping. With no
            // renderer nothing is cropped, but the link below is still rewritten.
            if (!AppUtils.fileExists("${imagePath}/${image.id}") && renderer != null) {
                cropAndSave(renderer, page, image, imagePath)
            }
            val old = "[${image.id}](${image.id})"
            // imagePath is appended straight after "localImage", so an absolute path supplies the
            // separating slash.
            val new = "[${image.id}](https://appassets.androidplatform.net/localImage${imagePath}/${image.id})"
            // Replaces every occurrence of the link.
            replacement = replacement.replace(old, new)
        }

        return replacement
    }

    private fun cropAndSave(
        renderer: PdfRenderer,
        page: MarkdownPage,
        image: MarkdownImage,
        imagePath: String
    ) {
        val refPage = page.dimensions
        // PdfRenderer allows one open page at a time; use closes it before the next image is
        // cropped.
        renderer.openPage(page.index).use { pdfPage ->
            // Create a target bitmap where you will be rendering the full page
            val pageBitmap =
                Bitmap.createBitmap(pdfPage.width, pdfPage.height, Bitmap.Config.ARGB_8888)
            // A fresh bitmap is transparent, and JPEG has no alpha, so unpainted areas would
            // otherwise save as black.
            pageBitmap.eraseColor(Color.WHITE)

            // Render the whole page at display quality.
            pdfPage.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

            // Scale the image coordinates from the reference page size to the rendered page size.
            val ref2pdfW = pdfPage.width.toFloat() / refPage.width
            // With a reference width of 1000 and a rendered width of 612, the factor is 0.612, so
            // x=500 maps to 306.
            val ref2pdfH = pdfPage.height.toFloat() / refPage.height
            // toInt truncates toward zero.
            val rawX = (image.top_left_x * ref2pdfW).toInt()
            val rawY = (image.top_left_y * ref2pdfH).toInt()
            val rawW = ((image.bottom_right_x - image.top_left_x) * ref2pdfW).toInt()
            val rawH = ((image.bottom_right_y - image.top_left_y) * ref2pdfH).toInt()

            // Keep the crop area inside the bitmap.
            val left = rawX.coerceAtMost(pageBitmap.width - 1)
            // The upper bound always leaves at least one pixel row and column to crop from.
            val top = rawY.coerceAtMost(pageBitmap.height - 1)
            // make sure we have valid cropping parameters
            var width = rawW
            if (width < 1) width = 1
            // With a bitmap width of 612, left=600 and rawW=50, the width is cut to 12.
            if (width > pageBitmap.width - left) width = pageBitmap.width - left
            var height = rawH
            if (height < 1) height = 1
            if (height > pageBitmap.height - top) height = pageBitmap.height - top

            // Bitmap.createBitmap throws on a non-positive width or height, so this is checked
            // first.
            if (width <= 0 || height <= 0) {
                Log.e("ReaderApp", "Invalid crop area width=$width height=$height, skipped image ${image.id}")
            } else {
                val output = Bitmap.createBitmap(pageBitmap, left, top, width, height)
                if (!AppUtils.isDirectoryPath(imagePath)) {
                    AppUtils.createDirectories(imagePath)
                }
                val outputPath = File("${imagePath}/${image.id}")
                try {
                    // Always written as JPEG at quality 80, whatever the id's extension.
                    FileOutputStream(outputPath).use { fileOutputStream ->
                        output.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream)
                        fileOutputStream.flush()
                    }
                } catch (e: Exception) {
                    Log.e("ReaderApp", "Failed to save image: ${e.message}")
                } finally {
                    // Help GC
                    if (!output.isRecycled) {
                        output.recycle()
                    }

                    if (!pageBitmap.isRecycled) {
                        pageBitmap.recycle()
                    }
                }
            }
        }
    }

    companion object {
        // Marks figure captions that follow images with the image-caption class.
        fun addImageCaptionClass(html: String): String {
            try {
                // Keep the original formatting when the HTML is written back out.
                val document = Jsoup.parse(html)
                // Pretty printing would reformat the markup that gets returned.
                document.outputSettings().prettyPrint(false)

                Validate.notEmpty("img")
                var imgElement = QueryParser.parse("img")
                Validate.notNull(imgElement)
                var imgElements = Elements()
                // Collects every img element in the document (jsoup's select("img")).
                NodeTraversor.traverse({ node, _ -> if (node is Element && imgElement.matches(document, node)) imgElements.add(node) }, document)

                var captionFound = false
                for (img in imgElements) {
                    val imgRoots = img.parentNode() as Element? ?: continue
                    // Look for a caption right after the image's parent.
                    var imgCaptionElement: Element? = imgRoots.nextElementSibling() ?: run {
                        val imageGrandDaddy = imgRoots.parentNode() ?: return@run null
                        val siblings = (imageGrandDaddy as Element).children()
                        val index = imgRoots.elementSiblingIndex()
                        if (siblings.size > index + 1) siblings[index + 1] else null
                    }
                    imgCaptionElement?.let { imgCaption ->
                        val text = imgCaption.text()
                        if (isFigureCaption(text)) {
                            imgCaption.addClass("image-caption")
                            captionFound = true
                        }
                    }
                }

                // With no caption found, the input is returned as given, not re-serialized.
                if (captionFound) {
                    Validate.notEmpty("div")
                    val divElement = QueryParser.parse("div")
                    Validate.notNull(divElement)
                    val divElements = Elements()
                    NodeTraversor.traverse({ node, _ -> if (node is Element && divElement.matches(document, node)) divElements.add(node) }, document)

                    // Uses the first div in document order.
                    val divCaptionElement = if (divElements.isNotEmpty()) divElements[0] else null
                    if (divCaptionElement != null) {
                        return divCaptionElement.outerHtml()
                            ?: html // Just in case something goes wrong
                    }
                }
            } catch (e: Exception) {
                // On any parse error the input is returned unchanged.
                Log.e("ReaderApp", "addImageCaptionClass Error parsing HTML: $e")
            }
            return html
        }

        /**
         * Case-sensitive prefix match, so "figure 1" or leading whitespace does not count, while
         * "Figures" does.
         */
        fun isFigureCaption(text: String): Boolean {
            val commonPrefixes = listOf("Figure", "Fig.", "图", "圖", "図")
            for (prefix in commonPrefixes) {
                if (text.startsWith(prefix, ignoreCase = false)) {
                    return true
                }
            }
            return false
        }


    }
}
