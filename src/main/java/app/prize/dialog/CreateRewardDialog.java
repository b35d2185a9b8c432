/*
 * Collects an awardee list, a prize and a date, then creates one order per selected user through
 * the album service. onCreate defaults the date to today, inflates the content, and wires two
 * bottom buttons that submit with different order statuses. It also builds a user selector whose
 * callback fills selectedUsers. submit validates the input, resets the failure state and starts a
 * chain in which each order's result callback sends the next order, so requests run strictly one
 * after another. When the last result arrives, the dialog either dismisses or keeps only the
 * failed users selected, then shows any failure summary and notifies the listener.
 */
package app.prize.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.InstOrderResponse;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.admin.ExchangeActivity;
import com.quanevan.tyty.inst.ui.prize.teacher.UserSelector;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserList;
import com.quanevan.tyty.qpinst.ui.prize.admin.ExchangePortActivity;

import pickerdialog.DatePickerDialogs;

import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.Date;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;

import app.util.OrientationUtils;
import app.util.ToastUtils;

import tracking.ClickTracker;
import resource.SkinUtils;

public class CreateRewardDialog extends CommonDialog {
    /**
     * Set from the prize picker's result. submit refuses to run while it is null.
     */
    public SMdse prize;
    /**
     * The day part of each order's limit time, as text from the date-only formatter. It starts as
     * today in onCreate and is replaced when a date is picked.
     */
    public String date;
    public UserList selectedUsers;
    /**
     * Rebuilt empty at every submit. It gathers the users whose order failed and becomes the new
     * selection once a batch ends with failures.
     */
    public UserList failedUsers;
    public OnOrderCreatedListener listener;
    private UserSelector userAdapter=null;
    private TextView awarderText;
    private TextView prizeText;
    private TextView dateText;
    private View contentView;
    /**
     * Body for a summary of several failures: up to five "name:message" entries separated by
     * newlines, then "...". For example, three failures for A, B and C give "A:m1\nB:m2\nC:m3".
     */
    private StringBuffer detailBuffer;
    /**
     * Used as the summary body only when exactly one order failed, and then it holds just that
     * failure's message.
     */
    private StringBuffer failMessageBuffer;
    /**
     * Failures in the current batch. Zero at the end means every order succeeded and the dialog
     * closes.
     */
    private int failCount;
    /**
     * Both colors are resolved once, at construction. The theme color marks a field still showing
     * its placeholder, and gray marks a field with a chosen value.
     */
    private int themeColor= SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_theme,R.color.ls_new_color_assist));
    private int grayColor=SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_color_gray,R.color.ls_new_color_theme));

    public CreateRewardDialog(BaseActivity activity) {
        super(activity);

        setOwnerActivity(activity);
    }

    /**
     * The left button submits with status done and the right button with status created. Both go
     * through the same validation and the same sequential batch.
     */
    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        submit(eOrderStatus.done);
    }

    private void onRootClick(View v) {
        ClickTracker.onClick(v);
        submit(eOrderStatus.created);
    }

    private void initContent() {
        contentView = inflateContent(VersionSwitch.pickLayoutByMode(R.layout.layout_create_dialog_content,
                R.layout.layout_create_dialog_content_port));
        awarderText = (TextView) contentView.findViewById(R.id.create_dialog_choose_awarder);
        resetAwarderText();

        prizeText = (TextView) contentView.findViewById(R.id.create_dialog_choose_prize);
        dateText = (TextView) contentView.findViewById(R.id.create_dialog_choose_date);

        awarderText.setOnClickListener(onAwarderClick);
        prizeText.setOnClickListener(onPrizeClick);
        dateText.setOnClickListener(onDateClick);

        ViewStyleHelper.applyTypefaceRecursive(getContext(), contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaulting to today's start text lets an order be submitted without ever opening the
        // date picker.
        date = DateUtils.dateOnlyFormatter.getTodayStartText();
        setTitleText(SkinUtils.getString(R.string.title_cjdjjl));
        initContent();

        setLeftButtonWithBg(SkinUtils.getString(R.string.button_ljfh), OrientationUtils.pickByOrientation(R.color.ls_new_color_assist,
                R.color.ls_new_style_left_button_color_portrait), this::onCloseClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_b_cun), this::onRootClick);
        getLeftButton().setTextColor(SkinUtils.getColor(OrientationUtils.pickByOrientation(R.color.ls_new_color_assist,R.color.ls_new_style_left_button_color_portrait)));
        // Created after initContent. Its callback sends every selection to onUsersSelected, which
        // both stores and displays it.
        userAdapter = new UserSelector(getActivity(), new SelectUserParameter(SelectUserParameterBase.eSelectorType.ePrizeDelegate),
                this::onUsersSelected);
    }

    /**
     * Users are checked before the prize, so when both are missing only the user toast appears.
     */
    private boolean checkInput() {
        if (isUserListEmpty()) {
            String message = SkinUtils.getString(R.string.message_tst_select_expiry_person);
            ToastUtils.makeToast(getContext(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (prize == null) {
            String message = SkinUtils.getString(R.string.message_tst_select_prize);
            ToastUtils.makeToast(getContext(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * A null list object, a null inner list and an empty list all count as no selection.
     */
    private boolean isUserListEmpty() {
        return selectedUsers == null || selectedUsers.users == null || selectedUsers.users.size() == 0;
    }

    /**
     * The summary depends on the count. With one failure, the title names that user and the body
     * is its message. With two or more, the title carries the count and the body is the detail
     * list. With zero, nothing is shown.
     */
    private void showFailureDialog() {
        if (failCount != 0) {
            MessageDialog messageDialog2 = new MessageDialog(getActivity());
            if (failCount == 1) {
                if (!AppBootstrap.isPortraitApp()) {
                    messageDialog2.setTitleBgRes(R.drawable.dialog_bg_ls_white_new_top_radius);
                }
                messageDialog2.setMessageTitle(String.format(SkinUtils.getString(R.string.title_cjsb_enq_s),
                        NickNameDisplay.userDisplayName(failedUsers.users.get(0))));
                messageDialog2.setContentText(new String(failMessageBuffer));
            } else {
                if (!AppBootstrap.isPortraitApp()) {
                    messageDialog2.setTitleBgRes(R.drawable.dialog_bg_ls_white_new_top_radius);
                }
                messageDialog2.setMessageTitle(String.format(SkinUtils.getString(R.string.title_gxycjsb_enq_s), failCount));
                messageDialog2.setContentText(new String(detailBuffer));
            }
            messageDialog2.setConfirmButton(SkinUtils.getString(R.string.button_q_ding), null);
            messageDialog2.show();
        }
    }

    private void submit(eOrderStatus status) {
        if (!checkInput()) {
            return;
        }

        // State is reset before the first send so that counts and text from an earlier batch, such
        // as a resend of failed users, do not carry over.
        showLoading();
        failedUsers = new UserList(new ArrayList<>());
        failCount = 0;
        detailBuffer = new StringBuffer();
        failMessageBuffer = new StringBuffer();
        // The chain starts at index 0. checkInput has already ensured there is at least one user.
        sendOrder(status, 0);
    }

    // Orders are sent one user at a time; the next one is sent from the result callback
    private void sendOrder(eOrderStatus status, int index) {
        String mdseId = prize.id;
        String userId = selectedUsers.users.get(index).userId;
        // The limit time is the chosen day, a space, then the clock time when this particular
        // order is sent, so orders in one batch can carry different times.
        String limitTime = date + " " + DateUtils.getCurrentTime();
        ServiceRegistry.albumService.createUserOrder(mdseId, userId, status, limitTime,
                (response, exception) -> onOrderResult(index, status, response, exception)
        );
    }

    /**
     * Handles one result: it records a failure if there is one, then either sends the next index
     * or, at the last index, finishes the batch.
     */
    private void onOrderResult(int index, eOrderStatus status, InstOrderResponse response, Exception exception) {
        // A failure is either an exception or a response whose success flag is false. The message
        // comes from the response when there is one, otherwise from the exception.
        if (exception != null || !response.isSucess()) {
            String message = response != null ? response.message : exception.getMessage();
            failCount++;
            // With eight failures, failures 1, 7 and 8 append their message to failMessageBuffer,
            // while failures 2 through 6 each start a new line in detailBuffer.
            if (failCount == 1 || failCount > 6) {
                failMessageBuffer.append(message);
            } else {
                detailBuffer.append("\n");
            }
            // Up to five failures are listed by name, then an ellipsis
            if (failCount <= 5) {
                detailBuffer.append(NickNameDisplay.userDisplayName(selectedUsers.users.get(index)));
                detailBuffer.append(":" + message);
            } else if (failCount == 6) {
                detailBuffer.append("...");
            }
            // Appended in send order, so the follow-up selection keeps the failed users in their
            // original order.
            failedUsers.users.add(selectedUsers.users.get(index));
        }

        // Because sends are sequential, reaching the last index means every order has already
        // answered.
        if (index == selectedUsers.users.size() - 1) {
            hideLoading();
            if (failCount != 0) {
                // After failures the selection shrinks to the failed users and the selector is
                // updated to match, so pressing a button again resends only to them.
                selectedUsers = failedUsers;
                userAdapter.setUserList(selectedUsers);
                showSelectedUsers(selectedUsers);
            } else {
                dismiss();
            }
            showFailureDialog();
            // The listener is told even when some orders failed, and it receives the status the
            // batch used.
            if (listener != null) {
                listener.onOrderCreated(status);
            }
        } else {
            sendOrder(status, index + 1);
        }
    }

    /**
     * With a non-empty selection this calls selectAwarders. Otherwise it starts user selection,
     * titled with the same text as the empty field's placeholder.
     */
    View.OnClickListener onAwarderClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            if (selectedUsers != null && selectedUsers.users != null && selectedUsers.users.size() > 0) {
                userAdapter.selectAwarders();
            } else {
                userAdapter.selectUsersWithTitle(SkinUtils.getString(R.string.button_xzdjr));
            }
        }
    };

    private void onUsersSelected(UserList users) {
        selectedUsers = users;
        showSelectedUsers(users);
    }

    /**
     * Names are joined with "、", so three users show as "A、B、C". An empty list restores the
     * placeholder, and a null list leaves the text as it was.
     */
    private void showSelectedUsers(UserList selectedUsers) {
        if (selectedUsers != null) {
            if (selectedUsers.users.size() == 1) {
                awarderText.setText(NickNameDisplay.userDisplayName(selectedUsers.users.get(0)));
                awarderText.setTextColor(grayColor);
            } else if (selectedUsers.users.size() > 1) {
                StringBuffer buffer = new StringBuffer(NickNameDisplay.userDisplayName(selectedUsers.users.get(0)));
                for (int i = 1; i < selectedUsers.users.size(); i++) {
                    buffer.append("、");
                    buffer.append(NickNameDisplay.userDisplayName(selectedUsers.users.get(i)));
                }
                awarderText.setText(buffer);
                awarderText.setTextColor(grayColor);
            } else {
                resetAwarderText();
            }
        }
    }

    private void resetAwarderText(){
        awarderText.setText(SkinUtils.getString(R.string.button_xzdjr));
        awarderText.setTextColor(themeColor);
    }

    View.OnClickListener onPrizeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            BaseActivity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, VersionSwitch.pickClassByMode(ExchangeActivity.class, ExchangePortActivity.class));

                activity.startActivityWithCallback(intent, (resultCode, data) -> handlePrizeResult(resultCode, data));
            }
        }

        // Only result code 209 sets a prize. Any other code keeps the previous prize and its
        // label.
        private void handlePrizeResult(int resultCode, Intent data) {
            if (resultCode == 209) {
                prize = AppUtils.getJsonExtraByClass(data, SMdse.class);
                prizeText.setText(prize.title);
                prizeText.setTextColor(grayColor);
            }
        }
    };

    View.OnClickListener onDateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            DatePickerDialogs.showDatePicker(getActivity(), "", (date1, v1) -> handleDateSelected(date1, v1));
        }

        // Stores the picked day for the next orders. The field shows the "today" string when the
        // day matches today's date, and the date text otherwise.
        private void handleDateSelected(Date date1, View v1) {
            date = DateUtils.dateOnlyFormatter.formatDateText(date1);
            if (DateUtils.dateOnlyFormatter.isSameDate(date, DateUtils.dateOnlyFormatter.getTodayStartText())) {
                dateText.setText(SkinUtils.getString(R.string.button_j_tian));
            } else {
                dateText.setText(date);
            }
            dateText.setTextColor(grayColor);
        }
    };

    @Override
    protected boolean hasCustomWidth() {
        return true;
    }


    /**
     * Called once at the end of each submitted batch.
     */
    public interface OnOrderCreatedListener {
        void onOrderCreated(eOrderStatus status);
    }

}
