/*
 * Gives typed access to the list_item_programme layout, whose root is a CardView holding one
 * nested podcast layout. Either inflate overload loads the layout and passes its root to bind.
 * bind finds the child with ID item and wraps it with PagerItemPodcastBinding.bind, so that
 * layout's own required-view checks run as part of this one.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class ListItemProgrammeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final PagerItemPodcastBinding item;

  private ListItemProgrammeBinding(@NonNull CardView rootView,
      @NonNull PagerItemPodcastBinding item) {
    this.rootView = rootView;
    this.item = item;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemProgrammeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemProgrammeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false so that the inflated root is returned, not
    // the parent. The parent is still passed so the root gets layout parameters suited to it.
    View root = inflater.inflate(R.layout.list_item_programme, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemProgrammeBinding bind(@NonNull View rootView) {
    View _inst_item = ViewBindings.findChildViewById(rootView, R.id.item);
    // A missing item child stops binding with a NullPointerException that names the resource, so
    // no half-bound object is ever returned.
    if (_inst_item == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.item)));
    }
    PagerItemPodcastBinding item = PagerItemPodcastBinding.bind(_inst_item);

    // The cast requires the layout root to be a CardView; any other root type fails here with a
    // ClassCastException.
    return new ListItemProgrammeBinding((CardView) rootView, item);
  }
}
