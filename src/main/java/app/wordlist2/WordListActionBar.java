/*
 * Wires a word list's shu, delete, cancel-shu and collection buttons and turns each tap into a
 * ControlListener call, after a check and a confirmation. Each action first requires at least one
 * entry in the shared WordCheckHelper's selectedWords; otherwise a toast is shown and nothing else
 * happens. The shu action confirms through ProficientTipDialog, and the other three through a
 * common MessageDialog built by showConfirmDialog. bindButtons must run before any tap, because it
 * looks up the buttons, attaches the handlers and decides which buttons show for the given list
 * type.
 */
package app.wordlist2;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.view.UserWordsListIconTextView;

import app.proficient.ProficientTipDialog;
import app.util.ToastUtils;
import resource.SkinUtils;
import tracking.ClickTracker;
import word.ControlListener;

public class WordListActionBar {

    private View view;
    private UserWordsListIconTextView shuButton;
    private UserWordsListIconTextView deleteButton;
    private UserWordsListIconTextView cancelShuButton;
    private UserWordsListIconTextView collectionButton;
    /**
     * Shared selection state; only the size of selectedWords is read here.
     */
    private WordCheckHelper selection;

    /**
     * List type string that bindButtons uses to decide which buttons are visible.
     */
    private String listType;

    /**
     * May be null; every confirm handler checks it before calling it.
     */
    private ControlListener listener;

    public WordListActionBar(View view, String listType, WordCheckHelper selection, ControlListener listener) {
        this.selection = selection;
        this.view = view;
        this.listType = listType;
        this.listener = listener;
    }

    private void onShuClick(View v) {
        ClickTracker.onClick(v);
        // An empty selection stops here with a toast. The toast uses shuButton's context, so
        // bindButtons must have run even when the shu button is hidden.
        if (selection.selectedWords.size() <= 0) {
            ToastUtils.showLongToast(shuButton.getContext(), SkinUtils.getString(R.string.tips_qxzdc));
            return;
        }
        // The tip dialog appears only when the context is a BaseActivity; otherwise the tap does
        // nothing beyond tracking.
        if (view.getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) view.getContext();
            ProficientTipDialog dialog = new ProficientTipDialog(activity);
            dialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The dialog is dismissed before the listener runs.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onShuClick();
                    }
                }
            });
            dialog.show();
        }
    }

    private void onDeleteClick(View v) {
        ClickTracker.onClick(v);
        if (selection.selectedWords.size() <= 0) {
            ToastUtils.showLongToast(shuButton.getContext(), SkinUtils.getString(R.string.tips_qxzdc));
            return;
        }
        String msg = SkinUtils.getString(R.string.tips_qxscsc);
        // The listener fires only from the confirm button; the cancel button carries no callback.
        showConfirmDialog(msg, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
                if (listener != null) {
                    listener.onDeleteClick();
                }
            }
        });
    }


    private void onCancelShuClick(View v) {
        ClickTracker.onClick(v);
        if (selection.selectedWords.size() <= 0) {
            ToastUtils.showLongToast(shuButton.getContext(), SkinUtils.getString(R.string.tips_qxzdc));
            return;
        }
        String msg = SkinUtils.getString(R.string.tips_qxbjsc);
        showConfirmDialog(msg, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
                if (listener != null) {
                    listener.onCancelShuClick();
                }
            }
        });
    }

    private void onCollectClick(View v) {
        ClickTracker.onClick(v);
        if (selection.selectedWords.size() <= 0) {
            ToastUtils.showLongToast(shuButton.getContext(), SkinUtils.getString(R.string.tips_qxzdc));
            return;
        }
        String msg = SkinUtils.getString(R.string.tips_scsc);
        showConfirmDialog(msg, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
                if (listener != null) {
                    listener.onCollectClick();
                }
            }
        });
    }

    private void setButtonVisibility(int show, int hide, int cancleShow,int collection) {
        // shu and cancel-shu also depend on the institution config: when wordsCannotManualMastered
        // is true they are GONE whatever value is passed. Delete and collection take the passed
        // value as it is.
        shuButton.setVisibility(show == View.VISIBLE && !AppBootstrap.userSession.institution.instExtendConfig.wordsCannotManualMastered ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(hide);
        cancelShuButton.setVisibility(cancleShow == View.VISIBLE &&  !AppBootstrap.userSession.institution.instExtendConfig.wordsCannotManualMastered ? View.VISIBLE : View.GONE);
        collectionButton.setVisibility(collection);
    }

    private void showConfirmDialog(String msg, MessageDialog.ClickListener listener) {
        // Casts without a check, so the view's context must be a BaseActivity whenever a confirm
        // dialog is shown.
        BaseActivity activity = (BaseActivity) view.getContext();
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setFixedWidth(true);
        dialog.setFixedWidthDp(580);
        dialog.setMessageText(msg);
        // Cancel has no listener; confirm is added as the default button and carries the action.
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), listener);
        dialog.setHideCloseBtn(true);
        dialog.show();
    }

    public void bindButtons() {
        shuButton = (UserWordsListIconTextView) view.findViewById(R.id.but_shu);
        shuButton.setText(SkinUtils.getString(R.string.description_biaoshu));
        shuButton.setOnClickListener(v -> onShuClick(v));
        deleteButton = (UserWordsListIconTextView) view.findViewById(R.id.but_delete);
        deleteButton.setText(SkinUtils.getString(R.string.button_s_chu));
        deleteButton.setOnClickListener(v -> onDeleteClick(v));
        cancelShuButton = (UserWordsListIconTextView) view.findViewById(R.id.but_cancel_shu);
        cancelShuButton.setText(SkinUtils.getString(R.string.description_cancel_biaoshu));
        cancelShuButton.setOnClickListener(v -> onCancelShuClick(v));
        collectionButton = (UserWordsListIconTextView) view.findViewById(R.id.but_collection);
        collectionButton.setText(SkinUtils.getString(R.string.description_shouchang));
        collectionButton.setOnClickListener(this::onCollectClick);
        // Each branch picks a button set for one list type, for example the grasp type shows
        // cancel-shu and collection. Any type not matched here hides all four buttons.
        if (eWordListType.isUnknownWords(listType)) {// 不认识的单词
            setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);// 标熟,删除
        } else if (eWordListType.isErrorWords(listType)) {// 生词
            setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);// 标熟,收藏
        } else if (eWordListType.isLearnedWords(listType)) {// 已经学习
            setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);// 标熟,收藏
        } else if (eWordListType.isReviewingWords(listType)) {// 正在复习
            setButtonVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);// 标熟,收藏
        }  else if (eWordListType.isGraspWords(listType)) {// 已经掌握
            setButtonVisibility(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);// 取消标熟,收藏
        } else {
            setButtonVisibility(View.GONE, View.GONE, View.GONE, View.GONE);
        }
    }
}
