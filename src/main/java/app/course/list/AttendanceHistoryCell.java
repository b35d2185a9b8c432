/*
 * Renders one row of an attendance change history: user name, mobile, a before and an after status
 * description, the operator's name and the creation time. bind accepts only UserOperatorRecord
 * data. It builds each description with describeStatus from the record's source and operator
 * entries. Every field is reset on every accepted bind, so a recycled view never keeps text from
 * an earlier record.
 */
package app.course.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.helper.TimeUtils;
import app.ui.cell.ImageCell;

import com.quanevan.service.social.model.course.UserOperatorRecord;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import resource.SkinUtils;

public class AttendanceHistoryCell extends ImageCell {

    public AttendanceHistoryCell() {
        super(R.drawable.ls_head);
    }

    private TextView userNameText;
    private TextView mobileText;
    private TextView oldContentText;
    private TextView newContentText;
    private TextView operatorNameText;
    private TextView timeText;

    /**
     * Builds one line as status label plus status text, a full-width comma, class-period label and
     * full-width colon plus the formatted period, another comma, then the price label plus the
     * formatted price. For example, status text S, period P and price M give "<label>S，<label>：<P
     * formatted>，<label><M formatted>". status must be non-null, because getStatusText is called
     * on it directly.
     */
    private String describeStatus(eLectureStatus status, String classPeriod, String consumePeriodPrice){
        String text = SkinUtils.getString(R.string.description_cqzt_sub);
        text += status.getStatusText();
        text += "，";

        text += SkinUtils.getString(R.string.description_kkss);
        text += "：";
        text += PriceFormat.Companion.formatStringOrZero(classPeriod);


        text += "，";

        text += SkinUtils.getString(R.string.description_financial_kxje);
        text += PriceFormat.Companion.formatStringOrZero(consumePeriodPrice);

        return text;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Fields are set on a new instance stored as the view's tag. bind reads its own fields,
        // so it must be called on that tagged instance.
        AttendanceHistoryCell cell= new AttendanceHistoryCell();
        View v = layoutInflater.inflate(R.layout.cell_attendance_history, viewGroup, false);
        cell.userNameText = (TextView)v.findViewById(R.id.tv_user_name);
        cell.mobileText = (TextView)v.findViewById(R.id.tv_user_mobile);
        cell.oldContentText = (TextView)v.findViewById(R.id.tv_tv_opera_content_ora);
        cell.newContentText = (TextView)v.findViewById(R.id.tv_tv_opera_content_new);
        cell.operatorNameText = (TextView) v.findViewById(R.id.tv_tv_opera_user_name);
        cell.timeText = (TextView) v.findViewById(R.id.tv_opera_time);
        v.setTag(cell);
        return v;
    }

    @Override
    public void bind(int position, Object data, boolean showSeparator) {
        // Any other data type is ignored, which leaves whatever a recycled view last showed.
        if (data instanceof UserOperatorRecord) {
            UserOperatorRecord userOperatorRecord = (UserOperatorRecord)data;
            userNameText.setText(userOperatorRecord.getShowName());
            mobileText.setText(userOperatorRecord.getShowMobile());
            // Without a record detail both content fields are cleared. This keeps a reused view
            // from showing the previous row's before and after text.
            if(userOperatorRecord.getRecordDetail() != null){
                UserOperatorRecord.RecordDetailDTO.SrcRecordDTO oldContent = userOperatorRecord.getRecordDetail().getSrcRecord();
                if(oldContent != null) {
                    oldContentText.setText(this.describeStatus(oldContent.getLectureStatus(),oldContent.getClassPeriod(),oldContent.getConsumePeriodPrice()));
                }else {
                    oldContentText.setText("");
                }
                UserOperatorRecord.RecordDetailDTO.SrcRecordDTO newContent = userOperatorRecord.getRecordDetail().getOperatorRecord();
                if(newContent != null) {
                    newContentText.setText(this.describeStatus(newContent.getLectureStatus(),newContent.getClassPeriod(),newContent.getConsumePeriodPrice()));
                }else {
                    newContentText.setText("");
                }
            }else{
                oldContentText.setText("");
                newContentText.setText("");
            }
            operatorNameText.setText(userOperatorRecord.getOperatorUserName());
            // 当年的记录不显示年份
            if(DateUtils.dateTimeFormatter.isThisYear(userOperatorRecord.getDateCreated(), null)) {
                // The first pattern is the displayed one and the second is the one the creation
                // string is read with; the two branches differ only in whether the displayed
                // pattern includes the year.
                timeText.setText(TimeUtils.convertDateFormat("MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss", userOperatorRecord.getDateCreated()));
            }else {
                timeText.setText(TimeUtils.convertDateFormat("yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss", userOperatorRecord.getDateCreated()));
            }
        }
    }
}
