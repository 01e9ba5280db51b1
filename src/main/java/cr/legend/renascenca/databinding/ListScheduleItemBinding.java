/*
 * Gives typed access to the list_schedule_item layout: three line views, a Space, a time label, an
 * OnAirView and a nested programme header. inflate loads the layout detached, attaches it only on
 * request, then hands the root to bind. bind checks the seven children in a fixed order. The
 * header child is wrapped with PartialProgrammeHeaderBinding.bind, so its inner views are
 * validated at that point too. Any missing view ends binding with a NullPointerException naming
 * its ID.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;
import cr.legend.renascenca.widgets.OnAirView;

public final class ListScheduleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View scheduleItemBottomLine;

  @NonNull
  public final Space scheduleItemBottomSpace;

  @NonNull
  public final View scheduleItemFullLine;

  /**
   * A nested binding rather than a view; its own getRoot returns the view found under
   * schedule_item_header.
   */
  @NonNull
  public final PartialProgrammeHeaderBinding scheduleItemHeader;

  @NonNull
  public final OnAirView scheduleItemOnAirLabel;

  @NonNull
  public final TextView scheduleItemTimeLabel;

  @NonNull
  public final View scheduleItemTopLine;

  private ListScheduleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View scheduleItemBottomLine, @NonNull Space scheduleItemBottomSpace,
      @NonNull View scheduleItemFullLine, @NonNull PartialProgrammeHeaderBinding scheduleItemHeader,
      @NonNull OnAirView scheduleItemOnAirLabel, @NonNull TextView scheduleItemTimeLabel,
      @NonNull View scheduleItemTopLine) {
    this.rootView = rootView;
    this.scheduleItemBottomLine = scheduleItemBottomLine;
    this.scheduleItemBottomSpace = scheduleItemBottomSpace;
    this.scheduleItemFullLine = scheduleItemFullLine;
    this.scheduleItemHeader = scheduleItemHeader;
    this.scheduleItemOnAirLabel = scheduleItemOnAirLabel;
    this.scheduleItemTimeLabel = scheduleItemTimeLabel;
    this.scheduleItemTopLine = scheduleItemTopLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScheduleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScheduleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so inflate returns the new root; the parent only provides layout parameters
    // here.
    View root = inflater.inflate(R.layout.list_schedule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScheduleItemBinding bind(@NonNull View rootView) {
    // Holds the ID being checked, so after a break the error path knows which view was missing.
    int id;
    // Lookups run in this order and stop at the first gap. If both the header and the time label
    // are absent, only the header is reported, because it is checked first.
    missingId: {
      id = R.id.schedule_item_bottom_line;
      View scheduleItemBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (scheduleItemBottomLine == null) {
        break missingId;
      }

      id = R.id.schedule_item_bottom_space;
      Space scheduleItemBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (scheduleItemBottomSpace == null) {
        break missingId;
      }

      id = R.id.schedule_item_full_line;
      View scheduleItemFullLine = ViewBindings.findChildViewById(rootView, id);
      if (scheduleItemFullLine == null) {
        break missingId;
      }

      id = R.id.schedule_item_header;
      // The header is looked up as a plain View because it is then wrapped by its own binding
      // class, not stored directly.
      View scheduleItemHeader = ViewBindings.findChildViewById(rootView, id);
      if (scheduleItemHeader == null) {
        break missingId;
      }
      // Runs before the remaining lookups. If the header layout lacks one of its children, that
      // nested bind throws with the inner ID, and the views below are never checked.
      PartialProgrammeHeaderBinding binding_scheduleItemHeader = PartialProgrammeHeaderBinding.bind(scheduleItemHeader);

      id = R.id.schedule_item_on_air_label;
      // OnAirView is a widget from this app; a view of another type under this ID fails the
      // assignment with ClassCastException.
      OnAirView scheduleItemOnAirLabel = ViewBindings.findChildViewById(rootView, id);
      if (scheduleItemOnAirLabel == null) {
        break missingId;
      }

      id = R.id.schedule_item_time_label;
      TextView scheduleItemTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (scheduleItemTimeLabel == null) {
        break missingId;
      }

      id = R.id.schedule_item_top_line;
      View scheduleItemTopLine = ViewBindings.findChildViewById(rootView, id);
      if (scheduleItemTopLine == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; the nested header binding is stored in place of
      // the raw header view.
      return new ListScheduleItemBinding((ConstraintLayout) rootView, scheduleItemBottomLine,
          scheduleItemBottomSpace, scheduleItemFullLine, binding_scheduleItemHeader,
          scheduleItemOnAirLabel, scheduleItemTimeLabel, scheduleItemTopLine);
    }
    // Resolves the ID left in id to its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
