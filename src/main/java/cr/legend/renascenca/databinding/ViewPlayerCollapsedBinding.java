/*
 * Gives typed access to the mini player's views, which a merge layout places straight into a
 * caller-supplied parent. inflate adds those views to the parent and then binds the parent itself.
 * bind may also be used on any view that already holds them. bind looks up the seven children in a
 * fixed order and throws with the first missing id's resource name.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cr.legend.renascenca.R;

/**
 * Binds view_player_collapsed, a merge layout: the mini player shown while the sheet is collapsed.
 */
public final class ViewPlayerCollapsedBinding implements ViewBinding {
  /**
   * The parent the merge layout was inflated into, kept as a plain View with no cast, unlike the
   * collapsedPlayer child.
   */
  @NonNull
  private final View rootView;

  /**
   * A descendant found by id, distinct from the root; the root itself is not required to be a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout collapsedPlayer;

  @NonNull
  public final ImageView footerCover;

  @NonNull
  public final TextView footerDescription;

  @NonNull
  public final TextView footerOnAir;

  @NonNull
  public final ImageButton footerPlayPause;

  @NonNull
  public final TextView footerTime;

  @NonNull
  public final TextView footerTitle;

  private ViewPlayerCollapsedBinding(@NonNull View rootView, @NonNull ConstraintLayout collapsedPlayer, @NonNull ImageView footerCover, @NonNull TextView footerDescription, @NonNull TextView footerOnAir, @NonNull ImageButton footerPlayPause, @NonNull TextView footerTime, @NonNull TextView footerTitle) {
    this.rootView = rootView;
    this.collapsedPlayer = collapsedPlayer;
    this.footerCover = footerCover;
    this.footerDescription = footerDescription;
    this.footerOnAir = footerOnAir;
    this.footerPlayPause = footerPlayPause;
    this.footerTime = footerTime;
    this.footerTitle = footerTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayerCollapsedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so this check gives a
    // NullPointerException naming the argument before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent the inflater attaches the merged children to it, so the next call
    // binds the parent that now contains them.
    inflater.inflate(R.layout.view_player_collapsed, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPlayerCollapsedBinding bind(@NonNull View rootView) {
    // Stores each id before its lookup so a break leaves it naming the missing view. The order is
    // collapsed_player, footer_cover, footer_description and so on, so if footer_cover and
    // footer_title are both absent only footer_cover is reported.
    int id;
    missingId: {
      id = R.id.collapsed_player;
      ConstraintLayout collapsedPlayer = ViewBindings.findChildViewById(rootView, id);
      if (collapsedPlayer == null) {
        break missingId;
      }

      id = R.id.footer_cover;
      ImageView footerCover = ViewBindings.findChildViewById(rootView, id);
      if (footerCover == null) {
        break missingId;
      }

      id = R.id.footer_description;
      TextView footerDescription = ViewBindings.findChildViewById(rootView, id);
      if (footerDescription == null) {
        break missingId;
      }

      id = R.id.footer_on_air;
      TextView footerOnAir = ViewBindings.findChildViewById(rootView, id);
      if (footerOnAir == null) {
        break missingId;
      }

      id = R.id.footer_play_pause;
      ImageButton footerPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (footerPlayPause == null) {
        break missingId;
      }

      id = R.id.footer_time;
      TextView footerTime = ViewBindings.findChildViewById(rootView, id);
      if (footerTime == null) {
        break missingId;
      }

      id = R.id.footer_title;
      TextView footerTitle = ViewBindings.findChildViewById(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      // Because the root is not cast, bind accepts any View that has these seven descendants, such
      // as the parent used by inflate.
      return new ViewPlayerCollapsedBinding(rootView, collapsedPlayer, footerCover, footerDescription, footerOnAir, footerPlayPause, footerTime, footerTitle);
    }
    // getResourceName turns the stored id into a name of the form package:id/entry for the message
    // below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
