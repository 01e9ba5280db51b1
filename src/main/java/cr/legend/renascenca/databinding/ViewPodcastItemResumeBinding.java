/*
 * Wraps the podcast resume item layout so callers reach its views through fields instead of
 * lookups. Either inflate overload creates the tree and passes the root to bind, and bind fetches
 * the description, the play/pause image and the title before building the binding. A failed lookup
 * skips construction and ends in a NullPointerException carrying the resource name of the missing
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cr.legend.renascenca.R;

/**
 * Binds view_podcast_item_resume: a podcast title, description and play/pause icon.
 */
public final class ViewPodcastItemResumeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView podcastDescription;

  @NonNull
  public final ImageView podcastPlayPause;

  @NonNull
  public final TextView podcastTitle;

  private ViewPodcastItemResumeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView podcastDescription,
      @NonNull ImageView podcastPlayPause,
      @NonNull TextView podcastTitle) {
    this.rootView = rootView;
    this.podcastDescription = podcastDescription;
    this.podcastPlayPause = podcastPlayPause;
    this.podcastTitle = podcastTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPodcastItemResumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPodcastItemResumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that the returned view is the layout root itself; the
    // optional add happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_podcast_item_resume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPodcastItemResumeBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    missingId: {
      // Order only affects the message: with both description and title absent, the description's
      // name is the one reported.
      id = R.id.podcast_description;
      TextView podcastDescription = ViewBindings.findChildViewById(rootView, id);
      if (podcastDescription == null) {
        break missingId;
      }

      id = R.id.podcast_play_pause;
      ImageView podcastPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (podcastPlayPause == null) {
        break missingId;
      }

      id = R.id.podcast_title;
      TextView podcastTitle = ViewBindings.findChildViewById(rootView, id);
      if (podcastTitle == null) {
        break missingId;
      }

      return new ViewPodcastItemResumeBinding((ConstraintLayout) rootView, podcastDescription, podcastPlayPause, podcastTitle);
    }
    // getResourceName gives the id in package:type/entry form; an id with no resource name makes
    // it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
