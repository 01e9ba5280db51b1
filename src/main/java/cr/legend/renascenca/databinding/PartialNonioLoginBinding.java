/*
 * Gives typed access to the partial_nonio_login layout: a FrameLayout root holding welcome and
 * description text, a logo image, a LoadingTextView login button and a ConstraintLayout. Either
 * inflate overload loads the layout detached, attaches it only when requested, and then calls
 * bind. bind looks up the five children in alphabetical order of their field names and builds the
 * binding only if every one exists. Otherwise it throws, naming the first missing ID.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;
import cr.legend.renascenca.widgets.LoadingTextView;

public final class PartialNonioLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView nonioDescription;

  /**
   * A LoadingTextView, a widget from this app; bind fails with ClassCastException if a different
   * view type sits under nonio_login.
   */
  @NonNull
  public final LoadingTextView nonioLogin;

  @NonNull
  public final ImageView nonioLogo;

  /**
   * Typed as ConstraintLayout. bind requires the view under nonio_scroll to be a ConstraintLayout
   * or a subclass of it.
   */
  @NonNull
  public final ConstraintLayout nonioScroll;

  @NonNull
  public final TextView nonioWelcome;

  private PartialNonioLoginBinding(@NonNull FrameLayout rootView,
      @NonNull TextView nonioDescription, @NonNull LoadingTextView nonioLogin,
      @NonNull ImageView nonioLogo, @NonNull ConstraintLayout nonioScroll,
      @NonNull TextView nonioWelcome) {
    this.rootView = rootView;
    this.nonioDescription = nonioDescription;
    this.nonioLogin = nonioLogin;
    this.nonioLogo = nonioLogo;
    this.nonioScroll = nonioScroll;
    this.nonioWelcome = nonioWelcome;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialNonioLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialNonioLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so inflate returns the FrameLayout root rather than the parent.
    View root = inflater.inflate(R.layout.partial_nonio_login, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialNonioLoginBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup in progress, so a break leaves the missing view's ID for the
    // message.
    int id;
    // All five lookups sit inside this block; only a full set reaches the return, and any gap
    // jumps past it to the throw.
    missingId: {
      id = R.id.nonio_description;
      TextView nonioDescription = ViewBindings.findChildViewById(rootView, id);
      if (nonioDescription == null) {
        break missingId;
      }

      id = R.id.nonio_login;
      LoadingTextView nonioLogin = ViewBindings.findChildViewById(rootView, id);
      if (nonioLogin == null) {
        break missingId;
      }

      id = R.id.nonio_logo;
      ImageView nonioLogo = ViewBindings.findChildViewById(rootView, id);
      if (nonioLogo == null) {
        break missingId;
      }

      id = R.id.nonio_scroll;
      // The generic lookup infers ConstraintLayout from this declaration, so the type check
      // happens at this assignment.
      ConstraintLayout nonioScroll = ViewBindings.findChildViewById(rootView, id);
      if (nonioScroll == null) {
        break missingId;
      }

      id = R.id.nonio_welcome;
      TextView nonioWelcome = ViewBindings.findChildViewById(rootView, id);
      if (nonioWelcome == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new PartialNonioLoginBinding((FrameLayout) rootView, nonioDescription, nonioLogin,
          nonioLogo, nonioScroll, nonioWelcome);
    }
    // Resolves the ID to its package:id/entry name. For example, a missing logo yields a name
    // ending in nonio_logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
