/*
 * Gives typed access to the five required children of the list_item_what_song layout: a cover
 * image, description, time and title text, and a ProgressButton. inflate loads the layout without
 * attaching it, adds it to the parent only when asked, then calls bind. bind checks the children
 * in alphabetical order of their field names and returns the binding only if all exist. The first
 * missing one aborts with a NullPointerException carrying its resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;
import cr.legend.renascenca.widgets.ProgressButton;

public final class ListItemWhatSongBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView whatSongCover;

  @NonNull
  public final TextView whatSongDescription;

  /**
   * bind requires a ProgressButton, a widget from this app, under ID what_song_play_pause. A plain
   * view under that ID fails the assignment with ClassCastException.
   */
  @NonNull
  public final ProgressButton whatSongPlayPause;

  @NonNull
  public final TextView whatSongTime;

  @NonNull
  public final TextView whatSongTitle;

  private ListItemWhatSongBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView whatSongCover, @NonNull TextView whatSongDescription,
      @NonNull ProgressButton whatSongPlayPause, @NonNull TextView whatSongTime,
      @NonNull TextView whatSongTitle) {
    this.rootView = rootView;
    this.whatSongCover = whatSongCover;
    this.whatSongDescription = whatSongDescription;
    this.whatSongPlayPause = whatSongPlayPause;
    this.whatSongTime = whatSongTime;
    this.whatSongTitle = whatSongTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWhatSongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWhatSongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the inflated root comes back instead of the parent. The explicit addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.list_item_what_song, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWhatSongBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up, so the error path after the block can report which
    // view was absent.
    int id;
    // Each failed lookup breaks out of this block. Only a complete set of views reaches the return
    // inside it.
    missingId: {
      id = R.id.what_song_cover;
      ImageView whatSongCover = ViewBindings.findChildViewById(rootView, id);
      if (whatSongCover == null) {
        break missingId;
      }

      id = R.id.what_song_description;
      TextView whatSongDescription = ViewBindings.findChildViewById(rootView, id);
      if (whatSongDescription == null) {
        break missingId;
      }

      id = R.id.what_song_play_pause;
      // The generic lookup infers ProgressButton from the declared variable type.
      ProgressButton whatSongPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (whatSongPlayPause == null) {
        break missingId;
      }

      id = R.id.what_song_time;
      TextView whatSongTime = ViewBindings.findChildViewById(rootView, id);
      if (whatSongTime == null) {
        break missingId;
      }

      id = R.id.what_song_title;
      TextView whatSongTitle = ViewBindings.findChildViewById(rootView, id);
      if (whatSongTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; the five found views are passed in the order
      // the constructor declares.
      return new ListItemWhatSongBinding((ConstraintLayout) rootView, whatSongCover,
          whatSongDescription, whatSongPlayPause, whatSongTime, whatSongTitle);
    }
    // Resolves the remembered ID to a package:id/entry name, for example one ending in
    // what_song_time when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
