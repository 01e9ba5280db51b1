/*
 * Binds the programme header partial: an image and two text views under a ConstraintLayout root.
 * inflate creates the view tree and defers to bind. bind fetches the three children in the order
 * image, subtitle, title and returns a binding only when all three are present.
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
 * Holds references only and sets no content, so callers fill the image and texts through the
 * public fields.
 */
public final class PartialProgrammeHeaderBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so any other root type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView programmeImage;

  @NonNull
  public final TextView programmeSubtitle;

  @NonNull
  public final TextView programmeTitle;

  private PartialProgrammeHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView programmeImage, @NonNull TextView programmeSubtitle, @NonNull TextView programmeTitle) {
    this.rootView = rootView;
    this.programmeImage = programmeImage;
    this.programmeSubtitle = programmeSubtitle;
    this.programmeTitle = programmeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialProgrammeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root keeps no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialProgrammeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment goes through addView rather than the inflater, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.partial_programme_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialProgrammeHeaderBinding bind(@NonNull View rootView) {
    // Set before each lookup so that after a break it names the missing view. If
    // programme_subtitle and programme_title are both missing, the break happens at the subtitle
    // lookup and only its name is reported.
    int id;
    missingId: {
      id = R.id.programme_image;
      ImageView programmeImage = ViewBindings.findChildViewById(rootView, id);
      if (programmeImage == null) {
        break missingId;
      }

      id = R.id.programme_subtitle;
      TextView programmeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (programmeSubtitle == null) {
        break missingId;
      }

      id = R.id.programme_title;
      TextView programmeTitle = ViewBindings.findChildViewById(rootView, id);
      if (programmeTitle == null) {
        break missingId;
      }

      return new PartialProgrammeHeaderBinding((ConstraintLayout) rootView, programmeImage, programmeSubtitle, programmeTitle);
    }
    // getResourceName yields a name of the form package:id/entry, which the message below carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
