/*
 * Adds spacing between RecyclerView rows by setting a bottom inset on each item except the
 * adapter's last; the inset is read once from a dimension resource, in pixels.
 */
package cr.legend.base.framework.utils.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given dimension below every item but the last.
 */
public class OffsetItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOffset;

    public OffsetItemDecoration(Context context, @DimenRes int offsetResId) {
        mOffset = context.getResources().getDimensionPixelSize(offsetResId);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with NO_POSITION gets no gap. With 10 items, positions 0 to 8 get the gap and
        // position 9 stays flush.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = mOffset;
        }
    }
}
