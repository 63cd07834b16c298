/*
 * Registers at most one back callback per instance with the view's OnBackInvokedDispatcher, and
 * removes it again. The created callback is kept in callback, so registerCallback does nothing
 * while one is held. unregisterCallback clears it so that a later registration can create a new
 * one.
 */
package backnav;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import backevent.BackCallbackAdapter;

import java.util.Objects;

public class OnBackCallbackRegistrar {
    public OnBackInvokedCallback callback = null;

    public OnBackInvokedCallback createCallback(BackEventHandler listener) {
        Objects.requireNonNull(listener);
        return new BackCallbackAdapter(3, listener);
    }

    public void registerCallback(BackEventHandler listener, View view, boolean overlay) {
        if (callback != null) return;
        OnBackInvokedDispatcher dispatcher = view.findOnBackInvokedDispatcher();
        // With no dispatcher, callback stays null, so a later call can try again.
        if (dispatcher != null) {
            // overlay chooses PRIORITY_OVERLAY, which places this callback ahead of
            // default-priority callbacks.
            dispatcher.registerOnBackInvokedCallback(
                    overlay ? OnBackInvokedDispatcher.PRIORITY_OVERLAY : OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    callback = createCallback(listener)
            );
        }
    }

    public void unregisterCallback(View view) {
        OnBackInvokedDispatcher dispatcher = view.findOnBackInvokedDispatcher();
        if (dispatcher == null) return;
        dispatcher.unregisterOnBackInvokedCallback(callback);
        callback = null;
    }
}
