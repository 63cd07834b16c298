/*
 * Handles clicks on the reader toolbar, and the action code fixed at construction picks the
 * behavior. Page mode opens a dialog whose input is bounded by the view model's page count. Font
 * mode shows a popup of three size labels, together with the position of the stored size. Any
 * other code flips the reader theme between light and dark. Each branch reads the activity's view
 * model and updates views in the given binding. The dialog and the popup pass the user's choice on
 * to separate listener objects.
 */
package app.reader.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.reader.DialogDismissListener;
import app.reader.PageInputFilter;
import app.reader.PageJumpListener;
import app.reader3.PdfReaderViewModel;
import app.resource.TaggedHolder;
import app.task.PopupItemClickListener;
import app.task.PopupMenuAdapter;
import app.ui.binding.ReaderBinding;
import android.preference.PreferenceManager;
import androidx.viewbinding.ViewBindings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import com.google.android.material.textfield.TextInputEditText;
import com.wellero.android.App;
import com.wellero.android.R;
import com.wellero.android.model.MarkdownFontSize;
import com.wellero.android.model.ReaderTheme;
import com.wellero.android.reader.ReaderActivity;

import java.util.Arrays;
import java.util.List;

public final class ReaderToolbarClickListener implements View.OnClickListener {
    public final ReaderActivity activity;
    /**
     * Only 1 and 2 have their own cases, so every other value runs the theme toggle, not only 0.
     */
    public final int action;
    public final ReaderBinding binding;

    public ReaderToolbarClickListener(ReaderActivity activity, ReaderBinding binding, int action) {
        this.action = action;
        this.activity = activity;
        this.binding = binding;
    }

    @Override
    public final void onClick(View view) {
        final ReaderActivity readerActivity = this.activity;
        final ReaderBinding readerBinding = this.binding;
        switch (this.action) {
            // SwitchCoroutine gives 0 to the theme button, 1 to the font button, 2 to the page button
            case 2:
                // When the page count LiveData holds no value, the click does nothing and falls to
                // the return below.
                Number number = readerActivity.getViewModel().getPageCount().getValue();
                if (number != null) {
                    int intValue = number.intValue();
                    View inflate = LayoutInflater.from(readerActivity).inflate(R.layout.dialog_edit_page_index, null, false);
                    int editTextId = R.id.pageIndexEditText;
                    // If the layout has no view with this id, the NullPointerException below
                    // reports that id's resource name.
                    TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(inflate, editTextId);
                    if (textInputEditText != null) {
                        // The cast requires the inflated root to be a LinearLayout, which later
                        // becomes the dialog's custom view.
                        LinearLayout linearLayout = (LinearLayout) inflate;
                        // The hint is formatted with the page count, e.g. 250.
                        textInputEditText.setHint(readerActivity.getString(R.string.page_index_edit_hint, Integer.valueOf(intValue)));
                        // PageInputFilter receives the page count, and the length filter caps
                        // input at that count's digit length: 250 pages allows at most 3
                        // characters.
                        textInputEditText.setFilters(new InputFilter[]{new PageInputFilter(intValue), new InputFilter.LengthFilter(String.valueOf(intValue).length())});
                        // Input type 2 is the number class, so the keyboard offers digits.
                        textInputEditText.setInputType(2);
                        textInputEditText.requestFocus();
                        MaterialDialog dialog = new MaterialDialog(readerActivity, ModalDialog.INSTANCE);
                        dialog.title(R.string.page_index_edit_title, null);
                        DialogCustomViewExtKt.customView(dialog, null, linearLayout, false, false, false, false);
                        // Button presses no longer close the dialog by themselves. Both listeners
                        // below are handed the dialog object.
                        dialog.noAutoDismiss();
                        dialog.positiveButton(R.string.ok, null, new PageJumpListener(textInputEditText, readerActivity, dialog));
                        dialog.negativeButton(R.string.cancel, null, new DialogDismissListener(dialog));
                        dialog.show();
                        return;
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(editTextId)));
                }
                return;
            case 1:
                // The labels are listed small, medium, large, and this list is shared by the
                // holder and the adapter.
                List<String> fontNames = Arrays.asList(new String[]{readerActivity.getString(R.string.small_font), readerActivity.getString(R.string.medium_font), readerActivity.getString(R.string.large_font)});
                ImageView imageView = readerBinding.fontButton;
                readerActivity.getViewModel();
                Context context = App.Companion.getAppContext();
                // This opens the default shared preferences file through the application context
                // rather than the activity.
                SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0);
                String fontSize;
                if (sharedPreferences == null) {
                    fontSize = null;
                } else {
                    fontSize = sharedPreferences.getString("markdown_font_size", null);
                }
                // A missing preference falls back to SMALL. A stored string that names no
                // MarkdownFontSize constant makes valueOf throw IllegalArgumentException. For
                // example, a stored "LARGE" yields LARGE's ordinal.
                int ordinal = MarkdownFontSize.valueOf(fontSize == null ? "SMALL" : fontSize).ordinal();
                // The holder bundles the activity, the font button, the labels, the current
                // ordinal and a ReaderEventHandler with code 7. Its value is used later as the
                // popup anchor.
                TaggedHolder taggedHolder = new TaggedHolder(readerActivity, imageView, fontNames, ordinal, new ReaderEventHandler(readerActivity, 7));
                PopupMenuAdapter adapter = new PopupMenuAdapter(readerActivity, fontNames, taggedHolder.getCount());
                float density = readerActivity.getResources().getDisplayMetrics().density;
                FrameLayout frameLayout = new FrameLayout(readerActivity);
                int size = adapter.getItems().size();
                // Measure every row so the popup is as wide as its widest item.
                int maxWidth = 0;
                for (int i = 0; i < size; i++) {
                    View itemView = adapter.getView(i, null, frameLayout);
                    TextView titleView = (TextView) itemView.findViewById(R.id.titleTextView);
                    ImageView checkIcon = (ImageView) itemView.findViewById(R.id.checkIcon);
                    // A MeasureSpec of (0, 0) is UNSPECIFIED, so each view reports its natural
                    // size with no parent limit.
                    titleView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    titleView.getMeasuredWidth();
                    float itemDensity = readerActivity.getResources().getDisplayMetrics().density;
                    if (checkIcon.getDrawable() != null) {
                        checkIcon.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                        checkIcon.getMeasuredWidth();
                    }
                    // The whole row is measured to get the width that matters, including the title
                    // and any check icon.
                    itemView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    int measuredWidth = itemView.getMeasuredWidth();
                    // A running maximum is kept: rows of 120, 150 and 140 px give a popup 150 px
                    // wide.
                    if (measuredWidth > maxWidth) {
                        maxWidth = measuredWidth;
                    }
                }
                PopupWindow popupWindow = new PopupWindow(readerActivity);
                ListView listView = new ListView(readerActivity);
                listView.setAdapter(adapter);
                listView.setDivider(null);
                listView.setOnItemClickListener(new PopupItemClickListener(taggedHolder, popupWindow));
                popupWindow.setContentView(listView);
                // With outside touches and focus enabled, a tap outside the popup or a back press
                // closes it.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setWidth(maxWidth);
                // -2 is WRAP_CONTENT, so the height follows the list rows.
                popupWindow.setHeight(-2);
                popupWindow.setElevation(8.0F);
                // The holder's value is cast to View and used as the drop-down anchor. Any other
                // type throws ClassCastException.
                popupWindow.showAsDropDown((View) taggedHolder.getValue());
                return;
            default:
                PdfReaderViewModel viewModel = readerActivity.getViewModel();
                ReaderTheme readerTheme = viewModel.getReaderTheme();
                ReaderTheme readerTheme2 = ReaderTheme.LIGHT;
                // LIGHT becomes DARK, and any other theme, DARK included, becomes LIGHT.
                ReaderTheme readerTheme3 = readerTheme == readerTheme2 ? ReaderTheme.DARK : readerTheme2;
                viewModel.setReaderTheme(readerTheme3);
                ReaderTheme readerTheme4 = ReaderTheme.DARK;
                // The button icon shows the opposite mode: in dark mode it shows the light-mode
                // icon.
                if (readerTheme3 == readerTheme4) {
                    readerBinding.themeButton.setImageResource(R.drawable.ic_light_mode_24dp);
                } else {
                    readerBinding.themeButton.setImageResource(R.drawable.ic_dark_mode_24dp);
                }
                // The PDF view's night mode follows the new theme, and invalidate forces a redraw
                // so the change shows at once.
                readerBinding.pdfView.setNightMode(readerTheme3 == readerTheme4);
                readerBinding.pdfView.invalidate();
                // The markdown view takes the theme read back from the view model after the set.
                readerBinding.markdownView.setTheme(readerActivity.getViewModel().getReaderTheme());
                return;
        }
    }
}
