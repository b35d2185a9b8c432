/*
 * Renders one section of the profile list as a vertical stack of UserInfoCell rows in one
 * container. Each bind moves the current rows into a reuse pool, then adds a header row if the
 * section has one or else one row per item, taking pooled views before inflating new ones. A click
 * on a row or its update button reports that row's RequestBuilder to itemClickListener.
 */
package app.today.works;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.mine.MyProfileSubview;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.profile.RequestBuilder;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

import ui.cell.Cell;

public class UserInfoGroupCell implements Cell {
    private LayoutInflater inflater;

    private AutoLinearLayout itemContainer;
    /**
     * Detached row views waiting for reuse; filled by recycleItemViews and drained by
     * obtainRecycledView.
     */
    private List<View> recycledViews = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    public UserInfoGroupCell(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    private void addItemView(final RequestBuilder item, ViewGroup container, boolean showDivider, int index){
        View view = obtainRecycledView();
        if (view == null){
            view = UserInfoCell.inflateCell(inflater, container);
        }

        UserInfoCell userInfoCell = (UserInfoCell) view.getTag();
        // The row index is the container's child count before adding, i.e. the row's position in
        // this group.
        userInfoCell.bind(container.getChildCount(),item,false);

        // Listeners are set again on every bind, replacing those of a reused view, and read
        // itemClickListener at click time, so a listener set later still applies.
        userInfoCell.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (UserInfoGroupCell.this.itemClickListener != null)
                    UserInfoGroupCell.this.itemClickListener.onItemClick(item);
            }
        });

        userInfoCell.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (UserInfoGroupCell.this.itemClickListener != null)
                    UserInfoGroupCell.this.itemClickListener.onItemClick(item);
            }
        });

        userInfoCell.lineView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        container.addView(view);

    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RequestBuilder item);
    }

    private void recycleItemViews() {
        int childCount = itemContainer.getChildCount();
        // All children are collected before removeAllViews, so the indices stay valid during the
        // loop.
        if (childCount > 0){
            for (int i=0; i<childCount; i++){
                recycledViews.add(itemContainer.getChildAt(i));
            }
            itemContainer.removeAllViews();
        }
    }

    public static View inflateCell(LayoutInflater inflater, ViewGroup parent) {
        // Inflated against parent without attaching, so the parent's layout params are used for
        // the group.
        View view = inflater.inflate(R.layout.user_info_list_group_item, parent, false);
        UserInfoGroupCell cell = new UserInfoGroupCell(inflater);

        cell.itemContainer = ViewStyleHelper.findViewOf(view, R.id.view_container);

        view.setTag(cell);

        return view;
    }

    private View obtainRecycledView() {
        if (recycledViews.size() == 0)
            return null;
        // Views come out in the order they were recycled, so rows tend to get back the view from
        // the same position.
        return recycledViews.remove(0);
    }

    @Override
    public void bind(int index, Object data, boolean selected) {

        if(data instanceof MyProfileSubview.Section) {
            recycleItemViews();

            MyProfileSubview.Section section = (MyProfileSubview.Section) data;
            // A section with a header shows only the header row, without a divider, and ignores
            // its items.
            if(section.hasHeader()){
                addItemView(section.header, itemContainer, false, index);
            }else {
                List<RequestBuilder> items = section.items;
                // Null items leave the group empty, since its old rows were already moved to the
                // pool.
                if(items == null) return;

                for (int i = 0; i < items.size(); i++) {
                    final RequestBuilder item = items.get(i);
                    // Every row but the last shows its line, e.g. three items give lines on the
                    // first two.
                    addItemView(item,itemContainer,i != items.size()-1,index);
                }
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateCell(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
