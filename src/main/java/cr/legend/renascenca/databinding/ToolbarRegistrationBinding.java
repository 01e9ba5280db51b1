/*
 * Holds typed references to a toolbar, its indicator text and its title text inside a layout whose
 * root is a FrameLayout. The inflate overloads build the view tree from the layout resource and
 * pass it to bind. bind finds each required child by ID and constructs the instance. Callers then
 * read the public fields and use getRoot to place the tree in a container.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class ToolbarRegistrationBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarIndicator;
    @NonNull
    public final TextView toolbarTitle;

    private ToolbarRegistrationBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView toolbarIndicator, @NonNull TextView toolbarTitle) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.toolbarIndicator = toolbarIndicator;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    public static ToolbarRegistrationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the layout root's own layout attributes are not turned into
        // LayoutParams, so use the three-argument form when the target container is known.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ToolbarRegistrationBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The inflater is never asked to attach, so viewGroup only supplies LayoutParams and
        // addView does any attaching; a true flag therefore requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.toolbar_registration, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ToolbarRegistrationBinding bind(@NonNull View view) {
        // missingId is advanced before each lookup so that the exception names the first absent
        // view; with toolbar found but the indicator absent, missingId is left at
        // toolbar_indicator.
        int missingId = R.id.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
        if (toolbar != null) {
            missingId = R.id.toolbar_indicator;
            TextView indicatorView = (TextView) ViewBindings.findChildViewById(view, R.id.toolbar_indicator);
            if (indicatorView != null) {
                missingId = R.id.toolbar_title;
                TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.toolbar_title);
                if (titleView != null) {
                    // The root must be a FrameLayout; any other root type fails this cast with a
                    // ClassCastException.
                    return new ToolbarRegistrationBinding((FrameLayout) view, toolbar, indicatorView, titleView);
                }
            }
        }
        // Reached only when some lookup returned null; the message uses the full resource name of
        // the ID that failed, not the raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
