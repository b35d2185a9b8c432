/*
 * Shows one message row. createView builds a container with ListCellBuilder, inflates the message
 * layout into it and keeps the text views, and bind passes SMessage data to bindMessage. Unlike a
 * holder that creates a new instance, createView stores this instance in the container's tag, so
 * each instance owns the one view it last created. withTag writes a static tag shared by every
 * instance and returns the single static factory.
 */
package app.ui.cell;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.message.model.SMessage;
import com.quanevan.service.social.model.eNoticeType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import app.helper.SpanHelper;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class MessageItemHolder implements Cell {
    private static CellFactory<MessageItemHolder> creator = new ClassCellFactory<>(MessageItemHolder.class);

    public static CellFactory<MessageItemHolder> withTag(String tag) {
        MessageItemHolder.tag = tag;
        return creator;
    }

    private static String tag;
    private TextView dateText;
    private TextView messageText;
    private TextView titleText;
    private TextView endDateText;

    /**
     * An empty date or empty content clears that view.
     */
    private void bindMessage(SMessage msg, boolean isSender) {

        if (!TextUtils.isEmpty(msg.date))
            dateText.setText(DateUtils.dateTimeFormatter.formatDateShort(msg.date));
        else
            dateText.setText("");

        if (!TextUtils.isEmpty(msg.content)) {
            // For measure-center and classroom-remark notices, a new line with the view-details
            // label and ">" is appended. SpanHelper colors that appended part in the theme color,
            // so the original content keeps its plain color and only the added line stands out.
            if (eNoticeType.measureCenter == msg.noticeType || eNoticeType.classroomRemark == msg.noticeType) {

                String spanStr = "\n" + SkinUtils.getString(R.string.button_ckxq) + ">";
                String contentAndSpanStr = msg.content + spanStr;

                SpannableString spannableString = SpanHelper.colorFirst(contentAndSpanStr, spanStr, SkinUtils.getColor(R.color.ls_color_theme));
                messageText.setText(spannableString);

            } else {
                messageText.setText(msg.content);
            }
        } else {
            messageText.setText("");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The row height comes from list_cell_h. The container's background, margins and padding
        // are all removed, so the inflated layout sets the row's look on its own.
        ListCellBuilder builder = new ListCellBuilder(parent.getContext(), R.dimen.list_cell_h);

        builder.getContainer().setBackground(null);
        builder.setMarginEnabled(false);

        View defaultRightSideView = builder.inflateView(1.0F, R.layout.cell_homework_msg);

        dateText = defaultRightSideView.findViewById(R.id.cell_homework_msg_date_tst);
        messageText = defaultRightSideView.findViewById(R.id.cell_homework_msg_msg_tst);
        titleText = defaultRightSideView.findViewById(R.id.cell_homework_msg_work_title_tst);
        endDateText = defaultRightSideView.findViewById(R.id.cell_homework_msg_work_end_date_tst);

        View root = builder.getContainer();
        root.setTag(this);
        root.setPadding(0,0,0,0);
        return builder.getContainer();
    }

    @Override
    public void bind(int index, Object data, boolean selectable) {
        if (data instanceof SMessage)
            bindMessage((SMessage) data, true);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
