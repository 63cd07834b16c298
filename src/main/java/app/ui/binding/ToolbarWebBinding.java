/*
 * Holds a layout's toolbar and web view for direct access. The root LinearLayout is accepted but
 * not kept, so callers who need it must hold it themselves.
 */
package app.ui.binding;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;

public final class ToolbarWebBinding {
    public final MaterialToolbar toolbar;
    public final WebView webView;

    public ToolbarWebBinding(LinearLayout root, MaterialToolbar toolbar, WebView webView) {
        this.toolbar = toolbar;
        this.webView = webView;
    }
}
