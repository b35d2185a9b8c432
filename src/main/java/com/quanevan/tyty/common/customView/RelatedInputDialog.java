/*
 * Shows a full-screen text-input dialog with a horizontal strip of removable chips listing either
 * groups or users. onCreate inflates the layout through setDialogLayout, sizes the window to the
 * display's real size and wires the buttons. Accept checks for blank input and length, dismisses
 * the dialog, then passes the text to RelatedSelectListener.onSubmit. The more button opens a
 * two-entry sheet menu that calls onItemsCleared or onUsersCleared. setGroups and setUsers switch
 * selectionMode and bind a new adapter to the RecyclerView, which onCreate creates, so they must
 * be called after the dialog is created.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.zhy.autolayout.AutoConstraintLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import resource.SkinUtils;
import app.util.ToastUtils;
import tracking.ClickTracker;

public class RelatedInputDialog extends BaseMvpDialog {
    String hint;
    String initialText;
    protected RelatedSelectListener listener;
    EditText inputEdit;
    Button acceptButton;
    Button cancelButton;
    String titleText;
    private TextView titleView;
    String acceptText;
    /**
     * Holds the raw text from the last accepted submit, before any newline stripping.
     */
    String submittedText;

    Activity activity;
    /**
     * Refers to this dialog itself.
     */
    Dialog dialog;

    /**
     * No shown setter changes minLength, so only the upper bound limits submits in practice.
     */
    private int minLength = 0;
    private int maxLength = 12;
    /**
     * While false (the default), onAcceptClick rejects blank input.
     */
    private boolean requireInput = false;
    /**
     * When false, onAcceptClick skips the length check entirely.
     */
    private boolean enforceLength = true;
    private String lengthError = "";

    /**
     * When false, onCreate applies EditTextLimiter.blockEmoji to the input field.
     */
    private boolean showKeyboard = true;
    private boolean stripNewlines = false;
    private ImageView moreButton;
    private LSSheetMenu sheetMenu;

    private AutoConstraintLayout relatedLayout;
    private RecyclerView recyclerView;
    private List<SGroupInfo> groups;
    private List<SUser> users;
    // 0-class; 1-user
    private int selectionMode = 0;

    /**
     * A null initialText becomes "", which keeps the length check in onCreate from failing. length
     * becomes maxLength.
     */
    public RelatedInputDialog(BaseActivity context, String initialText, String hint, int length, RelatedSelectListener listener) {
        super(context, R.style.DiscoverDialog);
        this.activity = context;
        dialog = this;
        this.hint = hint;
        this.initialText = (initialText == null) ? "" : initialText;
        this.listener = listener;
        maxLength = length;
    }

    public RelatedInputDialog(BaseActivity context, String initialText, String hint, RelatedSelectListener listener) {
        // Uses the default maximum length of 12.
        this(context, initialText, hint, 12, listener);
    }

    private void onAcceptClick(View view) {
        ClickTracker.onClick(view);
        if (!requireInput) {
            // Blank means null, empty or only space characters, as isBlank defines it.
            if (isBlank(AppUtils.getTextOrNull(inputEdit))) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_qsrnr));
                return;
            }
        }

        // Accepts when minLength ≤ length ≤ maxLength, or when enforceLength is false. Example
        // with maxLength 12: a 13-character entry shows the default message formatted with 12, or
        // lengthError if one is set. Newlines count toward the length here because stripping
        // happens later.
        if (!((inputEdit.getText().length() <= maxLength && inputEdit.getText().length() >= minLength) || !enforceLength)) {
            if (TextUtils.isEmpty(lengthError)) {
                ToastUtils.showToast(activity, String.format(SkinUtils.getString(R.string.description_qkzz_enqs), maxLength));
            } else {
                ToastUtils.showToast(activity, lengthError);
            }
            return;
        }

        // Dismisses first, which also hides the soft keyboard, and only then builds and delivers
        // the result.
        dialog.dismiss();
        submittedText = inputEdit.getText().toString();
        String result = submittedText;
        // Removes every \n and \r, so multi-line input reaches the listener as a single line.
        if (stripNewlines) {
            result = inputEdit.getText().toString().replaceAll("\n", "");
            result = result.replaceAll("\r", "");
        }

        // The listener is called without a null check, so the constructor must be given a non-null
        // listener.
        listener.onSubmit(result);
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        dialog.dismiss();
    }

    private void showMoreMenu(View view) {
        // Builds a new menu on each tap, with the two string resources as entries 0 and 1.
        sheetMenu = new LSSheetMenu(getActivity(), new int[]{
                R.string.szjy_related_class, R.string.szjy_related_student
        });

        sheetMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClick(parent, view, position, id);
                AppBootstrap.soundManager.playClick();
                // The dialog does not change its own lists here; clearing is left to the listener.
                if (position == 0) {
                    listener.onItemsCleared();
                } else if (position == 1) {
                    listener.onUsersCleared();
                }
            }
        });

        // Anchors the menu to the related layout and passes a third of its width as the second
        // argument.
        sheetMenu.show(view, view.getWidth() / 3);
    }

    /**
     * Returns a new list with the ids for the current mode only. Example: in mode 1 with two users
     * it returns their two IDs, even if groups are also set. A null or empty list gives an empty
     * result.
     */
    public List<String> getSelectedIds() {
        List<String> list = new ArrayList<>();
        switch (selectionMode) {
            case 0:
                if (groups != null && groups.size() > 0) {
                    for (SGroupInfo groupInfo : groups) {
                        list.add(groupInfo.getId());
                    }
                }
                break;
            case 1:
                if (users != null && users.size() > 0) {
                    for (SUser user : users) {
                        list.add(user.getID());
                    }
                }
                break;
        }

        return list;
    }

    /**
     * The list is kept by reference, so removing a chip also removes the item from the caller's
     * list. A new adapter makes the strip read groups in mode 0.
     */
    public void setGroups(List<SGroupInfo> groups) {
        selectionMode = 0;
        this.groups = groups;

        SelectedItemAdapter adapter = new SelectedItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same as setGroups, but switches the strip to users in mode 1.
     */
    public void setUsers(List<SUser> users) {
        selectionMode = 1;
        this.users = users;

        SelectedItemAdapter adapter = new SelectedItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard for the focused view before closing, so it does not stay open
        // after the dialog is gone.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);

        // Must run before the findViewById calls below. A subclass that overrides setDialogLayout
        // must keep the same view ids.
        setDialogLayout();

        // make modal dialog full screen
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full display size, including areas used by system bars, and the
        // window is then set to that size.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = metrics.widthPixels;
        param.height = metrics.heightPixels;
        getWindow().setAttributes(param);

        inputEdit = (EditText) findViewById(R.id.dialog_input_edit);
        acceptButton = (Button) findViewById(R.id.dialog_input_accept);
        cancelButton = (Button) findViewById(R.id.dialog_input_cancel);
        titleView = (TextView) findViewById(R.id.mdialog_title_tv);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        relatedLayout = (AutoConstraintLayout) findViewById(R.id.cl_related);

        inputEdit.setHint((!TextUtils.isEmpty(hint)) ? hint : "");

        recyclerView = (RecyclerView) findViewById(R.id.rv_data);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        if (!TextUtils.isEmpty(acceptText))
            acceptButton.setText(acceptText);

        // Places the cursor after the prefilled text.
        if (initialText.length() > 0) {
            inputEdit.setText(initialText);
            inputEdit.setSelection(initialText.length());
        }

        if (!showKeyboard) {
            EditTextLimiter.blockEmoji(inputEdit);
        }

        if (!TextUtils.isEmpty(titleText) && titleView != null) {
            titleView.setText(titleText);
        } else {
            // With no title text, the portrait app hides both the title and its divider.
            if (AppBootstrap.isPortraitApp()) {
                titleView.setVisibility(View.GONE);
                findViewById(R.id.divider_title).setVisibility(View.GONE);
            }
        }

        acceptButton.setOnClickListener(v -> onAcceptClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showMoreMenu(relatedLayout);
            }
        });

        // Only the buttons and the back key close the dialog; touching outside does not.
        setCanceledOnTouchOutside(false);

    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Only the space character is removed before the check. Example: "   " is blank, while a tab
     * or newline alone is not.
     */
    public boolean isBlank(String text) {
        return (((text == null) || (text.length() == 0)) || (text.replace(" ", "").length() == 0));
    }

    /**
     * Public so subclasses can supply another layout with the same ids.
     */
    public void setDialogLayout() {
        setContentView(R.layout.dialog_input_related);
    }

    /**
     * Overrides the length given to the constructor. Only accept clicks after this call use it.
     */
    public RelatedInputDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /**
     * A non-empty message replaces the formatted default toast for length failures.
     */
    public RelatedInputDialog setLengthError(String error) {
        lengthError = error;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Reads selectionMode and the groups or users field on every call, so it always shows
     * whichever list the current mode points to.
     */
    private class SelectedItemAdapter extends RecyclerView.Adapter<SelectedItemAdapter.ItemViewHolder> {
        @Override
        public int getItemCount() {
            switch (selectionMode) {
                case 0:
                    return groups.size();
                case 1:
                    return users.size();
                default:
                    return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            switch (selectionMode) {
                case 0:
                    SGroupInfo groupInfo = groups.get(position);
                    holder.nameText.setText(groupInfo.getTitle());
                    break;
                case 1:
                    SUser user = users.get(position);
                    holder.nameText.setText(user.getNickname());
                    break;
                default:
                    holder.nameText.setText("");
                    break;
            }

            // The position is captured at bind time. Removal walks the list with an iterator up to
            // that index. Example: closing position 1 of [A, B, C] leaves [A, C].
            // notifyDataSetChanged then rebinds every row, so the captured positions are
            // refreshed.
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    Iterator iterator = null;

                    // Any mode other than 0 removes from users.
                    if (selectionMode == 0) {
                        iterator = groups.iterator();
                    } else {
                        iterator = users.iterator();
                    }

                    int current = 0;
                    while (iterator.hasNext()) {
                        iterator.next();

                        if (current == position) {
                            iterator.remove();
                            break;
                        }

                        current++;
                    }

                    notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates against the parent for layout params but does not attach, as RecyclerView
            // requires.
            View viewItem = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_selected_related, parent, false);

            return new ItemViewHolder(viewItem);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView closeButton;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
            }
        }
    }

    /**
     * Receives the submitted text and the two clear choices from the sheet menu.
     */
    public interface RelatedSelectListener {
        void onSubmit(String string);

        void onItemsCleared();

        void onUsersCleared();
    }
}
