/*
 * Gives typed access to the views of one feed list row. A caller gets an instance by inflating the
 * row layout through inflate, which parses it and hands the new root to bind, or by passing an
 * already inflated root straight to bind. bind looks up each required child by id below the root
 * and wraps the included resume layout in its own binding. It builds the object only when every
 * lookup succeeds, and the fields are final, so they keep pointing at the same views for the life
 * of the binding.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cr.legend.renascenca.R;

/**
 * Binds list_item_feed: a news row with picture, type stamp, the included resume and the lock overlay group.
 */
public final class ListItemFeedBinding implements ViewBinding {
  /**
   * bind casts the given view to ConstraintLayout, so a root of any other type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding of the included resume layout, built from the child found under R.id.info rather than
   * exposed as a raw view.
   */
  @NonNull
  public final ViewFeedItemResumeBinding info;

  @NonNull
  public final ImageView picture;

  @NonNull
  public final ImageView stampPicture;

  @NonNull
  public final ImageView viewFeedLock;

  @NonNull
  public final View viewFeedOverlay;

  /**
   * A ConstraintLayout Group: changing its visibility also changes that of the views it
   * references, so callers can show or hide the overlay pieces together through this one field.
   */
  @NonNull
  public final Group viewFeedOverlayGroup;

  private ListItemFeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewFeedItemResumeBinding info,
      @NonNull ImageView picture,
      @NonNull ImageView stampPicture,
      @NonNull ImageView viewFeedLock,
      @NonNull View viewFeedOverlay,
      @NonNull Group viewFeedOverlayGroup) {
    this.rootView = rootView;
    this.info = info;
    this.picture = picture;
    this.stampPicture = stampPicture;
    this.viewFeedLock = viewFeedLock;
    this.viewFeedOverlay = viewFeedOverlay;
    this.viewFeedOverlayGroup = viewFeedOverlayGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root can get layout params from it; attachment is always
    // left false here and done with addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFeedBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // Each id is stored before its lookup so that after a break it names the view that was not
      // found. Lookups run info, picture, stamp_picture and so on, so if picture and
      // view_feed_lock are both absent only picture is reported.
      id = R.id.info;
      View info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }
      // The included binding is made as soon as its view is found, before the remaining lookups
      // run.
      ViewFeedItemResumeBinding binding_info = ViewFeedItemResumeBinding.bind(info);

      id = R.id.picture;
      ImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.stamp_picture;
      ImageView stampPicture = ViewBindings.findChildViewById(rootView, id);
      if (stampPicture == null) {
        break missingId;
      }

      id = R.id.view_feed_lock;
      ImageView viewFeedLock = ViewBindings.findChildViewById(rootView, id);
      if (viewFeedLock == null) {
        break missingId;
      }

      id = R.id.view_feed_overlay;
      View viewFeedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewFeedOverlay == null) {
        break missingId;
      }

      id = R.id.view_feed_overlay_group;
      Group viewFeedOverlayGroup = ViewBindings.findChildViewById(rootView, id);
      if (viewFeedOverlayGroup == null) {
        break missingId;
      }

      return new ListItemFeedBinding((ConstraintLayout) rootView, binding_info, picture, stampPicture, viewFeedLock, viewFeedOverlay, viewFeedOverlayGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
