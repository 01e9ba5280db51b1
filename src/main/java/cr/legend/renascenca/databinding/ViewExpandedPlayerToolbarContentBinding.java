/*
 * Gives typed access to the arrow and logo images of a toolbar content layout whose root is a
 * ConstraintLayout. Callers either use an inflate overload, which builds the tree and passes it to
 * bind, or call bind directly on an existing tree. bind resolves both children by ID and fails on
 * the first one it cannot find. getRoot returns the root so it can be inserted into a container.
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

public final class ViewExpandedPlayerToolbarContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView webRadioArrow;
    @NonNull
    public final ImageView webRadioLogo;

    private ViewExpandedPlayerToolbarContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView webRadioArrow, @NonNull ImageView webRadioLogo) {
        this.rootView = rootView;
        this.webRadioArrow = webRadioArrow;
        this.webRadioLogo = webRadioLogo;
    }

    @NonNull
    public static ViewExpandedPlayerToolbarContentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Convenience form with no parent and no attachment; the caller adds getRoot to a
        // container later.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewExpandedPlayerToolbarContentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The inflater never attaches here, so viewGroup only supplies LayoutParams; addView below
        // does the attaching, and a true flag needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.view_expanded_player_toolbar_content, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ViewExpandedPlayerToolbarContentBinding bind(@NonNull View view) {
        // The arrow is looked up first, then the logo, and missingId tracks the one being tried;
        // if the arrow exists but the logo does not, the error names web_radio_logo.
        int missingId = R.id.web_radio_arrow;
        ImageView arrowView = (ImageView) ViewBindings.findChildViewById(view, R.id.web_radio_arrow);
        if (arrowView != null) {
            missingId = R.id.web_radio_logo;
            ImageView logoView = (ImageView) ViewBindings.findChildViewById(view, R.id.web_radio_logo);
            if (logoView != null) {
                // The root is cast to ConstraintLayout, so bind accepts only trees whose top view
                // is one.
                return new ViewExpandedPlayerToolbarContentBinding((ConstraintLayout) view, arrowView, logoView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
