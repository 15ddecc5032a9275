package com.garlero.riseliving.ui.common.shimmerRecylerView.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * A list with a veil: the content RecyclerView (getRecyclerView) and, on top of it, a second
 * RecyclerView of shimmering placeholder rows (getShimmerRecyclerView) shown while the first page
 * loads (showShimmerMask) and taken away when the data is in (hideShimmerMask).
 */
public class ShimmerRecyclerFrameView extends FrameLayout {

    private final RecyclerView recyclerView;
    private final RecyclerView shimmerRecyclerView;
    private final ShimmerRowsAdapter shimmerAdapter = new ShimmerRowsAdapter();

    public ShimmerRecyclerFrameView(@NonNull Context context) {
        this(context, null);
    }

    public ShimmerRecyclerFrameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerRecyclerFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        shimmerRecyclerView = new RecyclerView(context);
        shimmerRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        shimmerRecyclerView.setAdapter(shimmerAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(shimmerRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shimmerRecyclerView.setVisibility(View.GONE);
    }

    /** The list of the real rows. */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The list of the placeholder rows. */
    public RecyclerView getShimmerRecyclerView() {
        return shimmerRecyclerView;
    }

    public void setAdapter(@Nullable RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * The content list takes [layoutManager]; the placeholder list keeps a vertical linear one of
     * its own (a layout manager serves one RecyclerView only).
     */
    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** Puts [count] placeholder rows in place of the ones there were. */
    public void addShimmerDataItems(int count) {
        shimmerAdapter.setCount(count);
    }

    /** One placeholder row more at the end (the next page is loading). */
    public void addShimmerItemAtEnd() {
        shimmerAdapter.setCount(shimmerAdapter.getItemCount() + 1);
    }

    /** The placeholders show (and shimmer) over the content. */
    public void showShimmerMask() {
        shimmerRecyclerView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /** The placeholders go away; the content shows. */
    public void hideShimmerMask() {
        shimmerRecyclerView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /** Grey shimmering bars, one per row. */
    private static final class ShimmerRowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int count;

        void setCount(int count) {
            this.count = Math.max(0, count);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            ShimmerFrameLayout row = new ShimmerFrameLayout(context);
            int padding = (int) (8 * density);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            View bar = new View(context);
            bar.setBackgroundColor(Color.LTGRAY);
            row.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * density)));
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ShimmerFrameLayout) holder.itemView).startShimmer();
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            ((ShimmerFrameLayout) holder.itemView).stopShimmer();
        }
    }
}
