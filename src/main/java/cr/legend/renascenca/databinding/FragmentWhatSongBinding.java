/*
 * Binds fragment_what_song, whose root view is itself the RecyclerView. bind therefore performs no
 * child lookup, and getRoot and whatSongList return the same object.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cr.legend.renascenca.R;

public final class FragmentWhatSongBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView whatSongList;

  private FragmentWhatSongBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView whatSongList) {
    this.rootView = rootView;
    this.whatSongList = whatSongList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhatSongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhatSongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_what_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhatSongBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null rootView would pass both casts
    // and the binding would hold null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list. If the layout's root is not a RecyclerView, this cast throws
    // ClassCastException.
    RecyclerView whatSongList = (RecyclerView) rootView;

    return new FragmentWhatSongBinding((RecyclerView) rootView, whatSongList);
  }
}
