/*
 * There is one support object per RecyclerView, found again through a view tag, so repeated addTo
 * calls share the same listeners. It puts click and long-click handlers on item views as they
 * attach, and also on children already attached when a listener is set. Each handler takes the
 * tapped view's adapter position and forwards the event only when it is not NO_POSITION.
 * removeFrom stops newly attached views from getting handlers and drops the tag.
 */
package com.garlero.riseliving.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;

/**
 * Item clicks for a RecyclerView without touching its adapter: {@code addTo(recyclerView)} attaches
 * (or returns the already attached) support, whose listener hears taps on any item view with the
 * item's adapter position; its long-click listener hears long presses the same way.
 */
public class RvItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(@NonNull RecyclerView recyclerView, int position, @NonNull View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(@NonNull RecyclerView recyclerView, int position, @NonNull View v);
    }

    @Nullable
    private final RecyclerView recyclerView;
    @Nullable
    private OnItemClickListener onItemClickListener;
    @Nullable
    private OnItemLongClickListener onItemLongClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This is checked here as well because a detached view may still carry this handler
            // after the listener was cleared.
            if (onItemClickListener == null || recyclerView == null) return;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            // NO_POSITION comes back for a view whose item was removed, or while pending adapter
            // updates leave the position unknown; such taps are dropped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener == null || recyclerView == null) return false;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder.getAdapterPosition();
            // Returning false when no position is known leaves the press unconsumed.
            return position != RecyclerView.NO_POSITION
                    && onItemLongClickListener.onItemLongClicked(recyclerView, position, v);
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Handlers go on as each item view attaches, which covers views created or
                    // recycled after the listeners were set.
                    if (onItemClickListener != null) view.setOnClickListener(clickListener);
                    if (onItemLongClickListener != null) view.setOnLongClickListener(longClickListener);
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            };

    private RvItemClickSupport(@Nullable RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            // The tag lets addTo find this instance again, so a second attach listener is never
            // added to the same RecyclerView.
            recyclerView.setTag(TAG_KEY, this);
            recyclerView.addOnChildAttachStateChangeListener(attachListener);
        }
    }

    /**
     * This must be an id resource, because setTag(int, Object) rejects keys that are not.
     */
    private static final int TAG_KEY = R.id.core_item_click_support;

    /** The click support of [recyclerView], attached on first use; a detached one for null. */
    @NonNull
    public static RvItemClickSupport addTo(@Nullable RecyclerView recyclerView) {
        // With no RecyclerView the support does nothing: the setters store listeners, but no view
        // ever gets a handler.
        if (recyclerView == null) return new RvItemClickSupport(null);
        Object existing = recyclerView.getTag(TAG_KEY);
        if (existing instanceof RvItemClickSupport) return (RvItemClickSupport) existing;
        return new RvItemClickSupport(recyclerView);
    }

    /** Detaches the click support of [recyclerView], if any. */
    public static void removeFrom(@Nullable RecyclerView recyclerView) {
        if (recyclerView == null) return;
        Object existing = recyclerView.getTag(TAG_KEY);
        if (existing instanceof RvItemClickSupport) {
            recyclerView.removeOnChildAttachStateChangeListener(((RvItemClickSupport) existing).attachListener);
            recyclerView.setTag(TAG_KEY, null);
        }
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                // Children already attached get no further attach callback, so they are updated
                // here; a null listener clears their click handler.
                recyclerView.getChildAt(i).setOnClickListener(listener != null ? clickListener : null);
            }
        }
    }

    /** Hears long presses on any item view; the listener's answer says whether it used the press. */
    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                // Same pass for long presses; a null listener clears the long-click handler of
                // each attached child.
                recyclerView.getChildAt(i).setOnLongClickListener(listener != null ? longClickListener : null);
            }
        }
    }
}
