/*
 * Gives typed access to the pager_item_podcast layout: a gradient image, a picture and a nested
 * resume layout under a ConstraintLayout root. ListItemProgrammeBinding.bind calls this bind for
 * its item child, so a missing view here also makes that outer bind fail. inflate loads the layout
 * detached, attaches it on request, then calls bind. bind checks the three children in order and
 * wraps resume in ViewPodcastItemResumeBinding.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class PagerItemPodcastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView gradient;

  @NonNull
  public final ImageView podcastPicture;

  /**
   * A nested binding; its root is the view found under the ID resume.
   */
  @NonNull
  public final ViewPodcastItemResumeBinding resume;

  private PagerItemPodcastBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView gradient,
      @NonNull ImageView podcastPicture, @NonNull ViewPodcastItemResumeBinding resume) {
    this.rootView = rootView;
    this.gradient = gradient;
    this.podcastPicture = podcastPicture;
    this.resume = resume;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerItemPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerItemPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so inflate returns the root rather than the parent.
    View root = inflater.inflate(R.layout.pager_item_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerItemPodcastBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so a break leaves the missing view's ID for the message.
    int id;
    // Any failed lookup breaks out to the shared error path. A complete set returns from inside
    // this block.
    missingId: {
      id = R.id.gradient;
      ImageView gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.podcast_picture;
      ImageView podcastPicture = ViewBindings.findChildViewById(rootView, id);
      if (podcastPicture == null) {
        break missingId;
      }

      id = R.id.resume;
      // Found as a plain View because it is then handed to the nested binding class instead of
      // being stored directly.
      View resume = ViewBindings.findChildViewById(rootView, id);
      if (resume == null) {
        break missingId;
      }
      // The nested bind validates the resume layout's own children and throws from there if one is
      // absent.
      ViewPodcastItemResumeBinding binding_resume = ViewPodcastItemResumeBinding.bind(resume);

      // The cast requires a ConstraintLayout root.
      return new PagerItemPodcastBinding((ConstraintLayout) rootView, gradient, podcastPicture,
          binding_resume);
    }
    // Converts the ID into its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
