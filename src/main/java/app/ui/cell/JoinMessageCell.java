/*
 * Shows a join message as a row with its text and formatted time. createView inflates the row
 * layout and stores a new holder, with its two text views, as the view tag. bind forwards SMessage
 * items to bindMessage on that holder. forScope records the given scope in a static field and
 * returns the shared factory.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.message.model.SMessage;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class JoinMessageCell implements Cell {

    private TextView messageText;
    private TextView timeText;

    private static String noticeScope;
    private static CellFactory<JoinMessageCell> factory = new ClassCellFactory<>(JoinMessageCell.class);

    public static CellFactory<JoinMessageCell> forScope(String scope) {
        noticeScope = scope;
        return factory;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // 创建ViewHolder
        View v = inflater.inflate(R.layout.cell_join_msg, parent, false);
        // A separate holder, not this instance, receives the views, so bind must be called on the
        // tag object.
        JoinMessageCell holder = new JoinMessageCell();
        holder.messageText = v.findViewById(R.id.tv_message);
        holder.timeText = v.findViewById(R.id.tv_time);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bind(int position, Object item, boolean selected) {
        // Any other item type is ignored, and the row keeps its earlier text.
        if (item instanceof SMessage) {
            SMessage data = (SMessage) item;
            bindMessage(data);
        }
    }

    @Override
    public void setSelectable(boolean isSelectable) {

    }

    private void bindMessage(SMessage message) {
        // An empty date clears the time text. The content is set even when it is null or empty.
        if (!TextUtils.isEmpty(message.date)) {
            timeText.setText(DateUtils.dateTimeFormatter.formatDate(message.date));
        } else {
            timeText.setText("");
        }
        messageText.setText(message.content);
    }
}
