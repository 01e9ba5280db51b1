/*
 * Wraps the single OptInView of the opt-in partial layout. A caller gets the binding by inflating
 * the layout or by binding an existing root. bind fails with the missing id's resource name when
 * no view with R.id.opt_in sits below the root.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cr.legend.renascenca.widgets.OptInView;

import cr.legend.renascenca.R;

/**
 * Binding for partial_opt_in, the opt-in options shown inside other pages.
 */
public final class PartialOptInBinding implements ViewBinding {
  /**
   * Declared as FrameLayout, so bind's cast requires the root of partial_opt_in to be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final OptInView optIn;

  private PartialOptInBinding(@NonNull FrameLayout rootView, @NonNull OptInView optIn) {
    this.rootView = rootView;
    this.optIn = optIn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialOptInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialOptInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment happens through addView when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.partial_opt_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialOptInBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.opt_in;
      // findChildViewById returns its result through a generic cast, so a view of another type
      // under this id fails with ClassCastException at this assignment rather than reaching the
      // missing-id report.
      OptInView optIn = ViewBindings.findChildViewById(rootView, id);
      if (optIn == null) {
        break missingId;
      }

      return new PartialOptInBinding((FrameLayout) rootView, optIn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
