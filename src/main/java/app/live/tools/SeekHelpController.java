/*
 * Connects the seek-help panel to the live room. The panel asks getHelpItems for the people a
 * report can be about, then calls onReport with the chosen item, or null, and the description. A
 * report is logged, then either starts a screen capture here for the room and the chosen user, or
 * sends UPLOAD_ROOM_STATUS to that user and shows a success toast when a reply arrives.
 * refreshVisibility shows the panel only while isSubstreamOpen() is false.
 */
package app.live.tools;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.ilive.bean.msg.IIMMessage;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.List;

import app.helper.ScreenCaptureHelper;
import app.im.callback.IMMessageCallback;
import app.live.control.BaseLivePresenter;
import app.util.ToastUtils;

import resource.SkinViewHelper;

public class SeekHelpController {
    /**
     * Raw presenter type, so calls on it are unchecked.
     */
    private final BaseLivePresenter room;
    private final BaseActivity activity;

    private final SeekHelpPanel helpPanel;

    public SeekHelpController(BaseActivity activity, BaseLivePresenter room) {
        this.room = room;
        this.activity = activity;
        helpPanel = new SeekHelpPanel(activity);
        initListener();
    }

    public void refreshVisibility() {
        if(room == null) return;
        helpPanel.showPanel(!room.isSubstreamOpen());
    }

    private void initListener() {
        helpPanel.setProblemSource(new ReportListener(){
            @Override
            public void onReport(SeekHelpItem item, String msg) {
                // A null item means the reporter is reporting about themselves, which leads to
                // capturing their own id.
                if(item != null) {
                    // When both the reporter and the chosen user have permission, the capture runs
                    // on this device for the chosen user.
                    if(room.hasPermission(AppBootstrap.userSession.profile.txImUserId) && room.hasPermission(item.userId)) {
                        LSLogUtils.dLiveTag("LS_SEEK_HELP INFO", String.format("主讲自行上报, txImUserId：%s\n描述：%s", AppBootstrap.userSession.profile.txImUserId, msg));
                        ScreenCaptureHelper.startCapture(activity, room.getRoomId(), item.userId);
                    } else if(room.isUserOnline(AppBootstrap.userSession.profile.txImUserId) && room.isUserOnline(item.userId)){
                        LSLogUtils.dLiveTag("LS_SEEK_HELP INFO", String.format("助教自行上报, txImUserId：%s\n描述：%s", AppBootstrap.userSession.profile.txImUserId, msg));
                        ScreenCaptureHelper.startCapture(activity, room.getRoomId(), item.userId);
                    } else {
                        // Otherwise the chosen user's client is asked for its room status. onError
                        // does nothing, so a failed command gives no feedback.
                        room.sendCmd(item.userId, eCmdType.UPLOAD_ROOM_STATUS, new IMMessageCallback() {
                            @Override
                            public void onError(int code, String msg) {
                            }

                            @Override
                            public void onMessage(IIMMessage message) {
                                // This msg is onReport's description, because onError's parameter
                                // is scoped to onError.
                                LSLogUtils.dLiveTag("LS_SEEK_HELP INFO", String.format("出问题的用户：%s\n描述：%s", item.toString(), msg));
                                ToastUtils.showToast(activity, SkinViewHelper.getString(R.string.message_tst_commit_success));
                            }
                        });
                    }
                } else {
                    LSLogUtils.dLiveTag("LS_SEEK_HELP INFO", String.format("学员自行上报, txImUserId：%s\n描述：%s", AppBootstrap.userSession.profile.txImUserId, msg));
                    ScreenCaptureHelper.startCapture(activity, room.getRoomId(), AppBootstrap.userSession.profile.txImUserId);
                }
            }

            @Override
            public List<SeekHelpItem> getHelpItems() {
                // Items come in order: teacher, assistant, then users passing the same eligibility
                // test as the responder roster. A null or empty user list yields an empty list,
                // without the teacher or assistant.
                List<SGalmeTecUser> onlineUsers = room.getManager().getUsers();
                List<SeekHelpItem> items = new ArrayList<>();

                if (onlineUsers != null && onlineUsers.size() > 0) {
                    SUser teacher = room.getTeacher();
                    if (teacher != null) {
                        items.add(new SeekHelpItem(teacher.getShowName(), teacher.txImUserId));
                    }

                    SUser assistant = room.getAssistant();
                    if (assistant != null) {
                        items.add(new SeekHelpItem(assistant.getShowName(), assistant.txImUserId));
                    }

                    for (SGalmeTecUser onlineUser : onlineUsers) {
                        boolean isOnline = room.isUserOnline(onlineUser.txImUserId);
                        boolean hasPermission = room.hasPermission(onlineUser.txImUserId);

                        if (!hasPermission && !isOnline && onlineUser.online) {
                            items.add(new SeekHelpItem(onlineUser.getShowName(), onlineUser.txImUserId));
                        }
                    }
                }

                return items;
            }
        });
    }

    /**
     * One selectable person in the panel. selected is never set here, and toString prints userId
     * under the key txImUserId.
     */
    public static class SeekHelpItem {
        public boolean selected;

        public String userId;
        public String name;

        public SeekHelpItem(String name, String userId) {
            this.name = name;
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "SeekHelpItem{" +
                    "name='" + name + '\'' +
                    ", txImUserId='" + userId + '\'' +
                    '}';
        }
    }

    /**
     * Implemented by the controller and called by the panel: getHelpItems fills the list, and
     * onReport submits a chosen item, or null, with the description.
     */
    public interface ReportListener {
        void onReport(SeekHelpItem item, String msg);
        List<SeekHelpItem> getHelpItems();
    }
}
