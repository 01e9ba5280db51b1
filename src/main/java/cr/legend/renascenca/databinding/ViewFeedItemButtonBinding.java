/*
 * Exposes a button-style text view and a description text from a feed item layout rooted in a
 * ConstraintLayout. inflate either returns the detached tree or adds it to the given parent, then
 * calls bind. bind resolves feed_media_button before feed_media_description and constructs the
 * binding only if both exist.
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

import cr.legend.renascenca.R;

public final class ViewFeedItemButtonBinding implements ViewBinding {
    @NonNull
    public final TextView feedMediaButton;
    @NonNull
    public final TextView feedMediaDescription;
    @NonNull
    private final ConstraintLayout rootView;

    private ViewFeedItemButtonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView feedMediaButton, @NonNull TextView feedMediaDescription) {
        this.rootView = rootView;
        this.feedMediaButton = feedMediaButton;
        this.feedMediaDescription = feedMediaDescription;
    }

    @NonNull
    public static ViewFeedItemButtonBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passes a null parent and false, so the tree is built detached and its root layout
        // attributes are not turned into LayoutParams.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewFeedItemButtonBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The flag is never passed to the inflater; the view is added by hand so that bind still
        // receives the layout root.
        View inflate = layoutInflater.inflate(R.layout.view_feed_item_button, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ViewFeedItemButtonBinding bind(@NonNull View view) {
        // The starting value of missingId covers the case where even the first lookup fails; for
        // example, a view with no feed_media_button child reports that ID.
        int missingId = R.id.feed_media_button;
        TextView buttonView = (TextView) ViewBindings.findChildViewById(view, R.id.feed_media_button);
        if (buttonView != null) {
            missingId = R.id.feed_media_description;
            TextView descriptionView = (TextView) ViewBindings.findChildViewById(view, R.id.feed_media_description);
            if (descriptionView != null) {
                return new ViewFeedItemButtonBinding((ConstraintLayout) view, buttonView, descriptionView);
            }
        }
        // Built from getResourceName, so the message shows the full resource name rather than the
        // number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
