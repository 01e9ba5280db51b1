/*
 * Wraps the container into which the player merge layout was inflated. There are no child fields,
 * so the binding holds only that container as its root.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cr.legend.renascenca.R;

/**
 * Binds view_player, a merge layout: its views are inflated straight into the given parent, which
 * is also the root.
 */
public final class ViewPlayerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewPlayerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no parentless variant because a merge layout cannot be inflated without a parent to
   * receive its children.
   */
  @NonNull
  public static ViewPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, which a merge layout requires; the parent
    // itself is then bound as the root.
    inflater.inflate(R.layout.view_player, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPlayerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ViewPlayerBinding(rootView);
  }
}
