/*
 * Confirmation dialog that previews a warning notice for a list of receivers and sends it when
 * confirmed. onCreate builds the receiver label and the message text from the same receivers list
 * that sendWarnPush later passes to the service, with the type "coursePeriodWarn" or "validWarn"
 * chosen by isCourseWarning. The send result goes to onSendResult. It calls the optional
 * SendCallback only when the error handler returns true, and it dismisses the dialog in every
 * case. setCallback must be called before confirming for the callback to fire.
 */
package app.warning;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.gson_WarnPushArgu.SWarnPushUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tracking.ClickTracker;

import resource.SkinUtils;

public class WarningInformDialog extends CommonDialog {

    private List<SWarnPushUser> receivers;
    private eGoodsSourceType goodsSourceType;
    private SendCallback callback;
    private boolean isCourseWarning;

    public WarningInformDialog(BaseActivity context, List<SWarnPushUser> warnPushUsers, boolean isCourseWarning) {
        super(context);
        this.receivers = warnPushUsers;
        this.isCourseWarning = isCourseWarning;
        // Without an explicit source type the dialog uses course, which selects the course header
        // in the course-warning text.
        this.goodsSourceType = eGoodsSourceType.course;
    }

    public WarningInformDialog(BaseActivity context, List<SWarnPushUser> warnPushUsers, boolean isCourseWarning, eGoodsSourceType goodsSourceType) {
        super(context);
        this.receivers = warnPushUsers;
        this.isCourseWarning = isCourseWarning;
        this.goodsSourceType = goodsSourceType;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_warning_inform);
        setTitleText(SkinUtils.getString(R.string.description_send_title));
        TextView receiverText = findView(R.id.tv_receiver);
        TextView textText = findView(R.id.et_inform_msg);
        TextView notesText = findView(R.id.tv_notes);

        // Distinct user ids are counted, so repeated entries for one user count once. Three
        // entries from two users show the first entry's name with a count of 2. With an empty list
        // the receiver label is left unchanged.
        Set<String> userIds = collectUserIds(receivers);
        if (userIds.size() > 1) {
            receiverText.setText(String.format(SkinUtils.getString(R.string.description_text_jsr_placeholder), receivers.get(0).userName, userIds.size()));
        } else if (userIds.size() == 1) {
            receiverText.setText(receivers.get(0).userName);
        }
        if (isCourseWarning) {
            // The header string depends on the dialog's goodsSourceType, while each line below
            // depends on that user's own courseGoodsType. Both use the title of the session's
            // current course.
            StringBuilder context = new StringBuilder(String.format(SkinUtils.getString(eGoodsSourceType.course.equals(goodsSourceType) ? R.string.description_warn_push_content_title : R.string.message_alt_course_card_warning), AppBootstrap.userSession.currentCourse.title));
            context.append("\n");
            for (SWarnPushUser user : receivers) {
                if (eGoodsSourceType.course.equals(user.courseGoodsType)) {
                    if (user.showAll()) {
                        context.append(String.format(SkinUtils.getString(R.string.description_warn_push_period_and_day_content_ph), user.userName, user.courseTitle, user.available, user.remainDays));
                    } else if (user.showRemainDay()) {
                        context.append(String.format(SkinUtils.getString(R.string.description_warn_push_day_content_ph), user.userName, user.courseTitle, user.remainDays));
                    } else {
                        context.append(String.format(SkinUtils.getString(R.string.description_warn_push_content_ph), user.userName, user.courseTitle, user.available));
                    }
                } else {
                    // Users whose goods type is not course get an inline template filled with
                    // name, card title and available periods; days are never shown for them.
                    context.append(String.format("学生姓名：%1$s\n课时卡名称：%2$s\n剩余课时：%3$s",user.userName,user.courseTitle,user.available));
                }
                context.append("\n");
                context.append("\n");
            }
            // Each user block ends with two "\n", so deleting the last two characters removes the
            // trailing blank line after the final block.
            context.deleteCharAt(context.length() - 1);
            context.deleteCharAt(context.length() - 1);
            textText.setText(context.toString());
            notesText.setText(SkinUtils.getString(R.string.description_warn_notes_course));
        } else {
            // 如果有多个人设置预警时 默认就是那句话 有一个人就根据人名显示相应的剩余天数
            if (receivers.size() == 1) {
                // With one receiver, a positive remainDays is shown as days left. An empty value
                // or a count of zero or less switches to the expired wording plus an extra line.
                if (!TextUtils.isEmpty(receivers.get(0).remainDays) && Integer.parseInt(receivers.get(0).remainDays) > 0) {
                    textText.setText(String.format(SkinUtils.getString(R.string.description_text_tsnr_placeholder), AppBootstrap.userSession.currentCourse.title, receivers.get(0).remainDays));
                } else {
                    textText.setText(String.format(SkinUtils.getString(R.string.description_text_tsnr_expired_yxq_placeholder), AppBootstrap.userSession.currentCourse.title) + "\n" +
                            SkinUtils.getString(R.string.description_ndzhydqjslxlscl));
                }
            } else {
                // With more than one entry the day count is replaced by a fixed string. The test
                // counts list entries, not distinct user ids.
                textText.setText(String.format(SkinUtils.getString(R.string.description_text_tsnr_placeholder), AppBootstrap.userSession.currentCourse.title, SkinUtils.getString(R.string.description_xx)));
            }
            notesText.setText(SkinUtils.getString(R.string.description_warn_notes_validity));
        }
        setCloseVisible(false);
        // The left button cancels with no request. The right button starts the send, and the
        // dialog stays open until the response arrives.
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), this::onRootClick);
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onRootClick(View view) {
        ClickTracker.onClick(view);
        sendWarnPush();
    }

    private Set<String> collectUserIds(List<SWarnPushUser> warnPushUsers) {
        Set<String> set = new HashSet<>();
        for (SWarnPushUser user : warnPushUsers) {
            set.add(user.userId);
        }
        return set;
    }

    private void sendWarnPush() {
        ServiceRegistry.bannerService.remindWarnUsers(receivers, isCourseWarning ? "coursePeriodWarn" : "validWarn",
                (response, exception) -> onSendResult(response, exception));
    }

    private void onSendResult(ServiceResponse response, Exception exception) {
        // Shows any error under the send title. The callback runs only when this returns true, and
        // the dismiss below runs either way.
        if (ErrorHandler.handleErrorAndShow(getActivity(), response, exception, SkinUtils.getString(R.string.description_send_title), true)) {
            if (callback != null) {
                callback.onSent();
            }
        }
        dismiss();
    }

    public void setCallback(SendCallback callback) {
        this.callback = callback;
    }

    public interface SendCallback {
        void onSent();
    }

}
