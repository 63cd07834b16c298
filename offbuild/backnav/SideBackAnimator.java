/*
 * Scales a side-anchored container during a back gesture. updateProgress finds the edge the
 * container is pinned to from the gravity and layout direction. It shrinks or grows the container
 * horizontally about that edge and shrinks it vertically, turning maximum pixel distances into
 * scale fractions of the current size. Direct children are re-pivoted and counter-scaled so their
 * content keeps its proportions.
 */
package backnav;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.wellero.android.R;
import math.MathUtils;
import viewcompat.ViewTagCache;

import java.util.WeakHashMap;

/**
 * 侧边返回手势时，按进度缩放容器视图的动画器。
 */
public final class SideBackAnimator extends BackProgressAnimatorBase {
    public final float growMaxScaleX;
    public final float shrinkMaxScaleX;
    public final float maxScaleY;

    public SideBackAnimator(View view) {
        super(view);
        Resources resources = view.getResources();
        this.shrinkMaxScaleX = resources.getDimension(
                R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
        this.growMaxScaleX = resources.getDimension(
                R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
        this.maxScaleY = resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
    }

    public final void updateProgress(float progress, boolean forward, int gravity) {
        View view = this.view;
        float interpolatedProgress = this.interpolator.getInterpolation(progress);
        WeakHashMap viewMap = ViewTagCache.viewMap;
        // getAbsoluteGravity resolves START and END against the layout direction, and the mask
        // keeps the horizontal bits. LEFT (3) stays 3, while RIGHT (5) becomes 1, so only a left
        // gravity sets fromLeftEdge.
        int touchDirection = Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection()) & 3;
        boolean fromLeftEdge = touchDirection == 3;
        // A left-edge container grows when forward is true and shrinks when it is false; a
        // right-edge container does the opposite.
        boolean shrink = forward != fromLeftEdge;
        int width = view.getWidth();
        int height = view.getHeight();
        // Nothing happens until the view has been laid out with a positive size, which also guards
        // the divisions.
        if (!(((float)width) <= 0.0F) && !(((float)height) <= 0.0F)) {
            // 可以根据宽度和最大缩放X值算出shrink_progress
            float commitScaleXShrinkFraction = this.shrinkMaxScaleX / (float)width;
            float commitScaleXGrowFraction = this.growMaxScaleX / (float)width;
            float commitScaleYFraction = this.maxScaleY / (float)height;
            // The pivot sits on the anchored edge, so the container shrinks or grows away from
            // that edge.
            view.setPivotX(fromLeftEdge ? 0.0F : (float)width);
            // 边缘缩放 负数是收
            float scaleXShrinkFraction = MathUtils.lerp(0.0F, shrink ? -commitScaleXShrinkFraction : commitScaleXGrowFraction, interpolatedProgress);
            float scaleX = 1.0F + scaleXShrinkFraction;
            // Y轴缩放
            float scaleY = 1.0F - MathUtils.lerp(0.0F, commitScaleYFraction, interpolatedProgress);
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;

                for(int i = 0; i < viewGroup.getChildCount(); ++i) {
                    View child = viewGroup.getChildAt(i);
                    // For a left-pinned container the expression reduces to width -
                    // child.getLeft(), the parent's right edge in child coordinates. Otherwise it
                    // is the parent's left edge, so children pivot on the edge opposite the
                    // container's.
                    float scaleXPivotX = fromLeftEdge ? (float)(width - child.getRight() + child.getWidth()) : (float)(-child.getLeft());
                    child.setPivotX(scaleXPivotX);
                    child.setPivotY((float)(-child.getTop()));
                    // When growing with fraction 0.1 the child gets 0.9 against the parent's 1.1,
                    // roughly cancelling the stretch. When shrinking, children keep an X scale of
                    // 1.
                    float scaleXOnPivotX = shrink ? 1.0F : 1.0F - scaleXShrinkFraction;
                    // Multiplying the parent's scaleX/scaleY ratio by the child's X scale makes
                    // the child's effective vertical scale equal its effective horizontal one. A
                    // zero scaleY falls back to 1.
                    float scaleXOnPivotYScaled = scaleY != 0.0F ? scaleX / scaleY * scaleXOnPivotX : 1.0F;
                    child.setScaleX(scaleXOnPivotX);
                    child.setScaleY(scaleXOnPivotYScaled);
                }
            }

        }
    }

}
