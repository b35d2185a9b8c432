package homework;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import com.billy.android.swipe.consumer.SlidingConsumer;

/**
 * Portrait row for one shared assignment: cover, title, class, dates and status, with a check
 * action revealed by swiping the row to the left. The row view carries this item as its tag.
 */
public class AssignmentListItem {

    /** The row's content; taps on it open the assignment. */
    public View contentView;
    /** The action behind the content, shown by a swipe. */
    public TextView actionView;
    public SwipeMenu swipeMenu;

    private ImageView coverImage;
    private TextView titleText;
    private TextView classNameText;
    private TextView dateText;
    private TextView statusText;
    private View statusTagView;
    /** The cover last asked for; a load that fails forgets it, so the next bind asks again. */
    private String coverUrl;

    /**
     * Builds the row: the action at the right end, under the content that slides aside. Rows built
     * with the same group close each other when one opens.
     */
    public static View create(Context context, ViewGroup parent, SwipeConsumerExclusiveGroup swipeGroup) {
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AssignmentListItem item = new AssignmentListItem();
        item.actionView = new TextView(context);
        item.actionView.setGravity(Gravity.CENTER);
        item.actionView.setText(SkinUtils.getString(R.string.button_check_comment));
        row.addView(item.actionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        item.contentView = LayoutInflater.from(context).inflate(R.layout.cell_homework_list, row, false);
        row.addView(item.contentView);
        item.coverImage = item.contentView.findViewById(R.id.iv_cover);
        item.titleText = item.contentView.findViewById(R.id.titleTxt);
        item.classNameText = item.contentView.findViewById(R.id.className);
        item.dateText = item.contentView.findViewById(R.id.startEndDate);
        item.statusText = item.contentView.findViewById(R.id.statusTxt);
        item.statusTagView = item.contentView.findViewById(R.id.tag_status);

        SlidingConsumer consumer = (SlidingConsumer) SmartSwipe.wrap(item.contentView).addConsumer(new SlidingConsumer());
        consumer.setRightDrawerView(item.actionView).setScrimColor(0);
        consumer.addToExclusiveGroup(swipeGroup);
        item.swipeMenu = new SwipeMenu(consumer);

        row.setTag(item);
        return row;
    }

    /** Shows the assignment; the status label only when showStatus is true. */
    public void bind(SShareAssignment assignment, boolean showStatus) {
        titleText.setText(assignment.title);
        classNameText.setText(assignment.getObjectName());
        if (!TextUtils.equals(coverUrl, assignment.snapshotUrl)) {
            coverUrl = assignment.snapshotUrl;
            AppBootstrap.contentObserver.display(assignment.snapshotUrl, coverImage, R.drawable.ls_check_in_activity_cover, false, new FinishListener(this));
        }

        String start = DateUtils.dateOnlyFormatter.formatDateWithDash(assignment.startDateTime);
        String end = DateUtils.dateOnlyFormatter.formatDateWithDash(assignment.endDateTime);
        if (end == null || end.isEmpty()) {
            dateText.setText(SkinUtils.getString(R.string.title_task_time_sub) + start);
        } else {
            dateText.setText(SkinUtils.getString(R.string.title_task_time_sub) + String.format("%s - %s", start, end));
        }

        statusText.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        statusTagView.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        if (showStatus) {
            statusText.setText(assignment.getWorkcellStatus());
            SkinUtils.setViewBackground(statusTagView, assignment.getWorkcellStatusBg());
        }
    }

    /** FinishListener's entry point when the cover's load ends. */
    public static void handleFinish(AssignmentListItem item, boolean loaded) {
        if (!loaded) {
            item.coverUrl = null;
        }
    }

    /** The row's swipe: closed on reuse, and open to swipes only when enabled. */
    public static class SwipeMenu {
        private final SlidingConsumer consumer;

        SwipeMenu(SlidingConsumer consumer) {
            this.consumer = consumer;
        }

        public void resetMenu() {
            consumer.close();
        }

        public void enableMenu() {
            consumer.enable();
        }

        public void disableMenu() {
            consumer.lock();
        }
    }
}
