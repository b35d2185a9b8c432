/*
 * Shows a dialog for choosing between a standard and a homeschool account type, with an optional
 * row showing a selected member's name above the choice. Callers set the initial type, the member
 * text and a listener before the dialog is created, because onCreate reads them once when it
 * builds the views. Radio selections update the accountType field through applyAccountType. The
 * confirm button hands that field to the listener and then dismisses; cancel dismisses without a
 * callback.
 */
package account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.model.eAccountType;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

public class AccountTypeDialog extends BaseMvpDialog {

    private TextView titleTv;
    private View selectedMemberLayout;
    private TextView selectedMemberTv;
    private CustomLayoutRadioButton standardRadio;
    private CustomLayoutRadioButton homeschoolRadio;
    private ColorFiltButton confirmBtn;
    private ColorFiltButton cancelBtn;

    /**
     * Holds the current choice: it starts as whatever setAccountType passed, possibly null, is
     * defaulted to standardAccount in setupContent, and then follows the radio selection.
     */
    private eAccountType accountType;
    private OnAccountTypeListener listener;
    private String selectedMember;

    /**
     * Receives the type only when confirm is pressed, never on cancel.
     */
    public interface OnAccountTypeListener {
        void onAccountTypeSelected(eAccountType type);
    }

    /**
     * Uses the DiscoverDialog style when no theme is given.
     */
    public AccountTypeDialog(BaseActivity activity) {
        this(activity, R.style.DiscoverDialog);
    }

    public AccountTypeDialog(BaseActivity activity, int themeResId) {
        super(activity, themeResId);
    }

    // ====================================================================================
    // Lifecycle
    // ====================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 开启 Dialog 主题变色
        setSkinEnabled(true);

        super.onCreate(savedInstanceState);
        // The screen fitting and findViews run after this so that the layout's views exist when
        // they are looked up.
        setContentView(R.layout.dialog_change_account_type);

        // 适配屏幕大小
        ViewStyleHelper.fitDialogToScreen(getActivity(), this);

        // findViews also fills the views through setupContent, so the member text and type must be
        // set before the dialog is shown; setters called later change the fields but not what is
        // displayed.
        findViews();
        bindClickListeners();
    }

    // ====================================================================================
    // UI
    // ====================================================================================

    private void findViews() {
        titleTv = findViewById(R.id.tv_dialog_title);
        selectedMemberLayout = findViewById(R.id.layout_selected_member);
        selectedMemberTv = findViewById(R.id.tv_selected_member);
        standardRadio = findViewById(R.id.radio_account_standard);
        homeschoolRadio = findViewById(R.id.radio_account_family_school);
        confirmBtn = findViewById(R.id.btn_confirm);
        cancelBtn = findViewById(R.id.btn_cancel);

        setupContent();
    }

    /**
     * Reads selectedMember and accountType as they are at creation time. A null or empty member
     * hides the whole member row, and a null type becomes standardAccount, so a dialog with no
     * setAccountType call opens on the standard option.
     */
    private void setupContent() {
        // 1. 显示选中的成员（没有则隐藏选中项区域）
        if (TextUtils.isEmpty(selectedMember)) {
            selectedMemberLayout.setVisibility(View.GONE);
        } else {
            selectedMemberLayout.setVisibility(View.VISIBLE);
            selectedMemberTv.setText(selectedMember);
        }

        // 2. 默认标准账号
        if (accountType == null) {
            accountType = eAccountType.standardAccount;
        }

        // 3. Radio 分组监听
        RadioButtonGroup<eAccountType> radioGroup = new RadioButtonGroup<>();
        radioGroup.setOnSelectedListener(this::applyAccountType);
        radioGroup.addButton(standardRadio, eAccountType.standardAccount);
        radioGroup.addButton(homeschoolRadio, eAccountType.homeschoolAccount);

        radioGroup.checkTag(accountType);
    }

    private void bindClickListeners() {
        confirmBtn.setOnClickListener(this::onConfirmClicked);
        cancelBtn.setOnClickListener(this::onCancelClicked);
    }

    // ====================================================================================
    // Events
    // ====================================================================================

    private void onConfirmClicked(View v) {
        ClickTracker.onClick(v);
        if (listener != null) {
            listener.onAccountTypeSelected(accountType);
        }
        dismiss();
    }

    private void onCancelClicked(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    /**
     * Null selections are ignored, so the field keeps its last non-null value.
     */
    private void applyAccountType(eAccountType type) {
        if (type != null) {
            this.accountType = type;
        }
    }

    // ====================================================================================
    // Public API
    // ====================================================================================

    /**
     * 设置默认选中的账号类型
     */
    public AccountTypeDialog setAccountType(eAccountType accountType) {
        this.accountType = accountType;
        return this;
    }

    /**
     * 设置确认选择的回调
     */
    public void setOnAccountTypeListener(OnAccountTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Text for the member row; null or empty hides that row.
     */
    public AccountTypeDialog setSelectedMember(String member) {
        this.selectedMember = member;
        return this;
    }

}
