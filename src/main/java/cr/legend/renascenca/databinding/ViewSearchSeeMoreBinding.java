/*
 * Binds the search see-more layout: a FrameLayout root holding one text view. The inflate
 * overloads create the layout and call bind, which looks up search_see_more under the root and
 * returns the binding, or throws a NullPointerException naming that id when it is not found.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class ViewSearchSeeMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView searchSeeMore;

  private ViewSearchSeeMoreBinding(@NonNull FrameLayout rootView, @NonNull TextView searchSeeMore) {
    this.rootView = rootView;
    this.searchSeeMore = searchSeeMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchSeeMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchSeeMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_search_see_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchSeeMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_see_more;
      TextView searchSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (searchSeeMore == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws.
      return new ViewSearchSeeMoreBinding((FrameLayout) rootView, searchSeeMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
