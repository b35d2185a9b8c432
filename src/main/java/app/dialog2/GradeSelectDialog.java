/*
 * Shows grouped choices: an outer vertical list with one row per EnumItemBean, each holding its
 * title and a three-column grid of its child entries. Tapping a child reports it to
 * OnChildSelectedListener. The child whose title matches selectedGrade is highlighted. The
 * four-argument constructor also sets a title and switches the highlight to the theme colour set.
 * The dialog does not close itself on selection; only the close view dismisses it.
 */
package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.EnumChild;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.tyty.common.R;

import java.util.List;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

import tracking.ClickTracker;

public class GradeSelectDialog extends Dialog {

    private BaseActivity activity;
    private List<EnumItemBean> items;
    private String selectedGrade;
    private RecyclerView gradeRecycler;
    private OnChildSelectedListener listener;
    private String title;
    /**
     * True only through the four-argument constructor; it selects which colour and background set
     * ChildAdapter uses.
     */
    private boolean useThemeStyle;

    /**
     * Leaves title null, so the layout's own title text stays.
     */
    public GradeSelectDialog(BaseActivity activity, List<EnumItemBean> items, String selectedGrade) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        this.items = items;
        this.selectedGrade = selectedGrade;
    }

    public GradeSelectDialog(BaseActivity activity, List<EnumItemBean> items, String selectedGrade, String title) {
        super(activity, com.quanevan.tyty.inst.R.style.DiscoverDialog);
        this.activity = activity;
        this.items = items;
        this.selectedGrade = selectedGrade;
        this.title = title;
        useThemeStyle = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quanevan.tyty.inst.R.layout.dialog_edit_grade_layout);

        findViewById(com.quanevan.tyty.inst.R.id.view_tag).setOnClickListener(this::onCloseClick);
        TextView tvTitle = findViewById(com.quanevan.tyty.inst.R.id.tv_title);
        // A null or empty title keeps the text defined in the layout.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        gradeRecycler = findViewById(com.quanevan.tyty.inst.R.id.recycler_view);
        gradeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        ItemAdapter itemAdapter = new ItemAdapter(items);
        gradeRecycler.setAdapter(itemAdapter);

        ViewStyleHelper.setupDialogWindowDefault(this);
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private class ItemAdapter extends BaseQuickAdapter<EnumItemBean, BaseViewHolder> {
        public ItemAdapter(@Nullable List<EnumItemBean> data) {
            super(com.quanevan.tyty.inst.R.layout.new_grades_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EnumItemBean item) {
            TextView title = helper.getView(com.quanevan.tyty.inst.R.id.tv_title);
            title.setText(item.title);
            RecyclerView recyclerView = helper.getView(com.quanevan.tyty.inst.R.id.recyclerView);
            // Each bind creates a new grid manager and child adapter, so a recycled row is fully
            // rebound to the current item's children.
            recyclerView.setLayoutManager(new GridLayoutManager(GradeSelectDialog.this.getContext(), 3));
            ChildAdapter childAdapter = new ChildAdapter(item.child);
            childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                    // The child is taken from the inner adapter's data at the tapped position.
                    // With no listener set, the tap does nothing.
                    EnumChild childItem = childAdapter.getData().get(position);
                    if (listener != null) listener.onChildSelected(childItem);
                }
            });
            recyclerView.setAdapter(childAdapter);
        }
    }

    private class ChildAdapter extends BaseQuickAdapter<EnumChild, BaseViewHolder> {

        public ChildAdapter(@Nullable List<EnumChild> data) {
            super(com.quanevan.tyty.inst.R.layout.new_grades_list_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EnumChild item) {
            TextView title = helper.getView(com.quanevan.tyty.inst.R.id.tv_tag);
            title.setText(item.title);
            // Matches by title text. TextUtils.equals treats two nulls as equal, so a null
            // selectedGrade highlights any child whose title is null.
            if (TextUtils.equals(item.title, selectedGrade)) {
                title.setTextColor(SkinUtils.getColor(com.quanevan.tyty.inst.R.color.ls_color_white));
                title.setBackground(SkinUtils.getDrawable(useThemeStyle ? com.quanevan.tyty.inst.R.drawable.bg_round_color_theme_8dp : com.quanevan.tyty.inst.R.drawable.bg_round_ffac73_8dp));
            } else {
                title.setTextColor(SkinUtils.getColor(useThemeStyle ? com.quanevan.tyty.inst.R.color.ls_new_color_assist : com.quanevan.tyty.inst.R.color.ls_my_profile_text_color6));
                title.setBackground(SkinUtils.getDrawable(useThemeStyle ? com.quanevan.tyty.inst.R.drawable.bg_round_eeeeee_8dp : com.quanevan.tyty.inst.R.drawable.bg_round_7d5530_8dp));
            }
        }
    }

    /**
     * Read at click time, so it can be set before or after the dialog is shown.
     */
    public void setListener(OnChildSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnChildSelectedListener {
        void onChildSelected(EnumChild item);
    }
}
