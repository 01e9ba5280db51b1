/*
 * Draws a round play/stop button by hand in onDraw, choosing between two pictures by its state.
 * Stopped shows the idle background and idle icon. Started shows the determinate background, the
 * cancel icon and a progress ring whose sweep is progress divided by max. Taps reach the view's
 * own click handler, which notifies every registered ProgressButton.OnClickListener with the start
 * or the stop callback depending on the current state. The state itself changes only through
 * setPlaying, setStopped and state restore. The visual setters store a field and call invalidate
 * so the next draw shows it. The integer fields are carried across recreation in a Bundle.
 */
package cr.legend.renascenca.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cr.legend.base.framework.utils.DrawableUtils;
import cr.legend.renascenca.R;

import java.util.ArrayList;
import java.util.List;

public class ProgressButton extends View implements View.OnClickListener {

    /**
     * Values held in mCurrState. onClick and onDraw branch on them, and restore reads them back as
     * plain ints.
     */
    public static final int STATE_STARTED = 1;
    public static final int STATE_STOPPED = 2;

    /**
     * In Canvas.drawArc, 0 degrees points to three o'clock and angles grow clockwise, so -90
     * starts both arcs at the top.
     */
    private static final int BASE_START_ANGLE = -90;
    private static final int DEF_TINT_DRAWABLE_COLOR = 0xffffffff;
    private static final int DEF_DETERMINATE_COLOR = 0xff000000;
    private static final int DEF_PROGRESS_BACKGROUND = 0xff888888;
    /**
     * Used as a raw pixel count, both as the getDimensionPixelSize default and on the path without
     * attributes.
     */
    private static final int DEF_PROGRESS_WIDTH = 8;
    private static final int DEF_PROGRESS_MARGIN = 0;
    /**
     * With this default maximum, a progress of 25 gives a 90 degree sweep.
     */
    private static final int MAX_PROGRESS_VALUE = 100;
    private static final int DEF_BG_COLOR = 0xb4000000;

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState. This key holds the
     * superclass state nested inside the Bundle.
     */
    private static final String INSTANCE_STATE = "saved_instance";
    private static final String INSTANCE_PROGRESS_DETERMINATE_COLOR = "prog_det_color";
    private static final String INSTANCE_PROGRESS_TRACK_COLOR = "prog_track_color";
    private static final String INSTANCE_PROGRESS_MARGIN = "prog_margin";
    private static final String INSTANCE_CURRENT_STATE = "current_state";
    private static final String INSTANCE_MAX_PROGRESS = "max_progress";
    private static final String INSTANCE_CURRENT_PROGRESS = "current_progress";
    private static final String INSTANCE_IDLE_WIDTH = "idle_width";
    private static final String INSTANCE_IDLE_HEIGHT = "idle_height";
    private static final String INSTANCE_CANCEL_WIDTH = "cancel_width";
    private static final String INSTANCE_CANCEL_HEIGHT = "cancel_height";
    private static final String INSTANCE_IDLE_BG_COLOR = "idle_bg_color";
    private static final String INSTANCE_DETERMINATE_BG_COLOR = "determinate_bg_color";

    /**
     * Kept free of duplicates by addOnClickListener. It is iterated directly in onClick.
     */
    private List<OnClickListener> mClickListeners;
    private OnCompleteListener mOnCompleteListener;
    private Paint mProgressPaint, mBgPaint;
    private RectF mProgressRect, mBgRect;

    /**
     * A new button shows the idle picture until setPlaying is called.
     */
    private int mCurrState = STATE_STOPPED;
    private int mProgressColor;
    private int mProgressBackgroundColor;
    private int mProgressMargin;
    /**
     * setProgress caps it at mMaxProgress. Restore and setMaxProgress do not re-check the cap.
     */
    private int mCurrProgress;
    private int mMaxProgress;

    private Drawable mIdleIcon;
    private int mIdleIconWidth;
    private int mIdleIconHeight;

    private Drawable mCancelIcon;
    private int mCancelIconWidth;
    private int mCancelIconHeight;

    /**
     * When this stays null, drawIdleState paints an oval filled with mIdleBgColor instead.
     */
    private Drawable mIdleBgDrawable;
    private int mIdleBgColor;

    private Drawable mCancelBgDrawable;
    private int mDeterminateBgColor;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both branches assign the same set of fields: one from XML attributes with fallbacks, the
     * other from the constants. Every icon, color and size is therefore set before the first draw.
     */
    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Routes taps to onClick. A later external call to setOnClickListener would replace this
        // handler, and the registered listeners would stop being notified.
        super.setOnClickListener(this);
        mClickListeners = new ArrayList<>();

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgRect = new RectF();
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setDither(true);
        mProgressPaint.setStrokeJoin(Paint.Join.ROUND);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds corners along the stroked path with a radius of 50.
        mProgressPaint.setPathEffect(new CornerPathEffect(50));

        mProgressRect = new RectF();

        final Resources res = context.getResources();

        if (attrs != null) {
            // Both style arguments are 0, so the defStyleAttr passed to this constructor is not
            // consulted when reading the attributes.
            final TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, 0, 0);

            mProgressColor = attr.getColor(R.styleable.ProgressButton_pbProgressColor, DEF_DETERMINATE_COLOR);
            mProgressBackgroundColor = attr.getColor(R.styleable.ProgressButton_pbProgressTrackColor, DEF_PROGRESS_BACKGROUND);
            mProgressPaint.setStrokeWidth(attr.getDimensionPixelSize(R.styleable.ProgressButton_pbProgressWidth, DEF_PROGRESS_WIDTH));
            mProgressMargin = attr.getDimensionPixelSize(R.styleable.ProgressButton_pbProgressMargin, DEF_PROGRESS_MARGIN);

            mCurrProgress = attr.getInteger(R.styleable.ProgressButton_pbProgress, 0);
            mMaxProgress = attr.getInteger(R.styleable.ProgressButton_pbMaxProgress, MAX_PROGRESS_VALUE);

            mIdleBgColor = attr.getColor(R.styleable.ProgressButton_pbIdleBackgroundColor, DEF_BG_COLOR);
            mDeterminateBgColor = attr.getColor(R.styleable.ProgressButton_pbDeterminateBackgroundColor, DEF_BG_COLOR);

            final int startIconResource = attr.getResourceId(R.styleable.ProgressButton_pbIdleIcon, R.drawable.ic_media_play_mini);
            final int startIconColor = attr.getColor(R.styleable.ProgressButton_pbTintIdleIcon, DEF_TINT_DRAWABLE_COLOR);
            mIdleIcon = DrawableUtils.tintDrawable(res.getDrawable(startIconResource), startIconColor);
            // Without an explicit size attribute, each icon is drawn at its drawable's minimum
            // width and height.
            mIdleIconWidth = attr.getDimensionPixelSize(R.styleable.ProgressButton_pbIdleIconWidth, mIdleIcon.getMinimumWidth());
            mIdleIconHeight = attr.getDimensionPixelSize(R.styleable.ProgressButton_pbIdleIconHeight, mIdleIcon.getMinimumHeight());

            final int endIconResource = attr.getResourceId(R.styleable.ProgressButton_pbEndIcon, R.drawable.ic_media_stop_mini);
            final int endIconColor = attr.getColor(R.styleable.ProgressButton_pbTintEndIcon, DEF_TINT_DRAWABLE_COLOR);
            mCancelIcon = DrawableUtils.tintDrawable(res.getDrawable(endIconResource), endIconColor);
            mCancelIconWidth = attr.getDimensionPixelSize(R.styleable.ProgressButton_pbEndIconWidth, mCancelIcon.getMinimumWidth());
            mCancelIconHeight = attr.getDimensionPixelSize(R.styleable.ProgressButton_pbEndIconHeight, mCancelIcon.getMinimumHeight());

            // The TypedArray must not be read after this call. That is why all values are copied
            // into fields first.
            attr.recycle();
        } else {
            mCurrState = STATE_STOPPED;

            mProgressColor = DEF_DETERMINATE_COLOR;
            mProgressBackgroundColor = DEF_PROGRESS_BACKGROUND;
            mProgressPaint.setStrokeWidth(DEF_PROGRESS_WIDTH);
            mProgressMargin = DEF_PROGRESS_MARGIN;

            mCurrProgress = 0;
            mMaxProgress = MAX_PROGRESS_VALUE;

            mIdleBgColor = DEF_BG_COLOR;
            mDeterminateBgColor = DEF_BG_COLOR;

            mIdleIcon = DrawableUtils.tintDrawable(res.getDrawable(R.drawable.ic_media_play_mini), DEF_TINT_DRAWABLE_COLOR);
            mIdleIconWidth = mIdleIcon.getMinimumWidth();
            mIdleIconHeight = mIdleIcon.getMinimumHeight();

            mCancelIcon = DrawableUtils.tintDrawable(res.getDrawable(R.drawable.ic_media_stop_mini), DEF_TINT_DRAWABLE_COLOR);
            mCancelIconWidth = mCancelIcon.getMinimumWidth();
            mCancelIconHeight = mCancelIcon.getMinimumHeight();
        }
    }

    /**
     * Only the upper bound is enforced. With max 100, a value of 150 is stored as 100, while
     * negative values pass through unchanged. Progress is only visible while started.
     */
    public void setProgress(int currProgress) {
        mCurrProgress = Math.min(currProgress, mMaxProgress);
        invalidate();
    }

    /**
     * Keeps the current progress, so the ring resumes from whatever value was last set.
     */
    public void setPlaying() {
        mCurrState = STATE_STARTED;
        invalidate();
    }

    /**
     * Clears progress as well, so the next start begins from an empty ring.
     */
    public void setStopped() {
        mCurrProgress = 0;
        mCurrState = STATE_STOPPED;
        invalidate();
    }

    /**
     * The stored idle width and height are not updated. The new drawable is scaled to the previous
     * size.
     */
    public void setIdleIcon(Drawable drawableRes) {
        mIdleIcon = drawableRes;
        invalidate();
    }

    public void setCancelIcon(Drawable drawableRes) {
        mCancelIcon = drawableRes;
        invalidate();
    }

    public void setIdleIconWidth(int startIconWidth) {
        mIdleIconWidth = startIconWidth;
        invalidate();
    }

    public void setIdleIconHeight(int startIconHeight) {
        mIdleIconHeight = startIconHeight;
        invalidate();
    }

    public void setCancelIconWidth(int endIconWidth) {
        mCancelIconWidth = endIconWidth;
        invalidate();
    }

    public void setCancelIconHeight(int endIconHeight) {
        mCancelIconHeight = endIconHeight;
        invalidate();
    }

    /**
     * mCurrProgress is not re-capped here. A later setProgress caps against the new value.
     */
    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setIdleBgColor(@ColorInt int bgColor) {
        mIdleBgColor = bgColor;
        invalidate();
    }

    public void setDeterminateBgColor(@ColorInt int bgColor) {
        mDeterminateBgColor = bgColor;
        invalidate();
    }

    /**
     * When non-null, this drawable takes precedence over mIdleBgColor and is stretched to the full
     * view bounds.
     */
    public void setIdleBgDrawable(Drawable idleBgDrawable) {
        mIdleBgDrawable = idleBgDrawable;
        invalidate();
    }

    /**
     * Stored in mCancelBgDrawable and drawn in the started state ahead of mDeterminateBgColor.
     */
    public void setDeterminateBgDrawable(Drawable cancelBgDrawable) {
        mCancelBgDrawable = cancelBgDrawable;
        invalidate();
    }

    public void setProgressDeterminateColor(@ColorInt int progressColor) {
        mProgressColor = progressColor;
        invalidate();
    }

    public void setProgressMargin(int progressMargin) {
        mProgressMargin = progressMargin;
        invalidate();
    }

    /**
     * Adding a listener that is already registered is ignored, so each listener gets one callback
     * per tap.
     */
    public void addOnClickListener(@NonNull OnClickListener onClickListener) {
        if (mClickListeners != null && !mClickListeners.contains(onClickListener)) {
            mClickListeners.add(onClickListener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged. Adding or removing
     * listeners from inside a callback would modify the list while onClick iterates over it.
     */
    public void removeOnClickListener(OnClickListener onClickListener) {
        mClickListeners.remove(onClickListener);
    }

    /**
     * Started notifies onStopButtonClick and stopped notifies onStartButtonClick. mCurrState is
     * not changed here. A listener must call setPlaying or setStopped for the picture to flip.
     */
    @Override
    public void onClick(View view) {
        if (mCurrState == STATE_STARTED) {
            for (OnClickListener listener : mClickListeners) {
                listener.onStopButtonClick(view);
            }
        } else if (mCurrState == STATE_STOPPED) {
            for (OnClickListener listener : mClickListeners) {
                listener.onStartButtonClick(view);
            }
        }
    }

    /**
     * Fills the whole view with either the drawable or an oval inscribed in the view's bounds,
     * then centres the idle icon on top.
     */
    private void drawIdleState(Canvas canvas) {
        if (mIdleBgDrawable != null) {
            mIdleBgDrawable.setBounds(0, 0, getWidth(), getHeight());
            mIdleBgDrawable.draw(canvas);
        } else {
            mBgRect.set(0, 0, getWidth(), getHeight());
            mBgPaint.setColor(mIdleBgColor);
            canvas.drawOval(mBgRect, mBgPaint);
        }
        drawDrawableInCenter(mIdleIcon, canvas, mIdleIconWidth, mIdleIconHeight);
    }

    /**
     * Order matters because each draw paints over the last: background, then icon, then the full
     * track ring, then the progress arc on the track. The ring is inset from the edge, so it does
     * not cover a centred icon of normal size.
     */
    private void drawDeterminateState(Canvas canvas) {
        if (mCancelBgDrawable != null) {
            mCancelBgDrawable.setBounds(0, 0, getWidth(), getHeight());
            mCancelBgDrawable.draw(canvas);
        } else {
            mBgRect.set(0, 0, getWidth(), getHeight());
            mBgPaint.setColor(mDeterminateBgColor);
            canvas.drawOval(mBgRect, mBgPaint);
        }

        drawDrawableInCenter(mCancelIcon, canvas, mCancelIconWidth, mCancelIconHeight);

        // Recomputed on every draw so changes to the view size, stroke width or margin are picked
        // up.
        setProgressRectBounds();

        mProgressPaint.setColor(mProgressBackgroundColor);
        // A full 360 degree sweep draws the whole track before the coloured progress arc is laid
        // over it.
        canvas.drawArc(mProgressRect, BASE_START_ANGLE, 360, false, mProgressPaint);
        mProgressPaint.setColor(mProgressColor);
        canvas.drawArc(mProgressRect, BASE_START_ANGLE, getDegrees(), false, mProgressPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any value other than STATE_STOPPED, including an unexpected int from restore, draws the
        // started picture.
        if (mCurrState == STATE_STOPPED) {
            drawIdleState(canvas);
        } else {
            drawDeterminateState(canvas);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle outState = new Bundle();

        // The superclass state is nested under INSTANCE_STATE so onRestoreInstanceState can unwrap
        // it and hand it back to View.
        final Parcelable superState = super.onSaveInstanceState();
        outState.putParcelable(INSTANCE_STATE, superState);

        outState.putInt(INSTANCE_MAX_PROGRESS, getMaxProgress());
        outState.putInt(INSTANCE_CURRENT_PROGRESS, getProgress());
        outState.putInt(INSTANCE_CURRENT_STATE, getCurrState());
        outState.putInt(INSTANCE_IDLE_WIDTH, getIdleIconWidth());
        outState.putInt(INSTANCE_IDLE_HEIGHT, getIdleIconHeight());
        outState.putInt(INSTANCE_CANCEL_WIDTH, getCancelIconWidth());
        outState.putInt(INSTANCE_CANCEL_HEIGHT, getCancelIconHeight());
        outState.putInt(INSTANCE_IDLE_BG_COLOR, getIdleBgColor());
        outState.putInt(INSTANCE_DETERMINATE_BG_COLOR, getCancelBgColor());
        outState.putInt(INSTANCE_PROGRESS_DETERMINATE_COLOR, getProgressColor());
        outState.putInt(INSTANCE_PROGRESS_MARGIN, getProgressMargin());
        // Read from the field directly, since the track color has no getter.
        outState.putInt(INSTANCE_PROGRESS_TRACK_COLOR, mProgressBackgroundColor);

        return outState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle produced by onSaveInstanceState is unpacked. Any other Parcelable goes
        // straight to the superclass.
        if (state instanceof Bundle) {
            final Bundle savedState = (Bundle) state;

            // A missing key reads as 0.
            mMaxProgress = savedState.getInt(INSTANCE_MAX_PROGRESS);
            mCurrProgress = savedState.getInt(INSTANCE_CURRENT_PROGRESS);
            mCurrState = savedState.getInt(INSTANCE_CURRENT_STATE);
            mIdleIconWidth = savedState.getInt(INSTANCE_IDLE_WIDTH);
            mIdleIconHeight = savedState.getInt(INSTANCE_IDLE_HEIGHT);
            mCancelIconWidth = savedState.getInt(INSTANCE_CANCEL_WIDTH);
            mCancelIconHeight = savedState.getInt(INSTANCE_CANCEL_HEIGHT);
            mIdleBgColor = savedState.getInt(INSTANCE_IDLE_BG_COLOR);
            mDeterminateBgColor = savedState.getInt(INSTANCE_DETERMINATE_BG_COLOR);
            mProgressColor = savedState.getInt(INSTANCE_PROGRESS_DETERMINATE_COLOR);
            mProgressMargin = savedState.getInt(INSTANCE_PROGRESS_MARGIN);
            mProgressBackgroundColor = savedState.getInt(INSTANCE_PROGRESS_TRACK_COLOR);

            final Parcelable superState = savedState.getParcelable(INSTANCE_STATE);
            // View expects its own saved state back, not the wrapping Bundle.
            super.onRestoreInstanceState(superState);

            return;
        }

        super.onRestoreInstanceState(state);
    }

    /**
     * The inset is half the stroke plus the margin, so the stroke stays inside the view. For
     * example, stroke 8 and margin 0 on a 100 by 100 view give an offset of 4 and a rect from 4 to
     * 96.
     */
    private void setProgressRectBounds() {
        float offset = mProgressPaint.getStrokeWidth() / 2 + mProgressMargin;
        mProgressRect.set(offset,
                offset,
                getWidth() - offset,
                getHeight() - offset);
    }

    /**
     * Halves are computed with integer division. For example, a 200 pixel wide view and a 48 pixel
     * icon give a left edge of 100 minus 24, which is 76.
     */
    private void drawDrawableInCenter(Drawable drawing, Canvas canvas, int width, int height) {
        final int iconLeft = getWidth() / 2 - width / 2;
        final int iconTop = getHeight() / 2 - height / 2;
        drawing.setBounds(iconLeft,
                iconTop,
                iconLeft + width,
                iconTop + height);
        drawing.draw(canvas);
    }

    /**
     * The float casts keep the division from truncating to 0. For example, 25 of 100 gives 0.25
     * times 360, which is 90 degrees.
     */
    private float getDegrees() {
        return ((float) mCurrProgress / (float) mMaxProgress) * 360f;
    }

    /**
     * Returns the background color used in the started state, the same value saved under
     * INSTANCE_DETERMINATE_BG_COLOR.
     */
    public int getCancelBgColor() {
        return mDeterminateBgColor;
    }

    public Drawable getCancelBgDrawable() {
        return mCancelBgDrawable;
    }

    public int getCancelIconHeight() {
        return mCancelIconHeight;
    }

    public int getCancelIconWidth() {
        return mCancelIconWidth;
    }

    public int getCurrState() {
        return mCurrState;
    }

    public int getIdleBgColor() {
        return mIdleBgColor;
    }

    public Drawable getIdleBgDrawable() {
        return mIdleBgDrawable;
    }

    public int getIdleIconHeight() {
        return mIdleIconHeight;
    }

    public int getIdleIconWidth() {
        return mIdleIconWidth;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public int getProgress() {
        return mCurrProgress;
    }

    public int getProgressColor() {
        return mProgressColor;
    }

    public int getProgressMargin() {
        return mProgressMargin;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        mOnCompleteListener = onCompleteListener;
    }

    /**
     * Implementations receive one of the two calls per tap, chosen by the button's state at that
     * moment.
     */
    public interface OnClickListener {
        void onStartButtonClick(View view);

        void onStopButtonClick(View view);
    }

    public interface OnCompleteListener {
        void onCompleteListener();
    }
}
