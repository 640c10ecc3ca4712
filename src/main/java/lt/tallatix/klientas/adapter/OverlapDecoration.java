/*
 * Gives every RecyclerView item except the one at adapter position 0 a fixed top offset.
 */
package lt.tallatix.klientas.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OverlapDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    public OverlapDecoration(int vertOverlap) {
        mSpace = vertOverlap;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // The first item gets no offset; a negative mSpace makes later items overlap.
        if (pos != 0) {
            outRect.top = mSpace;
        }
    }
}
