/*
 * Base for back-progress animators: reads the view's theme once, at construction, for an easing
 * curve and three durations, each given a default value. Subclasses then use view and interpolator
 * to turn gesture progress into transforms. The fields are final, so theme changes made later are
 * not picked up.
 */
package backnav;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;

import backevent.BackEventCompat;
import com.wellero.android.R;
import motion.MotionUtils;

public abstract class BackProgressAnimatorBase{
    public final View view;
    public final TimeInterpolator interpolator;
    public final int mediumDuration;
    public final int shortDuration;
    public final int shortestDuration;
    public BackEventCompat listener;

    public BackProgressAnimatorBase(View view) {
        this.view = view;
        Context context = view.getContext();
        // The default is a cubic Bezier with control points (0,0) and (0,1), so progress rises
        // steeply at first and then settles toward the end.
        interpolator =
                MotionUtils.resolveInterpolator(
                        context,
                        R.attr.motionEasingStandardDecelerateInterpolator,
                        new PathInterpolator(0.0f, 0f, 0f, 1f)); 
        mediumDuration =
                MotionUtils.resolveDuration(context, R.attr.motionDurationMedium2, 300); 
        shortDuration =
                MotionUtils.resolveDuration(context, R.attr.motionDurationShort3, 150); 
        shortestDuration =
                MotionUtils.resolveDuration(context, R.attr.motionDurationShort2, 100); 
    }
}
