/*
 * Forwards platform predictive-back callbacks to a BackEventHandler and wraps each BackEvent in a
 * BackEventCompat. Started, progressed and cancelled events are dropped while the owner's callback
 * field is null. Invoked events always pass through, so the handler can see an invoke without a
 * start before it.
 */
package backnav;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import backevent.BackEventCompat;

public final class BackAnimationCallbackAdapter implements OnBackAnimationCallback {
    public final BackAnimationOwner owner;
    public final BackEventHandler delegate;

    public BackAnimationCallbackAdapter(BackAnimationOwner owner, BackEventHandler delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    public final void onBackCancelled() {
        if (owner.callback == null) return;
        delegate.onBackCancelled();
    }

    public final void onBackInvoked() {
        delegate.onBackInvoked();
    }

    public final void onBackProgressed(BackEvent event) {
        if (owner.callback == null) return;
        BackEventCompat eventCompat = new BackEventCompat(event);
        delegate.onBackProgressed(eventCompat);
    }

    public final void onBackStarted(BackEvent event) {
        if (owner.callback == null) return;
        BackEventCompat eventCompat = new BackEventCompat(event);
        delegate.onBackStarted(eventCompat);
    }
}
