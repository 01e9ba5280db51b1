/*
 * Wraps the activity_video layout, whose root view is itself a PlayerView, in a typed holder. Both
 * inflate overloads build the view tree and pass its root to bind, which looks up no children and
 * only casts the root.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import cr.legend.renascenca.R;

public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final PlayerView rootView;

  @NonNull
  public final PlayerView feedDetailVideo;

  private ActivityVideoBinding(@NonNull PlayerView rootView, @NonNull PlayerView feedDetailVideo) {
    this.rootView = rootView;
    this.feedDetailVideo = feedDetailVideo;
  }

  @Override
  @NonNull
  public PlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is done separately so that
    // inflate returns the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The video view is the root itself, so both fields hold the same object. A root of any other
    // type fails this cast with ClassCastException.
    PlayerView feedDetailVideo = (PlayerView) rootView;

    return new ActivityVideoBinding((PlayerView) rootView, feedDetailVideo);
  }
}
