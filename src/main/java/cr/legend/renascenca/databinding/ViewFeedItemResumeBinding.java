/*
 * Binds a feed item summary layout: a constraint Barrier plus date, tag and title text views under
 * a ConstraintLayout root. The inflate overloads produce the tree and call bind. bind looks up the
 * four children in sequence, each step nested inside the previous success. It either returns a
 * complete binding or throws, naming the first absent ID.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class ViewFeedItemResumeBinding implements ViewBinding {
    /**
     * A ConstraintLayout helper held alongside the text views; bind requires it like any other
     * child.
     */
    @NonNull
    public final Barrier newsBarrier;
    @NonNull
    public final TextView newsDate;
    @NonNull
    public final TextView newsTag;
    @NonNull
    public final TextView newsTitle;
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Reachable only from bind, so every field is non-null once an instance exists.
     */
    private ViewFeedItemResumeBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier newsBarrier, @NonNull TextView newsDate, @NonNull TextView newsTag, @NonNull TextView newsTitle) {
        this.rootView = rootView;
        this.newsBarrier = newsBarrier;
        this.newsDate = newsDate;
        this.newsTag = newsTag;
        this.newsTitle = newsTitle;
    }

    @NonNull
    public static ViewFeedItemResumeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewFeedItemResumeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.view_feed_item_resume, viewGroup, false);
        // A true flag requires viewGroup to be non-null, since addView is called on it.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ViewFeedItemResumeBinding bind(@NonNull View view) {
        // The order is news_barrier, news_date, news_tag, news_title; with the barrier and date
        // found but the tag missing, missingId is news_tag when the throw is reached.
        int missingId = R.id.news_barrier;
        Barrier barrier = (Barrier) ViewBindings.findChildViewById(view, R.id.news_barrier);
        if (barrier != null) {
            missingId = R.id.news_date;
            TextView dateView = (TextView) ViewBindings.findChildViewById(view, R.id.news_date);
            if (dateView != null) {
                missingId = R.id.news_tag;
                TextView tagView = (TextView) ViewBindings.findChildViewById(view, R.id.news_tag);
                if (tagView != null) {
                    missingId = R.id.news_title;
                    TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.news_title);
                    if (titleView != null) {
                        // Each argument here has passed its null check; only the root cast can
                        // still fail.
                        return new ViewFeedItemResumeBinding((ConstraintLayout) view, barrier, dateView, tagView, titleView);
                    }
                }
            }
        }
        // Reached from whichever nested check failed first; the remaining lookups after that point
        // never run.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
