/*
 * Shows one homework notification as a list row with its date, text, an action label and, for
 * work-cell notices, the work title and end date. forScope stores a scope string in a static field
 * and returns a factory shared by all rows. Because bindMessage reads that field, forScope has to
 * run before any row is bound. createView builds the row with ListCellBuilder and tags the
 * container with this instance. bind forwards SMessage items to bindMessage, which fills the views
 * according to the notice type, the task type, the user's role and the scope.
 */
package app.ui.cell;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.message.model.SMessage;
import com.quanevan.service.social.model.eNoticeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.helper.SpanHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class HomeworkMessageCell implements Cell {

    /**
     * One factory for the whole class; it creates HomeworkMessageCell instances from the class
     * object.
     */
    private static CellFactory<HomeworkMessageCell> factory = new ClassCellFactory<>(HomeworkMessageCell.class);
    /**
     * Static, so the last forScope call applies to every instance. bindMessage calls equals on it,
     * which makes it a precondition that it is set before the first bind.
     */
    private static String                           noticeScope;

    public TextView dateText;
    public TextView messageText;
    public TextView workTitleText;
    public TextView endDateText;
    public TextView doOrCheckText;

    public static CellFactory<HomeworkMessageCell> forScope(String scope) {
        noticeScope = scope;
        return factory;
    }
    /**
     * Returns "-" for null or empty input and the formatted date otherwise.
     */
    private String formatDateOrDash(final String dateTime){
        if (TextUtils.isEmpty(dateTime)) {
            return "-";
        } else {

            return formatDateTime(dateTime);
        }
    }
    /**
     * Slashes become dashes and the text is parsed as "yyyy-MM-dd HH:mm". A time of exactly 00:00
     * drops the clock part, so "Y/M/D 00:00" gives "Y-M-D", while any other time keeps the HH:mm
     * form. Text that does not parse comes back with only the slashes replaced. Since
     * SimpleDateFormat.parse reads only a leading match, trailing seconds are accepted and
     * dropped.
     */
    public String formatDateTime(String originalDateString) {
        String cleanedDateString = originalDateString.replace("/", "-");

        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date originalDate = inputDateFormat.parse(cleanedDateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(originalDate);

            if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0) {
                SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                return outputDateFormat.format(calendar.getTime());
            } else {
                return inputDateFormat.format(calendar.getTime());
            }
        } catch (ParseException e) {
            return cleanedDateString;
        }
    }

    public void bindMessage(SMessage message) {
        // An empty date or empty content clears that text view.
        if (!TextUtils.isEmpty(message.date)) {
            // An empty date clears the view rather than leaving text from an earlier bind.
            dateText.setText(DateUtils.dateTimeFormatter.formatDate(message.date));
        } else {
            dateText.setText("");
        }
        if (!TextUtils.isEmpty(message.content)) {
            // For these two notice types, a newline, the button_ckxq string and ">" are appended
            // to the content. That suffix is passed with the theme color to SpanHelper.colorFirst.
            if(eNoticeType.measureCenter ==message.noticeType || eNoticeType.classroomRemark==message.noticeType){
                String tmp ="\n"+SkinUtils.getString(R.string.button_ckxq)+">";
                SpannableString textStr = SpanHelper.colorFirst(message.content+tmp,tmp,
                        SkinUtils.getColor(R.color.ls_color_theme));
                messageText.setText(textStr);
            }else{
                messageText.setText(message.content);
            }
        } else {
            messageText.setText("");
        }
        // The action label shows only for the task types listed here; a null or unlisted task type
        // hides it.
        if (message.taskType != null) {
            if (eTaskType.custom == message.taskType || eTaskType.video == message.taskType || eTaskType.practice == message.taskType ||
                    eTaskType.record == message.taskType || eTaskType.record == message.taskType ||
                    eTaskType.exam == message.taskType || eTaskType.examinationPaper == message.taskType || eTaskType.word == message.taskType || eTaskType.dubbing == message.taskType
                    || eTaskType.chatProduction == message.taskType) {
                doOrCheckText.setVisibility(View.VISIBLE);
            } else {
                doOrCheckText.setVisibility(View.GONE);
            }
        } else {
            doOrCheckText.setVisibility(View.GONE);
        }

        // Students in the workcellNotice scope see the work title and the end date, and get the
        // description_message_qck label. The end date is hidden when workcellNoticeType is null or
        // "teaReview"; otherwise it shows a prefix plus the formatted date, or "-" when there is
        // none. Other users in that scope only get the description_message_qjc label.
        if (AppBootstrap.userSession.isStudent() && noticeScope.equals("workcellNotice")) {
            workTitleText.setVisibility(View.VISIBLE);
            endDateText.setVisibility(View.VISIBLE);
            doOrCheckText.setText(SkinUtils.getString(R.string.description_message_qck));
            workTitleText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_sszy_sub),
                    TextUtils.isEmpty(message.workcellTitle) ? "" : message.workcellTitle));
            if(message.workcellNoticeType == null) {
                endDateText.setVisibility(View.GONE);
            } else if( message.workcellNoticeType.equals("teaReview") ){
                endDateText.setVisibility(View.GONE);
            } else {
                endDateText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_zyjzsj_sub),

                        formatDateOrDash(message. endDateTime)));
            }
        } else if(noticeScope.equals("workcellNotice")){

            doOrCheckText.setText(SkinUtils.getString(R.string.description_message_qjc));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The row height comes from list_cell_h. The background, margins and padding are cleared,
        // and VersionSwitch picks one of two row layouts.
        ListCellBuilder builder = new ListCellBuilder(parent.getContext(), R.dimen.list_cell_h);
        builder.getContainer().setBackground(null);
        builder.setMarginEnabled(false);
        View cell = builder.inflateView(1.F,
                VersionSwitch.pickIntByFlag(R.layout.cell_homework_msg, R.layout.cell_homework_msg_port));
        dateText = cell.findViewById(R.id.cell_homework_msg_date_tst);
        messageText = cell.findViewById(R.id.cell_homework_msg_msg_tst);
        workTitleText = cell.findViewById(R.id.cell_homework_msg_work_title_tst);
        endDateText = cell.findViewById(R.id.cell_homework_msg_work_end_date_tst);
        doOrCheckText = cell.findViewById(R.id.cell_homework_msg_do_or_check_task);
        // Unlike the other cells, this instance itself is the holder stored on the container.
        builder.getContainer().setTag(this);
        builder.getContainer().setPadding(0, 0, 0, 0);
        return builder.getContainer();
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {
        // Items that are not SMessage are ignored, and the row keeps its previous content.
        if (data instanceof SMessage) {
            SMessage msg = (SMessage) data;
            bindMessage(msg);
        }
    }

    @Override
    public void setSelectable(boolean isSelectable) {
    }

}
