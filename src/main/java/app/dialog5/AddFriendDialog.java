/*
 * Shows a user's username and nickname with a field for a message, and on confirm sends a friend
 * request for that user through the sign service. The dialog closes as soon as the service
 * answers. A short toast then reports either success, naming the user by display name, or the
 * response or exception message. Cancel only closes the dialog.
 */
package app.dialog5;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.util.ToastUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

/**
 * 加好友申请对话框
 */

public class AddFriendDialog extends com.quanevan.tyty.common.customView.BaseMvpDialog {

    private TextView usernameView;
    private TextView nicknameView;
    private Button confirmButton;
    private Button cancelButton;

    private EditText messageInput;

    /**
     * Target of the request; it may be null, in which case the two text views keep their layout
     * defaults and confirm only closes the dialog.
     */
    private SUser user;

    public AddFriendDialog(BaseActivity activity, SUser user) {
        super(activity, R.style.common_dialog_style);
        this.user = user;
    }

    /**
     * Builds and shows the dialog in one call; the views are set up in onCreate when it is first
     * shown.
     */
    public static void showDialog(BaseActivity activity, SUser user) {
        AddFriendDialog dialog = new AddFriendDialog(activity, user);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_friend_request);
        usernameView = (TextView) findView(R.id.add_friend_username);
        nicknameView = (TextView) findView(R.id.add_friend_nickname);
        confirmButton = (Button) findView(R.id.confirm);
        cancelButton = (Button) findView(R.id.cancel);

        if (user != null) {
            usernameView.setText(user.username);
            nicknameView.setText(user.nickname);
        }

        ViewStyleHelper.setupDialogWindowDefault(this);

        messageInput = (EditText) findView(R.id.add_friend_message_et);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The text is sent as typed, with no trimming or empty check, so an empty field is
                // passed on as an empty string.
                String message = messageInput.getText().toString();
                sendFriendRequest(user, message);
            }
        });

    }

    /**
     * The parameter shadows the field, and callers pass the field; it is final so the callback can
     * read it for the display name.
     */
    private void sendFriendRequest(final SUser user, String message) {

        if (user == null) {
            dismiss();
            return;
        }

        // 请求加好友
        ServiceRegistry.signService.addFriend(user.userId, message, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {

                // Dismissed first on every outcome, so the toasts that follow are made with the
                // activity rather than this dialog.
                dismiss();

                if (e == null && response != null && response.isSucess()) {
                    String sucessString = String.format(SkinUtils.getString(R.string.message_tst_send_friend_ask_success), NickNameDisplay.userDisplayName(user));
                    ToastUtils.makeToast(getActivity(), sucessString, Toast.LENGTH_SHORT).show();
                } else {
                    // On failure the server's message is preferred, and the exception's message is
                    // used only when there is no response.
                    ToastUtils.makeToast(getActivity(), response != null ? response.message : e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
