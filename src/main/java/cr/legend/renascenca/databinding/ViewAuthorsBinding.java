/*
 * Binds an arrow image, a divider and a names text by inflating the authors layout straight into a
 * caller-supplied parent. inflate attaches the content and then binds against the parent, so the
 * parent itself becomes the binding's root. bind then looks up the three children beneath it in a
 * fixed order.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class ViewAuthorsBinding implements ViewBinding {
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView names;
    @NonNull
    private final View rootView;

    private ViewAuthorsBinding(@NonNull View rootView, @NonNull ImageView arrow, @NonNull View divider, @NonNull TextView names) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.divider = divider;
        this.names = names;
    }

    @NonNull
    public static ViewAuthorsBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The parent is required because the content has nowhere else to attach; a null parent
        // throws a NullPointerException whose message is "parent".
        if (viewGroup != null) {
            // The two-argument inflate attaches the layout's content to viewGroup, which is why
            // bind is then called on viewGroup instead of on the inflated result.
            layoutInflater.inflate(R.layout.view_authors, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @NonNull
    public static ViewAuthorsBinding bind(@NonNull View view) {
        int missingId = R.id.arrow;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.arrow);
        if (imageView != null) {
            missingId = R.id.divider;
            View dividerView = ViewBindings.findChildViewById(view, R.id.divider);
            if (dividerView != null) {
                missingId = R.id.names;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.names);
                if (textView != null) {
                    // There is no cast here, so the root stays a plain View and any container type
                    // can hold these children.
                    return new ViewAuthorsBinding(view, imageView, dividerView, textView);
                }
            }
        }
        // The message names the first missing ID; for example, arrow present and divider absent
        // gives divider.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
