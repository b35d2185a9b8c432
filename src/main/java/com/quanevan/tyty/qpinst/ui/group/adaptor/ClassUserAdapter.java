/*
 * Lays out a RecyclerView of three item kinds: a header (type 1), a user row (type 2) and an
 * empty-state row (type 3). The kind comes from each TaskItem. convert picks a bind method by view
 * type. User rows keep a UserCell in the row view's tag. That cell is built once per holder and
 * then reused. Its transfer, delete and more buttons forward the row's SUser to the
 * UserActionListener. One SwipeConsumerExclusiveGroup is handed to every UserCell this adapter
 * creates. View type 1 is also passed to RecyclerSpanUtils, both when the adapter is attached and
 * whenever a holder is attached.
 */
package com.quanevan.tyty.qpinst.ui.group.adaptor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.permission.Permissions;
import app.publish.UserActionListener;
import app.publish.UserCell;
import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;
import taskitem.ItemState;
import taskitem.TaskItem;
import tracking.ClickTracker;
import ui.decor.RecyclerSpanUtils;

public class ClassUserAdapter extends BaseMultiItemQuickAdapter<TaskItem, BaseViewHolder> {

    private UserActionListener listener;
    /**
     * Public and created once per adapter. bindUserItem passes this same instance to every new
     * UserCell, so all rows' swipe consumers are registered with one group.
     */
    public SwipeConsumerExclusiveGroup swipeHelper = new SwipeConsumerExclusiveGroup();

    public ClassUserAdapter(List<TaskItem> data, UserActionListener listener) {
        super(data);
        this.listener = listener;
        // These type numbers must match the cases in convert and the 1 given to RecyclerSpanUtils.
        // Each TaskItem's type selects which of these layouts it is inflated with.
        addItemType(1, R.layout.item_class_user_header);
        addItemType(2, R.layout.item_class_user);
        addItemType(3, R.layout.item_class_user_empty);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerSpanUtils.applyGridSpanForViewType(recyclerView, this, 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskItem t) {
        int viewType = helper.getItemViewType();
        // A view type other than 1, 2 or 3 falls through and binds nothing.
        switch (viewType) {
            case 1:
                bindHeader(helper, t.getData(), t.isChecked());
                break;
            case 2:
                bindUserItem(helper, t.getUser());
                break;
            case 3:
                bindEmptyItem(helper, t.getText());
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        RecyclerSpanUtils.setFullSpanForViewType(holder, this, 1);
    }

    private void bindHeader(BaseViewHolder helper, ItemState data, boolean isPublic) {
        // The string resource depends on data.isSelected(), and data.progress is appended in
        // parentheses. For example, progress 5 gives the chosen string followed by "(5)".
        String title = SkinUtils.getString(data.isSelected() ? R.string.button_l_shi : R.string.title_x_yuan) + "(" + data.progress + ")";
        helper.D(R.id.head_tv, title);
        helper.o(R.id.add_btn);
        // The flag is true only when Permissions.canAddClassUser() holds and the item's isChecked
        // value (received here as isPublic) is false.
        helper.F(R.id.add_btn, Permissions.canAddClassUser() && !isPublic);
    }

    private void bindEmptyItem(BaseViewHolder helper, String title) {
        helper.D(R.id.no_data_view, title);
    }

    private void bindUserItem(BaseViewHolder helper, SUser user) {
        // A non-null tag means this holder was bound before. In that case its existing UserCell is
        // reused instead of binding the views again.
        UserCell cell = (UserCell) helper.r().getTag();
        if (cell == null) {
            cell = UserCell.bindViewHolder(helper, swipeHelper);
            helper.r().setTag(cell);
        }

        cell.bind(helper.getAdapterPosition(), user, false);

        helper.o(R.id.content_layout);

        // A separate local is needed because cell is reassigned above, so it cannot be captured by
        // the lambdas below.
        UserCell boundCell = cell;
        // All three listeners are replaced on every bind, so a recycled row reports the SUser it
        // currently shows rather than one from an earlier bind.
        boundCell.transferButton.setOnClickListener(v -> onAddUserClick(boundCell, user, v));
        boundCell.deleteButton.setOnClickListener(v -> onRemoveUserClick(boundCell, user, v));
        boundCell.moreButton.setOnClickListener(v -> onMoreClick(user, v));
    }


    private void onAddUserClick(UserCell cell, SUser user, View view) {
        ClickTracker.onClick(view);
        // The row's swipe is closed before the listener is told. A null listener still gets the
        // swipe closed.
        cell.swipeConsumer.close();
        if (listener != null) {
            listener.onUserEdit(user);
        }
    }

    private void onRemoveUserClick(UserCell cell, SUser user, View view) {
        ClickTracker.onClick(view);
        cell.swipeConsumer.close();
        if (listener != null) {
            listener.onUserDelete(user);
        }
    }

    /**
     * Unlike the other two buttons, this one leaves the swipe state alone. It passes the clicked
     * view along with the user.
     */
    private void onMoreClick(SUser user, View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onUserOptionsClick(view, user);
        }
    }

}
