package com.quanevan.tyty.inst.customView.recycleview;

import android.content.Context;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A CommonAdapter that gets its items and row layout when it is made.
 */
public abstract class CommonAdapterV2<T> extends CommonAdapter<T> {

    public CommonAdapterV2(Context context, List<T> items, @LayoutRes int layoutId) {
        this.items = items != null ? items : new ArrayList<>();
        this.layoutId = layoutId;
    }
}
