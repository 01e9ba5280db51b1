/*
 * Binds the loading row layout, a FrameLayout holding one ProgressBar, to a typed field. inflate
 * always inflates detached, adds the root to the parent itself when asked, then calls bind, which
 * looks the ProgressBar up by id and throws if it is absent.
 */
package cr.legend.base.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.base.framework.R;

/**
 * Binding for fragment_request_loading_layout, the loading row of a list.
 */
public final class FragmentRequestLoadingLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar requestLoading;

  private FragmentRequestLoadingLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar requestLoading) {
    super(rootView);
    this.requestLoading = requestLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return (FrameLayout) super.getRoot();
  }

  @NonNull
  public static FragmentRequestLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_request_loading_layout, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestLoadingLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so that, after the break, it names the view not found; a
      // layout without request_loading gives "Missing required view with ID: " followed by that
      // id's resource name.
      id = R.id.request_loading;
      ProgressBar requestLoading = ViewBindings.findChildViewById(rootView, id);
      if (requestLoading == null) {
        break missingId;
      }
      return new FragmentRequestLoadingLayoutBinding((FrameLayout) rootView, requestLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
