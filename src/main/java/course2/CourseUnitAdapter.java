/*
 * Renders one course unit as an expandable tree row whose children are the unit's lessons, each
 * built as a CourseLessonItem with this node as parent. Binding sets the title, sizes a divider
 * line by layout width and turns the arrow to match the expanded state. The click handler repeats
 * the arrow update after the base click handling.
 */
package course2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.helper.ViewStyleHelper;
import app.tree.recycler.ExpandableTreeNode;
import app.tree.recycler.TreeNode;

import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.treerecyclerview.base.ViewHolder;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.items.CourseLessonItem;
import com.quanevan.tyty.inst.ui.opw.ui.CourseOutlineActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import tree.util.TreeHelper;

public class CourseUnitAdapter extends ExpandableTreeNode<CourseBookListResponse.Units> {
    /**
     * -1 means not yet computed, 1 a narrow layout and 0 a wide one; the value is filled on first
     * use and reused for the life of this node.
     */
    int canScrolledWidthCache = -1;

    private boolean canScrollable() {
        if (canScrolledWidthCache == -1) {
            // Checks whichever activity CourseOutlineActivity.getCurrentActivity returns at that
            // first call, and never again for this node.
            canScrolledWidthCache = ViewStyleHelper.isNarrowLayout(CourseOutlineActivity.getCurrentActivity()) ? 1 : 0;
        }
        return canScrolledWidthCache == 1;
    }

    @Override
    @Nullable
    protected List<TreeNode> createChildNodes(CourseBookListResponse.Units units) {
        return TreeHelper.createItems(units.getCourseLessons(), CourseLessonItem.class, this);
    }

    @Override
    public void bindViewHolder(@NonNull ViewHolder holder) {
        TextView titleTv = (TextView) holder.findView(R.id.tv_unit_title);
        titleTv.setText(this.data.getTitle());
        View line = holder.findView(R.id.view);
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(
                AppBootstrap.appRuntime.dimenScaler.scaleX(canScrollable() ? 24:56),1);
        line.setLayoutParams(layoutParams);
        ImageView arrowSwitch = (ImageView) holder.findView(R.id.iv_arrow_switch);
        boolean isExpand = this.isExpanded();
        rotateArrow(arrowSwitch, isExpand);
    }

    @Override
    public int getItemType() {
        return R.layout.item_course_outline_unit_layout;
    }

    @Override
    public void onItemClick(ViewHolder holder) {
        // The base handling runs first, so the arrow follows the expansion state it leaves behind.
        super.onItemClick(holder);
        ImageView arrowSwitch = (ImageView) holder.findView(R.id.iv_arrow_switch);
        boolean isExpand = this.isExpanded();
        rotateArrow(arrowSwitch, isExpand);
    }

    private void rotateArrow(ImageView arrow, boolean isExpand) {
        // 180 degrees flips the arrow when expanded; 0 restores it when collapsed.
        arrow.setRotation(isExpand ? 180f : 0f);
    }
}
