/*
 * Adds a flag that, while set, keeps the layout from starting nested scrolls or intercepting
 * touches, so behaviors such as an app bar do not react. Clearing the flag restores
 * CoordinatorLayout's usual handling.
 */
package cr.legend.base.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A CoordinatorLayout whose nested scrolling (collapsing the app bar) and touches can be blocked.
 */
public class BlockingCoordinatorLayout extends CoordinatorLayout {

    private boolean mBlocked;

    public BlockingCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public BlockingCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockingCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlocked(boolean blocked) {
        mBlocked = blocked;
    }

    public boolean isBlocked() {
        return mBlocked;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Returning false refuses the nested scroll, so no behavior gets the scroll callbacks;
        // checking the flag first skips the super call.
        return !mBlocked && super.onStartNestedScroll(child, target, axes, type);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While blocked, touches are not intercepted and go on to the children instead of a
        // behavior.
        return !mBlocked && super.onInterceptTouchEvent(ev);
    }
}
