/*
 * Wraps the root of the hear-emission layout, which exposes no child views by id, so the binding
 * is only a typed handle on a ConstraintLayout root. Besides its own inflate and bind, it is built
 * by the expanded player binding for its live_emission include.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cr.legend.renascenca.R;

/**
 * Binds view_hear_emission, the "listen live" button of the expanded player.
 */
public final class ViewHearEmissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ViewHearEmissionBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHearEmissionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHearEmissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView handles attachment, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_hear_emission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHearEmissionBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is what rejects a null root; a non-null
    // root that is not a ConstraintLayout fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ViewHearEmissionBinding((ConstraintLayout) rootView);
  }
}
