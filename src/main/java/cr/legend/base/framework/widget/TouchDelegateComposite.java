/*
 * A view accepts only one TouchDelegate, so this one is set on the parent and passes each touch
 * event to every added delegate in order. The event counts as handled if any delegate handled it;
 * its own bounds are an empty Rect.
 */
package cr.legend.base.framework.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A TouchDelegate handing each touch to several delegates, since a view holds only one.
 */
public class TouchDelegateComposite extends TouchDelegate {

    private final List<TouchDelegate> mDelegates = new ArrayList<>();

    public TouchDelegateComposite(View view) {
        super(new Rect(), view);
    }

    public void addDelegate(TouchDelegate delegate) {
        if (delegate != null) {
            mDelegates.add(delegate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        final float x = event.getX();
        final float y = event.getY();
        for (TouchDelegate delegate : mDelegates) {
            // A delegate may move the event into its own view's coordinates, so the original
            // location is restored before each delegate sees it.
            event.setLocation(x, y);
            // Because the delegate is called before the ||, later delegates still get the event
            // after one has handled it.
            handled = delegate.onTouchEvent(event) || handled;
        }
        return handled;
    }
}
