/*
 * Gives typed access to the on-air tooltip layout: its LinearLayout root, arrow image and title
 * text. inflate builds the layout, optionally adds it to the given parent, and calls bind, which
 * finds the arrow and then the title and throws a NullPointerException naming the first one
 * missing.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class ViewScheduleOnAirTooltipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView onAirTooltipArrow;

  @NonNull
  public final TextView onAirTooltipTitle;

  private ViewScheduleOnAirTooltipBinding(@NonNull LinearLayout rootView, @NonNull ImageView onAirTooltipArrow, @NonNull TextView onAirTooltipTitle) {
    this.rootView = rootView;
    this.onAirTooltipArrow = onAirTooltipArrow;
    this.onAirTooltipTitle = onAirTooltipTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewScheduleOnAirTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewScheduleOnAirTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given and attach false, the root gets layout params for that parent but stays
    // unattached until the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_schedule_on_air_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewScheduleOnAirTooltipBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup under way; after an early break it is the id reported in the
    // exception.
    int id;
    missingId: {
      id = R.id.on_air_tooltip_arrow;
      ImageView onAirTooltipArrow = ViewBindings.findChildViewById(rootView, id);
      if (onAirTooltipArrow == null) {
        break missingId;
      }

      id = R.id.on_air_tooltip_title;
      TextView onAirTooltipTitle = ViewBindings.findChildViewById(rootView, id);
      if (onAirTooltipTitle == null) {
        break missingId;
      }

      // Casting the root ties this binding to a LinearLayout root, matching the type getRoot
      // returns.
      return new ViewScheduleOnAirTooltipBinding((LinearLayout) rootView, onAirTooltipArrow, onAirTooltipTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
