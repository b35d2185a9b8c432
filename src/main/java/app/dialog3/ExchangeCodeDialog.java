/*
 * Dialog where the user types or picks an exchange code and submits it through one of two handlers
 * that share the SuperExchangeBase type. initView picks RazExchangeHandler when razSubject is
 * non-empty and ExchangeCodeHandler otherwise. It then binds views, sets listeners and asks the
 * handler to load data. The handler reports back through the ExchangeView methods showResult,
 * showMessage and setInputEnabled. The arrow button opens a sheet menu of the handler's codes and
 * tracks which one matches the field in selectedIndex. setInputEnabled(true) tells the
 * OnExchangeResultListener the exchange succeeded, and either value closes the dialog.
 */
package app.dialog3;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeHandler;
import com.quanevan.tyty.common.activity.exchangeCode.RazExchangeHandler;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.zhy.autolayout.AutoRelativeLayout;

import activecode.ExchangeView;

import app.device.SizeUtils;
import app.helper.ClickThrottle;

import tracking.ClickTracker;

import resource.SkinUtils;

public class ExchangeCodeDialog extends CommonDialog implements ExchangeView {

    private EditText codeEdit;
    private Button submitButton;
    private AutoRelativeLayout moreParent;
    private ImageView moreButton;

    private BaseActivity activity;
    private Paper paper;
    private eActiveOrigin origin;
    private OnExchangeResultListener listener;

    /**
     * Chosen once in initView. The submit path, the code menu and loadData all go through it, so
     * it must be set before any of them runs.
     */
    private SuperExchangeBase superActivieHelper;

    private TextView askCodeTv;


    public ExchangeCodeDialog(BaseActivity activity, Paper lsSubPaper, eActiveOrigin activeOrigin, OnExchangeResultListener listener) {
        super(activity);
        this.activity = activity;
        this.paper = lsSubPaper;
        this.origin = activeOrigin;
        this.listener = listener;
    }

    /**
     * The input is trimmed before the check, so "  ab12 " is sent as "ab12". Input that is blank
     * after trimming only shows a toast and never reaches the handler.
     */
    private void submitCode() {
        Editable codeEdit = this.codeEdit.getEditableText();
        String codeEditStr = codeEdit.toString().trim();
        if (TextUtils.isEmpty(codeEditStr)) {
            Toast.makeText(activity, SkinUtils.getString(R.string.description_input_exchange_please_hint), Toast.LENGTH_SHORT).show();
        } else {
            superActivieHelper.showActiveConfirm(codeEditStr);
        }
    }

    /**
     * Called only after inflateContent in initView, so the looked-up views come from the inflated
     * content.
     */
    private void bindViews() {
        askCodeTv = (TextView) findView(R.id.ask_code_for_teacher_tv);
        codeEdit = (EditText) findView(R.id.redcode_edit);
        submitButton = (Button) findView(R.id.redcode_button);
        moreParent = (AutoRelativeLayout) findView(R.id.more_parent);
        moreButton = (ImageView) findView(R.id.more_btn);
    }

    private void initView() {
        inflateContent(R.layout.dialog_code_exchange);
        // raz 还是 magicTalk 的兑换码
        if (!TextUtils.isEmpty(razSubject)) {
            RazExchangeHandler razExchangeHandler = new RazExchangeHandler(getActivity(), this);
            razExchangeHandler.setTitle("Level " + subject);

            superActivieHelper = razExchangeHandler;
        }
        else {
            ExchangeCodeHandler exchangeCodeHandler = new ExchangeCodeHandler(getActivity(), this);
            exchangeCodeHandler.setPaperInfo(paper, subject, origin);

            superActivieHelper = exchangeCodeHandler;
        }

        // The handler is created before binding, and loadData runs last. Any callback the handler
        // makes into showMessage or showResult therefore finds askCodeTv, codeEdit and moreParent
        // already bound.
        bindViews();

        setListeners();
        loadData();
    }

    private void setListeners() {
        this.moreParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The arrow is turned to 180 degrees while the menu is open. The dismiss listener
                // turns it to 360, which looks the same as the start.
                moreButton.setRotation(180f);
                String current = codeEdit.getText().toString();
                // selectedIndex becomes -1 when the field is empty or holds text that is not in
                // the list. Otherwise it becomes the code's position: with codes [A, B] and "B" in
                // the field, it is 1.
                if (TextUtils.isEmpty(current) || !superActivieHelper.getCodes().contains(current)) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = superActivieHelper.getCodes().indexOf(current);
                }
                SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
                builder.addItems(superActivieHelper.getCodes(), false, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ClickTracker.onItemClick(parent, view, position, id);
                        // A pick copies the code into the field and records its position. The menu
                        // stays open because setAutoDismiss(false) is set below.
                        codeEdit.setText((CharSequence) superActivieHelper.getCodes().get(position));
                        selectedIndex = position;
                    }
                });
                // The menu is anchored to the input field and opens with the current selectedIndex
                // highlighted.
                builder.setActivityAndAnchor(getActivity(), codeEdit).setTitleRes(700).setAutoDismiss(false).setDimBackground(true).setSelectedIndex(selectedIndex).setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        moreButton.setRotation(360f);
                    }
                }).setStyle(LSSheetMenu.Style.ngStyle).buildAndShowAt(0, SizeUtils.scaleHeight(270));
            }
        });

        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // submitCode runs only when ClickThrottle.tryClick returns true.
                if (ClickThrottle.tryClick()) {
                    submitCode();
                }
            }
        });
    }


    /**
     * Starts at 0. It becomes -1 when the field matches no known code, the matching position
     * when the menu opens on a known code, and the tapped position after a menu pick.
     */
    int selectedIndex;

    private void loadData() {
        this.superActivieHelper.loadData();
    }

    /**
     * Puts the code into the field and the substitution text into its hint.
     */
    @Override
    public void showResult(String code, String substitution) {
        this.codeEdit.setText(code);
        this.codeEdit.setHint(substitution);
    }

    @Override
    public void showMessage(CharSequence msg, int status) {
        askCodeTv.setText(msg);
        // Only a positive status reveals the code picker. A status of zero or below leaves its
        // visibility as it was.
        if(status > 0) {
            moreParent.setVisibility(View.VISIBLE);
        }
    }

    private String razSubject;
    private String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(SkinUtils.getString(R.string.title_exchange_code));

        // initView runs after super.onCreate and the title, and before the close and button
        // visibility calls.
        initView();

        setCloseVisible(true);

        setButtonsVisible(false);
    }

    @Override
    public void setInputEnabled(boolean isEnabled) {
        // Only true notifies the listener, and only when one was given. Both true and false
        // dismiss the dialog.
        if (isEnabled) {
            if (listener != null)
                listener.onResult(true);
        }

        this.dismiss();
    }

    @Override
    public void setBackgroundResource(int resourceId) {

    }


    public interface OnExchangeResultListener {
        void onResult(boolean ok);
    }
}
