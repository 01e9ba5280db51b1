/*
 * Subclasses put their click handling in onDebouncedClick. The final onClick forwards a click only
 * when the minimum interval, 500 ms by default, has passed since the last forwarded click.
 */
package cr.legend.base.framework.utils.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener ignoring clicks that come within a short time of the last one handled.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {

    private static final long DEFAULT_MINIMUM_INTERVAL_MS = 500;

    private final long mMinimumInterval;
    private long mLastClickTime;

    public DebouncedOnClickListener() {
        this(DEFAULT_MINIMUM_INTERVAL_MS);
    }

    public DebouncedOnClickListener(long minimumIntervalMs) {
        mMinimumInterval = minimumIntervalMs;
    }

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Zero means no click has been handled yet, so the first click passes. Ignored clicks
        // don't move the timer: at 500 ms, clicks at 1000 and 1300 give one call.
        if (mLastClickTime != 0 && now - mLastClickTime < mMinimumInterval) {
            return;
        }
        mLastClickTime = now;
        onDebouncedClick(v);
    }
}
