/*
 * Dialog that lets the user pick one ShareItem from a single-choice list or tick a separate "first
 * title" checkbox, then reports the choice. The constructor copies the items. onCreate builds the
 * views and lets a PagedListView fill the list through this class's loadPage and bindCell. The
 * list-row listener and the checkbox click handler keep the two choices mutually exclusive.
 * Confirm builds the result and passes it to the ShareSelectListener before dismissing.
 * setFirstTitle and setSelectListener must be called before the dialog is created or confirmed,
 * because onCreate and the confirm handler read those fields.
 */
package sharedialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewareGroup;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;
import app.helper.SpanHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.cell.ItemSelectListener;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * 将课件移动到
 */
public class ShareDialog extends CommonDialog implements PagedLoader<ShareDialog.ShareItem>, CellRenderer<ShareDialog.ShareItem>{
    public interface ShareResultListener {
        void onItemSelected(boolean continueAsk, ShareItem selected);
        void onFinish(boolean bIsQuickShare);
    }
    /**
     * Result value of the dialog; the factories copy an id and a title from a courseware group or
     * a paper.
     */
    public static class ShareItem {
        public String id;
        public String title;
        public static ShareItem fromCoursewareGroup(SCoursewareGroup grp) {
            ShareItem item = new ShareItem();
            item.id = grp.id;
            item.title = grp.title;
            return item;
        }
        public static ShareItem fromPaper(Paper paper) {
            ShareItem item = new ShareItem();
            // A paper is identified by its shareId, not by another id.
            item.id = paper.shareId;
            item.title = paper.title;
            return item;
        }
    }
    private List<ShareItem> items = new ArrayList<>();
    private String title;
    private SpannableString firstTitleText;
    private boolean showFirstTitle;
    /**
     * The list row to select when the first title is hidden; -1 in the adapter means no row is
     * selected.
     */
    private int selectedIndex = 0;
    private ShareSelectListener selectListener;

    private PagedListView adapter;
    private AutoRelativeLayout firstTitleContainer;
    private CheckBox statusCheckBox;
    private TextView firstTitleView;



    /********************************************************************
     ** Paged Loader functions
     */
    @Override
    public void loadPage(int start, int limit, ListCallback<ShareItem> callback) {

        if(items != null && items.size() > 0){
            callback.onDataLoaded(items, null);
        }
        else{
            callback.onDataLoaded(null, null);
        }
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        // Fixed width in dp, returned together with needsFixedWidth() = true.
        return 568;
    }

    /********************************************************************
     * Cell render functions
     */
    @Override
    public Class<?> getCellClass() {
        return ShareCategoryCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return ShareCategoryCell.createView46(getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int index, View cellView, ShareItem item) {
        // Relies on the ShareCategoryCell that createView46 stored as the tag; views without it
        // are left unbound.
        Object tag = cellView.getTag();
        if (tag instanceof ShareCategoryCell) {
            ShareCategoryCell scCell = (ShareCategoryCell) tag;

            {
                scCell.titleView.setText(item.title);
                // The check mark comes from the adapter's selected position, so a position of -1
                // leaves every row unchecked.
                boolean bSelected = (adapter.getSelectedPosition() == index);
                scCell.statusCheckBox.setChecked(bSelected);
            }
        }
    }

    @Override
    public void setCellVisible(View cell, boolean ds) {

    }


    /********************************************************************
     * constructors
     */

    /**
     * Create share dialog with the supplied items.
     * After user clicks confirm button, result is passed to the select listener.
     */
    public ShareDialog(BaseActivity activity, List<ShareItem> items, boolean showFirstTitle) {
        super(activity);

        // Copies the caller's elements into this dialog's own list, so later changes to the
        // caller's list do not affect it.
        this.items.clear();
        this.items.addAll(items);
        this.showFirstTitle = showFirstTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skin support is switched on before super.onCreate, the order this code keeps.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_share_content_to);
        setCloseVisible(false);

        // Falls back to the "move to" skin string when no title has been set.
        if (TextUtils.isEmpty(title)) {
            setTitleText(SkinUtils.getString(R.string.title_move_to));
        }
        else {
            setTitleText(title);
        }

        firstTitleContainer = (AutoRelativeLayout) findView(R.id.first_title_container);
        firstTitleView = (TextView) findView(R.id.first_title);
        // Uses the span built by setFirstTitle; if that was never called, the text is null.
        firstTitleView.setText(firstTitleText);
        statusCheckBox = (CheckBox) findView(R.id.share_to_status);

        firstTitleContainer.setVisibility(showFirstTitle? View.VISIBLE : View.GONE);

        PullToRefreshListView ptrListView = (PullToRefreshListView) findViewById(R.id.lv_share_categories_to_read_area);
        int cellDividerHeight = ptrListView.getResources().getDimensionPixelOffset(R.dimen.dialog_list_cell_dividerheight);
        ptrListView.setDividerHeight(SizeUtils.scaleWidth(cellDividerHeight));
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // loadNextPage runs only after the adapter exists, because bindCell reads
        // adapter.getSelectedPosition().
        adapter = new PagedListView<>(getActivity(), this, this, ptrListView, -1);
        adapter.loadNextPage();

        // With the first title hidden, a list row starts selected; with it shown, the checkbox
        // starts checked instead.
        if (!showFirstTitle)  {
            if (selectedIndex != 0) {
                adapter.selectPosition(selectedIndex);
            }
            else {
                adapter.selectPosition(0);
            }
        }
        else {
            statusCheckBox.setChecked(true);
        }

        adapter.setItemSelectListener(new ItemSelectListener<ShareItem>() {
            @Override
            public boolean onItemSelected(int position, ShareItem item) {
                statusCheckBox.setChecked(false);
                adapter.selectPosition(position);
                adapter.onRefresh();
                return true;
            }
        });

        statusCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Ticking the checkbox clears the row selection with -1 and refreshes, so no row
                // stays checked.
                statusCheckBox.setChecked(true);
                if (adapter != null) {
                    adapter.selectPosition(-1);
                    adapter.onRefresh();
                }
            }
        });

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });

        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A checked checkbox gives a new item with id "0" and a null title. Otherwise the
                // result is the list's own item object at the selected position, not a copy.
                ShareItem item = new ShareItem();
                if (statusCheckBox.isChecked()) {
                    item.id = "0";
                } else {
                    int index = adapter.getSelectedPosition();
                    item = items.get(index);
                }

                if (selectListener != null) {
                    selectListener.onSelect(item);
                }
                dismiss();
            }
        });

    }

    /**********************************************************************
     * public UI functions
     */

    public void setFirstTitle(String title, String key) {
        // Highlights the key part of the title in the stress color. The stored span is shown only
        // when onCreate runs later.
        firstTitleText = SpanHelper.colorFirst(title, key, SkinUtils.getColor(R.color.text_stress_color));
    }

    public interface ShareSelectListener {
        void onSelect(ShareItem item);
    }
    public void setSelectListener(ShareSelectListener listener) {
        this.selectListener = listener;
    }
}
