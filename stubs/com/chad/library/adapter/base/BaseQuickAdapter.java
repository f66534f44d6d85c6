// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: one layout per view type,
// optional header row, item/child click listeners that receive the data position, and
// expand/collapse of IExpandable items. Only the members this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    static final int HEADER_VIEW = 0x111;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemChildLongClickListener mOnItemChildLongClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
    }

    /** position is the data position. */
    public void remove(int position) {
        mData.remove(position);
        int p = position + getHeaderLayoutCount();
        notifyItemRemoved(p);
        notifyItemRangeChanged(p, mData.size() - position);
    }

    public void addHeaderView(View header) {
        boolean first = mHeaderLayout == null;
        if (first) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        if (first) {
            notifyItemInserted(0);
        }
    }

    int getHeaderLayoutCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mData.size() + getHeaderLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int h = getHeaderLayoutCount();
        return position < h ? HEADER_VIEW : getDefItemViewType(position - h);
    }

    int getDefItemViewType(int dataPosition) {
        return 0;
    }

    int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final K holder;
        if (viewType == HEADER_VIEW) {
            if (mHeaderLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            }
            holder = createBaseViewHolder(mHeaderLayout);
        } else {
            holder = createBaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, v, holder.dataPosition());
                }
            });
        }
        holder.adapter = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != HEADER_VIEW) {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    /** position is the adapter position (header included). */
    public void expand(int position, boolean animate) {
        int pos = position - getHeaderLayoutCount();
        IExpandable ex = expandableAt(pos);
        if (ex == null || ex.isExpanded()) {
            return;
        }
        ex.setExpanded(true);
        int n = addSubs(pos + 1, ex);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, n);
        } else {
            notifyDataSetChanged();
        }
    }

    /** position is the adapter position (header included). */
    public void collapse(int position, boolean animate) {
        int pos = position - getHeaderLayoutCount();
        IExpandable ex = expandableAt(pos);
        if (ex == null || !ex.isExpanded()) {
            return;
        }
        int n = removeSubs(pos + 1, ex);
        ex.setExpanded(false);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, n);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Only top-level items that are collapsed get expanded here, and their collapsed sub-items
     * stay collapsed. The library's expandAll also expands every nested level below each item.
     */
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            IExpandable ex = expandableAt(i);
            if (ex != null && !ex.isExpanded()) {
                ex.setExpanded(true);
                addSubs(i + 1, ex);
            }
        }
        notifyDataSetChanged();
    }

    private IExpandable expandableAt(int pos) {
        return pos >= 0 && pos < mData.size() && mData.get(pos) instanceof IExpandable ? (IExpandable) mData.get(pos) : null;
    }

    // Inserts the sub-items (and those of already expanded sub-items) at data index at.
    @SuppressWarnings("unchecked")
    private int addSubs(int at, IExpandable ex) {
        List<T> subs = ex.getSubItems();
        int n = 0;
        if (subs != null) {
            for (T s : subs) {
                mData.add(at + n++, s);
                if (s instanceof IExpandable && ((IExpandable) s).isExpanded()) {
                    n += addSubs(at + n, (IExpandable) s);
                }
            }
        }
        return n;
    }

    private int removeSubs(int at, IExpandable ex) {
        List<?> subs = ex.getSubItems();
        int n = 0;
        if (subs != null) {
            for (Object s : subs) {
                if (at < mData.size() && mData.get(at) == s) {
                    if (s instanceof IExpandable && ((IExpandable) s).isExpanded()) {
                        n += removeSubs(at + 1, (IExpandable) s);
                    }
                    mData.remove(at);
                    n++;
                }
            }
        }
        return n;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public final OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return mOnItemChildLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
