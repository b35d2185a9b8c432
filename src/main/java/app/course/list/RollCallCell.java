/*
 * Binds one row of a roll-call list, showing a person with five attendance-status radio buttons
 * and a count box with minus and plus buttons. A row holds either a lecture record or a class
 * period record, and each kind gets its own status handler. Both handlers report changes through
 * the RollCallListener given to setListener. For lecture records the handler also rewrites the
 * count box from the record's periods or from defaultCount; for class periods the box text is
 * passed on unchanged. createView inflates the layout into a new instance stored as the view's
 * tag.
 */
package app.course.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUserClassPeriod;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.zhy.autolayout.custom.RAutoLinearLayout;

import java.math.BigDecimal;

import app.helper.NickNameDisplay;
import app.ui.cell.ImageCell;
import tracking.ClickTracker;

public class RollCallCell extends ImageCell {

    public DisguiseImageView headImage;
    public TextView nameView;
    public TextView mobileView;
    public RadioButton presentRadio;
    public RadioButton absentRadio;
    public RadioButton leaveRadio;
    public RadioButton leaveCompensatedRadio;
    public RadioButton absentCompensatedRadio;
    public ImageView reduceButton;
    public EditText countEdit;
    public ImageView addButton;
    public RAutoLinearLayout countLayout;
    public TextView autoConsumeView;
    public TextView endCourseView;
    /**
     * Must be set before a status radio is tapped, since the status handlers call it directly.
     */
    private RollCallListener listener;

    /**
     * Rebuilt on each bind of a class period or of a lecture whose course has not ended. Its tags
     * are the radio buttons' view ids.
     */
    public RadioButtonGroup<Integer> radioGroup;
    /**
     * Count text put in the box when a lecture row moves into done or either compensated status
     * from a different status; set from outside this class.
     */
    public String defaultCount;
    /**
     * Status captured at bind time and not updated by later taps. onLectureStatusChanged compares
     * every new choice against the status the row was bound with.
     */
    public eLectureStatus lectureStatus;

    public RollCallCell() {
        super(R.drawable.ls_head);
    }

    /**
     * Checks the radio for a status; done and any unlisted status fall back to the present radio.
     * Works through radioGroup, so bind must have built one first.
     */
    public void selectStatus(eLectureStatus status) {
        switch (status) {
            case absent:
                radioGroup.checkTag(R.id.rb_queqin);
                break;
            case leave:
                radioGroup.checkTag(R.id.rb_leave);
                break;
            case leave_extra_done:
                radioGroup.checkTag(R.id.rb_leave_compensated);
                break;
            case absent_extra_done:
                radioGroup.checkTag(R.id.rb_queqin_compensated);
                break;
            default:
                radioGroup.checkTag(R.id.rb_chuqin);
                break;
        }
    }

    @Override
    public void bind(int position, Object data, boolean selected) {
        // Lecture records take their header from the record's user, then set the radios according
        // to whether the course has ended.
        if (data instanceof SUserLecture) {
            SUserLecture userLecture = (SUserLecture) data;
            lectureStatus = userLecture.getLectureStatus();
            headImage.setSourceUrl(userLecture.getUser().photourl);
            // The head pendant shows only for members with a dress. Otherwise it is hidden
            // explicitly, so an earlier bind's pendant is not left visible.
            if (userLecture.getUser().dress != null && userLecture.getUser().isMember()) {
                headImage.getDisguiseIv().setVisibility(View.VISIBLE);
                headImage.setDisguise(userLecture.getUser().dress.headPendant);
            } else {
                headImage.getDisguiseIv().setVisibility(View.GONE);
            }
            headImage.getHnTag().setVisibility(userLecture.getUser().isAudition() ? View.VISIBLE : View.GONE);
            nameView.setText(NickNameDisplay.userDisplayName(userLecture.getUser()));
            // Shows the mobile number when present, and the username otherwise.
            if (userLecture.getUser() != null && !TextUtils.isEmpty(userLecture.getUser().mobile)) {
                mobileView.setText(userLecture.getUser().mobile);
            } else {
                mobileView.setText(userLecture.getUser().username);
            }

            // Ended courses dim all five radios to half opacity and disable them; open courses
            // restore full opacity and enable them.
            presentRadio.setAlpha(userLecture.hasCourseEnd ? 0.5f : 1.0f);
            presentRadio.setEnabled(!userLecture.hasCourseEnd);
            absentRadio.setAlpha(userLecture.hasCourseEnd ? 0.5f : 1.0f);
            absentRadio.setEnabled(!userLecture.hasCourseEnd);
            leaveRadio.setAlpha(userLecture.hasCourseEnd ? 0.5f : 1.0f);
            leaveRadio.setEnabled(!userLecture.hasCourseEnd);
            leaveCompensatedRadio.setAlpha(userLecture.hasCourseEnd ? 0.5f : 1.0f);
            leaveCompensatedRadio.setEnabled(!userLecture.hasCourseEnd);
            absentCompensatedRadio.setAlpha(userLecture.hasCourseEnd ? 0.5f : 1.0f);
            absentCompensatedRadio.setEnabled(!userLecture.hasCourseEnd);

            // For an ended course, all radios are cleared and only the one matching the stored
            // status is checked. No group or listener is attached, so the row is read-only. A
            // status outside these five leaves every radio unchecked.
            if (userLecture.hasCourseEnd) {
                presentRadio.setChecked(false);
                absentRadio.setChecked(false);
                leaveRadio.setChecked(false);
                leaveCompensatedRadio.setChecked(false);
                absentCompensatedRadio.setChecked(false);
                switch (userLecture.getLectureStatus()) {
                    case done:
                        presentRadio.setChecked(true);
                        break;
                    case absent:
                        absentRadio.setChecked(true);
                        break;
                    case leave:
                        leaveRadio.setChecked(true);
                        break;
                    case absent_extra_done:
                        absentCompensatedRadio.setChecked(true);
                        break;
                    case leave_extra_done:
                        leaveCompensatedRadio.setChecked(true);
                        break;
                    default:
                        break;
                }
                presentRadio.setEnabled(false);
                absentRadio.setEnabled(false);
                leaveRadio.setEnabled(false);
                leaveCompensatedRadio.setEnabled(false);
                absentCompensatedRadio.setEnabled(false);
            } else {
                // A fresh group is built on each bind, so the selection listener captures this
                // row's record instead of one from a previous bind.
                radioGroup = new RadioButtonGroup<>();
                radioGroup.addButton(presentRadio, R.id.rb_chuqin);
                radioGroup.addButton(absentRadio, R.id.rb_queqin);
                radioGroup.addButton(leaveRadio, R.id.rb_leave);
                radioGroup.addButton(leaveCompensatedRadio, R.id.rb_leave_compensated);
                radioGroup.addButton(absentCompensatedRadio, R.id.rb_queqin_compensated);
                // Unlike the ended-course branch, an unlisted status here falls back to checking
                // the present radio.
                switch (userLecture.getLectureStatus()) {
                    case absent:
                        radioGroup.checkTag(R.id.rb_queqin);
                        break;
                    case leave:
                        radioGroup.checkTag(R.id.rb_leave);
                        break;
                    case absent_extra_done:
                        radioGroup.checkTag(R.id.rb_queqin_compensated);
                        break;
                    case leave_extra_done:
                        radioGroup.checkTag(R.id.rb_leave_compensated);
                        break;
                    default:
                        radioGroup.checkTag(R.id.rb_chuqin);
                        break;
                }
                radioGroup.setOnSelectedListener(tag -> onLectureStatusChanged(userLecture, tag));
            }

            reduceButton.setOnClickListener(v -> onLectureReduceClick(v));
            addButton.setOnClickListener(v -> onLectureAddClick(v));
        } else if (data instanceof SUserClassPeriod) {
            SUserClassPeriod classPeriod = (SUserClassPeriod) data;
            headImage.setSourceUrl(classPeriod.photourl);
            if (classPeriod.dress != null && classPeriod.isMember()) {
                headImage.getDisguiseIv().setVisibility(View.VISIBLE);
                headImage.setDisguise(classPeriod.dress.headPendant);
            } else {
                headImage.getDisguiseIv().setVisibility(View.GONE);
            }
            nameView.setText(NickNameDisplay.userDisplayName(classPeriod));
            if (!TextUtils.isEmpty(classPeriod.mobile)) {
                mobileView.setText(classPeriod.mobile);
            } else {
                mobileView.setText(classPeriod.username);
            }
            radioGroup = new RadioButtonGroup<>();
            radioGroup.addButton(presentRadio, R.id.rb_chuqin);
            radioGroup.addButton(absentRadio, R.id.rb_queqin);
            radioGroup.addButton(leaveRadio, R.id.rb_leave);
            radioGroup.addButton(leaveCompensatedRadio, R.id.rb_leave_compensated);
            radioGroup.addButton(absentCompensatedRadio, R.id.rb_queqin_compensated);
            radioGroup.setOnSelectedListener(tag -> onPeriodStatusChanged(classPeriod, tag));

            reduceButton.setOnClickListener(v -> onPeriodReduceClick(v));
            addButton.setOnClickListener(v -> onPeriodAddClick(v));
        }
    }

    /**
     * The plus and minus handlers for both record kinds all lead to changeCount, which only edits
     * the box text.
     */
    private void onPeriodAddClick(View v) {
        ClickTracker.onClick(v);
        changeCount(false);
    }

    private void onPeriodReduceClick(View v) {
        ClickTracker.onClick(v);
        changeCount(true);
    }

    private void onLectureAddClick(View v) {
        ClickTracker.onClick(v);
        changeCount(false);
    }

    private void onLectureReduceClick(View v) {
        ClickTracker.onClick(v);
        changeCount(true);
    }

    /**
     * Steps the box by one with BigDecimal so fractional counts keep their scale, e.g. "1.5" + 1 =
     * "2.5". An empty box counts as "0". Reducing is skipped when the result would be below zero.
     */
    private void changeCount(boolean reduce){
        String count = countEdit.getText().toString();
        if (TextUtils.isEmpty(count)) {
            count = "0";
        }
        if (reduce) {
            // Only a literal "0" returns here; other zero forms such as "0.0" continue to the sign
            // check below.
            if ("0".equals(count)) {
                return;
            }
            BigDecimal reduced = new BigDecimal(count).subtract(new BigDecimal("1"));
            // Example: "0.5" minus 1 gives -0.5, so the box keeps "0.5".
            if (reduced.signum() < 0) {
                return;
            }
            count = reduced.toString();
        } else {
            count = new BigDecimal(count).add(new BigDecimal("1")).toString();
        }
        countEdit.setText(count);
    }

    /**
     * Lecture handler. The starting count is consumed plus exceed periods; for example, 1 + 0.5
     * gives "1.5". If the chosen status differs from the bind-time lectureStatus, done and both
     * compensated statuses use defaultCount, while absent and leave use "0". Choosing the bound
     * status again restores "1.5". The listener receives the record's stored status as the old one
     * before the record is updated.
     */
    private void onLectureStatusChanged(SUserLecture userLecture, Integer mode) {
        if (listener == null && userLecture.getUser() == null) {
            return;
        }
        String newCount = userLecture.getConsumedPeriodV2().add(userLecture.getExceedPeriodV2()).toString();
        if (R.id.rb_chuqin == mode) {
            eLectureStatus newStatus = eLectureStatus.done;
            if (!newStatus.equals(lectureStatus)) {
                newCount = defaultCount;
            }
            listener.onStatusChanged(userLecture.getUser().getID(), userLecture.getLectureStatus(), newStatus, newCount, userLecture.getComment());
            userLecture.setLectureStatus(newStatus);
        } else if (R.id.rb_queqin == mode) {
            eLectureStatus newStatus = eLectureStatus.absent;
            if (!newStatus.equals(lectureStatus)) {
                newCount = "0";
            }
            listener.onStatusChanged(userLecture.getUser().getID(), userLecture.getLectureStatus(), newStatus, newCount, userLecture.getComment());
            userLecture.setLectureStatus(newStatus);
        } else if (R.id.rb_leave == mode) {
            eLectureStatus newStatus = eLectureStatus.leave;
            if (!newStatus.equals(lectureStatus)) {
                newCount = "0";
            }
            listener.onStatusChanged(userLecture.getUser().getID(), userLecture.getLectureStatus(), newStatus, newCount, userLecture.getComment());
            userLecture.setLectureStatus(newStatus);
        } else if (R.id.rb_leave_compensated == mode) {
            eLectureStatus newStatus = eLectureStatus.leave_extra_done;
            if (!newStatus.equals(lectureStatus)) {
                newCount = defaultCount;
            }
            listener.onStatusChanged(userLecture.getUser().getID(), userLecture.getLectureStatus(), newStatus, newCount, userLecture.getComment());
            userLecture.setLectureStatus(newStatus);
        } else if (R.id.rb_queqin_compensated == mode) {
            eLectureStatus newStatus = eLectureStatus.absent_extra_done;
            if (!newStatus.equals(lectureStatus)) {
                newCount = defaultCount;
            }
            listener.onStatusChanged(userLecture.getUser().getID(), userLecture.getLectureStatus(), newStatus, newCount, userLecture.getComment());
            userLecture.setLectureStatus(newStatus);
        }

        // Runs after every branch, so a tag that matches no branch still rewrites the box with the
        // consumed plus exceed count.
        countEdit.setText(newCount);
    }

    /**
     * Class-period handler. It passes the current box text, with empty counted as "0", and an
     * empty comment, and it leaves the box unchanged. The old status given to the listener is read
     * from the record before being overwritten.
     */
    private void onPeriodStatusChanged(SUserClassPeriod classPeriod, Integer mode) {
        String count = countEdit.getText().toString();
        if (TextUtils.isEmpty(count)) {
            count = "0";
        }
        if (R.id.rb_chuqin == mode) {
            eLectureStatus newStatus = eLectureStatus.done;
            listener.onStatusChanged(classPeriod.getID(), classPeriod.lectureStatus, newStatus, count, "");
            classPeriod.lectureStatus = newStatus;
        } else if (R.id.rb_queqin == mode) {
            eLectureStatus newStatus = eLectureStatus.absent;
            listener.onStatusChanged(classPeriod.getID(), classPeriod.lectureStatus, newStatus, count, "");
            classPeriod.lectureStatus = newStatus;
        } else if (R.id.rb_leave == mode) {
            eLectureStatus newStatus = eLectureStatus.leave;
            listener.onStatusChanged(classPeriod.getID(), classPeriod.lectureStatus, newStatus, count, "");
            classPeriod.lectureStatus = newStatus;
        } else if (R.id.rb_leave_compensated == mode) {
            eLectureStatus newStatus = eLectureStatus.leave_extra_done;
            listener.onStatusChanged(classPeriod.getID(), classPeriod.lectureStatus, newStatus, count, "");
            classPeriod.lectureStatus = newStatus;
        } else if (R.id.rb_queqin_compensated == mode) {
            eLectureStatus newStatus = eLectureStatus.absent_extra_done;
            listener.onStatusChanged(classPeriod.getID(), classPeriod.lectureStatus, newStatus, count, "");
            classPeriod.lectureStatus = newStatus;
        }
    }

    public void setListener(RollCallListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView10(inflater, parent);
    }

    /**
     * Builds a separate RollCallCell for the new view rather than filling this instance. Its
     * fields are taken from the inflated layout and it is stored as the view's tag, so the row's
     * holder travels with the view.
     */
    public View createView10(LayoutInflater inflater, ViewGroup parent) {
        RollCallCell cell = new RollCallCell();
        View cellView = inflater.inflate(R.layout.cell_batch_roll_call, parent, false);

        cell.headImage = (DisguiseImageView) cellView.findViewById(R.id.iv_head);
        cell.nameView = (TextView) cellView.findViewById(R.id.tv_name);
        cell.mobileView = (TextView) cellView.findViewById(R.id.tv_mobile);
        cell.presentRadio = (RadioButton) cellView.findViewById(R.id.rb_chuqin);
        cell.absentRadio = (RadioButton) cellView.findViewById(R.id.rb_queqin);
        cell.leaveRadio = (RadioButton) cellView.findViewById(R.id.rb_leave);
        cell.leaveCompensatedRadio = (RadioButton) cellView.findViewById(R.id.rb_leave_compensated);
        cell.absentCompensatedRadio = (RadioButton) cellView.findViewById(R.id.rb_queqin_compensated);
        cell.reduceButton = (ImageView) cellView.findViewById(R.id.iv_reduce);
        cell.countEdit = (EditText) cellView.findViewById(R.id.et_num);
        cell.addButton = (ImageView) cellView.findViewById(R.id.iv_add);
        cell.countLayout = (RAutoLinearLayout) cellView.findViewById(R.id.ll_num);
        cell.autoConsumeView = (TextView) cellView.findViewById(R.id.tv_auto_consume);
        cell.endCourseView = (TextView) cellView.findViewById(R.id.tv_end_course);

        // Input to the count box is restricted by the number filters built for the parent's
        // context.
        cell.countEdit.setFilters(NumberInputUtils.createNumberFiltersWithContext(parent.getContext()));

        cellView.setTag(cell);
        return cellView;
    }
}
