/*
 * Confirmation dialog built on CommonDialog that shows a people count and three time figures
 * handed to its constructor, plus a notice whose text depends on the session's access level. The
 * constructor only stores the values. onCreate inflates the layout, looks up the five TextViews,
 * fills them and wires the buttons. Button clicks go to an ArrangeListener set through
 * setListener, which can be attached at any time before a click.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import tracking.ClickTracker;

public class ScheduleLiveTimeDialog extends CommonDialog
{
    private TextView peopleCountView;
    private TextView needTimeView;
    private TextView availableTimeView;
    private TextView remainingTimeView;
    private TextView notifyView;

    /**
     * Set only by the constructor and read once in onCreate. There are no setters, so the numbers
     * shown cannot change after construction.
     */
    private eLectureType lectureType;
    private int peopleCount;
    private int needTime;
    private int availableTime;
    private int remainingTime;

    public ScheduleLiveTimeDialog(BaseActivity context, eLectureType lectureType,
                                  int peopleCount, int needTime, int availableTime, int remainingTime) {
        super(context);

        this.lectureType = lectureType;
        this.peopleCount = peopleCount;
        this.needTime = needTime;
        this.availableTime = availableTime;
        this.remainingTime = remainingTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.dialog_schedule_live_time);
        setDismissOnRootClick(true);

        setTitleText(SkinUtils.getString(R.string.title_t_shi));

        peopleCountView = (TextView) findView(R.id.dialog_people_count_tv);
        needTimeView = (TextView) findView(R.id.dialog_need_time_tv);
        availableTimeView = (TextView) findView(R.id.dialog_available_time_tv);
        remainingTimeView = (TextView) findView(R.id.dialog_remaining_time_tv);
        notifyView = (TextView) findView(R.id.dialog_notify_tv);

        // hasFullAccess is read here and again for the right button, so both follow the session as
        // it is when the dialog is created.
        if (AppBootstrap.userSession.hasFullAccess()) {
            notifyView.setText(SkinUtils.getString(R.string.description_qbskcz));
        } else {
            notifyView.setText(SkinUtils.getString(R.string.description_qbskcz2));
        }

        // For public_course the count is replaced by a dash, so peopleCount is ignored.
        if (lectureType == eLectureType.public_course) {
            peopleCountView.setText("-");
        } else {
            peopleCountView.setText("" + peopleCount);
        }

        // Each time is divided by 60 and rounded half up: 90 gives 1.5 and shows 2, 89 shows 1,
        // and 29 shows 0.
        needTimeView.setText("" + Math.round(needTime / 60f));
        availableTimeView.setText(Math.round(availableTime / 60f) + "");
        remainingTimeView.setText(Math.round(remainingTime / 60f) + "");

        setLeftButtonText(SkinUtils.getString(R.string.button_continue_arranging), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reaches ClickTracker before the listener check, whether or not a
                // listener is set.
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onContinueArranging();
                }
            }
        });

        if (AppBootstrap.userSession.hasFullAccess()) {
            // Without full access no right button is configured here, and onConfirm cannot be
            // reached from this dialog.
            setRightButtonStyle(SkinUtils.getString(R.string.button_qwcz), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
        }
    }

    private ArrangeListener listener;

    public void setListener(ArrangeListener listener) {
        this.listener = listener;
    }

    public interface ArrangeListener {
        void onContinueArranging();

        void onConfirm();
    }
}
