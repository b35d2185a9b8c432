/*
 * Shows drawable icons in a RecyclerView inside a popup, drawing the selected icon pressed,
 * notifying a listener when one is tapped and then closing. The class is its own data source and
 * binder: loadPage returns the whole icon list in one call, and bindHolder sets each icon's
 * background and pressed state from selectedIndex. An item click updates selectedIndex and
 * refreshes the binder, so the highlight follows the last pick. setSelectedIndex lets callers move
 * it from outside.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import app.session.ListCallback;
import app.session.PagedLoader;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

public class WhiteBoardFunctionSpinner extends PopupWindow implements PagedLoader<Integer>, ViewHolderBinder<Integer, WhiteBoardFunctionSpinner.ViewHolder> {

    private List<Integer> iconResIds;
    private View contentView;
    private RecyclerView listView;
    private RecyclerViewBinder<Integer, ViewHolder> adapterBinder;
    private boolean enableScroll;
    private RecyclerAdapterBase.OnItemClickListener<Integer, ViewHolder> itemClickListener;
    /**
     * When false, bindHolder draws no icon pressed. Nothing in this class changes it.
     */
    private boolean highlightSelection = true;
    /**
     * Position in iconResIds of the highlighted icon. It starts at the first icon.
     */
    private int selectedIndex = 0;
    private Activity activity;


    public WhiteBoardFunctionSpinner(Activity cxt, @DrawableRes List<Integer> ids, boolean enableScroll) {
        super(cxt, null, R.style.common_dialog_style);
        activity = cxt;
        iconResIds = ids;
        this.enableScroll = enableScroll;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = activity.getLayoutInflater();

        // 获取自定义布局文件的视图
        contentView = inflater.inflate(R.layout.layout_popup_white_board_func, null);
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(AppBootstrap.appRuntime.dimenScaler.scaleX(80));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable and outside-touchable, together with the background set next, let a tap
        // outside the popup dismiss it.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.transparent)));

        listView = (RecyclerView) contentView.findViewById(R.id.white_board_func_listview);
        adapterBinder = new RecyclerViewBinder<>(activity, listView, null, 3, 1);
        // The popup passes itself twice, once as the PagedLoader supplying icons and once as the
        // ViewHolderBinder building and binding rows.
        adapterBinder.setup(this, this, -1);
        adapterBinder.setScrollEnabled(enableScroll);
        adapterBinder.initLayout();
        adapterBinder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<Integer, ViewHolder>() {
            @Override
            public void onItemClick(ViewHolder holder, int postion, Integer item) {
                // Selection moves and the list redraws only when an outer listener is set, and the
                // popup is dismissed in both cases.
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(holder, postion, item);
                    selectedIndex = postion;
                    adapterBinder.refresh();
                }
                dismiss();
            }
        });
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if(adapterBinder != null) {
            adapterBinder.refresh();
        }
    }

    public void showAsDropDown2(View parent) {
        if(null == contentView){
            initView();
        }

        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        parent.getLocationOnScreen(location);
        // The popup drops below the anchor, shifted down by 10 scaled units with no horizontal
        // shift.
        this.showAsDropDown(parent, 0, AppBootstrap.appRuntime.dimenScaler.scaleX(10));
    }

    @Override
    public void loadPage(int fromIndex, int pageSize, ListCallback<Integer> listCallback) {
        // fromIndex and pageSize are ignored, and every request gets the full icon list at once.
        listCallback.onDataLoaded(iconResIds, null);
    }

    @Override
    public ViewHolder createHolder(ViewGroup viewGroup, int itemType) {
        return new ViewHolder(viewGroup, itemType);
    }

    @Override
    public void bindHolder(ViewHolder holder, int pos, Integer integer) {
        // Only the row whose position equals selectedIndex is pressed. With selectedIndex 2, the
        // third icon is pressed and the rest are not.
        holder.iconView.setPressed(highlightSelection && selectedIndex == pos);
        holder.iconView.setBackgroundResource(iconResIds.get(pos));
    }
    public void setItemClickListener(RecyclerAdapterBase.OnItemClickListener<Integer, ViewHolder> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends ViewHolderBase{
        ImageView iconView;

        public ViewHolder(ViewGroup vg, int viewType) {
            super(R.layout.layout_item_white_board_function, vg, viewType);

            iconView = (ImageView) findView4(R.id.item_white_board_function);
        }
    }
}
