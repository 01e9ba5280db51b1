/*
 * Binds a related-news section, with a header text and a RecyclerView list, by inflating its
 * layout directly into a required parent. The parent becomes the binding's root. bind finds the
 * header and then the list beneath it, failing with the first missing ID.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class ViewFeedRelatedNewsBinding implements ViewBinding {
    @NonNull
    public final TextView header;
    @NonNull
    public final RecyclerView list;
    @NonNull
    private final View rootView;

    private ViewFeedRelatedNewsBinding(@NonNull View rootView, @NonNull TextView header, @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.header = header;
        this.list = list;
    }

    @NonNull
    public static ViewFeedRelatedNewsBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // A null parent throws a NullPointerException with the message "parent" before anything is
        // inflated.
        if (viewGroup != null) {
            // This inflate overload attaches the content to viewGroup, so bind is run against
            // viewGroup, which then serves as getRoot.
            layoutInflater.inflate(R.layout.view_feed_related_news, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @NonNull
    public static ViewFeedRelatedNewsBinding bind(@NonNull View view) {
        int missingId = R.id.header;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.header);
        if (textView != null) {
            missingId = R.id.list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.list);
            if (recyclerView != null) {
                // The root is kept as a plain View with no cast, so any parent type works.
                return new ViewFeedRelatedNewsBinding(view, textView, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
