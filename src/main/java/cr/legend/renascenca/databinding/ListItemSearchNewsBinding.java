/*
 * Gives typed access to the eight required children of the list_item_search_news layout: date, tag
 * and title text, a picture, and a lock icon, two overlay views and a ConstraintLayout Group.
 * inflate loads the layout detached, adds it to the parent only on request, then hands the root to
 * bind. bind looks up each child by ID in a fixed order and builds the binding only when every
 * lookup succeeds. Otherwise it throws, naming the first ID in that order that was not found.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class ListItemSearchNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  /**
   * A ConstraintLayout Group: visibility set on it is applied to the views it references in the
   * layout.
   */
  @NonNull
  public final Group lockGroup;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final View lockOverlay;

  @NonNull
  public final View lockOverlayGradient;

  @NonNull
  public final ImageView picture;

  @NonNull
  public final TextView tag;

  @NonNull
  public final TextView title;

  private ListItemSearchNewsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView date,
      @NonNull Group lockGroup, @NonNull ImageView lockIcon, @NonNull View lockOverlay,
      @NonNull View lockOverlayGradient, @NonNull ImageView picture, @NonNull TextView tag,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.lockGroup = lockGroup;
    this.lockIcon = lockIcon;
    this.lockOverlay = lockOverlay;
    this.lockOverlayGradient = lockOverlayGradient;
    this.picture = picture;
    this.tag = tag;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSearchNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSearchNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new root rather than the parent, which is what bind
    // needs. The parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.list_item_search_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSearchNewsBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it still holds the ID of the view that
    // was not found.
    int id;
    // The labeled block sends every failed lookup to the one error path after it. A run where all
    // lookups succeed returns from inside the block and never reaches that path.
    missingId: {
      id = R.id.date;
      // The target type comes from the variable's declared type. A view of another type under this
      // ID fails with ClassCastException rather than returning null.
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.lock_group;
      Group lockGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockGroup == null) {
        break missingId;
      }

      id = R.id.lock_icon;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.lock_overlay;
      View lockOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lockOverlay == null) {
        break missingId;
      }

      id = R.id.lock_overlay_gradient;
      View lockOverlayGradient = ViewBindings.findChildViewById(rootView, id);
      if (lockOverlayGradient == null) {
        break missingId;
      }

      id = R.id.picture;
      ImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.tag;
      TextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ListItemSearchNewsBinding((ConstraintLayout) rootView, date, lockGroup, lockIcon,
          lockOverlay, lockOverlayGradient, picture, tag, title);
    }
    // Turns the numeric ID into its resource name for the message, in the form package:id/entry.
    // For example, a missing title yields an entry part of title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
