/*
 * Scroll listener for a RecyclerView that calls onLoadMore as the user nears the end of the list.
 * It keeps the item count seen after the last load together with a loading flag. A rise in the
 * item count marks the previous load as finished, and the next load fires once few enough items
 * remain past the visible ones.
 */
package app.ui2;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotalItemCount = 0;
    /**
     * This flag starts true, so the first scroll with items present only records the count and
     * does not trigger a load. It is public, so outside code can reset it.
     */
    public boolean loading = true;
    private int visibleThreshold;
    private LinearLayoutManager mLinearLayoutManager;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager, int visibleThreshold) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();

        // A shrinking count, as after the list is cleared, resets the baseline so that loading can
        // start again.
        if (totalItemCount < previousTotalItemCount) {
            previousTotalItemCount = totalItemCount;
            loading = false;
        }

        // Growth in the item count is taken as the sign that the pending load has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // Example with threshold 5: with 50 items, 10 visible and the first visible at 36, 40 <=
        // 41 triggers a load. The flag then blocks repeat calls until the count grows.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore();

            loading = true;
        }
    }

}
