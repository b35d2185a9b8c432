/*
 * Turns a list of LiveCmdMessage objects into one-line chat rows for a live-class list view.
 * getView reuses or inflates a row holding one TextView and hands it to bindMessage. bindMessage
 * rejects incomplete messages, then builds a prefix: a system label plus a name for command
 * messages, or the speaker's name for TEXT. It then appends text chosen by command type and colors
 * the line through getMessageColor. Colors depend on whether the message is a command, whether its
 * sender matches hostId or the teacherId set later through setTeacherId, and on the colorType
 * given at construction. The adapter only reads the list it was given and never changes it.
 */
package chat;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.LinkedList;

import resource.SkinUtils;
import resource.SkinViewHelper;

import app.userdisplay.LiveCmdMessage;

import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;

/**
 * Adapter for chat messages
 */
public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Empty until setTeacherId is called, and while it is empty only hostId marks a sender as host
     * in isFromHost.
     */
    private String teacherId;
    private final String hostId;
    private final LinkedList<LiveCmdMessage> messages;
    private final Context context;
    /**
     * Only the cartoon value changes anything: it picks gray instead of light grey in
     * getOwnTextColor and getDefaultTextColor.
     */
    private eClassColorType colorType;

    public ChatMessageAdapter(Context context, String hostId, LinkedList<LiveCmdMessage> messages, eClassColorType colorType) {
        teacherId = "";
        this.context = context;
        this.hostId = hostId;
        this.messages = messages;
        this.colorType = colorType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, and the list view only asks getView for positions
        // below this count, so getItem and getView never index a null list.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a message's id shifts whenever earlier entries are removed
        // from the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // Rows are recycled: a row is inflated only when none is offered for reuse, and its
        // TextView is cached in the tag so later binds skip the view lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_live_push_chat, null);
            holder = new ViewHolder2();
            holder.textView = (TextView) ViewStyleHelper.findViewOf(convertView, R.id.listitem_live_push_msg_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        bindMessage(holder, messages.get(position));
        return convertView;
    }

    private void bindMessage(ViewHolder2 holder, LiveCmdMessage message) {
        // Invalid messages clear the text so that a recycled row does not go on showing the
        // message it held before.
        if (!isValidMessage(message)) {
            holder.textView.setText("");
            return;
        }

        // Every command other than TEXT is treated as a system line and is colored by
        // getOwnTextColor whatever its sender.
        boolean isSystem = message.cmd != eCmdType.TEXT;
        boolean fromHost = isFromHost(message);
        String prefix;

        if (isSystem) {
            // Picks the name that follows the system label. For GIVE_FLOWERS it is the receiver,
            // or the description_ni string when the receiver is the logged-in IM user. For the
            // four mic and chat-permission commands it is empty because their cases below append a
            // name themselves when one is known. Otherwise it is the sender, through
            // getSenderName.
            String senderName = message.cmd == eCmdType.GIVE_FLOWERS
                    ? AppBootstrap.userSession.profile.txImUserId.equals(message.receiver.getKey())
                    ? String.format("%s", SkinUtils.getString(R.string.description_ni))
                    : String.format("%s", NickNameDisplay.userDisplayName(message.receiver.getValue()))
                    : (message.cmd == eCmdType.MESSAGE_ALLOW
                    || message.cmd == eCmdType.MESSAGE_BAN
                    || message.cmd == eCmdType.LINK_MIC_CLOSE
                    || message.cmd == eCmdType.LINK_MIC_REJECT)
                    ? ""
                    : getSenderName(message);
            // Example: with system label "S" and sender name "Ann", the prefix is "S: Ann" and the
            // command text is appended directly after it.
            prefix = String.format("%s: %s", SkinUtils.getString(R.string.description_live_message_system), senderName);
        } else {
            // Chat lines use the description_wo string for the logged-in user's own messages,
            // matched by IM user id, and the sender's display name otherwise; a sender "Ann" gives
            // the prefix "Ann: " once the separator space is added.
            prefix = AppBootstrap.userSession.profile.txImUserId.equals(message.sender.getKey())
                    ? String.format("%s:%s", SkinUtils.getString(R.string.description_wo), getSeparator())
                    : String.format("%s:%s", NickNameDisplay.userDisplayName(message.sender.getValue()), getSeparator());
        }

        StringBuilder builder = new StringBuilder(prefix);
        // Most cases pass the whole built line to colorFirst as its second argument, TEXT passes
        // only the prefix, and cases lacking the user they must name clear the row instead.
        switch (message.cmd) {
            case ENTER:
                builder.append(SkinUtils.getString(R.string.description_jrjs));
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case LEAVE:
                builder.append(SkinUtils.getString(R.string.description_lkjs));
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case HANDS_DOWN:
                builder.append(SkinUtils.getString(R.string.description_qxjs));
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case HANDS_UP:
                builder.append(SkinUtils.getString(R.string.description_j_shou));
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case HANDS_ALLOW:
                builder.append(SkinUtils.getString(R.string.description_yyxjs));
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case HANDS_BAN:
                builder.append(SkinUtils.getString(R.string.description_yjzjs));
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case LINK_MIC_SUCCESS:
                // A sender without profile data cannot be named here, so the row is blanked.
                if (message.sender.getValue() != null) {
                    builder.append(SkinUtils.getString(R.string.description_ksfy));
                    holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                } else {
                    holder.textView.setText("");
                }
                break;
            case LINK_MIC_CLOSE:
                // Without receiver data the row is blanked; the prefix for this command has an
                // empty name, so the receiver's name follows the system label directly.
                if (message.receiver.getValue() != null) {
                    String opponent = NickNameDisplay.userDisplayName(message.receiver.getValue());
                    builder.append(opponent);
                    builder.append(SkinUtils.getString(R.string.description_fyyjs));
                    holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                } else {
                    holder.textView.setText("");
                }
                break;
            case GIVE_FLOWERS:
                builder.append(SkinUtils.getString(R.string.message_living_got_flowers));
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case MESSAGE_ALLOW:
                // With a receiver the line names the affected user; without one it names the
                // sender through getSenderName and uses different wording.
                if (message.receiver.getValue() != null) {
                    builder.append(NickNameDisplay.userDisplayName(message.receiver.getValue()));
                    builder.append(SkinUtils.getString(R.string.descriptin_ykyfy));
                } else {
                    builder.append(getSenderName(message));
                    builder.append(SkinUtils.getString(R.string.description_yqxjy));
                }
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case MESSAGE_BAN:
                if (message.receiver.getValue() != null) {
                    builder.append(NickNameDisplay.userDisplayName(message.receiver.getValue()));
                    builder.append(SkinUtils.getString(R.string.description_ybjy));
                } else {
                    builder.append(getSenderName(message));
                    builder.append(SkinUtils.getString(R.string.descripiton_ykqqyjy));
                }
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case LIVE_CREATE:
                builder.append(SkinUtils.getString(R.string.description_kssk));
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case LINK_MIC_REJECT:
                // The receiver's name is optional here, and the suffix text is appended either
                // way.
                if (message.receiver.getValue() != null) {
                    String rejector = NickNameDisplay.userDisplayName(message.receiver.getValue());
                    builder.append(rejector);
                }
                builder.append(SkinUtils.getString(R.string.description_wdjsbqx));
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case TEXT:
                // The message body is appended unchanged after the "name: " prefix.
                builder.append(message.message);
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), prefix, getMessageColor(isSystem, fromHost)));
                break;
            case MIC_BAN:
                builder.append(SkinUtils.getString(R.string.message_close_all_stu_mike_already));
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            case REMOVE_MIC_BAN:
                builder.append(SkinUtils.getString(R.string.message_open_all_stu_mike_already));
                holder.textView.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), getMessageColor(isSystem, fromHost)));
                break;
            default:
                // Commands not handled above show text only when flagged as debug commands, in the
                // form "sender: receiver, cmd"; a sender without profile data shows its raw key,
                // so key "u1" with no receiver gives "u1: , " followed by the command's string
                // form.
                if (message.cmd.isDebugCmd) {
                    String senderName = message.sender.getValue() == null
                            ? message.sender.getKey()
                            : NickNameDisplay.userDisplayName(message.sender.getValue());
                    String receiverName = message.receiver.getValue() != null
                            ? NickNameDisplay.userDisplayName(message.receiver.getValue())
                            : "";
                    holder.textView.setText(senderName + ": " + receiverName + ", " + message.cmd);
                }
                break;
        }
    }

    /**
     * Rejects null messages, null commands and senders without a key; bindMessage relies on a
     * non-null key for isFromHost and for the own-message checks.
     */
    private boolean isValidMessage(LiveCmdMessage message) {
        if (message == null) {
            return false;
        }
        if (message.cmd == null) {
            return false;
        }
        if (message.sender.getKey() == null) {
            Log.i("ChatAdapter", "checkError: sender userId is null");
            return false;
        }
        return true;
    }

    private String getSeparator() {
        return " ";
    }

    /**
     * Returns the same colors as getDefaultTextColor and is used for every system line.
     */
    private int getOwnTextColor() {
        if (colorType == eClassColorType.cartoon) {
            return SkinUtils.getColor(R.color.ls_color_gray);
        }
        return SkinUtils.getColor(R.color.ls_color_lightgrey);
    }

    private int getDefaultTextColor() {
        if (colorType == eClassColorType.cartoon) {
            return SkinUtils.getColor(R.color.ls_color_gray);
        }
        return SkinUtils.getColor(R.color.ls_color_lightgrey);
    }

    private boolean isFromHost(LiveCmdMessage message) {
        // The emptiness check keeps an unset teacherId from matching a sender whose key is the
        // empty string; the host test compares against hostId exactly as passed to the
        // constructor.
        return message.sender.getKey().equals(hostId)
                || !StringUtils2.isEmpty(teacherId) && message.sender.getKey().equals(teacherId);
    }

    /**
     * Does not refresh visible rows, so the new teacher coloring applies only when rows are next
     * bound.
     */
    public void setTeacherId(String userId) {
        teacherId = userId;
    }

    private String getSenderName(LiveCmdMessage message) {
        // Returns the description_ni string when the sender is the logged-in IM user, otherwise
        // the sender's display name.
        return AppBootstrap.userSession.profile.txImUserId.equals(message.sender.getKey())
                ? String.format("%s", SkinUtils.getString(R.string.description_ni))
                : String.format("%s", NickNameDisplay.userDisplayName(message.sender.getValue()));
    }

    /**
     * Command type wins over sender: a system line from the host still gets getOwnTextColor, and
     * only TEXT lines from the host or teacher get the teacher color.
     */
    private int getMessageColor(boolean isSystem, boolean fromHost) {
        if (isSystem) {
            return getOwnTextColor();
        }
        if (fromHost) {
            return getTeacherTextColor();
        }
        return getDefaultTextColor();
    }

    private int getTeacherTextColor() {
        return SkinViewHelper.getColor(R.color.live_207_chat_message_text_teacher);
    }

    public ChatMessageAdapter self() {
        return this;
    }

    /**
     * Holds the row's single TextView in the row's tag so a recycled row can be rebound without
     * another lookup.
     */
    private static final class ViewHolder2 {
        TextView textView;
    }
}
