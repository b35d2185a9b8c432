/*
 * Lets the user pick one entry from a list of QuickChosen items shown in a RecyclerView inside the
 * common dialog frame. The dialog is its own page loader and holder binder: loadPage hands the
 * whole list to the binder, and bindHolder draws each row with a check icon that marks
 * selectedIndex. Tapping a row moves the selection. Confirm passes the selected item and index to
 * the listener; cancel just dismisses. setList, and setSelectedPosition if needed, must be called
 * before show, because onCreate reads the list immediately.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.QuickChosen;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;

import java.util.List;

import app.device.SizeUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.paging.ViewHolderBinder;

public class QuickChosenDialog extends CommonDialog implements PagedLoader<QuickChosen>, ViewHolderBinder<QuickChosen, QuickChosenDialog.QuickChosenHolder> {

    private String title;
    /**
     * Must be non-null and contain selectedIndex when onCreate runs; initViews reads the entry at
     * that index straight away.
     */
    private List<QuickChosen> chosenList;
    private RecyclerViewBinder<QuickChosen, QuickChosenHolder> binder;
    private RecyclerView recyclerView;
    /**
     * Starts at 0 unless setSelectedPosition changes it. Taps update it together with
     * selectedChosen.
     */
    private int selectedIndex;
    private QuickChosen selectedChosen;
    private OnQuickChosenListener listener;

    public interface OnQuickChosenListener {
        void onChosen(QuickChosen chosen, int index);
    }

    public QuickChosenDialog(BaseActivity context, String title) {
        super(context);

        this.title = title;
    }

    private void initViews() {
        // Fills the frame's one-time content stub, so initViews must run only once per dialog.
        this.inflateContent(R.layout.dialog_quick_filterrt);

        // Seeds the selection so that pressing confirm without tapping still reports the preset
        // item.
        this.selectedChosen = chosenList.get(selectedIndex);

        this.recyclerView = (RecyclerView) findView(R.id.recycleView);

        int columnSpace = 25;
        int rowSpace = 0;
        // With rowSpace 0 and columnSpace 25, only the second value is non-zero, after scaling by
        // SizeUtils.scaleWidth.
        CommonItemDivider divider = new CommonItemDivider(SizeUtils.scaleWidth(rowSpace), SizeUtils.scaleWidth(columnSpace));
        recyclerView.addItemDecoration(divider);

        binder = new RecyclerViewBinder<>(getActivity(), recyclerView, null, 4, 1);
        // This dialog serves as both the page loader and the holder binder. refresh then pulls the
        // list through loadPage.
        binder.setup(this, this, -1);
        binder.refresh();

        binder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<QuickChosen, QuickChosenHolder>() {
            @Override
            public void onItemClick(QuickChosenHolder holder, int index, QuickChosen chosen) {
                selectedChosen = chosen;
                selectedIndex = index;
                // Re-binds the rows so the check icon moves from the old index to the new one.
                binder.notifyDataChanged();
            }
        });


        // 左边  取消
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        dismiss();
                    }
                });


        // 右边  确定
        setRightButtonStyle( SkinUtils.getString(R.string.button_q_ding),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (null != listener) {
                            // Passes whichever item was last tapped, or the preset one; the
                            // listener runs before the dialog closes.
                            listener.onChosen(selectedChosen, selectedIndex);
                        }
                        dismiss();
                    }
                });
    }

    @Override
    public void bindHolder(QuickChosenHolder viewHolder, int position, QuickChosen data) {
        // The count is wrapped in parentheses only when non-empty. For example, title "Math" with
        // count "12" shows "Math(12)"; with an empty count it shows just "Math".
        String countStr = (TextUtils.isEmpty(data.count)) ? "" : "(" + data.count + ")";
        viewHolder.textView.setText(data.title + countStr);
        SkinUtils.setImageResource(viewHolder.checkIcon,
                position == selectedIndex ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n);
    }


    static class QuickChosenHolder extends ViewHolderBase {
        public ImageView checkIcon;
        public TextView textView;

        public QuickChosenHolder(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
            checkIcon = (ImageView) findView(R.id.iv_checked);
            textView = (TextView) findView(R.id.text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate has bound the title view, so the title must already be set
        // through the constructor.
        setTitleText(title);

        this.setCloseVisible(false);

        initViews();
    }

    @Override
    public QuickChosenHolder createHolder(ViewGroup parent, int viewType) {
        return new QuickChosenHolder(R.layout.cell_quick_filter, parent);
    }

    public void setList(List<QuickChosen> chosenList) {
        this.chosenList = chosenList;
    }

    public void setListener(OnQuickChosenListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getFixedWidthDp() {
        // Combined with needsFixedWidth returning true, CommonDialog sets the dialog width to 568
        // scaled by scaleX.
        return 568;
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public void loadPage(int from, int pageSize, ListCallback<QuickChosen> listCallback) {
        // Ignores from and pageSize and delivers the whole list in one call, with no error.
        listCallback.onDataLoaded(chosenList, null);
    }
}
