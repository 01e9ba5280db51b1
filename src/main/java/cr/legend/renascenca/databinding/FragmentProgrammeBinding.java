/*
 * Holds direct references to the programme screen: authors, description, a podcasts pager with its
 * title, and a nested header binding, all inside a NestedScrollView root. The inflate overloads
 * create the layout and pass the root to bind. bind looks up each child in alphabetical ID order;
 * for the header it finds the included root view and hands it to
 * PartialProgrammeHeaderBinding.bind, so the header's own children are bound at the same time. The
 * private constructor stores the results, including that nested binding.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cr.legend.renascenca.widgets.AuthorsView;
import cr.legend.renascenca.R;

public final class FragmentProgrammeBinding implements ViewBinding {
  /**
   * The NestedScrollView root, returned by getRoot and cast rather than looked up.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AuthorsView programmeAuthors;

  @NonNull
  public final TextView programmeDescription;

  /**
   * A nested binding, not a View: callers reach the header's views through it, and its own root is
   * the view found under programme_header.
   */
  @NonNull
  public final PartialProgrammeHeaderBinding programmeHeader;

  @NonNull
  public final ViewPager2 programmePodcasts;

  @NonNull
  public final TextView programmePodcastsTitle;

  private FragmentProgrammeBinding(@NonNull NestedScrollView rootView, @NonNull AuthorsView programmeAuthors, @NonNull TextView programmeDescription, @NonNull PartialProgrammeHeaderBinding programmeHeader, @NonNull ViewPager2 programmePodcasts, @NonNull TextView programmePodcastsTitle) {
    this.rootView = rootView;
    this.programmeAuthors = programmeAuthors;
    this.programmeDescription = programmeDescription;
    this.programmeHeader = programmeHeader;
    this.programmePodcasts = programmePodcasts;
    this.programmePodcastsTitle = programmePodcastsTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgrammeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgrammeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView attaches the root afterwards when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_programme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgrammeBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break it names the view not found; with only
    // the podcasts title absent, the four lookups before it succeed and the error names
    // programme_podcasts_title.
    int id;
    missingId: {
      id = R.id.programme_authors;
      AuthorsView programmeAuthors = ViewBindings.findChildViewById(rootView, id);
      if (programmeAuthors == null) {
        break missingId;
      }

      id = R.id.programme_description;
      TextView programmeDescription = ViewBindings.findChildViewById(rootView, id);
      if (programmeDescription == null) {
        break missingId;
      }

      id = R.id.programme_header;
      // Found as a plain View because only its children are typed, through the nested binding
      // built next.
      View programmeHeader = ViewBindings.findChildViewById(rootView, id);
      if (programmeHeader == null) {
        break missingId;
      }
      // Any exception thrown by the header's bind passes straight out of this method, since
      // nothing here catches it, and so it bypasses the missing-view message below.
      PartialProgrammeHeaderBinding binding_programmeHeader = PartialProgrammeHeaderBinding.bind(programmeHeader);

      id = R.id.programme_podcasts;
      ViewPager2 programmePodcasts = ViewBindings.findChildViewById(rootView, id);
      if (programmePodcasts == null) {
        break missingId;
      }

      id = R.id.programme_podcasts_title;
      TextView programmePodcastsTitle = ViewBindings.findChildViewById(rootView, id);
      if (programmePodcastsTitle == null) {
        break missingId;
      }

      // The root is cast without an ID check; a root that is not a NestedScrollView throws
      // ClassCastException.
      return new FragmentProgrammeBinding((NestedScrollView) rootView, programmeAuthors, programmeDescription, binding_programmeHeader, programmePodcasts, programmePodcastsTitle);
    }
    // getResourceName gives the full ID name, such as package:id/programme_description, for the
    // error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
