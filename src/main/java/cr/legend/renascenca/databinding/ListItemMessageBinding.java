/*
 * Exposes the seven child views of a message list row as typed fields. inflate parses the row
 * layout and passes its root to bind, and bind can also be called directly on a root that already
 * exists. bind treats every child as required: it collects them in a fixed order and constructs
 * the binding only if none is missing, otherwise it throws an exception naming the first absent
 * id.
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

/**
 * Binds list_item_message. All child views are required.
 */
public final class ListItemMessageBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the list_item_message root must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  /**
   * A ConstraintLayout Group, so setting its visibility applies to each view it references.
   */
  @NonNull
  public final Group lockGroup;

  @NonNull
  public final ImageView picture;

  @NonNull
  public final ImageView smallLockIcon;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView unreadCircle;

  private ListItemMessageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView date,
      @NonNull TextView description, @NonNull Group lockGroup, @NonNull ImageView picture,
      @NonNull ImageView smallLockIcon, @NonNull TextView title, @NonNull ImageView unreadCircle) {
    this.rootView = rootView;
    this.date = date;
    this.description = description;
    this.lockGroup = lockGroup;
    this.picture = picture;
    this.smallLockIcon = smallLockIcon;
    this.title = title;
    this.unreadCircle = unreadCircle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater here; when attachToParent is true the root is added
    // with addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.list_item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMessageBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a break leaves the labelled block it still
    // names the view that was not found, and the code after the block turns it into a resource
    // name of the form package:id/lock_group.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.lock_group;
      Group lockGroup = ViewBindings.findChildViewById(rootView, id);
      if (lockGroup == null) {
        break missingId;
      }

      id = R.id.picture;
      ImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.small_lock_icon;
      ImageView smallLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (smallLockIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unread_circle;
      ImageView unreadCircle = ViewBindings.findChildViewById(rootView, id);
      if (unreadCircle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view; the root cast is the one check bind
      // makes on the root itself.
      return new ListItemMessageBinding((ConstraintLayout) rootView, date, description, lockGroup,
          picture, smallLockIcon, title, unreadCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers that want to catch it must
    // catch that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
