package cr.legend.base.framework.utils.recyclerview;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls {@link #onLoadMore()} once the list is scrolled to within
 * {@link #getRemainingBeforeLoadMore()} items of its end.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int DEFAULT_REMAINING_BEFORE_LOAD_MORE = 5;

    private final LinearLayoutManager mLayoutManager;
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    public RecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int orientation = recyclerView.getResources().getConfiguration().orientation;
        if (mOrientation != Configuration.ORIENTATION_UNDEFINED && orientation != mOrientation) {
            onOrientationChange(mLayoutManager);
        }
        mOrientation = orientation;

        int totalItemCount = mLayoutManager.getItemCount();
        if (totalItemCount == 0) {
            return;
        }
        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        if (totalItemCount - 1 - lastVisibleItem <= getRemainingBeforeLoadMore()) {
            onLoadMore();
        }
    }

    /**
     * How many items may remain after the last visible one when more are requested.
     */
    public int getRemainingBeforeLoadMore() {
        return DEFAULT_REMAINING_BEFORE_LOAD_MORE;
    }

    /**
     * Called when the screen orientation is seen to have changed since the last scroll.
     */
    public void onOrientationChange(LinearLayoutManager layoutManager) {
    }

    public abstract void onLoadMore();
}
