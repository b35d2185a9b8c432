package com.quanevan.tyty.qpinst.activity.main.mode.MainView;

import android.content.Context;

import com.quanevan.service.apppages.model.AreasModel;

/**
 * The module cards of a home page area's lower part (laid out by the caller in two staggered columns): the same
 * cards, icons and clicks as the upper part's grid, for the area's modules.
 */
public class MiddleItemRecyclerAdapter extends VerticalMiddleItemRecycleAdapter {

    public MiddleItemRecyclerAdapter(AreasModel areasModel, Context context) {
        super(areasModel.subassemblys, context);
    }
}
