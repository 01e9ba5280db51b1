/*
 * Collects the counter text, the description text and a ViewPager2 from a gallery layout under a
 * ConstraintLayout root. The inflate overloads create the view tree and delegate to bind. bind
 * finds the three children by ID in a fixed order and builds the binding only when all of them are
 * present; otherwise it throws, naming the first missing one. The fields are final, so one binding
 * stays tied to one inflated tree.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cr.legend.renascenca.R;

public final class ViewFeedGalleryBinding implements ViewBinding {
    @NonNull
    public final TextView galleryCounter;
    @NonNull
    public final TextView galleryDescription;
    @NonNull
    public final ViewPager2 galleryPager;
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The constructor is private, so instances come only from bind after every child has been
     * found and none of the fields is null.
     */
    private ViewFeedGalleryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView galleryCounter, @NonNull TextView galleryDescription, @NonNull ViewPager2 galleryPager) {
        this.rootView = rootView;
        this.galleryCounter = galleryCounter;
        this.galleryDescription = galleryDescription;
        this.galleryPager = galleryPager;
    }

    @NonNull
    public static ViewFeedGalleryBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates detached; the caller is responsible for placing getRoot in the hierarchy.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewFeedGalleryBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.view_feed_gallery, viewGroup, false);
        // Attaching through addView rather than through the inflater keeps the returned view the
        // layout root and not the parent, which bind needs because it casts that view to
        // ConstraintLayout.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ViewFeedGalleryBinding bind(@NonNull View view) {
        // If gallery_counter and gallery_description resolve but gallery_pager does not, missingId
        // ends as gallery_pager and that name goes into the exception.
        int missingId = R.id.gallery_counter;
        TextView counterView = (TextView) ViewBindings.findChildViewById(view, R.id.gallery_counter);
        if (counterView != null) {
            missingId = R.id.gallery_description;
            TextView descriptionView = (TextView) ViewBindings.findChildViewById(view, R.id.gallery_description);
            if (descriptionView != null) {
                missingId = R.id.gallery_pager;
                ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, R.id.gallery_pager);
                if (viewPager2 != null) {
                    return new ViewFeedGalleryBinding((ConstraintLayout) view, counterView, descriptionView, viewPager2);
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
