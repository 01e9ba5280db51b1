/*
 * Binds a no-data error screen under a ConstraintLayout root, made of a header view, a logo image
 * and an included block whose own views are bound by ViewNewsNoDataErrorBinding. The inflate
 * overloads create the tree and pass it to bind. bind checks common, dummy_header and logo in that
 * order, delegating the included block as soon as its root is found. It throws, naming the first
 * ID it cannot find.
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

public final class ViewFeedGenericNoDataErrorBinding implements ViewBinding {
    /**
     * Nested binding over the included no-data block; reach its inner views through this field.
     */
    @NonNull
    public final ViewNewsNoDataErrorBinding common;
    @NonNull
    public final View dummyHeader;
    @NonNull
    public final ImageView logo;
    @NonNull
    private final ConstraintLayout rootView;

    private ViewFeedGenericNoDataErrorBinding(@NonNull ConstraintLayout rootView, @NonNull ViewNewsNoDataErrorBinding common, @NonNull View dummyHeader, @NonNull ImageView logo) {
        this.rootView = rootView;
        this.common = common;
        this.dummyHeader = dummyHeader;
        this.logo = logo;
    }

    @NonNull
    public static ViewFeedGenericNoDataErrorBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewFeedGenericNoDataErrorBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent is applied by addView below, not by the inflater, so viewGroup may be
        // null only when the flag is false.
        View inflate = layoutInflater.inflate(R.layout.view_feed_generic_no_data_error, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ViewFeedGenericNoDataErrorBinding bind(@NonNull View view) {
        int missingId = R.id.common;
        // findChildViewById searches beneath the given view and not the view itself, so common
        // must be a descendant of the root.
        View commonView = ViewBindings.findChildViewById(view, R.id.common);
        if (commonView != null) {
            // Delegation happens right after the lookup succeeds; if the nested bind throws, the
            // header and the logo are never checked.
            ViewNewsNoDataErrorBinding commonBinding = ViewNewsNoDataErrorBinding.bind(commonView);
            missingId = R.id.dummy_header;
            View headerView = ViewBindings.findChildViewById(view, R.id.dummy_header);
            if (headerView != null) {
                missingId = R.id.logo;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.logo);
                if (imageView != null) {
                    // All three lookups have succeeded at this point; the cast requires a
                    // ConstraintLayout root.
                    return new ViewFeedGenericNoDataErrorBinding((ConstraintLayout) view, commonBinding, headerView, imageView);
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
