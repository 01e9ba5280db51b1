/*
 * Binds a generic error screen under a ConstraintLayout root, made of an included block handled by
 * CommonGenericErrorBinding, a header view and a logo image. inflate builds the tree and calls
 * bind. bind finds the included block's root by ID and hands it to CommonGenericErrorBinding.bind
 * for its own children. It then looks up the header and the logo, and any absent ID stops binding
 * with an exception that names it.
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

public final class ViewFeedGenericErrorBinding implements ViewBinding {
    /**
     * Nested binding for the included subtree; that subtree's views are reached through this field
     * rather than directly.
     */
    @NonNull
    public final CommonGenericErrorBinding common;
    @NonNull
    public final View dummyHeader;
    @NonNull
    public final ImageView logo;
    @NonNull
    private final ConstraintLayout rootView;

    private ViewFeedGenericErrorBinding(@NonNull ConstraintLayout rootView, @NonNull CommonGenericErrorBinding common, @NonNull View dummyHeader, @NonNull ImageView logo) {
        this.rootView = rootView;
        this.common = common;
        this.dummyHeader = dummyHeader;
        this.logo = logo;
    }

    @NonNull
    public static ViewFeedGenericErrorBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewFeedGenericErrorBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.view_feed_generic_error, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ViewFeedGenericErrorBinding bind(@NonNull View view) {
        int missingId = R.id.common;
        // Only the included subtree's root is found here; its inner views are resolved by the
        // nested bind call.
        View commonView = ViewBindings.findChildViewById(view, R.id.common);
        if (commonView != null) {
            // The nested bind runs before dummy_header and logo are looked up, so anything it
            // throws surfaces ahead of the checks on those two views.
            CommonGenericErrorBinding commonBinding = CommonGenericErrorBinding.bind(commonView);
            // From here on, a missing view reports dummy_header and then logo, never common.
            missingId = R.id.dummy_header;
            View headerView = ViewBindings.findChildViewById(view, R.id.dummy_header);
            if (headerView != null) {
                missingId = R.id.logo;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.logo);
                if (imageView != null) {
                    // The root must be a ConstraintLayout for this cast to succeed.
                    return new ViewFeedGenericErrorBinding((ConstraintLayout) view, commonBinding, headerView, imageView);
                }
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
