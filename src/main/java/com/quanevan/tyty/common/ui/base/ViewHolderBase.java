package com.quanevan.tyty.common.ui.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter ViewHolder 的封装，自动inflate layout，并产生泛型的接口
 */
public class ViewHolderBase extends RecyclerView.ViewHolder{

    /**
     * viewType is not used; both constructors inflate the same way. attachToRoot is false because
     * RecyclerView adds the item view itself, and parent only supplies layout params.
     */
    public ViewHolderBase(@LayoutRes int layout, ViewGroup parent, int viewType)
    {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent,false));
    }

    public ViewHolderBase(@LayoutRes int layout, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent,false));
    }

    /**
     * The caller's target type decides VIEW. A wrong type fails with ClassCastException at the
     * caller's assignment, and an id not found gives null.
     */
    @SuppressWarnings({"unchecked"})
    public <VIEW> VIEW findView4(@IdRes int id){
        return (VIEW) itemView.findViewById(id);
    }

    /** {@link #findView4} under the name some holders call it by. */
    public <VIEW> VIEW findView(@IdRes int id) {
        return findView4(id);
    }

    public <VIEW> VIEW findChildView(@IdRes int id) {
        return findView4(id);
    }

    /** Shows the item at position; each holder binds its own kind of item. */
    public void bindData(int position, Object data) {
    }

}
