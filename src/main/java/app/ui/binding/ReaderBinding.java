/*
 * Collects the reader screen's views. The root FrameLayout given to bind is kept under three
 * names, and every other view is found by id beneath it when the binding is built. The PDF view
 * and the markdown view sit in this one tree, alongside the drawer, the toolbar icons, the page
 * indicator, several menus and the translation sheet. The lookups run once, so views added to the
 * tree later under these ids are not seen by the fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wellero.android.R;
import com.wellero.android.reader.markdown.MarkdownView;

/**
 * Binding of activity_reader, the reader screen (ReaderActivity). The guide overlay is added to
 * readerRoot and taken off container, so both name the root.
 */
public final class ReaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull public final FrameLayout readerRoot;
    @NonNull public final FrameLayout container;
    @NonNull public final DrawerLayout drawerLayout;
    @NonNull public final FrameLayout leftDrawerContainer;
    @NonNull public final PDFView pdfView;
    @NonNull public final MarkdownView markdownView;
    @NonNull public final LinearLayout markdownContainer;
    @NonNull public final LinearLayout markdownToolbar;
    @NonNull public final ProgressBar markdownProgress;
    @NonNull public final FrameLayout sidePanel;
    @NonNull public final LinearLayout pdfControls;
    @NonNull public final ImageView backButton;
    @NonNull public final ImageView menuButton;
    @NonNull public final ImageView themeButton;
    @NonNull public final ImageView fontButton;
    @NonNull public final ImageView searchButton;
    @NonNull public final LinearLayout pageIndicator;
    @NonNull public final TextView pageNumberView;
    @NonNull public final TextView pageCountView;
    @NonNull public final FrameLayout pdfMenuView;
    @NonNull public final BottomNavigationView selectionMenu;
    @NonNull public final FrameLayout markdownMenuView;
    @NonNull public final BottomNavigationView highlightMenu;
    @NonNull public final BottomNavigationView readerMenu;
    @NonNull public final LinearLayout translateSheet;
    @NonNull public final ImageView closeTranslateButton;

    /**
     * Private, so instances come only from bind or inflate.
     */
    private ReaderBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        readerRoot = rootView;
        container = rootView;
        // findViewById searches the whole tree under the root depth-first and takes the first
        // match, so each id is expected once in activity_reader.
        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        leftDrawerContainer = rootView.findViewById(R.id.left_drawer_container);
        // Both content views are bound at the same time; neither lookup depends on which kind of
        // document is open.
        pdfView = rootView.findViewById(R.id.pdf_view);
        markdownView = rootView.findViewById(R.id.markdown_view);
        markdownContainer = rootView.findViewById(R.id.markdown_container);
        markdownToolbar = rootView.findViewById(R.id.markdown_toolbar);
        markdownProgress = rootView.findViewById(R.id.markdown_progress);
        sidePanel = rootView.findViewById(R.id.side_panel);
        pdfControls = rootView.findViewById(R.id.pdf_controls);
        // The five toolbar icons are plain ImageViews, and no listener is set on them here.
        backButton = rootView.findViewById(R.id.back_button);
        menuButton = rootView.findViewById(R.id.menu_button);
        themeButton = rootView.findViewById(R.id.theme_button);
        fontButton = rootView.findViewById(R.id.font_button);
        searchButton = rootView.findViewById(R.id.search_button);
        pageIndicator = rootView.findViewById(R.id.page_indicator);
        // The current page and the page count are two separate text views; nothing here formats
        // them.
        pageNumberView = rootView.findViewById(R.id.page_number_view);
        pageCountView = rootView.findViewById(R.id.page_count_view);
        pdfMenuView = rootView.findViewById(R.id.pdf_menu_view);
        selectionMenu = rootView.findViewById(R.id.selection_menu);
        markdownMenuView = rootView.findViewById(R.id.markdown_menu_view);
        highlightMenu = rootView.findViewById(R.id.highlight_menu);
        readerMenu = rootView.findViewById(R.id.reader_menu);
        translateSheet = rootView.findViewById(R.id.translate_sheet);
        closeTranslateButton = rootView.findViewById(R.id.close_translate_button);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated with no parent and not attached, so the root's own layout parameters take effect
     * only once it is added, for example through setContentView. The cast in bind needs the
     * layout's root to be a FrameLayout.
     */
    @NonNull
    public static ReaderBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_reader, null, false));
    }

    @NonNull
    public static ReaderBinding bind(@NonNull View rootView) {
        // A root of another type fails here with ClassCastException before any lookup.
        return new ReaderBinding((FrameLayout) rootView);
    }
}
