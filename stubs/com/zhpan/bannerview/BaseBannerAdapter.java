// Stand-in for BannerViewPager (com.zhpan): makes and fills the banner pages; subclasses give the page layout and fill each page.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses override either bindData and getLayoutId, or their one-letter names n and p.
 */
public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    protected List<T> mList = new ArrayList<>();
    private BannerViewPager.OnPageClickListener pageClickListener;

    void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    void setPageClickListener(BannerViewPager.OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    public List<T> getData() {
        return mList;
    }

    /** Fills one page. */
    protected void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize) {
        n(holder, data, position, pageSize);
    }

    /** bindData. */
    protected void n(BaseViewHolder<T> holder, T data, int position, int pageSize) {
    }

    /** The layout of a page. */
    public int getLayoutId(int viewType) {
        return p(viewType);
    }

    /** getLayoutId. */
    public int p(int viewType) {
        return 0;
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BaseViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        bindData(holder, mList.get(position), position, mList.size());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pageClickListener != null && pos != RecyclerView.NO_POSITION) {
                pageClickListener.onPageClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
