/*
 * Shows failed items in a dialog list, with each row's content filled in by an ItemRenderer that
 * the caller supplies. Callers build the dialog or use showFailItems. onCreate sets the title and
 * then builds the views inside a shared layout, showing its RecyclerView and hiding the
 * pull-to-refresh list, the select text and the close button. Both the single button and the back
 * key go through onBackPressed, which notifies the close listener and dismisses the dialog.
 */
package wrongbook.share;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

import tracking.ClickTracker;

public class FailItemListDialog extends CommonDialog {

    /**
     * Null until onCreate has run initViews.
     */
    public RecyclerAdapterBase adapter;
    /**
     * Read by createHolder each time a holder is made, so a caller can change it before the dialog
     * is shown.
     */
    public int itemLayoutRes = R.layout.addteachertoclasslist;
    private ItemRenderer itemRenderer;
    /**
     * Stays null unless set. initViews then creates a vertical LinearLayoutManager.
     */
    private RecyclerView.LayoutManager layoutManager;
    private List<FailItem> failItems;
    private String title;
    private OnCloseListener dismissListener;
    private View contentView8;

    public interface OnCloseListener {
        void onClose();
    }

    public interface ItemRenderer {
        void bind(ViewHolderBase holder, int position, FailItem shareItem);
    }


    /**
     * The list is handed straight to the adapter, so it must be non-null.
     */
    public FailItemListDialog(final BaseActivity activity, List<FailItem> failItems, String title
            , ItemRenderer itemRenderer) {
        super(activity);
        this.failItems = failItems;
        this.title = title;
        this.itemRenderer = itemRenderer;
    }

    /**
     * The inflated layout also holds a pull-to-refresh list and a select label. Both are hidden so
     * that only the RecyclerView shows.
     */
    private void initViews() {
        contentView8 = inflateContent(R.layout.dialog_share_category_to_read_area);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.fail_recyc);
        PullToRefreshListView refreshListView = (PullToRefreshListView) findViewById(R.id.lv_share_categories_to_read_area);
        recyclerView.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this.getActivity());
        }
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecyclerAdapterBase<>(failItems, new ViewHolderBinder<FailItem, ViewHolderBase>() {
            @Override
            public void bindHolder(ViewHolderBase holder, int index, FailItem data) {
                // Rows stay unbound when no renderer was given.
                if (itemRenderer != null) itemRenderer.bind(holder, index, data);
            }

            @Override
            public ViewHolderBase createHolder(ViewGroup parent, int viewType) {
                return new ViewHolderBase(itemLayoutRes, parent, viewType);
            }
        });
        recyclerView.setAdapter(adapter);
        TextView textView = (TextView) findViewById(R.id.select_text);
        textView.setVisibility(View.GONE);
        // The button goes through onBackPressed, so the close listener fires the same way as on a
        // back press.
        setImgButtonStyle(
                SkinUtils.getString(R.string.button_zdl),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        onBackPressed();
                    }
                });
        ((ColorFiltButton) findViewById(R.id.common_dialog_close)).setVisibility(View.GONE);
    }

    public static void showFailItems(BaseActivity activity, ArrayList<FailItem> failItems, String title
            , ItemRenderer itemRenderer) {
        FailItemListDialog object = new FailItemListDialog(activity, failItems, title, itemRenderer);
        object.show();
    }

    /**
     * The listener is optional. It runs after the base handling and before the explicit dismiss.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dismissListener != null) {
            dismissListener.onClose();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(title);
        initViews();
    }

    /**
     * Returns the dialog so that the call can be chained before show.
     */
    public FailItemListDialog setOnCloseListener(OnCloseListener listener) {
        dismissListener = listener;
        return this;
    }

    @Override
    public int getBottomMargin() {
        return 16;
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    /**
     * Makes the dialog 620 dp wide, because needsFixedWidth returns true.
     */
    @Override
    public int getFixedWidthDp() {
        return 620;
    }
}
