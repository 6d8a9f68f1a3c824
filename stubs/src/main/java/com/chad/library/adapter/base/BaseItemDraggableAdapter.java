// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): only the members this app calls.
// Touching (or long-pressing) the toggle view starts an ItemTouchHelper drag; moves reorder getData().
package com.chad.library.adapter.base;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private ItemTouchHelper mItemTouchHelper;
    private int mToggleViewId;
    private boolean mDragOnLongPress;
    private boolean mItemDragEnabled;
    private OnItemDragListener mOnItemDragListener;

    public BaseItemDraggableAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(@NonNull final K holder, int position) {
        super.onBindViewHolder(holder, position);
        // A toggle id of 0 leaves the row with no drag handle in this stub, unlike
        // BaseRecyclerViewAdapterHelper, where a drag adapter with no toggle view lets a long
        // press on the whole row start the drag.
        if (mToggleViewId == 0 || holder.getItemViewType() == EMPTY_VIEW) {
            return;
        }
        View toggle = holder.getView(mToggleViewId);
        if (toggle == null) {
            return;
        }
        toggle.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !mDragOnLongPress && canDrag()) {
                mItemTouchHelper.startDrag(holder);
                return true;
            }
            return false;
        });
        toggle.setOnLongClickListener(v -> {
            if (mDragOnLongPress && canDrag()) {
                mItemTouchHelper.startDrag(holder);
                return true;
            }
            return false;
        });
    }

    private boolean canDrag() {
        return mItemDragEnabled && mItemTouchHelper != null;
    }

    public void enableDragItem(@NonNull ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        mItemDragEnabled = true;
        mItemTouchHelper = itemTouchHelper;
        mToggleViewId = toggleViewId;
        mDragOnLongPress = dragOnLongPress;
    }

    public void disableDragItem() {
        mItemDragEnabled = false;
        mItemTouchHelper = null;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        mOnItemDragListener = listener;
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragStart(viewHolder, viewHolder.getAdapterPosition());
        }
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragEnd(viewHolder, viewHolder.getAdapterPosition());
        }
    }
}
