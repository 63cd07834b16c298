package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.preference.PreferenceManager
import com.google.android.material.chip.ChipGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellero.android.App
import com.wellero.android.R
import com.wellero.android.model.Language
import com.wellero.android.model.ResourceEnum
import com.wellero.android.model.Subscription
import com.wellero.android.model.Usage
import com.wellero.android.model.User
import com.wellero.android.model.UserTag
import com.wellero.cmarkjni.CMark
import app.viewbinding.CollapsedSectionBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

/**
 * This singleton class provides some commonly used utility methods.
 */
object AppUtils {
    /**
     * Determines if the device being used has a large screen, eg,
     * tablets, Samsung tab fold, etc.
     *
     * Returns true if the current device is large screen.
     */
    fun isLargeScreen(context: Context?): Boolean {
        val LAYOUT_SIZE_MASK = Configuration.SCREENLAYOUT_SIZE_MASK
        // Only the size bits of screenLayout are compared. SMALL, NORMAL and UNDEFINED sizes give
        // false.
        val large = ((context!!.resources.configuration.screenLayout
                and LAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)

        val xlarge = ((context.resources.configuration.screenLayout
                and LAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)

        return large || xlarge
    }

    /**
     * Deserializes the JSON string stored under the specified preference key
     * to an object of the specified class. Returns null on failure.
     *
     * @param c the class of the object to be returned.
     * @param key the key of the preference holding the JSON string.
     */
    fun loadObject(c: Class<*>?, key: String?): Any? {
        val value = getPrefString(key)
        val gson = Gson()
        val value2 = runCatching {
            // Gson returns null for a null JSON string, so a missing preference gives null without
            // reaching onFailure.
            gson.fromJson(value, c)
        }
        value2.onFailure {
            val message = "loadObjectValue JSON error: ${it.message}"
            Log.e("AppLog", message)
        }
        return value2.getOrNull()
    }

    /**
     * Returns the preference string for the specified preference key,
     * or null if no value is stored.
     *
     * @param key the key of the preference.
     */
    fun getPrefString(key: String?): String? {
        val context = App.appContext
        val pref = PreferenceManager.getDefaultSharedPreferences(context) ?: return null

        return pref.getString(key, null)
    }

    /**
     * Returns a User instance for the specified user ID. If the user ID
     * is not provided or is null then the logged in user is returned.
     *
     * @param userId the user ID of the User instance to be returned.
     */
    fun getUser(userId: String?): User? {
        var uid = userId
        if (uid == null) {
            val value = getPrefString("current_user_id") ?: return null
            uid = value
        }
        // User objects are stored under their own user ID. current_user_id only names which of
        // them is the logged-in user.
        return loadObject(User::class.java, uid) as User?
    }

    /**
     * Logs analytics event.
     *
     * @param context the application context.
     * @param event the name of the event to be logged.
     * @param bundle a Hash map containing any additional parameters to be logged.
     */
    fun logAnalyticsEvent(context: Context?, event: String?, bundle: Map<String?, String?>?) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context!!)

        val parameters = Bundle()

        // Every parameter is logged as a string. event and bundle must be non-null.
        for ((key, value) in bundle!!) {
            parameters.putString(key, value)
        }

        firebaseAnalytics.logEvent(event!!, parameters)
    }

    /**
     * Removes the specified preference.
     *
     * @param key the key of the preference.
     */
    fun removePref(key: String?) {
        val context = App.appContext
        val pref = PreferenceManager.getDefaultSharedPreferences(context) ?: return

        val editor = pref.edit()
        editor.remove(key)
        // commit writes synchronously before returning.
        editor.commit()
    }

    /**
     * Converts the specified markdown text to styled text. Returns the
     * markdown text itself if the conversion fails.
     */
    fun markdownToText(markdownText: String?): CharSequence? {
        // Null and empty input give "", never null. A conversion failure returns the raw markdown,
        // so the caller still gets text.
        if (markdownText == null || markdownText.isEmpty()) {
            return ""
        }

        try {
            val parser = CMark(markdownText)
            val text = Html.fromHtml(
                parser.toHTML(),
                Html.FROM_HTML_MODE_COMPACT
            )

            // strip off any trailing newlines and spaces.
            var endIndex = text.length
            // Html.fromHtml ends block elements with line breaks. Trimming them keeps a rendered
            // paragraph from leaving trailing blank lines in a TextView.
            while (endIndex > 0) {
                val c = text.get(endIndex - 1)
                if (c != '\n' && c != '\r' && c != ' ') {
                    break
                }
                endIndex--
            }

            // When nothing was trimmed, the Spanned is returned as is instead of being copied into
            // a subsequence.
            if (endIndex == text.length) {
                return text
            }
            return text.subSequence(0, endIndex)
        } catch (ex: Throwable) {
            // ignore any conversion errors
            return markdownText
        }
    }

    /**
     * Replaces the content of the container view with the specified fragment.
     *
     * @param fragmentManager the fragment manager.
     * @param fragment the fragment to be shown.
     * @param containerViewId the id of the container view.
     * @param tag the back stack name.
     * @param defaultMask when bit 4 is set, the tag is ignored.
     */
    fun replaceFragment(
        fragmentManager: FragmentManager?,
        fragment: Fragment?,
        containerViewId: Int,
        tag: String?,
        defaultMask: Int
    ) {
        // Bit 4 adds the back stack entry without a name. For example, mask 4 with tag "x" gives
        // null.
        val backStackName = if ((defaultMask and 4) != 0) null else tag
        fragment!!.arguments = null

        val fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction.replace(containerViewId, fragment)
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

        // Commit the transaction
        fragmentTransaction.addToBackStack(backStackName)
        fragmentTransaction.commit()
    }

    /**
     * Persists the specified boolean value in the preference store under the
     * specified preference key.
     *
     * @param key the key to set the preference for.
     * @param value the boolean value to set for the preference.
     */
    fun setBooleanPref(key: String?, value: Boolean) {
        val context = App.appContext
        val pref = PreferenceManager.getDefaultSharedPreferences(context) ?: return

        val editor = pref.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    /**
     * Persists the specified int value in the preference store under the
     * specified preference key.
     *
     * @param key the key to set the preference for.
     * @param value the int value to set for the preference.
     */
    fun setIntPref(value: Int?, key: String?) {
        val context = App.appContext
        val pref = PreferenceManager.getDefaultSharedPreferences(context) ?: return

        val editor = pref.edit()
        editor.putInt(key, value!!)
        editor.commit()
    }

    /**
     * Persists the specified String value in the preference store under the
     * specified preference key.
     *
     * @param key the key to set the preference for.
     * @param value the String value to set for the preference.
     */
    fun setStringPref(ignore: AppUtils?, key: String?, value: String?): Boolean {
        // Null or empty values are never written and return false, so a stored string cannot be
        // cleared this way; removePref does that. true means only that commit was called, since
        // its result is not checked.
        if (value.isNullOrEmpty()) {
            return false
        }

        val context = App.appContext
        val pref = PreferenceManager.getDefaultSharedPreferences(context) ?: return false

        val editor = pref.edit()
        editor.putString(key, value)
        editor.commit()

        return true
    }

    /**
     * Updates the profile data of the currently logged in user to those
     * specified by the user argument.
     *
     * @param user the User instance containing the latest profile data
     * to be persisted on the device for the logged in user.
     */
    fun updateUser(user: User?) {
        val currentUser = getUser(null) ?: return

        // Only these profile fields are copied. Every other field keeps its stored value. Nothing
        // happens when no user is logged in.
        currentUser.displayName = user!!.displayName
        currentUser.avatar_url = user.avatar_url
        currentUser.country = user.country
        currentUser.phone_number_display = user.phone_number_display
        currentUser.days_since_joined = user.days_since_joined
        currentUser.profile_form_completed = user.profile_form_completed

        saveUser(currentUser)
    }

    /**
     * Shows/hides the specified label and value views based on whether the
     * specified value is empty.
     *
     * @param lableTextView the TextView representing the label.
     * @param valueTextView the TextView representing the value.
     * @param value the value that determines whether the views are visible.
     */
    fun setLabelAndValue(lableTextView: TextView?, valueTextView: TextView?, value: String?) {
        if (value.isNullOrEmpty()) {
            lableTextView!!.visibility = View.GONE
            valueTextView!!.visibility = View.GONE
        } else {
            valueTextView?.text = value
            lableTextView!!.visibility = View.VISIBLE
            valueTextView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Updates the title and translate button based on the specified text and
     * translated text.
     *
     * @param textView the TextView containing the bold text and translated text.
     * @param text the text to be displayed in bold.
     * @param translatedText the translated text.
     * @param translateButton the translate section containing the translate button.
     */
    fun showTranslatedText(textView: TextView?, text: String?, translatedText: String?, translateButton: CollapsedSectionBinding?) {
        val constraintLayout = translateButton!!.translateLayout as ConstraintLayout
        val display = if (translatedText == null || translatedText.isEmpty()) {
            false
        } else {
            // displays a translate button if the text is not in Chinese and that the
            // user translate language is not English.
            !AppUtils.containsChinese(translatedText) && AppUtils.getTranslateLanguage().code !="en"
        }

        if (display) {
            constraintLayout.visibility = View.VISIBLE
        } else {
            constraintLayout.visibility = View.GONE
        }
        // This runs after the button visibility step, so empty translated text always hides the
        // button as well as the text.
        if (translatedText == null || translatedText.isEmpty()) {
            textView!!.visibility = View.GONE
            constraintLayout.visibility = View.GONE
        } else {
            val title = SpannableStringBuilder()
            title.append(text)
            val startSuffix = title.length
            // The span is set before " " and the translation are appended. Because its end is
            // exclusive, text appended afterwards stays out of it, so only the original text is
            // bold.
            title.setSpan(StyleSpan(Typeface.BOLD), 0, startSuffix, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            title.append(" ")
            title.append(AppUtils.markdownToText(translatedText))
            textView!!.text = title
            textView.visibility = View.VISIBLE
        }
    }

    /**
     * Shows a color picker popup menu at the specified view.
     *
     * @param context the application context.
     * @param view the view where the popup menu is shown at.
     * @param callback the callback implementation to receive notification of the user picked color.
     */
    fun showColorPicker(context: Context?, view: View?, callback: ((Int, Int) -> Unit)?) {
        val popupMenu = PopupMenu(context!!, view!!)
        popupMenu.menuInflater.inflate(R.menu.color_picker_menu, popupMenu.menu)

        // Popup menus hide item icons by default. MenuBuilder is used to show them.
        val popupMenuBuilder = popupMenu.menu as MenuBuilder?
        if (popupMenuBuilder != null) {
            popupMenuBuilder.setOptionalIconsVisible(true)
            val menuItems = popupMenuBuilder.visibleItems
            val iterator = menuItems.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val padding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f, context.resources.displayMetrics
                ).toInt()
                val color = getTagColor(context, item.itemId)

                if (item.icon != null) {
                    val drawable = item.icon!!
                    // A 12dp inset on the left and right spaces each icon. The tint paints it with
                    // the color its item id maps to.
                    val inset: Drawable = InsetDrawable(drawable, padding, 0, padding, 0)
                    inset.setTintList(ColorStateList.valueOf(color))
                    item.icon = inset
                }
            }
        }

        popupMenu.setOnMenuItemClickListener { item ->
            callback?.invoke(item.itemId, getTagColor(context, item.itemId))
            true
        }

        popupMenu.setOnDismissListener { }

        popupMenu.show()
    }

    /**
     * Shows a confirm dialog and returns it.
     *
     * @param context the application context.
     * @param titleID the title of the confirm dialog.
     * @param message the message to be displayed in the confirm dialog.
     * @param positiveText the label for the positive/ok button.
     * @param okCallback the callback to be called when the OK button has been clicked.
     * @param dismissCallback the callback to be called when the dialog is dismissed.
     * @param defaultMask bit 4 selects the default OK label, bit 0x20 drops the dismiss callback.
     */
    fun showConfirmDialog(
        context: Context?,
        titleID: String,
        message: String?,
        positiveText: String?,
        okCallback: ((MaterialDialog) -> Unit)?,
        dismissCallback: (() -> Unit)?,
        defaultMask: Int
    ): MaterialDialog {
        // Initialize the OK label of the dialog.
        var okLabel = positiveText
        // Bit 4 replaces positiveText with the standard OK label. Without that bit, positiveText
        // must be non-null.
        if ((defaultMask and 4) != 0) {
            okLabel = context!!.getString(R.string.ok)
        }

        // Bit 0x20 drops the dismiss callback even when one is passed.
        val onDismiss: (() -> Unit)? = if ((defaultMask and 0x20) != 0) null else dismissCallback

        val dialog = MaterialDialog(context!!, ModalDialog)
        dialog.title(text = titleID) // sets the title of the dialog.
        dialog.message(text = message) // sets the message of the dialog.
        dialog.setCancelable(false) // dismiss only when clicked by a button.
        dialog.positiveButton(text = okLabel!!) { okCallback?.invoke(it) }
        dialog.negativeButton(R.string.cancel) { } // sets the label of the negative/cancel button.
        dialog.onDismiss { onDismiss?.invoke() } // sets the dismiss callback.

        // show the confirmation dialog.
        dialog.show()

        return dialog
    }

    /**
     * Shows a Toast instance.
     *
     * @param context the application context.
     * @param messageId the message to be shown.
     */
    fun showToast(context: Context, messageId: Int) {
        val message = context.getString(messageId)
        val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
        toast.show()
    }

    /**
     * Populate the tags container view with TextView objects containing the names of the items in
     * the tags list.
     *
     * @param context the application context.
     * @param tagGroup the ChipGroup view to contain the tag.
     * @param tags the tags to be displayed
     */
    fun renderTags(context: Context?, tagGroup: ChipGroup?, tags: List<*>?) {
        if (tags.isNullOrEmpty()) {
            // An empty list only hides the group and leaves any old chips in place.
            tagGroup!!.visibility = View.GONE
            return
        }

        // Existing chips are cleared so that repeated calls do not duplicate tags.
        if (tagGroup!!.childCount > 0) {
            tagGroup.removeAllViews() // clear any existing views.
        }

        for (tag in tags) {
            val textView = TextView(context)
            // Every element must be a UserTag, or the cast throws.
            textView.text = "#" + (tag as UserTag).name
            textView.setPadding(5, 12, 5, 12)
            var tagColor = tag.color
            // A tag without a color uses the "gray" color resource, looked up by name.
            if (tagColor == null) {
                tagColor = "gray"
            }

            var colorId: Int
            if (tagColor.isEmpty()) {
                colorId = 0
            } else {
                colorId = context!!.resources.getIdentifier(
                    tagColor, "color",
                    context.packageName
                )
            }
            val color = if (colorId != 0) context!!.getColor(colorId) else 0
            if (color != 0) {
                textView.setTextColor(color)
            }
            textView.tag = tag.id
            tagGroup.addView(textView)
        }

        tagGroup.visibility = View.VISIBLE
    }

    /**
     * Formats a string resource with the specified phrase resources as arguments
     * and colors each phrase with its color.
     *
     * @param context the application context.
     * @param template the string resource ID of the format.
     * @param resources pairs of phrase string resource ID and color.
     */
    fun formatColoredString(context: Context, template: Int, vararg resources: Pair<*, *>): SpannableString {
        val substitutions: Array<String> = resources.map {
            context.getString((it.first as Number).toInt())
        }.toTypedArray()

        // format template
        val strFormat = context.getString(template, *substitutions)

        val sb = SpannableString(strFormat)
        var start: Int
        var startIndex: Int

        start = 0
        for (pair in resources) {
            val phraseID = (pair.first as Number).toInt()
            val colorID = (pair.second as Number).toInt()
            val format = context.getString(phraseID)

            // color the phrase
            startIndex = strFormat.indexOf(format, start)
            start = startIndex
            if (startIndex != -1) {
                sb.setSpan(
                    ForegroundColorSpan(colorID),
                    startIndex,
                    startIndex + format.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                start = startIndex + format.length
            }
        }

        return sb
    }

    /**
     * Returns a SpannableString object with the first 3 characters of every word
     * of the specified text to be in bold format.
     *
     * @param text the text to bold its prefixes
     */
    fun boldWordPrefixes(text: String): SpannableString {
        val value = SpannableString(text)
        var startPos = 0
        var endPos = 0
        val p = Pattern.compile("\\s+")
        val m = p.matcher(text)
        val list = if (!m.find()) {
            listOf(text.toString())
        } else {
            val capacity = 10
            val list = ArrayList<String>(capacity)
            startPos = 0
            do {
                list.add(text.subSequence(startPos, m.start()).toString())
                startPos = m.end()
            } while (m.find())
            val end = text.length
            list.add(text.subSequence(startPos, end).toString())
            list
        }

        // Bold offsets are rebuilt by adding each word length plus one. They line up with the text
        // only when every gap between words is a single whitespace character. Each empty piece,
        // which comes from leading or trailing whitespace, advances the offset by one.
        for (s in list) {
            if (s.isEmpty()) {
                endPos += 1
            } else {
                val len = s.length
                // Bold covers at most 3 characters, or the whole word if it is shorter. For
                // example, "read of papers" bolds "rea", "of" and "pap".
                var len2 = 3
                if (len2 > len) {
                    len2 = s.length
                }
                if (len2 > 0) {
                    value.setSpan(StyleSpan(Typeface.BOLD), endPos, endPos + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                endPos += len + 1
            }
        }

        return value
    }

    /**
     * Encodes the specified bytes as an upper case hexadecimal string.
     *
     * @param byteArray bytes to encode
     * @return Hex encoded String, or null if the byte array is null.
     */
    fun toHex(byteArray: ByteArray?): String? {
        // Lookup table of encoded bytes
        val hexChar = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        )
        // Sanity check
        if (byteArray == null) {
            return null
        }
        val result = CharArray(byteArray.size * 2) // return value
        var i = 0 // byte index
        var j = 0 // character index
        for (b in byteArray) {
            // Masking with 0xFF turns a signed byte into 0..255 before it is split into two
            // digits. For example, byte -1 becomes 255, which gives hexChar[15] twice, "FF". Byte
            // 0x3C is 60: 60 / 16 = 3 and 60 % 16 = 12, so it gives "3C".
            val C = (b.toInt() and '\u00FF'.code)
            result[i * 2] = hexChar[C / 16] // convert high 4 bits
            result[i * 2 + 1] = hexChar[C % 16] // convert low 4 bits
            i++ // increment to next byte
        }

        // The result always has exactly two upper case characters per byte with no separators. For
        // example, [0x0A, 0xFF] gives "0AFF", and an empty array gives "".
        val sb = StringBuilder().append("")
        for (c in result) {
            sb.append(if (j++ > 1) "" else "").append(c)
        }
        sb.append("")

        return sb.toString()
    }

    /**
     * Calculate MD5 hash of file.
     *
     * @param pathToFile given path
     * @return md5 hash
     */
    fun fileMd5(pathToFile: File?): String? {
        val inputStream: InputStream
        try {
            inputStream = FileInputStream(pathToFile)
        } catch (e: FileNotFoundException) {
            Log.e("AppLog", "Exception while getting FileInputStream:$e")
            return null
        }

        val digest: MessageDigest
        try {
            digest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            Log.e("AppLog", "Exception while getting digest:$e")
            return null
        }

        val buffer = ByteArray(8192)
        var read: Int
        try {
            while ((inputStream.read(buffer).also { read = it }) > 0) {
                digest.update(buffer, 0, read)
            }
            val md5sum = digest.digest()
            // Signum 1 keeps a digest with its top bit set from becoming a negative number.
            // toString(16) drops leading zeros and uses lower case digits, so the next two steps
            // left-pad the result to a fixed 32 characters.
            val bigInt = BigInteger(1, md5sum)
            var output = bigInt.toString(16)
            // Fill to 32 chars
            output =  String.format("%32s", output)
            // Replace spaces with zeros
            output = output.replace(' ', '0')
            // Returning from inside try still runs the finally block, so the stream is closed on
            // success as well as on an IOException.
            return output
        } catch (e: IOException) {
            Log.e("AppLog", "Unable to process file for MD5:$e")
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                Log.e("AppLog", "Exception on closing MD5 input stream:$e")
            }
        }
        // Reached only after a read error. A missing file or a missing MD5 provider returns
        // earlier.
        return null
    }

    /**
     * Removes all non-ASCII characters except Chinese and all line breaks, then strips
     * off all leading/trailing white spaces and control characters.
     *
     * @param input the string value to be sanitized.
     */
    fun sanitizeText(input: String): String {
        var value = input
        // This keeps ASCII (0x00-0x7F) and the CJK range U+4E00-U+9FA5 and drops everything else.
        // For example, "café 论文" becomes "caf 论文".
        val pattern = "[^\\u4e00-\\u9fa5\\x00-\\x7F]"
        val p = Pattern.compile(pattern)
        val m = p.matcher(value)
        value = m.replaceAll("")
        value = value.replace("\r\n", "")
        value = value.replace("\n", "")
        value = value.replace("\r", "")

        var startPosition = 0
        var endPosition = value.length - 1
        var finished = false

        var down = true
        var i = 0
        // This is a two-phase scan. It first walks forward past characters <= ' ' (space and
        // control characters). At the first other character it switches to walking backward from
        // the end. For example, "  ab \t" keeps indexes 2..3 and gives "ab". An input that is all
        // blank ends with startPosition == length, and an empty input never enters the loop; both
        // give "".
        while (i <= endPosition) {
            val currentPosition = if (down) i else endPosition
            val c = value.get(currentPosition).code.toChar()

            val stop = c <= ' '
            val noStartYet = !finished

            if (noStartYet) {
                if (!stop) {
                    down = false
                    finished = true
                } else {
                    startPosition++
                    i++
                }
            } else {
                if (!stop) {
                    break
                }

                endPosition--
            }
        }

        val sb = value.subSequence(startPosition, endPosition + 1)

        return sb.toString()
    }

    /**
     * Copies the specified text to the device clipboard.
     *
     * @param context the application context.
     * @param text the text to be copied.
     */
    fun copyToClipboard(context: Context?, text: String?) {
        val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText(null, text)
        clipboard.setPrimaryClip(clip)

        // show a toast for the successful copy to clipboard.
        showToast(context, R.string.copy_to_clipboard)
    }

    /**
     * Create the specified directory path if it does not exist.
     *
     * @param fileDir the path to be created.
     */
    fun createDirectories(fileDir: String?) {
        val parts = fileDir!!.split("/").toTypedArray()

        var currentPath: String? = ""
        for (segment in parts) {
            // The path is built one segment at a time, so each missing parent is created before
            // its child. For "/a/b" the checks are "/", "//a" and "//a/b"; java.io.File collapses
            // the doubled slash. mkdir results are not checked.
            currentPath = currentPath + "/" + segment
            val dir = if (currentPath != null) File(currentPath) else null
            if (dir == null || dir.exists()) {
                continue
            }
            dir.mkdir()
        }
    }

    /**
     * Returns the color for the specified color menu item id.
     *
     * @param value a color menu item id.
     */
    fun getTagColor(context: Context, value: Int): Int {
        var value2: Int
        value2 = R.id.yellow
        if (value == R.id.yellow) {
            value2 = R.color.yellow
        } else if (value == R.id.red) {
            value2 = R.color.red
        } else if (value == R.id.blue) {
            value2 = R.color.blue
        } else if (value == R.id.green) {
            value2 = R.color.green
        }

        return context.getColor(value2)
    }

    /**
     * Returns the user specified translation Language.
     */
    fun getTranslateLanguage(): Language {
        // Without a stored choice, English is used.
        val cl = loadObject(Language::class.java, "translate_language") as Language?
        return if (cl != null) cl else Language("English", "en", "en")
    }

    /**
     * Returns the default list of languages supported by the app.
     *
     * @param context the application context instance.
     */
    fun getDefaultLanguages(context: ContextWrapper?): ArrayList<Language> {
        val languages = context!!.resources.getStringArray(R.array.default_language_list)
        val logLanguages: MutableList<Language> = ArrayList(languages.size)
        for (language in languages) {
            // Each entry needs at least three comma-separated fields, used in order as the
            // Language constructor arguments. Extra fields are ignored, and fewer fields throw.
            val values = language.split(",").toTypedArray()
            val language = Language(values[0], values[1], values[2])
            logLanguages.add(language)
        }

        return logLanguages as ArrayList<Language>
    }

    /**
     * Returns the specified path with its last segment (the file name) removed.
     *
     * @param filePath the path to be used.
     */
    fun getFileName(filePath: String?): String {
        val parts = filePath!!.split("/").toTypedArray()
        val fileName = parts[parts.size - 1]

        // remove the file name portion from the path to get the file path.
        return filePath.removeSuffix(fileName)
    }

    /**
     * Gets the data being sent with the specified intent.
     *
     * @param intent the intent containing the data.
     * @param key the key for the data being retrieved from the intent.
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun <T> getParcelableExtra(intent: Intent, key: String?, classObj: Class<T>): T? {
        // The typed getParcelableExtra overload exists only from API 33. Older versions use the
        // untyped call with an unchecked cast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra<Parcelable>(key) as T?
        } else {
            return intent.getParcelableExtra(key, classObj)
        }
    }

    /**
     * Returns the full user specific path for the specified path.
     *
     * @param baseAbsolutePath the base user specific directory path.
     */
    fun getUserFilesPath(context: Context?, baseAbsolutePath: String): String? {
        if (baseAbsolutePath.isEmpty()) {
            return null
        }

        val currentUserId = getPrefString("current_user_id")
        var dataPath = context!!.getExternalFilesDir(baseAbsolutePath)
        var path = dataPath?.absolutePath
        // The current user ID is appended to the app-specific external directory for the base
        // path. For example, base "pdf" gives "<external files dir>/pdf/<user id>".
        path = path + "/" + currentUserId

        return path
    }

    /**
     * Returns the orientation of the device whose values can be one of the following:<br></br>
     * 0 = Unknown.<br></br>
     * 1 = Portrait.<br></br>
     * 2 = Landscape.
     */
    fun getOrientation(paramActivity: Context): Int {
        val windowMetrics: WindowMetrics
        var displayMetrics: DisplayMetrics?
        var height: Int
        val width: Int

        // get the display metrics of the default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // maximumWindowMetrics gives the largest bounds the window can take, so a split-screen
            // window does not change the reported orientation.
            windowMetrics = paramActivity.getSystemService(WindowManager::class.java).maximumWindowMetrics
            val rect = windowMetrics.bounds
            height = rect.height()
            width = rect.width()
        } else {
            val display = paramActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            displayMetrics = null
            if (display.defaultDisplay != null) {
                displayMetrics = DisplayMetrics()
                val defaultDisplay = display.defaultDisplay
                defaultDisplay.getRealMetrics(displayMetrics)

                height = displayMetrics.heightPixels
                width = displayMetrics.widthPixels
            } else {
                return Configuration.ORIENTATION_UNDEFINED
            }
        }

        // A square display (height == width) reports landscape. The returned constants are 0, 1
        // and 2, matching the list above.
        return if (height > width) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Returns the physical size of the window.
     */
    fun getWindowSize(context: Context): Pair<Int, Int> {
        var outputWidth: Int
        var outputHeight: Int

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = context.getSystemService(WindowManager::class.java).currentWindowMetrics
            val insetTypes = WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout()
            val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(insetTypes)

            outputWidth = windowMetrics.bounds.width()
            // Side insets are removed unless the device is in portrait, and top/bottom insets
            // unless it is in landscape. For example, in portrait a 1080x2400 window with a 100 px
            // top and 50 px bottom inset gives 1080x2250. Insets are taken ignoring visibility, so
            // hidden bars still count.
            if (!isPortrait(context)) {
                outputWidth = outputWidth - insets.left - insets.right
            }

            outputHeight = windowMetrics.bounds.height()
            if (isLandscape(context)) {
                outputHeight = windowMetrics.bounds.height()
            } else {
                outputHeight = outputHeight - insets.top - insets.bottom
            }
        } else {
            // Below API 30 the full display size is returned and no insets are removed.
            val width = Resources.getSystem().displayMetrics.widthPixels
            val height = Resources.getSystem().displayMetrics.heightPixels

            outputWidth = width
            outputHeight = height
        }

        return Pair(outputWidth, outputHeight)
    }

    /**
     * Formats the specified count to <count> G or <count> M.
     *
     * @param count the count value to be formatted.
     */
    fun formatCount(count: Long?): String? {
        if (count == null) {
            return "-"
        } else if (count >= 1000000000) {
            return String.format("%.1fG", count / 1000.0 / 1000.0 / 1000.0)
        } else {
            return (count / 1000 / 1000).toString() + "M"
        }
    }

    /**
     * Returns a Language object for the specified language code.
     *
     * @param code the Google language code to use to find the Language object to be returned.
     */
    fun getLanguageByCode(code: String): Language {
        // default to English.
        var language = Language("English", "en", "en")

        val languagesJson = getPrefString("translate_language_list")
        val value = runCatching {
            val listType: Type = TypeToken.getParameterized(List::class.java, Language::class.java).type
            Gson().fromJson<List<Language>>(languagesJson, listType)
        }
        value.onFailure {
            val message = "loadObjectListValue JSON error: ${it.message}"
            Log.e("AppLog", message)
        }
        val languages = value.getOrNull()
        if (languages == null) {
            return language
        }

        // iterate through the languages and find the one matching the specified code.
        // we set the english language default if not found.
        for (ln in languages) {
            // The first language whose google_code matches wins. A missing or unparsable list, or
            // no match, gives English.
            if (ln.google_code == code) {
                language = ln
                break
            }
        }

        return language
    }

    /**
     * Returns the usage object for an app resource.
     *
     * @param subscription the user subscription object to be queried.
     * @param resource the app resource whose usage object is to be retrieved.
     */
    fun getUsage(subscription: Subscription?, resource: ResourceEnum): Usage? {
        // Find the Usage object for the resource.
        var usage: Usage? = null
        subscription?.usages?.let {
            for (u in it) {
                // Usages are matched on the enum constant's name. The first match wins, and a null
                // subscription or usage list gives null.
                if (u.resource == resource.name) {
                    usage = u
                    break
                }
            }
        }

        return usage
    }

    /**
     * Parses the authorization token to retrieve the user ID.
     *
     * @param token the authorization token to parse.
     */
    fun getUserIdFromToken(token: String?): String? {
        var token2: String? = null
        if (token != null) {
            try {
                // A token is used only when it has three dot-separated parts. The middle part is
                // decoded as URL-safe Base64 JSON. A payload without "user_id" throws
                // JSONException, which is logged, and null is returned.
                val parts = token.split(".").toTypedArray()
                if (parts.size == 3) {
                    val data = Base64.decode(parts[1],Base64.URL_SAFE)
                    val text = String(data, Charsets.UTF_8)
                    val json = JSONObject(text)
                    token2 = json.getString("user_id")
                }
            } catch (ex: UnsupportedEncodingException) {
                val message = "getUserIdFromJwt:$ex"
                Log.e("AppLog", message)
            } catch (ex2: JSONException) {
                val message2 = "getUserIdFromJwt:$ex2"
                Log.e("AppLog", message2)
            }
        }

        return token2
    }

    /**
     * Returns the application version name.
     *
     * @param context the application context.
     */
    fun getAppVersionName(context: Context): String? {
        try {
            val pm = context.packageManager
            val packageInfo: PackageInfo =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                    pm.getPackageInfo(context.packageName, 0)
                else
                    pm.getPackageInfo(
                        context.packageName,
                        PackageManager.PackageInfoFlags.of(0)
                    )

            return packageInfo.versionName
        } catch (ex: PackageManager.NameNotFoundException) {
            val message = "getVersionName:$ex"
            Log.e("AppLog", message)
            return null
        }
    }

    /**
     * Converts a hexadecimal sequence into a byte array. This is a reverse operation
     * on toHex routine in this class.
     *
     * @param text Hex text to convert
     * @return Byte array, or null if the text is empty.
     */
    fun hexToBytes(text: String): ByteArray? {
        if (text == "") return null
        val startSegment = "0123456789ABCDEF"
        val endSegment = "0123456789ABCDEF"
        // Upper casing lets lower case input decode too. For example, "3c" gives 3 shl 4 or 12 =
        // 60.
        val input = text.uppercase(Locale.ROOT)
        val buffer = input.toCharArray()
        // Two characters make one byte, so an odd trailing character is ignored. For example,
        // "ABC" gives one byte, 0xAB.
        val result = ByteArray(input.length / 2)
        for (i in 0 until input.length / 2) {
            val upperNibble = startSegment.indexOf(
                buffer[i * 2]
            )
            val lowerNibble = endSegment.indexOf(
                buffer[i * 2 + 1]
            )
            result[i] = (upperNibble shl 4 or lowerNibble).toByte()
        }
        return result
    }

    /**
     * Returns true if the specified value contains Chinese characters.
     *
     * @param value the string value to check.
     */
    fun containsChinese(value: String?): Boolean {
        if (value.isNullOrEmpty()) {
            return false
        }

        val pattern = "[\\u4e00-\\u9fa5]" // matches at least one Chinese character.
        val p = Pattern.compile(pattern)
        val m = p.matcher(value)

        return m.find()
    }

    /**
     * Returns true if the specified path corresponds to a directory that exists.
     *
     * @param directoryPath the path whose exists status is to be queried.
     */
    fun isDirectoryPath(directoryPath: String?): Boolean {
        val directory = File(directoryPath)
        val exists = directory.exists()
        val isDirectory = directory.isDirectory

        return exists && isDirectory
    }

    /**
     * Returns true if the file specified by the path exists, otherwise, false.
     *
     * @param path the of the file to be checked if it exists.
     */
    fun fileExists(path: String?): Boolean {
        if (path == null || path.isEmpty()) {
            return false
        }

        return try {
            val file = File(path)
            file.exists()
        } catch (ex: Exception) {
            val message = "isFileExist:$ex"
            Log.e("AppLog", message)
            false
        }
    }

    /**
     * Returns true if the device is a Huawei or Honor phone, false if not.
     */
    fun isHuaweiDevice(): Boolean {
        var mnf = Build.MANUFACTURER
        // A missing or empty manufacturer becomes "unknown", which never matches. Matching is done
        // on the lower-cased name.
        mnf = if (mnf != null && mnf.isNotEmpty())
            mnf.lowercase(Locale.ROOT)
        else
            "unknown"

        var isHuawei =
            mnf.contains("HUAWEI")
        isHuawei =
            isHuawei or mnf.contains("OCE")
        isHuawei =
            isHuawei or mnf.contains("huawei")
        isHuawei =
            isHuawei or mnf.contains("honor")

        return isHuawei
    }

    /**
     * Returns true if the device is currently in landscape mode.
     *
     * @param context the application context.
     */
    fun isLandscape(context: Context?): Boolean {
        return getOrientation(context!!) == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Returns true if the device is currently in portrait mode.
     *
     * @param context the application context.
     */
    fun isPortrait(context: Context?): Boolean {
        return getOrientation(context!!) == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Saves the list of supported languages to the settings preference.
     */
    fun saveLanguageList(list: List<Language>?) {
        // save the list of languages as a JSON string.
        val gson = Gson()
        val value = runCatching {
            gson.toJson(list)
        }
        // This is stored under the key read by getLanguageByCode. If serialization fails, nothing
        // is written.
        setStringPref(null, "translate_language_list", value.getOrNull())
    }

    /**
     * Serializes the specified object to a JSON string, then saves the string with
     * the specified key to the device cache.
     *
     * @param prefName the key associated with the object.
     * @param value the object to be stored in the device cache.
     */
    fun saveObject(prefName: String?, value: Any?): Boolean {
        val gson = Gson()
        val value2 = runCatching {
            gson.toJson(value)
        }
        // This returns false when serialization fails or nothing is written.
        return setStringPref(null, prefName, value2.getOrNull())
    }

    /**
     * Saves the user data to the settings preference.
     *
     * @param user the user to be saved.
     */
    fun saveUser(user: User): Boolean {
        // save the specified user to the preferences.
        if (!saveObject(user!!.userId, user)) {
            return false
        }

        // also, save the current user ID.
        return setStringPref(null, "current_user_id", user!!.userId)
    }
}
