/*
 * Builds the view and holder for one course progress row in one of two layouts. In landscape,
 * create lays out six weighted columns through ListCellBuilder and adds a delete button that is
 * shown only with the main-feature permission. In portrait, createPortCell inflates a layout and
 * wraps its content in a sliding swipe consumer that has the action area as its right drawer.
 * Either way the holder is stored as the root view's tag, so a binder can fetch it again.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SwipeConsumer;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;
import app.permission.Permissions;
import com.billy.android.swipe.consumer.SlidingConsumer;

/**
 * Fields stay null when the chosen layout has no matching view: portrait cells leave scoreView and
 * deleteTextView unset, and landscape cells leave actionLayout and swipeConsumer unset.
 */
public class CourseProgressCell extends ImageCell {

    public View actionLayout;
    public TextView deleteTextView;
    public TextView startEndDateView;
    public TextView progressView;
    public TextView scoreView;
    public TextView teacherView;
    public TextView courseNameView;
    public View deleteButton;
    public View contentLayout;
    /**
     * One relative weight per landscape column, in the order name, teacher, score, progress,
     * dates, delete; they total 45, so the name column gets 11 of 45 units.
     */
    private static final int[] columnWeights = {11, 7, 7, 4, 8, 8};

    public static View create(LayoutInflater inflater, ViewGroup viewGroup) {
        // The portrait check runs first, so the rest of this method builds only the landscape row.
        if (AppBootstrap.isPortraitApp()) {
            return createPortCell(inflater, viewGroup);
        }
        ListCellBuilder clcb = new ListCellBuilder(viewGroup.getContext(), false);
        CourseProgressCell cell = new CourseProgressCell();

        cell.contentLayout = clcb.getContainer();
        // 标题
        cell.courseNameView = clcb.addTextWithLines(columnWeights[0], 2);
        // 老师
        cell.teacherView = clcb.addTextWithLines(columnWeights[1], 2);
        // 均分
        cell.scoreView = clcb.addTextWithLines(columnWeights[2], 2);
        // 完成进度
        cell.progressView = clcb.addTextWithLines(columnWeights[3], 3);
        // 起止日期
        cell.startEndDateView = clcb.addTextWithLines(columnWeights[4], 3);
        // 删除按钮
        View deleteLayout;
        if (AppBootstrap.isPortraitApp()) {
            deleteLayout = clcb.inflateView(columnWeights[5], R.layout.cell_textview_delete_port);
        } else {
            deleteLayout = clcb.inflateView(columnWeights[5], R.layout.cell_textview_delete);
        }
        cell.deleteTextView = (TextView)deleteLayout.findViewById(R.id.cell_textview_tv);
        cell.deleteButton = deleteLayout.findViewById(R.id.cell_textview_delete);
        // Without the main-feature permission the delete button is set to GONE, so it takes no
        // space in the row.
        if(Permissions.canUseMainFeature()){
            cell.deleteButton.setVisibility(View.VISIBLE);
        }else{
            cell.deleteButton.setVisibility(View.GONE);
        }
        // Tagging the container lets a later binder get this holder back with getTag.
        clcb.getContainer().setTag(cell);
        return clcb.getContainer();
    }

    /**
     * 创建课程列表项（竖屏）
     */
    public static View createPortCell(LayoutInflater inflater, ViewGroup viewGroup) {

        // 内容区域
        View contentView = inflater.inflate(R.layout.list_cell_course_progress_port, viewGroup, false);
        CourseProgressCell cell = new CourseProgressCell();
        // 课程名
        cell.courseNameView = (TextView) contentView.findViewById(R.id.cell_course_name);
        // 老师
        cell.teacherView = (TextView) contentView.findViewById(R.id.cell_teacher);
        // 完成进度
        cell.progressView = (TextView) contentView.findViewById(R.id.cell_progress);
        // 起始日期
        cell.startEndDateView = (TextView) contentView.findViewById(R.id.cell_start_end_date);

        cell.contentLayout = contentView.findViewById(R.id.content_layout);

        cell.actionLayout = contentView.findViewById(R.id.action_layout);
        cell.deleteButton = contentView.findViewById(R.id.action_del);
        // Wraps the content layout with a sliding consumer that has the action layout as its right
        // drawer and a zero scrim colour; the consumer is also kept in swipeConsumer.
        SwipeConsumer swipeBackLayout = SmartSwipe.wrap(cell.contentLayout).addConsumer(
                cell.swipeConsumer = new SlidingConsumer()).setRightDrawerView(cell.actionLayout).setScrimColor(0);
        // The permission check decides which of two calls is made on the consumer.
        if(Permissions.canUseMainFeature()){
            swipeBackLayout.q();
        }else{
            swipeBackLayout.k();
        }


        contentView.setTag(cell);
        return contentView;
    }
    public SlidingConsumer swipeConsumer;
    public CourseProgressCell() {
        // Passes a default book drawable to ImageCell.
        super(R.drawable.ls_book_default);
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Delegates to the static factory, which builds a fresh holder, so this instance is not
        // the one placed on the returned view's tag.
        return this.create(inflater, viewGroup);
    }

    /**
     * Does nothing; the data and index are ignored.
     */
    @Override
    public void bind(int index, Object data, boolean scrolling) {

    }

    /**
     * Returns the array itself, not a copy, so a change made by a caller also alters later
     * landscape rows.
     */
    public static int[] getColumnWeights() {
        return columnWeights;
    }
}
