/*
 * Full-screen dialog that creates prize-exchange orders for one prize and a chosen set of users,
 * either completed at once (send) or left open (save). The three pickers fill the shared fields
 * selectedUsers, prize and date. submitOrder validates them and then sends one request per user
 * strictly in sequence, with each response callback triggering the next index until the last.
 * Failures are collected as they arrive; at the end the selection is narrowed to the failed users,
 * a summary dialog is shown, and resultListener is told the status. onCreate binds the views and
 * sets the default date before any click can be handled.
 */
package app.prize.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.InstOrderResponse;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eOrderStatus;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.teacher.UserSelector;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.inst.ui.select.user.UserList;
import com.quanevan.tyty.qpinst.ui.prize.admin.ExchangePortActivity;

import pickerdialog.DatePickerDialogs;

import java.util.ArrayList;
import java.util.Date;

import tracking.ClickTracker;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import app.util.ToastUtils;

import statusbar.StatusBarHelper;

/**
 * 创建兑换任务
 */
public class CreatePrizeDialog extends BaseMvpDialog {

    /**
     * Prize picked from the exchange screen; it stays null until chosen, and a null prize blocks
     * submission.
     */
    public SMdse prize;
    /**
     * Order date as date-only text, defaulting to today's start text in initUserSelector; the
     * current time is appended when each order is sent.
     */
    public String date;
    /**
     * Users who receive orders; after a batch with failures it is replaced by failedUsers, so a
     * retry only targets those users.
     */
    public UserList selectedUsers;
    /**
     * Users whose order failed in the current batch; each submitOrder rebuilds it empty.
     */
    public UserList failedUsers;
    /**
     * Notified once per batch after the last response, whether or not any order failed.
     */
    public CreateRewardDialog.OnOrderCreatedListener resultListener;
    private int assistColor;

    private int mainColor;
    View.OnClickListener awarderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            // With nothing selected, the selector opens with the placeholder title; otherwise it
            // opens on the current awarders.
            if (selectedUsers == null || selectedUsers.users == null || selectedUsers.users.size() <= 0) {
                userSelector.selectUsersWithTitle(SkinUtils.getString(R.string.button_xzdjr));
            } else {
                userSelector.selectAwarders();
            }
        }
    };
    View.OnClickListener prizeClickListener = new View.OnClickListener() {
        private void onPrizeChosen(int requestCode, Intent data) {
            // Only results returned with request code 209 carry a prize; other results are
            // ignored.
            if (requestCode == 209) {
                prize = AppUtils.getJsonExtraByClass(data, SMdse.class);
                prizeView.setText(prize.title);
                prizeView.setTextColor(mainColor);
            }
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            BaseActivity baseActivity = getActivity();
            if (baseActivity != null) {
                baseActivity.startActivityWithCallback(new Intent(baseActivity, ExchangePortActivity.class), this::onPrizeChosen);
            }
        }
    };
    View.OnClickListener dateClickListener = new View.OnClickListener() {
        private void onDateChosen(Date date, View view) {
            CreatePrizeDialog.this.date = DateUtils.dateOnlyFormatter.formatDateText(date);
            // Today's date is shown as the localized "today" label rather than the formatted date,
            // while the field still keeps the date text.
            if (DateUtils.dateOnlyFormatter.isSameDate(CreatePrizeDialog.this.date, DateUtils.dateOnlyFormatter.getTodayStartText())) {
                dateView.setText(SkinUtils.getString(R.string.button_j_tian));
            } else {
                dateView.setText(CreatePrizeDialog.this.date);
            }
            dateView.setTextColor(mainColor);
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            // The picker gets an empty title; onDateChosen both stores and displays the choice.
            DatePickerDialogs.showDatePicker(getActivity(), "", this::onDateChosen);
        }
    };
    private UserSelector userSelector;
    private TextView awarderView;
    private TextView prizeView;
    private TextView dateView;
    private View sendButton;
    private View saveButton;
    private View closeButton;
    private DotsLoadingDialog loadingDialog;
    /**
     * failCount, errorDetails and firstError are reset by submitOrder and filled by
     * onOrderResponse during one batch.
     */
    private int failCount;
    private StringBuffer errorDetails;
    private StringBuffer firstError;

    public CreatePrizeDialog(BaseActivity context) {
        super(context, R.style.FullScreenDialogTheme);
        // Kept so getOwnerActivity can host the loading dialog in submitOrder.
        setOwnerActivity(context);

        assistColor = SkinUtils.getColor(R.color.ls_new_color_assist);
        mainColor = SkinUtils.getColor(R.color.ls_new_color_main);
    }

    /**
     * Users are checked before the prize, so when both are missing only the user toast appears;
     * the date is not checked here because initUserSelector gives it a default.
     */
    private boolean validateInput() {
        if (noUsersSelected()) {
            ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_select_expiry_person), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (prize == null) {
            ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_select_prize), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean noUsersSelected() {
        return selectedUsers == null || selectedUsers.users == null || selectedUsers.users.size() == 0;
    }

    private void showResultDialog() {
        // There is nothing to report when every order succeeded.
        if (failCount == 0) return;

        MessageDialog messageDialog2 = new MessageDialog(getActivity());
        // A single failure names that user in the title and shows its own message; several
        // failures put the count in the title and show the per-user list built in errorDetails.
        if (failCount == 1) {
            String title = SkinUtils.getString(R.string.title_cjsb_enq_s);
            title = String.format(title, NickNameDisplay.userDisplayName(failedUsers.users.get(0)));
            messageDialog2.setTitleText(title);
            messageDialog2.setMessage(new String(firstError));
        } else {
            String title = SkinUtils.getString(R.string.title_gxycjsb_enq_s);
            title = String.format(title, failCount);
            messageDialog2.setTitleText(title);
            messageDialog2.setMessage(new String(errorDetails));
        }

        messageDialog2.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), null);
        messageDialog2.show();
    }

    private void sendOrderTo(eOrderStatus orderStatus, int index) {
        // The chosen date, a space, and the current clock time from DateUtils.
        String fullDate = date + " " + DateUtils.getCurrentTime();
        // The callback carries the index, so onOrderResponse knows which user it answers and which
        // one to send next.
        ServiceRegistry.albumService.createUserOrder(prize.id, selectedUsers.users.get(index).userId, orderStatus, fullDate, (instOrderResponse, ex) -> onOrderResponse(index, orderStatus, instOrderResponse, ex));
    }

    private void submitOrder(eOrderStatus orderStatus) {
        // Invalid input only shows a toast: nothing is sent and no loading dialog opens.
        if (!validateInput()) return;

        loadingDialog = new DotsLoadingDialog(getOwnerActivity());
        loadingDialog.show();

        failedUsers = new UserGroupList(new ArrayList<>());
        failCount = 0;
        errorDetails = new StringBuffer();
        firstError = new StringBuffer();

        // Starts the chain at index 0; validateInput has ensured at least one user, so that entry
        // exists.
        sendOrderTo(orderStatus, 0);
    }

    private void showAwarders(UserList users) {
        // A null list leaves the label unchanged; an empty list falls through to the placeholder
        // text.
        if (users == null) return;

        if (users.users.size() == 1) {
            awarderView.setText(NickNameDisplay.userDisplayName(users.users.get(0)));
            awarderView.setTextColor(mainColor);
        } else if (users.users.size() > 1) {
            // Names are joined with the ideographic comma, so three users A, B and C become A、B、C.
            StringBuffer awarders = new StringBuffer(NickNameDisplay.userDisplayName(users.users.get(0)));
            for (int i = 1; i < users.users.size(); i++) {
                awarders.append("、");
                awarders.append(NickNameDisplay.userDisplayName(users.users.get(i)));
            }
            awarderView.setText(awarders);
            awarderView.setTextColor(mainColor);
        } else {
            resetAwarderText();
        }
    }

    private void initUserSelector() {
        // The date defaults to today, so an order can be sent without opening the date picker.
        date = DateUtils.dateOnlyFormatter.getTodayStartText();
        SelectUserParameter parameter = new SelectUserParameter(SelectUserParameterBase.eSelectorType.ePrizeDelegate);

        this.userSelector = new UserSelector(getActivity(), parameter, this::onUsersSelected);
    }

    private void bindViews() {
        closeButton = findViewById(R.id.common_dialog_close);
        closeButton.setOnClickListener(this::onCloseClick);

        awarderView = (TextView) findViewById(R.id.create_dialog_choose_awarder);
        // The label shows the placeholder text in the assist color until users are chosen.
        resetAwarderText();

        prizeView = (TextView) findViewById(R.id.create_dialog_choose_prize);
        dateView = (TextView) findViewById(R.id.create_dialog_choose_date);

        awarderView.setOnClickListener(awarderClickListener);
        prizeView.setOnClickListener(prizeClickListener);
        dateView.setOnClickListener(dateClickListener);

        sendButton = findViewById(R.id.btn_send);
        saveButton = findViewById(R.id.btn_save);
        sendButton.setOnClickListener(this::onSendClick);
        saveButton.setOnClickListener(this::onSaveClick);
    }

    /**
     * Runs once per user, in order: it records a failure if there is one, then either sends to
     * index + 1 or, at the last index, ends the batch.
     */
    private void onOrderResponse(int index, eOrderStatus orderStatus, InstOrderResponse response, Exception e) {
        if (e != null || !response.isSucess()) {
            // 请求异常时可能没有返回结果
            String message = response != null ? response.message : e.getMessage();
            ++failCount;
            // The first failure's message goes to firstError for the single-failure dialog; for
            // the later failures listed here, errorDetails gets a newline separator first.
            if (failCount == 1 || failCount > 6) {
                firstError.append(message);
            } else {
                errorDetails.append("\n");
            }
            // Only the first five failures are listed as name:message, the sixth adds "...", and
            // later ones add nothing; failures for A and B, for example, give "A:m1\nB:m2".
            if (failCount <= 5) {
                errorDetails.append(NickNameDisplay.userDisplayName(selectedUsers.users.get(index)));
                errorDetails.append(":" + message);
            } else if (failCount == 6) {
                errorDetails.append("...");
            }
            // Every failure is kept, even those not listed in the text, so the retry selection is
            // complete.
            failedUsers.users.add(selectedUsers.users.get(index));
        }

        // The last user has answered, so the loading dialog closes and the batch finishes.
        if (index == selectedUsers.users.size() - 1) {
            loadingDialog.dismiss();
            if (failCount == 0) {
                // All orders succeeded, so the whole dialog closes; showResultDialog then returns
                // at once.
                dismiss();
            } else {
                // Only the failed users stay selected, both here and in the selector, so the next
                // send retries just them; three users where the second fails leave that one user.
                selectedUsers = failedUsers;
                userSelector.setUserList(selectedUsers);
                showAwarders(selectedUsers);
            }
            showResultDialog();
            if (resultListener != null) {
                // Receives the status that was submitted, done or created.
                resultListener.onOrderCreated(orderStatus);
            }
        } else {
            sendOrderTo(orderStatus, index + 1);
        }
    }

    private void onUsersSelected(UserList users) {
        this.selectedUsers = users;
        showAwarders(users);
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onSendClick(View view) {
        ClickTracker.onClick(view);
        // Send creates orders with status done; save, below, uses created.
        submitOrder(eOrderStatus.done);
    }

    private void onSaveClick(View view) {
        ClickTracker.onClick(view);
        submitOrder(eOrderStatus.created);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_dialog_content_port);
        Window w = getWindow();
        w.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        w.getDecorView().setPadding(0, 0, 0, 0);
        w.setBackgroundDrawableResource(android.R.color.transparent);
        ViewStyleHelper.setupDialogWindowDefault(this);

        StatusBarHelper.setTransparent(w);
        int color = StatusBarHelper.getStatusBarColor(w);
        // A status bar color of 0 falls back to colorPrimaryDark.
        if (color == 0) {
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
        }

        // Views must be bound before the user selector is created, and both happen before any
        // click handler can run.
        bindViews();
        initUserSelector();
    }

    private void resetAwarderText() {
        awarderView.setText(SkinUtils.getString(R.string.button_xzdjr));
        awarderView.setTextColor(assistColor);
    }
}
