package cr.legend.base.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import cr.legend.base.framework.R;

/**
 * An {@link ErrorHandlerFragment} under an app bar holding the toolbar layout that subclasses give
 * through {@link #getToolbarLayout()}. The app bar is raised while a watched scrolling view is
 * scrolled away from its top.
 */
public abstract class ErrorHandlerToolbarFragment extends ErrorHandlerFragment {

    private AppBarLayout mAppBarLayout;
    private ViewStub mToolbarStub;
    private Toolbar mToolbar;
    private int mDefaultElevation;

    private final View.OnScrollChangeListener mElevationListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            updateElevation(v);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_error_handler_toolbar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAppBarLayout = view.findViewById(R.id.appbar);
        mToolbarStub = view.findViewById(R.id.toolbar_stub);
        View toolbarView = injectToolbarLayout(getToolbarLayout());
        mToolbar = toolbarView instanceof Toolbar ? (Toolbar) toolbarView : toolbarView.findViewById(R.id.toolbar);
        prepareToolbar(mToolbar);
    }

    /**
     * Inflates the toolbar layout into the app bar.
     *
     * @return the root of the inflated layout
     */
    @NonNull
    protected View injectToolbarLayout(@LayoutRes int layoutResId) {
        mToolbarStub.setLayoutResource(layoutResId);
        return mToolbarStub.inflate();
    }

    /**
     * Called once the toolbar is in place, to set its title, icons and menu.
     */
    protected void prepareToolbar(Toolbar toolbar) {
    }

    /**
     * Shows the title in the toolbar layout's toolbar_title text, or as the toolbar's own title
     * when the layout has none.
     */
    protected void setToolbarTitle(@Nullable String title) {
        if (mToolbar == null) {
            return;
        }
        View titleView = mToolbar.findViewById(R.id.toolbar_title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        } else {
            mToolbar.setTitle(title);
        }
    }

    /**
     * Elevation in pixels the app bar takes while a watched view is scrolled.
     */
    protected void setDefaultElevation(int elevation) {
        mDefaultElevation = elevation;
    }

    /**
     * Raises the app bar while the given scrolling view is not at its top.
     */
    protected void addElevationListener(@NonNull View scrollingView) {
        scrollingView.setOnScrollChangeListener(mElevationListener);
        updateElevation(scrollingView);
    }

    protected void removeElevationListener(@NonNull View scrollingView) {
        scrollingView.setOnScrollChangeListener(null);
    }

    private void updateElevation(View scrollingView) {
        if (mAppBarLayout != null) {
            mAppBarLayout.setElevation(scrollingView.canScrollVertically(-1) ? mDefaultElevation : 0);
        }
    }

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    /**
     * @return The resource identifier of the toolbar layout put in the app bar.
     */
    @LayoutRes
    protected abstract int getToolbarLayout();
}
