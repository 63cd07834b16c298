/*
 * When an animation ends, clears the view's horizontal translation. It then reapplies progress 0
 * with the stored direction and gravity, so updateProgress recomputes the pivots and scales of the
 * container and its children for zero progress.
 */
package backnav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SideResetListener extends AnimatorListenerAdapter {
    public final SideBackAnimator owner;
    public final boolean forward;
    public final int gravity;

    public SideResetListener(SideBackAnimator owner, boolean forward, int gravity) {
        this.owner = owner;
        this.forward = forward;
        this.gravity = gravity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.owner.view.setTranslationX(0);
        this.owner.updateProgress(0.0F, this.forward, this.gravity);
    }
}
