/*
 * Full-screen dialog that lists categories and lets the user reorder them by dragging, add one, or
 * close it. onCreate sets the layout and window style, then setupViews wires the list, the drag
 * helper and the click handlers. Each drag records its start position. When an item is dropped
 * somewhere new, its new index is sent to the share service, and dragging stays off until the
 * reply arrives. The host's refresh handler runs only if that reply is handled as success. The
 * host pushes new data back through updateCategories or reloadCategories, which refill the shared
 * list in place.
 */
package category.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.qpinst.ui.books.OpenCourseCategorySubview;
import com.quanevan.tyty.qpinst.ui.books.dialog.CategoryManageAdapter;

import java.util.List;

import app.device.SizeUtils;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import app.util.Vibration;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import statusbar.StatusBarHelper;
import tracking.ClickTracker;

public class CategoryManageDialog extends BaseMvpDialog implements View.OnClickListener {
    /**
     * Start position of the current drag, compared with the drop position in onItemDragEnd; -1
     * means no drag is waiting on a server reply.
     */
    int dragIndex = -1;
    /**
     * Same list object handed to the adapter in setupViews; the update methods clear and refill it
     * rather than reassigning the field.
     */
    List<LSCategory> categories;
    private RecyclerView recyclerView;
    private CategoryManageAdapter adapter;
    protected OpenCourseCategorySubview.eShowType showType = OpenCourseCategorySubview.eShowType.eNormal;
    CategoryManageListener listener;

    /**
     * The caller's list is kept by reference, so the update methods also change the caller's list.
     */
    public CategoryManageDialog(BaseActivity activity, List<LSCategory> categories, CategoryManageListener listener) {
        super(activity, R.style.FullScreenDialogTheme);
        this.categories = categories;
        this.listener = listener;
    }

    private void setupViews(){
        findViewById(R.id.common_dialog_close).setOnClickListener(this);
        findViewById(R.id.add_btn).setOnClickListener(this);
        recyclerView=findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        DefDividerItemDecoration itemDecoration = new DefDividerItemDecoration(getActivity(), SkinUtils.getColor(R.color.ls_new_color_line), 1);
        itemDecoration.setInsets(SizeUtils.scaleHeight(32),0,0,0);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new CategoryManageAdapter(this.categories,this.listener);
        recyclerView.setAdapter(adapter);
        // The callback and ItemTouchHelper are built over the adapter, and enableDragItem ties
        // drags to each row's move_btn view. The same helper is reused to turn dragging back on
        // after each server reply.
        final ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(this.adapter);
        mItemDragAndSwipeCallback.b(3);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.enableDragItem(mItemTouchHelper, R.id.move_btn, true);

        this.adapter.setOnItemDragListener(new OnItemDragListener() {

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Saved so onItemDragEnd can tell whether the item actually moved.
                dragIndex = pos;
                // Gives haptic feedback as the drag begins, then shows the row's shadow on a solid
                // background while it moves; onItemDragEnd hides both again.
                Vibration.vibrate(getActivity());
                View itemView = viewHolder.itemView;
                if (itemView instanceof AutoShadowLayout) {
                    ((AutoShadowLayout) itemView).setShadowHidden(false);
                    ((AutoShadowLayout) viewHolder.itemView).setLayoutBackground(SkinUtils.getColor(R.color.ls_qipei_common_bg_color));//需要改变背景
                }
                LSLogUtils.d("开始 拖拽"+ "第" + pos + "个");
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder viewHolder1, int pos) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                View itemView = viewHolder.itemView;
                if (itemView instanceof AutoShadowLayout) {
                    ((AutoShadowLayout) itemView).setShadowHidden(true);
                    ((AutoShadowLayout) viewHolder.itemView).setLayoutBackground(SkinUtils.getColor(R.color.transparent));//需要改变背景
                }
                LSLogUtils.d("结束 拖拽"+ "第" + pos + "个");
                // Dropped where it started, so nothing moved and no request is sent.
                if(dragIndex==pos){
                    return;
                }
                // After the move the dragged item sits at pos, so its index becomes the drop
                // position; e.g. moving the second row to the fifth gives pos 4 and sends index
                // "4".
                LSCategory dragCategory=adapter.getData().get(pos);
                dragCategory.index=pos;
                // dragging stays off until the server has answered
                adapter.disableDragItem();
                // The reply handler re-enables dragging whatever the outcome and asks the host to
                // refresh only when the error handler returns true. It clears dragIndex last.
                ServiceRegistry.shareService.updateCategoryIndex(dragCategory.id, String.valueOf(dragCategory.index), (response, exception) -> {
                    adapter.enableDragItem(mItemTouchHelper, R.id.move_btn, true);
                    if(ErrorHandler.handleErrorWithMessage(getActivity(),response,exception, SkinUtils.getString(R.string.message_tst_category_sort))){
                        if(listener!=null){
                            // The refresh listener receives a null View, so host implementations
                            // must not depend on it.
                            listener.getRefreshListener().onClick(null);
                        }
                    }
                    dragIndex=-1;
                });
            }
        });

    }

    /**
     * Ignored when success is false. If the caller passes this same list object, the clear is
     * skipped, because clearing would also empty the source; a null list leaves the dialog empty.
     */
    public void updateCategories(boolean success, List<LSCategory> lsCategories){
        if(success){
            if(lsCategories!=categories){
                categories.clear();
                if(lsCategories!=null){
                    categories.addAll(lsCategories);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshCategories(boolean success, List<LSCategory> lsCategories){
        updateCategories(success, lsCategories);
    }

    /**
     * Clears and refills without the identity check in updateCategories; a null list empties it,
     * and a false success leaves list and view unchanged.
     */
    public void reloadCategories(boolean success, List<LSCategory> lsCategories){
        if(success){
            categories.clear();
            if(lsCategories!=null){
                categories.addAll(lsCategories);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        if (id == R.id.common_dialog_close) {
            dismiss();
        } else if (id == R.id.add_btn) {
            // The add action is left entirely to the host and does nothing when there is no
            // listener.
            if(listener!=null){
                listener.getAddListener().onClick(v);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, whose findViewById calls depend on it.
        setContentView(R.layout.category_manage_dialog);
        Window window=this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0,0,0,0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        ViewStyleHelper.setupDialogWindowDefault(this);
        StatusBarHelper.setTransparent(window);
        // colorPrimaryDark is applied only when the status bar colour reads as 0 after being made
        // transparent.
        if(StatusBarHelper.getStatusBarColor(window) == 0){
            StatusBarHelper.setStatusBarColor(this.getActivity(), R.color.colorPrimaryDark);
        }
        setupViews();
    }
}
