/*
 * Lays out WhiteBoardFunctionEntity items in a seven-column grid inside a popup and places it
 * beside an anchor view, to the left or right. The eStyle chosen at construction sets the list
 * background and padding and is passed to WhiteBoardFunctionAdapter, which renders the items and
 * reports clicks to the given ItemListener. Callers can look up an item's position and swap two
 * items, and both calls go to the adapter. The show methods compute window coordinates from the
 * anchor's position in its window.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.SizeUtils;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.adapter.WhiteBoardFunctionAdapter;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;

import java.util.List;

import resource.SkinUtils;

public class WhiteBoardFunctionSpinnerStyle2 extends PopupWindow {

    private List<WhiteBoardFunctionEntity> entities;
    private View contentView;
    private RecyclerView listView;
    private WhiteBoardFunctionAdapter adapter;
    private LinearLayoutManager layoutManager;


    private Activity activity;
    private WhiteBoardFunctionAdapter.ItemListener itemListener;
    private boolean enableFlag;
    /**
     * Defaults to live, but every constructor overwrites it before initView reads it.
     */
    private eStyle style = eStyle.live;

    public enum eStyle {
        live,
        couse
    }

    public WhiteBoardFunctionSpinnerStyle2(Activity cxt, List<WhiteBoardFunctionEntity> entities, WhiteBoardFunctionAdapter.ItemListener itemListener, boolean enableFlag) {
       // This shorter constructor fixes the style to live.
       this(cxt, entities, itemListener, enableFlag, eStyle.live);
    }

    public WhiteBoardFunctionSpinnerStyle2(Activity cxt, List<WhiteBoardFunctionEntity> entities, WhiteBoardFunctionAdapter.ItemListener itemListener, boolean enableFlag, eStyle style) {
        super(cxt, null, R.style.common_dialog_style);
        activity = cxt;
        this.entities = entities;
        this.itemListener = itemListener;
        this.enableFlag = enableFlag;
        this.style = style;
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
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.transparent)));

        listView = (RecyclerView) contentView.findViewById(R.id.white_board_func_listview);
        // The couse style uses its own background with equal left and right padding of
        // scaleHeight(26). Any other style gets the brush background.
        if (style==eStyle.couse){
            listView.setBackground(SkinUtils.getDrawable(R.drawable.bg_whiteboard_function));
            int leftMargin = SizeUtils.scaleHeight(26);
            listView.setPadding(leftMargin,0,leftMargin,0);
        } else {
            SkinUtils.setViewBackground(listView,R.drawable.ls_live_ele_brush);
        }

        // Items fill rows of seven, so 10 entities take two rows, the second holding three.
        layoutManager = new GridLayoutManager(activity, 7);//网格布局
        listView.setLayoutManager(layoutManager);
        adapter = new WhiteBoardFunctionAdapter(entities, itemListener, style);
        listView.setAdapter(adapter);
    }

    /**
     * Returns -1 when no adapter exists, otherwise whatever the adapter's findPosition reports for
     * the given choice.
     */
    public int getSelectedPosition(int choice) {
        int po = -1;
        if (null != adapter) {
            po = adapter.findPosition(choice);
        }

        return po;
    }

    public void swapItems(int from, int to) {
        if (null != adapter) {
            adapter.swap(from, to);
            // The whole list is redrawn after the swap rather than only the two moved rows.
            adapter.notifyDataSetChanged();
        }

    }

    public int getPopupWidth(){
        // This fixed scaled width is what showAsLeftOf subtracts. The popup's measured size is not
        // used.
        return AppBootstrap.appRuntime.dimenScaler.scaleX(282);
    }

    public void showAsLeftOf(View parent) {
        if (null == contentView) {
            initView();
        }


        int ownerLocation[] = new int[2];
        // 获取在当前窗口内的绝对坐标
        parent.getLocationInWindow(ownerLocation);

        // Places the popup's left edge one popup width left of the anchor, top aligned. If the
        // anchor sits at x 600 and the width scales to 282 px, the popup starts at x 318.
        this.showAtLocation(parent, 0, ownerLocation[0]-getPopupWidth(), ownerLocation[1]);
    }

    public void showAsRightOf(View parent) {
        if (null == contentView) {
            initView();
        }


        int ownerLocation[] = new int[2];
        // 获取在当前窗口内的绝对坐标
        parent.getLocationInWindow(ownerLocation);

        // Places the popup right of the anchor with a gap of scaleX(10), raised by scaleY(5). If
        // the anchor is at x 100 and is 50 px wide, with unit scaling the popup starts at x 160.
        this.showAtLocation(parent, 0, ownerLocation[0] + parent.getWidth() + AppBootstrap.appRuntime.dimenScaler.scaleX(10), ownerLocation[1] - AppBootstrap.appRuntime.dimenScaler.scaleY(5));
    }

    public static class ViewHolder extends ViewHolderBase {

        protected ViewHolder() {
            super( 0, null);
        }
    }

}
