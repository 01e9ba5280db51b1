/*
 * Binds a feed video item: a description text, a play button, a PlayerView and a thumbnail image
 * inside a ConstraintLayout root. inflate creates the tree and calls bind. bind resolves the four
 * children in a fixed order and returns a binding whose rootView and videoContainer fields refer
 * to the same layout. Any child missing by ID stops binding with an exception that names it.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;

import cr.legend.renascenca.R;

public final class ViewFeedItemVideoBinding implements ViewBinding {
    /**
     * Same reference as rootView, so padding, visibility or listeners set through either one
     * affect the single layout.
     */
    @NonNull
    public final ConstraintLayout videoContainer;
    @NonNull
    public final TextView videoDescription;
    @NonNull
    public final ImageButton videoPlayButton;
    /**
     * The binding only holds this view; attaching a player to it is up to the caller.
     */
    @NonNull
    public final PlayerView videoPlayerView;
    @NonNull
    public final ImageView videoThumbnail;
    @NonNull
    private final ConstraintLayout rootView;

    private ViewFeedItemVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout videoContainer, @NonNull TextView videoDescription, @NonNull ImageButton videoPlayButton, @NonNull PlayerView videoPlayerView, @NonNull ImageView videoThumbnail) {
        this.rootView = rootView;
        this.videoContainer = videoContainer;
        this.videoDescription = videoDescription;
        this.videoPlayButton = videoPlayButton;
        this.videoPlayerView = videoPlayerView;
        this.videoThumbnail = videoThumbnail;
    }

    @NonNull
    public static ViewFeedItemVideoBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Detached inflation; add getRoot to a container yourself.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewFeedItemVideoBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach false keeps the returned view the layout root, which bind casts to
        // ConstraintLayout; attachment, when requested, happens through addView.
        View inflate = layoutInflater.inflate(R.layout.view_feed_item_video, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ViewFeedItemVideoBinding bind(@NonNull View view) {
        // The root layout doubles as the video container.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // The cast above happens before any lookup, so a root that is not a ConstraintLayout fails
        // with a ClassCastException even when every child exists; the lookups then start with
        // video_description.
        int missingId = R.id.video_description;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.video_description);
        if (textView != null) {
            missingId = R.id.video_play_button;
            ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.video_play_button);
            if (imageButton != null) {
                missingId = R.id.video_player_view;
                PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(view, R.id.video_player_view);
                if (playerView != null) {
                    missingId = R.id.video_thumbnail;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.video_thumbnail);
                    if (imageView != null) {
                        // constraintLayout is passed twice, once as rootView and once as
                        // videoContainer.
                        return new ViewFeedItemVideoBinding(constraintLayout, constraintLayout, textView, imageButton, playerView, imageView);
                    }
                }
            }
        }
        // For example, description, play button and player view found but no thumbnail leaves
        // missingId at video_thumbnail, which the message names.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
