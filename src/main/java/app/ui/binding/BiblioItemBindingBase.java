/*
 * Holds the views of one list row and the Biblio it shows. A subclass supplies setBiblio.
 * getBiblio returns whatever was stored last, which is null before the first set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.wellero.android.model.Biblio;

/**
 * Views and model of a biblio_list_item row (paper list and search results).
 */
public abstract class BiblioItemBindingBase extends ViewDataBinding {
    /**
     * All ten view fields are final and set once by the constructor from the views the subclass
     * passes in. This class never looks views up itself.
     */
    public final ImageView arrowImageview;
    public final FlexboxLayout filesLayout;
    public final LinearLayout metaLayout;
    public final TextView containerTitleView;
    public final TextView datePartsTextview;
    public final MaterialCheckBox deleteCheckbox;
    public final TextView fisrtAuthorTextview;
    public final ProgressBar progressView;
    public final TextView titleView;
    public final TextView translatedTitleView;

    /**
     * Read back through getBiblio and left null until a subclass stores a model here.
     */
    protected Biblio biblio;

    protected BiblioItemBindingBase(View root, ImageView arrowImageview, FlexboxLayout filesLayout,
            LinearLayout metaLayout, TextView containerTitleView, TextView datePartsTextview,
            MaterialCheckBox deleteCheckbox, TextView fisrtAuthorTextview, ProgressBar progressView,
            TextView titleView, TextView translatedTitleView) {
        // A null binding component and 0 observed local fields mean this binding watches no
        // observable objects. The views change only when the subclass rebinds.
        super((Object) null, root, 0);
        this.arrowImageview = arrowImageview;
        this.filesLayout = filesLayout;
        this.metaLayout = metaLayout;
        this.containerTitleView = containerTitleView;
        this.datePartsTextview = datePartsTextview;
        this.deleteCheckbox = deleteCheckbox;
        this.fisrtAuthorTextview = fisrtAuthorTextview;
        this.progressView = progressView;
        this.titleView = titleView;
        this.translatedTitleView = translatedTitleView;
    }

    public Biblio getBiblio() {
        return biblio;
    }

    public abstract void setBiblio(Biblio biblio);
}
