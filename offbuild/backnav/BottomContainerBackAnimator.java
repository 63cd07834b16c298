/*
 * Shrinks a bottom-anchored container as a back gesture advances, and animates it back.
 * updateProgress eases the progress, turns the maximum shrink distances into scale fractions of
 * the current size, scales the view about its bottom edge and counter-scales each direct child
 * vertically. createAnimator returns an AnimatorSet that brings the container and its children
 * back to scale 1.
 */
package backnav;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.wellero.android.R;
import math.MathUtils;
import interpolator.EaseInterpolator;

public final class BottomContainerBackAnimator extends BackProgressAnimatorBase {
    /**
     * Maximum shrink in pixels at full progress; updateProgress divides it by the view's width or
     * height to get a scale loss.
     */
    public final float bottomMaxScaleX;
    public final float bottomMaxScaleY;

    public BottomContainerBackAnimator(View view) {
        super(view);
        Resources resources = view.getResources();

        this.bottomMaxScaleX = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_x_distance);
        this.bottomMaxScaleY = resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_y_distance);
    }

    public final void updateProgress(float progress) {
        View view = this.view;
        float interpolatedProgress = this.interpolator.getInterpolation(progress);
        float width = view.getWidth();
        float height = view.getHeight();
        // Nothing happens until the view has been laid out with a positive size, which also keeps
        // the divisions below from dividing by zero.
        if (!(width <= 0.0F) && !(height <= 0.0F)) {
            // Example: bottomMaxScaleX of 48 on a view 480 wide gives 0.1, so at full eased
            // progress scaleX is 0.9.
            float commitScaleXDeltaFraction = this.bottomMaxScaleX / width;
            float commitScaleYDeltaFraction = this.bottomMaxScaleY / height;
            float scaleXDeltaFraction = MathUtils.lerp(0.0F, commitScaleXDeltaFraction, interpolatedProgress);
            float scaleYDeltaFraction = MathUtils.lerp(0.0F, commitScaleYDeltaFraction, interpolatedProgress);
            float scaleX = 1.0F - scaleXDeltaFraction;
            float scaleY = 1.0F - scaleYDeltaFraction;
            view.setScaleX(scaleX);
            // The pivot sits on the bottom edge, so the container shrinks toward its bottom and
            // stays anchored there.
            view.setPivotY(height);
            view.setScaleY(scaleY);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;

                for(int i = 0; i < viewGroup.getChildCount(); ++i) {
                    View child = viewGroup.getChildAt(i);
                    // -child.getTop() is the parent's top edge in the child's own coordinates, so
                    // every child scales from the same line.
                    child.setPivotY((float)(-child.getTop()));
                    // Example: with parent scales (0.9, 0.95) the child gets 0.9/0.95 ≈ 0.947, so
                    // its effective vertical scale is 0.95 × 0.947 = 0.9 and matches the
                    // horizontal one. A zero scaleY falls back to 1 to avoid dividing by zero.
                    float scaleXOnPivotYScaled = scaleY != 0.0F ? scaleX / scaleY : 1.0F;
                    child.setScaleY(scaleXOnPivotYScaled);
                }
            }

        }
    }


    /**
     * 创建一个动画，将容器及其子视图恢复为原始缩放。
     */
    public final AnimatorSet createAnimator() {
        AnimatorSet set = new AnimatorSet();
        // 动画恢复X轴
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X,  1.0F);
        // 动画恢复Y轴
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y,  1.0F);
        set.playTogether(scaleX, scaleY);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Only each child's Y scale is animated, because updateProgress changes only that
                // on children. Each child animator joins the set and runs alongside the
                // container's.
                ObjectAnimator childAnimator = ObjectAnimator.ofFloat(child, View.SCALE_Y, 1.0f);
                set.playTogether(childAnimator);
            }
        }
        set.setInterpolator(new EaseInterpolator(1));
        return set;
    }

}
