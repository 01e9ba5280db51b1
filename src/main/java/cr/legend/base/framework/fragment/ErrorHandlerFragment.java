package cr.legend.base.framework.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cr.legend.base.framework.BaseView;
import cr.legend.base.framework.R;
import cr.legend.base.framework.utils.BuildUtils;

@SuppressWarnings("unused")
public abstract class ErrorHandlerFragment extends BaseViewFragment implements BaseView {
    /**
     * The five flipper positions below must match the child order in
     * fragment_common_error_handler.xml, since every lookup uses these indexes.
     */
    private static final String TAG = "ErrorHandlerFragment";

    /**
     * Delay in milliseconds after an error view is shown before it becomes clickable again.
     */
    private static final int DEFAULT_ERROR_ANIMATION_DELAY = 200;

    /**
     * Position of the loading view in the flipper. This position is hardcoded in the
     * fragment_common_error_handler.xml layout and still this value have to be defined here for
     * check if the flipper is already showing the loading view before actually perform the flip.
     */
    private static final int FLIPPER_POSITION_LOADING = 0;

    /**
     * Position of the content view in the flipper. This position is hardcoded in the
     * fragment_common_error_handler.xml layout and still this value have to be defined here for
     * check if the flipper is already showing the content view before actually perform the flip.
     *
     * @see #getContentView()
     */
    private static final int FLIPPER_POSITION_CONTENT = 1;

    /**
     * Position of the no network view in the flipper. This position is hardcoded in the
     * fragment_common_error_handler.xml layout and still this value have to be defined here for
     * check if the flipper is already showing the no network view before actually perform the flip.
     */
    private static final int FLIPPER_POSITION_NO_NETWORK = 2;

    /**
     * Position of the generic error view in the flipper. This position is hardcoded in the
     * fragment_common_error_handler.xml layout and still this value have to be defined here for
     * check if the flipper is already showing the generic error view before actually perform
     * the flip.
     */
    private static final int FLIPPER_POSITION_GENERIC_ERROR = 3;

    /**
     * Position of the empty view in the flipper. This position is hardcoded in the
     * fragment_common_error_handler.xml layout and still this value have to be defined here for
     * check if the flipper is already showing the empty data error view before actually perform
     * the flip.
     */
    private static final int FLIPPER_POSITION_EMPTY_VIEW = 4;

    private View mConnectionLogo;
    private View mEmptyLogo;
    private View mLoading;
    private TextView mGenericErrorText;

    private View mGenericLogo;
    private ViewFlipper mViewFlipper;
    private View.OnClickListener onErrorClickListener;
    private ViewStub mContentStub;
    private Animation flipperAnimationFadeIn;
    private Animation flipperAnimationNone;
    private boolean mClickEnabled = true;

    // -------------------------------------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------------------------------------
    // initialization
    // -------------------------------------------------------------------------------------------

    /**
     * Create a View to show inflating the provided resource identifier. The Fragment is allowed to
     * display this View only if the current status is content.
     *
     * @param contentResId The resource identifier of the Layout it needs to be inflated.
     * @return The recently inflated [View][android.view.View].
     */
    @NonNull
    protected View setContentView(@LayoutRes int contentResId) {
        // The stub inflates only once; onViewCreated already calls this with getContentView(), so
        // calling it again on the same view throws.
        Log.d(TAG, "Setting the content view.");

        mContentStub.setLayoutResource(contentResId);
        return mContentStub.inflate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Create the view and inflate the fragment_common_error_handler layout.");
        return inflater.inflate(R.layout.fragment_common_error_handler, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "View was created");

        // Children are found by index, so each error child at these positions must contain the
        // logo and description ids used here.
        mViewFlipper = view.findViewById(R.id.flipper);
        mContentStub = view.findViewById(R.id.content_stub);

        mLoading = view.findViewById(R.id.loading);
        mConnectionLogo = mViewFlipper.getChildAt(FLIPPER_POSITION_NO_NETWORK).findViewById(R.id.logo);
        mEmptyLogo = mViewFlipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW).findViewById(R.id.logo);

        //this error text field is shared by new custom views
        mGenericErrorText = mViewFlipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR).findViewById(R.id.description);
        mGenericLogo = mViewFlipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR).findViewById(R.id.logo);

        // The listener and animations must exist before any show method runs, because those
        // methods attach the listener and set the in-animation.
        onErrorClickListener = getErrorClickListener();
        flipperAnimationNone = AnimationUtils.loadAnimation(getContext(), R.anim.none);
        flipperAnimationFadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);

        // Content is inflated last, after all error views are resolved.
        setContentView(getContentView());
    }

    // -------------------------------------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------------------------------------
    // Showing UI elements
    // -------------------------------------------------------------------------------------------

    /**
     * Show the empty data error screen in the error handler.
     */
    @Override
    public void showEmptyView() {
        showEmptyView(false);
    }

    protected void showEmptyView(boolean isCompactMode) {
        Log.d(TAG, "There is no data to show. Empty view will be shown.");
        // The loading animation is stopped before the flipper moves away from it.
        stopLoading();
        mEmptyLogo.setVisibility(isCompactMode ? View.GONE : View.VISIBLE);
        // Switching is skipped when the empty view is already shown; the listener is still set
        // again on every call, before the switch, as setting it makes the view clickable again.
        mViewFlipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW).setOnClickListener(onErrorClickListener);
        showEmptyChild();
    }


    /**
     * Show empty view that was already set into the flipper
     */
    private void showEmptyChild() {
        if (mViewFlipper.getDisplayedChild() != FLIPPER_POSITION_EMPTY_VIEW) {
            setFlipperTransitionState();
            showErrorScreen(FLIPPER_POSITION_EMPTY_VIEW);
        }
    }

    public View getEmptyErrorView() {
        return mViewFlipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW);
    }

    @Override
    public void showGenericErrorView(@Nullable String errorMessage) {
        showGenericErrorView(errorMessage, false);
    }

    protected void showGenericErrorView(@Nullable String errorMessage, boolean isCompactMode) {
        Log.d(TAG, "An error happened. Generic error view will be shown.");

        stopLoading();
        mGenericLogo.setVisibility(isCompactMode ? View.GONE : View.VISIBLE);
        // A null or empty message keeps the text already on screen.
        if (!TextUtils.isEmpty(errorMessage)) {
            mGenericErrorText.setText(errorMessage);
        }
        mViewFlipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR).setOnClickListener(onErrorClickListener);
        showGenericErrorChild();
    }

    /**
     * Show generic error view that was already set into the flipper
     */
    private void showGenericErrorChild() {
        if (mViewFlipper.getDisplayedChild() != FLIPPER_POSITION_GENERIC_ERROR) {
            setFlipperTransitionState();
            showErrorScreen(FLIPPER_POSITION_GENERIC_ERROR);
        }
    }

    public View getGenericErrorView() {
        return mViewFlipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR);
    }

    @Override
    public void showConnectionError() {
        showConnectionError(false);
    }


    protected void showConnectionError(boolean isCompactMode) {
        Log.d(TAG, "There is no connectivity. Connectivity failure view will be shown.");

        // Unlike the empty and generic error paths, the loading animation is not stopped here.
        mConnectionLogo.setVisibility(isCompactMode ? View.GONE : View.VISIBLE);

        Log.d(TAG, "There is no connectivity. Connectivity failure view will be shown.");
        mViewFlipper.getChildAt(FLIPPER_POSITION_NO_NETWORK).setOnClickListener(onErrorClickListener);
        showNoNetworkChild();
    }

    /**
     * Show no network view that was already set into the flipper
     */
    private void showNoNetworkChild() {
        if (mViewFlipper.getDisplayedChild() != FLIPPER_POSITION_NO_NETWORK) {
            setFlipperTransitionState();
            showErrorScreen(FLIPPER_POSITION_NO_NETWORK);
        }
    }

    public View getConnectionErrorView() {
        return mViewFlipper.getChildAt(FLIPPER_POSITION_NO_NETWORK);
    }

    /**
     * The child is made unclickable before the switch and clickable again 200 ms later. The
     * runnable looks up the child by position when it runs, so it acts on whatever view sits there
     * at that moment.
     */
    private void showErrorScreen(final int position) {
        // The error view stays unclickable for a short delay after being shown.
        mViewFlipper.getChildAt(position).setClickable(false);
        mViewFlipper.setDisplayedChild(position);

        mViewFlipper.getChildAt(position).postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewFlipper.getChildAt(position).setClickable(true);
            }
        }, DEFAULT_ERROR_ANIMATION_DELAY);
    }

    public View getFlipperContentView() {
        return mViewFlipper.getChildAt(FLIPPER_POSITION_CONTENT);
    }

    @Override
    public void showContent() {
        Log.d(TAG, "The content view will be shown.");

        showContentChild();
    }

    /**
     * Show content view that was already set into the flipper
     */
    private void showContentChild() {
        // Content has no click delay, and nothing is done when content is already displayed.
        if (mViewFlipper.getDisplayedChild() != FLIPPER_POSITION_CONTENT) {
            setFlipperTransitionState();
            mViewFlipper.setDisplayedChild(FLIPPER_POSITION_CONTENT);
        }
    }

    /**
     * Must run before setDisplayedChild because the in-animation is applied at the switch. Leaving
     * the loading view shows the next child without animation; every other switch fades in.
     */
    private void setFlipperTransitionState() {
        if (mViewFlipper.getDisplayedChild() == FLIPPER_POSITION_LOADING) {
            mViewFlipper.setInAnimation(flipperAnimationNone);
        } else {
            mViewFlipper.setInAnimation(flipperAnimationFadeIn);
        }
    }

    public View getLoadingView() {
        return mViewFlipper.getChildAt(FLIPPER_POSITION_LOADING);
    }

    @Override
    public void showLoading() {
        Log.d(TAG, "The loading view will be shown.");
        // The animation restarts even when loading is already displayed. The in-animation is not
        // reset, so the last one set is used.
        startLoading();

        if (mViewFlipper.getDisplayedChild() != FLIPPER_POSITION_LOADING) {
            mViewFlipper.setDisplayedChild(FLIPPER_POSITION_LOADING);
        }
    }

    private void startLoading() {
        // Only an ImageView holding an AnimationDrawable is animated; any other loading view is
        // left untouched.
        if (mLoading instanceof ImageView) {
            Drawable drawable = ((ImageView) mLoading).getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    private void stopLoading() {
        if (mLoading instanceof ImageView) {
            Drawable drawable = ((ImageView) mLoading).getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    protected void setImgLoadingDrawable(@DrawableRes int resId) {
        if (mLoading instanceof ImageView) {
            ImageView imgLoading = (ImageView) mLoading;
            // From Lollipop the overload taking a theme is used, here with a null theme.
            if (BuildUtils.hasLollipop()) {
                imgLoading.setImageDrawable(getResources().getDrawable(resId,
                        null));
            } else {
                imgLoading.setImageDrawable(getResources().getDrawable(resId));
            }
        }
    }

    /**
     * Returns true if the content of the Fragment is currently being displayed in the View,
     * instead of error messages or loading indicator.
     */
    public boolean isContentShown() {
        // Before the view is created there is no flipper, so this reports false.
        if (mViewFlipper == null) return false;
        Log.d(TAG, "Is the content being shown: " + (mViewFlipper.getDisplayedChild() == FLIPPER_POSITION_CONTENT));
        return mViewFlipper.getDisplayedChild() == FLIPPER_POSITION_CONTENT;
    }

    /**
     * Set the background color of the view flipper.
     *
     * @param colorResId Resource ID of the color needed to be set as the background.
     */
    public void setBackgroundColor(@ColorRes int colorResId) {
        mViewFlipper.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * Method to define what to do when the user tries to access to the information again when
     * an error happened. This method is called automatically every time a click is received.
     *
     * <p>This default implementation only logs that the click was received.</p>
     */
    protected void onErrorClick() {
        Log.d(getClass().getSimpleName(), "Error view clicked");
    }

    /**
     * Sets a custom empty view.
     *
     * @param viewResId the view resource ID
     * @return the new empty view
     */
    protected View setCustomEmptyView(@LayoutRes int viewResId) {
        return setCustomEmptyView(viewResId, true);
    }

    /**
     * Sets a custom empty view.
     *
     * @param viewResId       the view resource ID
     * @param isRetryEnabled true if retry is enabled for this error view, false otherwise.
     * @return the new empty view
     */
    protected View setCustomEmptyView(@LayoutRes int viewResId, boolean isRetryEnabled) {
        // Before the view is created nothing is replaced and null is returned.
        if (mViewFlipper == null) {
            return null;
        }

        Log.d(TAG, "Setting a custom empty view.");
        // Removing and adding at the same index keeps every other flipper position unchanged.
        mViewFlipper.removeViewAt(FLIPPER_POSITION_EMPTY_VIEW);

        // The root is passed only for layout params; the view is not attached to it.
        View v = LayoutInflater.from(getContext()).inflate(viewResId, (ViewGroup) getView(), false);
        mViewFlipper.addView(v, FLIPPER_POSITION_EMPTY_VIEW);
        mEmptyLogo = v.findViewById(R.id.logo);

        // The retry flag is shared by all error views, so this also changes retry for the no
        // network and generic error views.
        setErrorClickEnabled(isRetryEnabled);

        return v;
    }

    /**
     * Defines the onClickListener for the error views.
     *
     * @return a onClickListener instance.
     */
    private View.OnClickListener getErrorClickListener() {
        return (new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When retry is disabled, clicks are ignored. Otherwise the loading view is shown
                // before onErrorClick runs, so the subclass starts from the loading state.
                if (mClickEnabled) {
                    showLoading();
                    onErrorClick();
                }
            }

        });
    }

    /**
     * Sets a custom error view.
     *
     * @param viewResId the view resource ID
     * @return the new error view
     */
    protected View setCustomGenericErrorView(@LayoutRes int viewResId) {
        return setCustomGenericErrorView(viewResId, true);
    }

    /**
     * Sets a custom error view.
     *
     * @param viewResId       the view resource ID
     * @param isRetryEnabled true if retry is enabled for this error view, false otherwise.
     * @return the new error view
     */
    public View setCustomGenericErrorView(@LayoutRes int viewResId, boolean isRetryEnabled) {
        if (mViewFlipper == null) {
            return null;
        }

        Log.d(TAG, "Setting a custom generic error view.");
        // Same index swap as the empty view, so the other positions stay fixed.
        mViewFlipper.removeViewAt(FLIPPER_POSITION_GENERIC_ERROR);
        View v = LayoutInflater.from(getContext()).inflate(viewResId, (ViewGroup) getView(), false);
        mViewFlipper.addView(v, FLIPPER_POSITION_GENERIC_ERROR);

        // Text and logo are found again in the new view; a layout without these ids leaves them
        // null, and showGenericErrorView then fails on them.
        mGenericErrorText = mViewFlipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
                .findViewById(R.id.description);

        mGenericLogo = mViewFlipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR).findViewById(R.id.logo);

        setErrorClickEnabled(isRetryEnabled);

        return v;
    }

    /**
     * Sets a custom no network view.
     *
     * @param viewResId the view resource ID
     * @return the new no network view
     */
    protected View setCustomNoNetworkView(@LayoutRes int viewResId) {
        return setCustomNoNetworkView(viewResId, true);
    }

    /**
     * Sets a custom no network view.
     *
     * @param viewResId       the view resource ID
     * @param isRetryEnabled true if retry is enabled for this error view, false otherwise.
     * @return the new no network view
     */
    protected View setCustomNoNetworkView(@LayoutRes int viewResId, boolean isRetryEnabled) {
        if (mViewFlipper == null) {
            return null;
        }

        Log.d(TAG, "Setting a custom empty view.");
        // Same index swap as the other custom views; the flag set below applies to every error
        // view.
        mViewFlipper.removeViewAt(FLIPPER_POSITION_NO_NETWORK);
        View v = LayoutInflater.from(getContext()).inflate(viewResId, (ViewGroup) getView(), false);
        mViewFlipper.addView(v, FLIPPER_POSITION_NO_NETWORK);
        mConnectionLogo = v.findViewById(R.id.logo);

        setErrorClickEnabled(isRetryEnabled);

        return v;
    }

    /**
     * Enables/disables the error tap action.
     *
     * @param isClickEnabled true to enable tap to retry.
     */
    private void setErrorClickEnabled(boolean isClickEnabled) {
        // One flag covers all error views; the last call wins.
        mClickEnabled = isClickEnabled;
    }

    /**
     * Enables/disables the error tap action.
     *
     * @param isClickEnabled true to enable tap to retry.
     */
    protected void enableErrorRetry(boolean isClickEnabled) {
        // Same shared flag as setErrorClickEnabled, open to subclasses.
        mClickEnabled = isClickEnabled;
    }

    /**
     * @return The resource identifier of the XML layout that will be used to show the content of this
     * [Android View][android.view.View].
     */
    @LayoutRes
    protected abstract int getContentView();
}
