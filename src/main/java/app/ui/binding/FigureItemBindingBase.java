/*
 * Base for the figure row binding. It stores the caption, image and page views in final fields,
 * and keeps the Figure in a public mutable field that subclasses read when rebinding. The 0 passed
 * to ViewDataBinding is its local field count, so no observable fields are tracked.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.textview.MaterialTextView;
import com.wellero.android.model.Figure;
import androidx.databinding.ViewDataBinding;

public abstract class FigureItemBindingBase  extends ViewDataBinding {
    public final ImageView imageView;
    public Figure figure;
    public final MaterialTextView captionView;
    public final MaterialTextView pageView;

    public FigureItemBindingBase(View rootView, MaterialTextView caption, ImageView image, MaterialTextView page){
        super(null, rootView, 0);

        captionView = caption;
        imageView = image;
        pageView = page;
    }
}
