/*
 * Holds direct references to the registration screen's toolbar, the TextView beside it, a
 * FrameLayout container and the submit control. The inflate overloads create the layout and pass
 * its root to bind. bind looks up the four children in alphabetical ID order, stops at the first
 * missing one, and otherwise passes them to the private constructor.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cr.legend.renascenca.widgets.LoadingTextView;

import cr.legend.renascenca.R;

/**
 * Binding for activity_register: the toolbar with its step indicator, the container of the steps and the submit button.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound only as a container: whatever is placed into it later is not tracked by this binding.
   */
  @NonNull
  public final FrameLayout registerFragmentContainer;

  @NonNull
  public final LoadingTextView registerSubmit;

  @NonNull
  public final Toolbar registerToolbar;

  /**
   * Looked up from the root like every other view, so it is found even if it sits inside the
   * toolbar in the layout.
   */
  @NonNull
  public final TextView toolbarIndicator;

  private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout registerFragmentContainer, @NonNull LoadingTextView registerSubmit, @NonNull Toolbar registerToolbar, @NonNull TextView toolbarIndicator) {
    this.rootView = rootView;
    this.registerFragmentContainer = registerFragmentContainer;
    this.registerSubmit = registerSubmit;
    this.registerToolbar = registerToolbar;
    this.toolbarIndicator = toolbarIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater; addView attaches the root when
    // asked, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break it names the first missing view; with
    // only toolbar_indicator absent, the three lookups before it succeed and the error names it.
    int id;
    missingId: {
      id = R.id.register_fragment_container;
      FrameLayout registerFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerFragmentContainer == null) {
        break missingId;
      }

      id = R.id.register_submit;
      LoadingTextView registerSubmit = ViewBindings.findChildViewById(rootView, id);
      if (registerSubmit == null) {
        break missingId;
      }

      id = R.id.register_toolbar;
      Toolbar registerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (registerToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_indicator;
      TextView toolbarIndicator = ViewBindings.findChildViewById(rootView, id);
      if (toolbarIndicator == null) {
        break missingId;
      }

      // The root is cast without an ID lookup, so a root that is not a LinearLayout throws
      // ClassCastException.
      return new ActivityRegisterBinding((LinearLayout) rootView, registerFragmentContainer, registerSubmit, registerToolbar, toolbarIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
