/*
 * Dialog for editing a workcell's name, with an optional description, an optional card rule and a
 * cover image. Callers set its fields through the constructors and setters before the dialog is
 * shown, because onCreate reads them once while it builds the views. After that, only setName and
 * the getters act on the views. Picking a cover goes through pickCover and then uploadCover. A
 * successful upload writes the uploaded path into coverUrl and into the optional workcell. In
 * normal mode the two buttons report the name text to RenameListener; in decorate mode they report
 * it to SaveListener instead.
 */
package app.homework.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import app.version.VersionSwitch;
import download2.ResultCallback;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.download.ProgressUpdater;
import app.util.ToastUtils;

public class RenameWorkcellDialog extends CommonDialog {

    /**
     * Used only when decorateMode is false: onConfirm receives the current text of the name field
     * from the right button, and onCancel is called from the left button.
     */
    public interface RenameListener {
        public void onConfirm(String value);

        public void onCancel();
    }

    /**
     * Used only when decorateMode is true: the left button calls onSave and the right button calls
     * onDecorateSave, each with the current name text.
     */
    public interface SaveListener{
        void onSave(String value);

        void onDecorateSave(String value);
    }


    /**
     * Holds a name passed to setName before the views exist; onCreate copies it into nameEdit.
     */
    private String workcellName;
    private EditText nameEdit;
    /**
     * Read once in onCreate to choose between the cancel/confirm pair and the save/decorate-save
     * pair of buttons.
     */
    private boolean decorateMode;
    /**
     * When these stay null, onCreate fills them with the default save labels, so a caller only
     * needs to set them to override those labels.
     */
    private String onlySaveText;
    private String decorateSaveText;
    protected RenameListener renameListener;
    protected SaveListener saveListener;
    /**
     * Chooses between the two title strings in onCreate; it must be set before the dialog is
     * shown.
     */
    private boolean altTitle;
    /**
     * Current cover path. It comes from setCoverUrl or a finished upload, and the delete button
     * resets it to null or "" depending on clearCover. A non-empty value makes a tap on the image
     * open the viewer instead of the picker.
     */
    private String coverUrl;
    private boolean hideDescription;
    /**
     * When true, onCreate hides the whole description container.
     */
    private boolean collapseDescription;
    private String descText;

    public RenameWorkcellDialog(BaseActivity activity) {
        super(activity);
    }

    public void setAltTitle(boolean altTitle) {
        this.altTitle = altTitle;
    }

    public void setCardTitleEdit(boolean cardTitleEdit) {
        this.cardTitleEdit = cardTitleEdit;
    }

    public RenameWorkcellDialog(BaseActivity activity, boolean decorateMode) {
        super(activity);
        this.decorateMode = decorateMode;
    }

    /**
     * clearCover decides what deleting the cover stores: null when true, "" when false, in both
     * coverUrl and the workcell's snapshotUrl.
     */
    public RenameWorkcellDialog(BaseActivity activity, boolean decorateMode, boolean fixedHeight, boolean clearCover) {
        super(activity, fixedHeight);
        this.decorateMode = decorateMode;
        this.clearCover = clearCover;
    }

    /**
     * cardRuleVisible shows the card rule section just as showCardRule does, and workcell receives
     * the uploaded cover path and the cleared value on delete.
     */
    public RenameWorkcellDialog(BaseActivity activity, boolean decorateMode, boolean fixedHeight, boolean cardRuleVisible, SWorkcell workcell) {
        super(activity, fixedHeight);
        this.decorateMode = decorateMode;
        this.cardRuleVisible = cardRuleVisible;
        this.workcell = workcell;
    }

    public void setOnlySaveText(String onlySaveText) {
        this.onlySaveText = onlySaveText;
    }

    public void setCardRuleText(String cardRuleText) {
        this.cardRuleText = cardRuleText;
    }

    public void setDecorateSaveText(String decorateSaveText) {
        this.decorateSaveText = decorateSaveText;
    }

    public void setRenameListener(RenameListener renameListener) {
        this.renameListener = renameListener;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Shows the count as "length/max"; for example, 12 characters against the 200 limit reads
     * "12/200".
     */
    private static void showTitleCount(TextView tv_num, int maxLength, int length) {
        tv_num.setText(String.format("%d/%d", length, maxLength));
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public void setCollapseDescription(boolean collapseDescription) {
        this.collapseDescription = collapseDescription;
    }

    private static void showDescCount(TextView tv_num, int maxLength, int length) {
        tv_num.setText(String.format("%d/%d", length, maxLength));
    }

    private static void showCardRuleCount(TextView tv_num, int maxLength, int length) {
        tv_num.setText(String.format("%d/%d", length, maxLength));
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        if(null != renameListener){
            renameListener.onCancel();
        }
    }

    /**
     * Reads the name text only at click time, so text changed through setName after creation is
     * what the listener gets.
     */
    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        if (null != renameListener) {
            String text = AppUtils.getTextOrNull(nameEdit);
            renameListener.onConfirm(text);
        }
    }

    private void onSaveClick(View v){
        ClickTracker.onClick(v);
        if (null != saveListener) {
            String text = AppUtils.getTextOrNull(nameEdit);
            saveListener.onSave(text);
        }
    }

    private void onDecorateSaveClick(View v) {
        ClickTracker.onClick(v);
        if (null != saveListener) {
            String text = AppUtils.getTextOrNull(nameEdit);
            saveListener.onDecorateSave(text);
        }
    }

    /**
     * descEdit is assigned only in onCreate, so this reads the field only once the dialog has been
     * created.
     */
    public String getDescription(){
        return AppUtils.getTextOrNull(descEdit);
    }

    /**
     * cardRuleEdit is assigned only when showCardRule or cardRuleVisible was true at creation;
     * otherwise this passes a null view.
     */
    public String getCardRule(){
        return AppUtils.getTextOrNull(cardRuleEdit);
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    // The workcell's title, remark (the description field), desc (the card rule field) and









    public void setCoverEditable(boolean coverEditable) {
        this.coverEditable = coverEditable;
    }


    @Override
    public void setButtonMode(boolean decorateMode) {
        super.setButtonMode(decorateMode);
    }

    private boolean showCardRule = false;
    private String cardRuleText;

    public EditText cardRuleEdit;

    public EditText descEdit;

    public AutoFrameLayout coverContainer;

    public RoundImageView coverImage;

    public View deleteButton;

    private boolean clearCover;
    private boolean coverEditable = true;
    private boolean cardRuleVisible;

    private SWorkcell workcell;

    public AutoLinearLayout descContainer;

    private boolean cardTitleEdit = false;
    private boolean rulesEnabled = AppBootstrap.isPortraitApp();

    /**
     * Shows loading while the image uploads. Progress updates are ignored. On success the path is
     * stored in the workcell's photoUrl and snapshotUrl, in coverUrl, and in the image view, and
     * the delete button is shown. On failure a toast is shown and nothing is changed.
     */
    private void uploadCover(SWorkcell workcell, String localPath) {
        getActivity().showLoadingOnUi();
        ServiceRegistry.uploadService.uploadImage(localPath, new ProgressUpdater() {
            @Override
            public void update(String fileKey, long total, long progress) {

            }
        }, new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String path) {
                getActivity().dismissLoading();
                if (success) {
                    if (workcell != null) {
                        workcell.setPhotoUrl(path);
                        workcell.snapshotUrl = path;
                    }
                    coverUrl = path;
                    if (deleteButton != null) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                    if (coverImage != null) {
                        AppBootstrap.contentObserver.displayImage(path, coverImage, R.drawable.ls_check_in_activity_cover);
                    }
                } else {
                    getActivity().dismissLoading();
                    ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));
                }
            }
        });
    }

    /**
     * Lets the user pick a single image, then passes its local path on to uploadCover; the upload
     * result, not the local path, becomes the cover.
     */
    private void pickCover(SWorkcell workcell) {
        MediaSelector.getInstance().single().setOptions(MediaSelector.defaultOptions()).pickImage(getActivity(), path -> {
            uploadCover(workcell, path);
        });
    }

    public void setShowCardRule(boolean showCardRule) {
        this.showCardRule = showCardRule;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // VersionSwitch picks one of two layouts; the cover views below are null-checked before
        // every use, so a layout without them still builds.
        inflateContent(VersionSwitch.pickIntByFlag(R.layout.dialog_rename_workcell, R.layout.dialog_rename_workcell_port));

        nameEdit = (EditText) findView(R.id.rename_workcell_et);

        coverContainer = (AutoFrameLayout) findView(R.id.course_cover_container);
        coverImage = (RoundImageView) findView(R.id.course_cover);
        deleteButton = findView(R.id.cell_pulish_content_delete);

        // A cover given before creation is displayed at once and can then be deleted.
        if (!TextUtils.isEmpty(coverUrl)) {
            if (coverImage != null) {
                AppBootstrap.contentObserver.displayImage(coverUrl, coverImage, R.drawable.ls_check_in_activity_cover);
            }
            if (deleteButton != null) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }

        if (coverContainer != null) {
            coverContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    pickCover(workcell);
                }
            });
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Clearing the drawable removes the shown cover; the next tap on the image
                    // then opens the picker, because coverUrl is empty.
                    if(coverImage !=null)coverImage.setImageDrawable(null);
                    if(workcell != null) {
                        workcell.snapshotUrl = clearCover ? null : "";
                    }
                    // With clearCover false this leaves "", with clearCover true it leaves null;
                    // getCoverUrl returns whichever was stored.
                    coverUrl = clearCover ? null : "";
                    deleteButton.setVisibility(View.GONE);
                }
            });
        }

        if (coverImage != null) {
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClickTracker.onClick(v);

                    // With a cover, a tap opens the full-screen viewer; without one, the same tap
                    // starts picking a new cover.
                    if (!TextUtils.isEmpty(coverUrl)) {
                        openAttaches(getActivity());
                    } else {
                        pickCover(workcell);
                    }
                }
            });
        }


        // A fixed cover can be viewed but neither picked nor deleted.
        if (!coverEditable) {
            if (coverContainer != null) {
                coverContainer.setOnClickListener(null);
            }
            if (deleteButton != null) {
                deleteButton.setVisibility(View.GONE);
            }
            // The image keeps its tap handler only when there is a cover to view, so a fixed
            // dialog without a cover does nothing on tap.
            if (coverImage != null && TextUtils.isEmpty(coverUrl)) {
                coverImage.setOnClickListener(null);
            }
        }

        // Starts in the normal button mode; the decorate branch below switches to decorate mode
        // again after the title and fields are set.
        setButtonMode(false);

        if (!altTitle) {
            setTitleText(SkinUtils.getString(R.string.title_zymc));
        } else {
            setTitleText(SkinUtils.getString(R.string.title_t_shi));
        }
        descContainer = (AutoLinearLayout) findView(R.id.rename_workcell_desc_container);
        // Either flag hides the same container, so setting one of them is enough.
        if(hideDescription){
            descContainer.setVisibility(View.GONE);
        }
        if(collapseDescription){
            descContainer.setVisibility(View.GONE);
        }

        // cardTitleEdit switches the name hint between the card-title text and the homework-name
        // text.
        nameEdit.setHint(SkinUtils.getString(cardTitleEdit ?  R.string.description_hint_card_title_edit : R.string.description_set_homework_name_num_limit));
        descEdit = (EditText) findView(R.id.rename_workcell_desc_et);
        descEdit.setHint(SkinUtils.getString(R.string.description_modify_workcell_description_hint));
        descEdit.setText(descText);
        TextView tv_num = (TextView) findView(R.id.rename_workcell_title_num_tv);
        // The name is limited to 200 characters, and the limiter calls back with the limit and the
        // current length to refresh the counter.
        int maxTitleLength = 200;
        EditTextLimiter.forEditText(nameEdit).setMaxLength(maxTitleLength , (maxLength, length) -> {
            showTitleCount(tv_num, maxLength, length);
        });

        TextView tv_desc_num = (TextView) findView(R.id.rename_workcell_desc_num_tv);
        int maxDescLength = 100;
        EditTextLimiter.forEditText(descEdit).setMaxLength(maxDescLength , (maxLength, length) -> {
            showDescCount(tv_desc_num, maxLength, length);
        });

        // A name stored by setName before creation reaches the view only here; after creation
        // setName writes to the view directly.
        nameEdit.setText(workcellName);

        // The card rule views are looked up and limited to 300 characters only in this branch,
        // which is why cardRuleEdit can stay null.
        if(showCardRule|| cardRuleVisible) {
            View card_rule_container = findView(R.id.rename__workcell_card_rule_container);
            card_rule_container.setVisibility(View.VISIBLE);
            cardRuleEdit = (EditText) findView(R.id.rename_workcell_card_rule_et);
            cardRuleEdit.setHint(SkinUtils.getString(R.string.description_hint_card_explain_edit));
            TextView rule_tv_num = (TextView) findView(R.id.rename_workcell_card_rule_num_tv);
            int maxRuleLength = 300;
            EditTextLimiter.forEditText(cardRuleEdit).setMaxLength(maxRuleLength, (maxLength, length) -> {
                showCardRuleCount(rule_tv_num, maxLength, length);
            });
            cardRuleEdit.setText(cardRuleText);
        }


        // The buttons are wired to the listener pair that matches decorateMode; the unused
        // listener is never called.
        if (!decorateMode) {
            setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), v -> onCancelClick(v));
            setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), v -> onConfirmClick(v));
        } else {
            setButtonMode(true);
            if(onlySaveText == null){
                onlySaveText = SkinUtils.getString(R.string.button_only_save);
            }
            setLeftButtonStyle(onlySaveText, v -> onSaveClick(v));

            if(decorateSaveText == null){
                decorateSaveText = SkinUtils.getString(R.string.button_decorate_save);
            }
            setRightButtonStyle(decorateSaveText, v -> onDecorateSaveClick(v));
        }
    }

    /**
     * Wraps the current cover path in a one-item material list and opens it in the attachment
     * viewer.
     */
    public void openAttaches(BaseActivity ctx) {
        CustomAttachesActivity.MaterialList materials = new CustomAttachesActivity.MaterialList();
        CustomAttachesActivity.MaterialItem item = new CustomAttachesActivity.MaterialItem();
        item.url = getCoverUrl();
        materials.addItem(item);
        CustomAttachesActivity.launchWithBackOption(ctx, 0, true, materials, (resultCode, data) -> onAttachesResult(resultCode, data));
    }

    // The attachment viewer's result is not used.
    private static void onAttachesResult(int resultCode, Intent data) {
    }

    /**
     * Before onCreate nameEdit is null, so the name is kept in workcellName; after it, the text
     * goes straight into the field.
     */
    public void setName(String name) {
        if (nameEdit == null) {
            this.workcellName = name;
        } else {
            this.nameEdit.setText(name);
        }
    }

}
