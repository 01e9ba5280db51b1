/*
 * Builds and binds the seek bar layout: inflate creates the view tree and hands its root to bind,
 * which looks up the seek bar and the two time labels in order and returns a binding holding them
 * with the root. The first lookup that finds nothing leaves the block and throws with that view's
 * resource name, so no partly bound object is made.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

/**
 * Binds view_player_seek_bar: the bar with its start and end times.
 */
public final class ViewPlayerSeekBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final TextView progressEndTime;

  @NonNull
  public final TextView progressStartTime;

  private ViewPlayerSeekBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull SeekBar progressBar, @NonNull TextView progressEndTime,
      @NonNull TextView progressStartTime) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressEndTime = progressEndTime;
    this.progressStartTime = progressStartTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayerSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlayerSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends the root its layout params without adding it; attachToParent adds it
    // explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_player_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPlayerSeekBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress_bar;
      // findChildViewById searches beneath the root, so the root's own id does not count as a
      // match.
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_end_time;
      TextView progressEndTime = ViewBindings.findChildViewById(rootView, id);
      if (progressEndTime == null) {
        break missingId;
      }

      id = R.id.progress_start_time;
      TextView progressStartTime = ViewBindings.findChildViewById(rootView, id);
      if (progressStartTime == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; another root type fails here
      // with a ClassCastException.
      return new ViewPlayerSeekBarBinding((ConstraintLayout) rootView, progressBar,
          progressEndTime, progressStartTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
