/*
 * Extends the toolbar error-handling fragment with a collapsing app bar whose content layout comes
 * from the subclass. onCreateView refuses to run inside a parent fragment and inflates a fixed
 * collapsing-toolbar layout. onViewCreated then registers the fragment as the app bar's offset
 * listener, inflates the subclass layout into a stub, sizes the app bar, and caches the collapsing
 * toolbar and coordinator views. onDestroyView removes the listener again, so each registration is
 * paired with one view lifecycle.
 */
package cr.legend.base.framework.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import cr.legend.base.framework.R;
import cr.legend.base.framework.widget.BlockingCoordinatorLayout;

/**
 * Error handling fragment with a collapsing toolbar. Subclasses provide the layout that is
 * injected into the toolbar through {@link #getContentToolbarLayout()}. It can't be used as a
 * nested fragment.
 */
@SuppressWarnings("unused")
public abstract class ErrorHandlerCollapsingToolbarFragment
        extends ErrorHandlerToolbarFragment
        implements AppBarLayout.OnOffsetChangedListener {
  private final static String TAG = "ErrorHandlerCollapsingToolbarFragment";

  private CollapsingToolbarLayout mCollapsingToolbar;
  private ViewStub mContentToolbarStub;
  private BlockingCoordinatorLayout mCoordinatorLayout;


  // -------------------------------------------------------------------------------------------
  // initialization
  // -------------------------------------------------------------------------------------------
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Any parent fragment makes this throw before inflation, so the collapsing layout is only ever
    // built for a top-level fragment.
    if (getParentFragment() != null) {
      throw new IllegalStateException(getClass().getName() +
              " can't be used as nested Fragment. Maybe you should extend " +
              "ErrorHandlerFragment to achieve what you need.");
    }
    return inflater.inflate(
            R.layout.fragment_common_error_handler_collapsing_toolbar,
            container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    AppBarLayout appBarLayout = getAppBarLayout();
    // getAppBarLayout may return null, and then no offset listener is registered.
    if (appBarLayout != null) {
      appBarLayout.addOnOffsetChangedListener(this);
    }

    // The stub must be found before injectContentToolbarLayout runs, otherwise that method returns
    // null and injects nothing.
    mContentToolbarStub = view.findViewById(R.id.toolbar_content_stub);
    injectContentToolbarLayout(getContentToolbarLayout());
    mCollapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
    mCoordinatorLayout = view.findViewById(R.id.rootLayout);
  }

  @Nullable
  protected View injectContentToolbarLayout(int toolbarLayoutId) {
    // Before onViewCreated has found the stub there is nothing to inflate into, so the method
    // returns null.
    if (mContentToolbarStub == null) {
      return null;
    }

    Log.d(TAG, "Inject the content toolbar layout");

    // The resource must be set before inflate(), since a ViewStub inflates whatever layout it
    // holds at that moment.
    mContentToolbarStub.setLayoutResource(toolbarLayoutId);

    //set app bar size
    setAppBarSize(getAppBarSize());

    // inflate() replaces the stub in its parent with the new view and returns that view. A
    // ViewStub can be inflated only once, so a second call on the same stub throws.
    return mContentToolbarStub.inflate();
  }

  /**
   * Sets the height of the app bar. Values that are not positive are ignored.
   */
  protected void setAppBarSize(int appBarHeight) {
    if (appBarHeight > 0) {
      AppBarLayout appBarLayout = getAppBarLayout();
      // Precondition: getAppBarLayout must return a non-null app bar whose parent is a
      // CoordinatorLayout, or this line fails.
      CoordinatorLayout.LayoutParams appBarLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
      appBarLayoutParams.height = appBarHeight;
      // Setting the params back requests a new layout, so the new height takes effect.
      appBarLayout.setLayoutParams(appBarLayoutParams);
    }
  }

  /**
   * Default app bar height, see {@link #setAppBarSize(int)}.
   */
  protected int getAppBarSize() {
    // getDimension returns pixels as a float, and the cast truncates, e.g. 180.75 becomes 180.
    return (int) getResources().getDimension(R.dimen.common_appbar_layout_height_default);
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
    // Only logs the offset, and subclasses can override this to react as the toolbar collapses.
    Log.d(TAG, "onOffsetChanged(" + offset + ")");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    AppBarLayout appBarLayout = getAppBarLayout();
    // Removing the listener balances the registration in onViewCreated, so the app bar no longer
    // calls back into a fragment whose view is gone.
    if (appBarLayout != null) {
      appBarLayout.removeOnOffsetChangedListener(this);
    }
  }


  protected CollapsingToolbarLayout getCollapsingToolbar() {
    return mCollapsingToolbar;
  }

  /**
   * @return The resource identifier of the XML layout that will be injected into the
   * collapsing toolbar.
   */
  @LayoutRes
  protected abstract int getContentToolbarLayout();

  /**
   * Null until onViewCreated has run.
   */
  public BlockingCoordinatorLayout getCoordinatorLayout() {
    return mCoordinatorLayout;
  }
}
