/*
 * Gives typed access to the full player's views, which a merge layout places directly into the
 * parent passed to inflate. After inflating, inflate binds the parent itself, so that parent is
 * the root. bind makes 23 lookups in a fixed order and wraps the three included layouts
 * (live_emission, seek_bar and web_radio_container) in their own bindings as soon as each is
 * found. The binding is built only when every lookup succeeds; otherwise bind throws with the
 * first missing id's resource name.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import cr.legend.renascenca.R;

/**
 * Binds view_player_expanded, a merge layout: the full player shown while the sheet is expanded.
 */
public final class ViewPlayerExpandedBinding implements ViewBinding {
  /**
   * The container the merge layout was inflated into, held as a plain View because bind never
   * casts it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView expandedTooltip;

  /**
   * Built by ViewHearEmissionBinding.bind, which casts its view to ConstraintLayout, so the view
   * under live_emission must be one.
   */
  @NonNull
  public final ViewHearEmissionBinding liveEmission;

  @NonNull
  public final TextView musicArtist;

  @NonNull
  public final TextView musicTime;

  @NonNull
  public final TextView musicTitle;

  @NonNull
  public final TextView onAir;

  @NonNull
  public final ImageButton plExpNext;

  @NonNull
  public final ImageButton plExpPlayPause;

  @NonNull
  public final ImageButton plExpPrevious;

  @NonNull
  public final ImageButton plExpTimeBackward;

  @NonNull
  public final ImageButton plExpTimeForward;

  /**
   * A ViewFlipper displays one child at a time, so this field is the handle for switching between
   * the views it holds.
   */
  @NonNull
  public final ViewFlipper playerFlipper;

  @NonNull
  public final ImageView playerMusicCover;

  @NonNull
  public final ImageView playerShowImage;

  @NonNull
  public final ConstraintLayout resumeAnchorView;

  @NonNull
  public final NestedScrollView scroll;

  /**
   * Binding of the included seek bar layout, made from the view found under R.id.seek_bar.
   */
  @NonNull
  public final ViewPlayerSeekBarBinding seekBar;

  @NonNull
  public final TextView showSubtitle;

  @NonNull
  public final TextView showTitle;

  /**
   * The androidx appcompat Toolbar, not the framework one; a framework Toolbar under this id fails
   * the lookup cast.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Binding of the included toolbar content layout, made from the view found under
   * R.id.web_radio_container.
   */
  @NonNull
  public final ViewExpandedPlayerToolbarContentBinding webRadioContainer;

  @NonNull
  public final TextView whatSong;

  private ViewPlayerExpandedBinding(@NonNull View rootView, @NonNull AppBarLayout appbar, @NonNull TextView expandedTooltip, @NonNull ViewHearEmissionBinding liveEmission, @NonNull TextView musicArtist, @NonNull TextView musicTime, @NonNull TextView musicTitle, @NonNull TextView onAir, @NonNull ImageButton plExpNext, @NonNull ImageButton plExpPlayPause, @NonNull ImageButton plExpPrevious, @NonNull ImageButton plExpTimeBackward, @NonNull ImageButton plExpTimeForward, @NonNull ViewFlipper playerFlipper, @NonNull ImageView playerMusicCover, @NonNull ImageView playerShowImage, @NonNull ConstraintLayout resumeAnchorView, @NonNull NestedScrollView scroll, @NonNull ViewPlayerSeekBarBinding seekBar, @NonNull TextView showSubtitle, @NonNull TextView showTitle, @NonNull Toolbar toolbar, @NonNull ViewExpandedPlayerToolbarContentBinding webRadioContainer, @NonNull TextView whatSong) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.expandedTooltip = expandedTooltip;
    this.liveEmission = liveEmission;
    this.musicArtist = musicArtist;
    this.musicTime = musicTime;
    this.musicTitle = musicTitle;
    this.onAir = onAir;
    this.plExpNext = plExpNext;
    this.plExpPlayPause = plExpPlayPause;
    this.plExpPrevious = plExpPrevious;
    this.plExpTimeBackward = plExpTimeBackward;
    this.plExpTimeForward = plExpTimeForward;
    this.playerFlipper = playerFlipper;
    this.playerMusicCover = playerMusicCover;
    this.playerShowImage = playerShowImage;
    this.resumeAnchorView = resumeAnchorView;
    this.scroll = scroll;
    this.seekBar = seekBar;
    this.showSubtitle = showSubtitle;
    this.showTitle = showTitle;
    this.toolbar = toolbar;
    this.webRadioContainer = webRadioContainer;
    this.whatSong = whatSong;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayerExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at run time, so this check gives a
    // NullPointerException naming the argument before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating into a non-null parent attaches the merged children, so the parent is what gets
    // bound next.
    inflater.inflate(R.layout.view_player_expanded, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPlayerExpandedBinding bind(@NonNull View rootView) {
    // Set before each of the 23 lookups so a break leaves it naming the missing view. The lookups
    // run in the order below, so if on_air and what_song are both absent only on_air is reported.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.expanded_tooltip;
      TextView expandedTooltip = ViewBindings.findChildViewById(rootView, id);
      if (expandedTooltip == null) {
        break missingId;
      }

      id = R.id.live_emission;
      // An include is looked up as a plain View and is wrapped in its binding right after this
      // null check.
      View liveEmission = ViewBindings.findChildViewById(rootView, id);
      if (liveEmission == null) {
        break missingId;
      }
      // A ClassCastException from this cast propagates directly and skips the missing-id report
      // below; it is raised before music_artist and the later views are looked up.
      ViewHearEmissionBinding binding_liveEmission = ViewHearEmissionBinding.bind(liveEmission);

      id = R.id.music_artist;
      TextView musicArtist = ViewBindings.findChildViewById(rootView, id);
      if (musicArtist == null) {
        break missingId;
      }

      id = R.id.music_time;
      TextView musicTime = ViewBindings.findChildViewById(rootView, id);
      if (musicTime == null) {
        break missingId;
      }

      id = R.id.music_title;
      TextView musicTitle = ViewBindings.findChildViewById(rootView, id);
      if (musicTitle == null) {
        break missingId;
      }

      id = R.id.on_air;
      TextView onAir = ViewBindings.findChildViewById(rootView, id);
      if (onAir == null) {
        break missingId;
      }

      id = R.id.pl_exp_next;
      ImageButton plExpNext = ViewBindings.findChildViewById(rootView, id);
      if (plExpNext == null) {
        break missingId;
      }

      id = R.id.pl_exp_play_pause;
      ImageButton plExpPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (plExpPlayPause == null) {
        break missingId;
      }

      id = R.id.pl_exp_previous;
      ImageButton plExpPrevious = ViewBindings.findChildViewById(rootView, id);
      if (plExpPrevious == null) {
        break missingId;
      }

      id = R.id.pl_exp_time_backward;
      ImageButton plExpTimeBackward = ViewBindings.findChildViewById(rootView, id);
      if (plExpTimeBackward == null) {
        break missingId;
      }

      id = R.id.pl_exp_time_forward;
      ImageButton plExpTimeForward = ViewBindings.findChildViewById(rootView, id);
      if (plExpTimeForward == null) {
        break missingId;
      }

      id = R.id.player_flipper;
      ViewFlipper playerFlipper = ViewBindings.findChildViewById(rootView, id);
      if (playerFlipper == null) {
        break missingId;
      }

      id = R.id.player_music_cover;
      ImageView playerMusicCover = ViewBindings.findChildViewById(rootView, id);
      if (playerMusicCover == null) {
        break missingId;
      }

      id = R.id.player_show_image;
      ImageView playerShowImage = ViewBindings.findChildViewById(rootView, id);
      if (playerShowImage == null) {
        break missingId;
      }

      id = R.id.resume_anchor_view;
      ConstraintLayout resumeAnchorView = ViewBindings.findChildViewById(rootView, id);
      if (resumeAnchorView == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      // Same include pattern as live_emission: found as a View, checked for null, then handed to
      // its own binding before show_subtitle is looked up.
      View seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }
      ViewPlayerSeekBarBinding binding_seekBar = ViewPlayerSeekBarBinding.bind(seekBar);

      id = R.id.show_subtitle;
      TextView showSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (showSubtitle == null) {
        break missingId;
      }

      id = R.id.show_title;
      TextView showTitle = ViewBindings.findChildViewById(rootView, id);
      if (showTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_radio_container;
      // Another include, handled the same way; its binding is made before what_song is looked up.
      View webRadioContainer = ViewBindings.findChildViewById(rootView, id);
      if (webRadioContainer == null) {
        break missingId;
      }
      ViewExpandedPlayerToolbarContentBinding binding_webRadioContainer = ViewExpandedPlayerToolbarContentBinding.bind(webRadioContainer);

      id = R.id.what_song;
      TextView whatSong = ViewBindings.findChildViewById(rootView, id);
      if (whatSong == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeeded; the root is passed on without a cast.
      return new ViewPlayerExpandedBinding(rootView, appbar, expandedTooltip, binding_liveEmission, musicArtist, musicTime, musicTitle, onAir, plExpNext, plExpPlayPause, plExpPrevious, plExpTimeBackward, plExpTimeForward, playerFlipper, playerMusicCover, playerShowImage, resumeAnchorView, scroll, binding_seekBar, showSubtitle, showTitle, toolbar, binding_webRadioContainer, whatSong);
    }
    // getResourceName gives a name of the form package:id/entry, so the message identifies exactly
    // which of the 23 views was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
