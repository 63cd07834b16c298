/*
 * Handles the buttons of the text block dialog, picking the action from the type code given at
 * construction. Code 0 dismisses the dialog and code 1 toggles between the original and translated
 * views. Every other code builds a settings sheet whose font size buttons and bionic reading
 * switch start from default shared preferences and are handed to a TextSizePresenter. The listener
 * reads the dialog fragment's view models and calls its showTranslationFragment, so clicks must
 * only arrive after that fragment's onViewCreated has assigned them.
 */
package app.textblock

import android.view.LayoutInflater
import android.preference.PreferenceManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBindings
import app.task.CheckedChangeHandler
import com.afollestad.materialdialogs.customview.customView
import com.wellero.android.App
import com.wellero.android.R
import com.wellero.android.databinding.TextblockMenuBinding
import com.wellero.android.model.TextBlockReadingMode
import com.wellero.android.model.TextBlockTextSize
import ui.textsize.TextSizePresenter

class TextBlockClickListener(
    val fragment: TextBlockDialogFragment,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            // close button
            0 -> fragment.dismissNow()
            // switch between original and translated text
            1 -> {
                // No translation has been fetched yet, so the translation fragment is opened
                // instead of flipping the mode; showTranslationFragment sets the mode to
                // TranslatedText itself.
                if (fragment.translationViewModel.lastText.isNullOrEmpty()) {
                    fragment.showTranslationFragment()
                } else {
                    val textBlockViewModel = fragment.textBlockViewModel
                    // Any value other than OrignalText, including null, flips to OrignalText.
                    // postValue applies the change on the main thread later, so readers of
                    // readingMode see the old value until then.
                    if (textBlockViewModel.readingMode.value == TextBlockReadingMode.OrignalText) {
                        textBlockViewModel.readingMode.postValue(TextBlockReadingMode.TranslatedText)
                    } else {
                        textBlockViewModel.readingMode.postValue(TextBlockReadingMode.OrignalText)
                    }
                }
            }
            // settings menu
            else -> {
                val context = fragment.requireContext()
                val presenter = TextSizePresenter(context, 2)
                presenter.host = fragment
                val menuView = LayoutInflater.from(context)
                    .inflate(R.layout.textblock_menu, null, false)
                // id tracks the view currently being looked up, so if any lookup returns null, the
                // exception at the end names exactly that missing view.
                var id = R.id.bionic_reading_switch
                val bionicSwitch = ViewBindings.findChildViewById<SwitchCompat>(menuView, R.id.bionic_reading_switch)
                if (bionicSwitch != null) {
                    id = R.id.large_font
                    val largeFont = ViewBindings.findChildViewById<TextView>(menuView, R.id.large_font)
                    if (largeFont != null) {
                        id = R.id.medium_font
                        val mediumFont = ViewBindings.findChildViewById<TextView>(menuView, R.id.medium_font)
                        if (mediumFont != null) {
                            id = R.id.small_font
                            val smallFont = ViewBindings.findChildViewById<TextView>(menuView, R.id.small_font)
                            if (smallFont != null) {
                                val layout = menuView as LinearLayout
                                val binding = TextblockMenuBinding(layout, bionicSwitch, largeFont, mediumFont, smallFont)
                                val defaultSize = TextBlockTextSize.SMALL.value
                                val app = App.instance
                                val sizeContext = App.appContext
                                // The size saved under textblock_font_size, or the small size when
                                // nothing is saved, is passed with the binding to
                                // updateBackgrounds.
                                val sizePreferences = sizeContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(sizeContext), 0)
                                presenter.updateBackgrounds(
                                    binding,
                                    sizePreferences?.getFloat("textblock_font_size", defaultSize) ?: -1.0f
                                )
                                // Indices 0, 1 and 2 go to the small, medium and large buttons
                                // respectively, all sharing one presenter and binding.
                                smallFont.setOnClickListener(FontSizeClickListener(presenter, binding, 0))
                                mediumFont.setOnClickListener(FontSizeClickListener(presenter, binding, 1))
                                largeFont.setOnClickListener(FontSizeClickListener(presenter, binding, 2))
                                val switchContext = App.appContext
                                val switchPreferences = switchContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(switchContext), 0)
                                // The switch starts from the saved bionic_reading_switch flag,
                                // false when unset. The change listener is attached only
                                // afterwards, so this initial assignment does not reach the
                                // presenter.
                                bionicSwitch.isChecked = (switchPreferences
                                    ?.getBoolean(
                                        "bionic_reading_switch",
                                        false
                                    ) ?: false)
                                bionicSwitch.setOnCheckedChangeListener(
                                    CheckedChangeHandler(
                                        2,
                                        presenter
                                    )
                                )
                                val dialog = presenter.dialog
                                dialog.title(R.string.setting)
                                // The bound root layout becomes the custom view of the presenter's
                                // dialog, titled with the settings string.
                                dialog.customView(view = layout)
                                dialog.show()
                                // return skips the missing-view exception below once every view
                                // has been found.
                                return
                            }
                        }
                    }
                }
                val resourceName = menuView.resources.getResourceName(id)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
    }
}
