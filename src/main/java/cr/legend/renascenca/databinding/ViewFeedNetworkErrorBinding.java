/*
 * Binds a network error screen under a ConstraintLayout root, made of an included block bound by
 * CommonNetworkErrorBinding, a header view and a logo image. Callers get it through inflate, which
 * builds the tree and calls bind, or through bind on an existing tree. bind finds the included
 * block and delegates its inner views to the nested binding. It then requires the header and the
 * logo, throwing with the first missing ID.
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

public final class ViewFeedNetworkErrorBinding implements ViewBinding {
    /**
     * Nested binding over the included block; its own fields give the block's inner views.
     */
    @NonNull
    public final CommonNetworkErrorBinding common;
    @NonNull
    public final View dummyHeader;
    @NonNull
    public final ImageView logo;
    @NonNull
    private final ConstraintLayout rootView;

    private ViewFeedNetworkErrorBinding(@NonNull ConstraintLayout rootView, @NonNull CommonNetworkErrorBinding common, @NonNull View dummyHeader, @NonNull ImageView logo) {
        this.rootView = rootView;
        this.common = common;
        this.dummyHeader = dummyHeader;
        this.logo = logo;
    }

    @NonNull
    public static ViewFeedNetworkErrorBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewFeedNetworkErrorBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Attachment is done by addView after inflation, so bind sees the layout root; a true flag
        // needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.view_feed_network_error, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ViewFeedNetworkErrorBinding bind(@NonNull View view) {
        int missingId = R.id.common;
        // Only the included block's root is looked up here; its contents are checked by
        // CommonNetworkErrorBinding.bind on the next line.
        View commonView = ViewBindings.findChildViewById(view, R.id.common);
        if (commonView != null) {
            CommonNetworkErrorBinding commonBinding = CommonNetworkErrorBinding.bind(commonView);
            // The nested binding is already built at this point, so a missing header or logo
            // afterwards discards it and throws.
            missingId = R.id.dummy_header;
            View headerView = ViewBindings.findChildViewById(view, R.id.dummy_header);
            if (headerView != null) {
                missingId = R.id.logo;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.logo);
                if (imageView != null) {
                    // The cast requires the top view to be a ConstraintLayout.
                    return new ViewFeedNetworkErrorBinding((ConstraintLayout) view, commonBinding, headerView, imageView);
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
