/*
 * Browses one live-content folder through a LiveContentSubview and returns the chosen share to the
 * caller. launch packs the folder id and name, content type, multi-select flag and an optional
 * listener creator; onCreate unpacks them, derives up to three callbacks from the creator's
 * product, builds the header with a sort menu and a lock button, and hosts the subview. The
 * subview reports choices through the ShareCallback methods this activity implements, and
 * onShareToggled routes each share by content type either to the share handler or to the share
 * creator. In single-select mode a successful result finishes with RESULT_OK; in multi-select mode
 * the result is only passed on.
 */
package com.quanevan.tyty.inst.ui.select.media.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import callback.BooleanFinishListener;

import lombok.Getter;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.callbacks2.ShareSelectCallback;
import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;

public class SelectLiveContentDialogActivity extends ViewBaseActivity implements ShareCallback {

    /**
     * The three callback fields may all refer to the same created object, since each is set by its
     * own instanceof check in onCreate; any of them may stay null.
     */
    private LessonCallback uploadListener;
    private ShareCallback shareHandler;
    private ShareSelectCallback shareCreator;

    /**
     * Set once in onCreate from the can_multi_select extra, false when absent.
     */
    @Getter
    private boolean multiSelect;

    private SheetMenuControllerView sortMenu;
    private LiveContentSubview contentSubview;
    protected LiveContentSubview.eLiveContentType contentType;
    private String folderId;
    private String folderName;
    private ColorFiltButton lockButton;

    private void onSortClicked(View view) {
        ClickTracker.onClick(view);
        showSortMenu();
    }

    /**
     * Forwards to the subview's onSearchButtonClick; after onDestroy has nulled the subview, the
     * click does nothing.
     */
    private void onLockClicked(View view) {
        ClickTracker.onClick(view);
        if (null != contentSubview)
            contentSubview.onSearchButtonClick();
    }

    /**
     * Time sort is mode 0 and name sort is mode 1; each choice also relabels the header menu and
     * turns its arrow down.
     */
    private void onSortByTimeClicked(View view) {
        ClickTracker.onClick(view);
        sortMenu.setText(SkinUtils.getString(R.string.button_sort_wjj_time));
        sortMenu.setArrowUp(false);
        if (null != contentSubview)
            contentSubview.setSortMode(0);
    }

    private void onSortByNameClicked(View view) {
        ClickTracker.onClick(view);
        sortMenu.setText(SkinUtils.getString(R.string.button_sort_wjj_name));
        sortMenu.setArrowUp(false);
        if (null != contentSubview)
            contentSubview.setSortMode(1);
    }

    /**
     * Builds a dimmed dropdown anchored at the sort menu that stays open after an item is picked;
     * dismissing it turns the arrow down again.
     */
    private void showSortMenu() {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_sort_wjj_time), e -> onSortByTimeClicked(e));
        builder.addItem(SkinUtils.getString(R.string.button_sort_wjj_name), e -> onSortByNameClicked(e));
        builder.setDismissListener(() -> {
            resetSortArrow();
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(200);
        builder.setKeepOpen(true);
        builder.setActivityAndAnchor(getHostActivity(), sortMenu);
        builder.buildDropDownDimmed();
    }

    private void resetSortArrow() {
        sortMenu.setArrowUp(false);
    }

    /**
     * The extra keys here must match the ones onCreate reads; the creator is optional, and the
     * result reaches the caller through the callback given to startActivityWithCallback.
     */
    public static void launch(BaseActivity activity, String folderId, String folderName, LiveContentSubview.eLiveContentType contentType, iActivityListenerCreator activityListenerCreator, boolean multiSelect, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, SelectLiveContentDialogActivity.class);
        intent.putExtra("folder_id", folderId);
        intent.putExtra("folder_name", folderName);
        intent.putExtra("live_content_type", contentType);
        intent.putExtra("can_multi_select", multiSelect);

        if (null != activityListenerCreator)
            intent.putExtra("kActivityLisstenerCreator", activityListenerCreator);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * The share creator, if any, writes the selection into the result intent before RESULT_OK is
     * set; without one the caller gets an empty intent.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (null != shareCreator) {
            shareCreator.onIntentResult(intent);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public eShowSelectType getSelectType() {
        // Null when the created object was not a ShareCallback.
        if (null != shareHandler) {
            return shareHandler.getSelectType();
        }

        return null;
    }

    /** Taken from the can_multi_select extra in onAttachedToWindow. */
    @Override
    public boolean isMultiSelect() {
        return multiSelect;
    }

    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener finishListener) {
        if (null != shareHandler) {
            return shareHandler.onShareSelected(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean result) {
                    // In multi-select mode the result is only passed through and the dialog stays
                    // open; otherwise, including when there is no share creator, a true result
                    // first finishes with RESULT_OK and then notifies.
                    if (null != shareCreator && shareCreator.isMultiSelect()) {
                        if (null != finishListener)
                            finishListener.onFinish(result);
                    } else {
                        if (result) {
                            finishWithResult();
                        }
                        if (null != finishListener)
                            finishListener.onFinish(result);
                    }
                }
            });
        }

        return false;
    }

    /**
     * Applies the same single or multi split as onShareSelected, but through
     * shareCreator.onShareToggled; without a share creator nothing happens and finishListener is
     * not called.
     */
    public void shareViaCreator(SShare share, BooleanFinishListener finishListener) {
        if (null != shareCreator) {
            shareCreator.onShareToggled(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean result) {
                    if (shareCreator.isMultiSelect()) {
                        if (null != finishListener)
                            finishListener.onFinish(result);
                    } else {
                        if (result) {
                            finishWithResult();
                        }
                        if (null != finishListener)
                            finishListener.onFinish(result);
                    }
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SelectBookDialogActivity.adjustWindowSize(getWindow(), activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        folderId = getIntent().getStringExtra("folder_id");
        folderName = getIntent().getStringExtra("folder_name");
        // Null when the extra is absent; passed unchanged to the subview's setup.
        contentType = (LiveContentSubview.eLiveContentType) getIntent().getSerializableExtra("live_content_type");
        multiSelect = getIntent().getBooleanExtra("can_multi_select", false);

        iActivityListenerCreator activityListenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        // Unlike in the lessons dialog, the creator is optional here, so all three callbacks may
        // stay null.
        if (activityListenerCreator != null) {
            Object baseListener = activityListenerCreator.create(activityResultHelper);
            if (null != baseListener) {
                if (baseListener instanceof ShareSelectCallback) {
                    shareCreator = (ShareSelectCallback) baseListener;
                }
                if (baseListener instanceof LessonCallback) {
                    uploadListener = (LessonCallback) baseListener;
                }
                if (baseListener instanceof ShareCallback) {
                    shareHandler = (ShareCallback) baseListener;
                }
            }
        }

        HeaderBarTitle headerBarTitle = new HeaderBarTitle(folderName, false, false, true);
        setHeaderWithBinder(headerBarTitle);
        headerBarTitle.closeButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_offline_dialog_back));
        // Sizes go through dimenScaler.scaleX: the title text uses 28, and the close button is 42
        // by 42 with no margins, centred vertically.
        headerBarTitle.getActiveTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(28));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = AppBootstrap.appRuntime.dimenScaler.scaleX(42);
        layoutParams.height = AppBootstrap.appRuntime.dimenScaler.scaleX(42);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, 0, 0);
        headerBarTitle.closeButton.setLayoutParams(layoutParams);

        sortMenu = headerBarTitle.addRightSheetMenu(false);
        sortMenu.setText(SkinUtils.getString(R.string.button_sort_wjj_time));
        sortMenu.setOnClickListener(this::onSortClicked);

        lockButton = headerBarTitle.addStringButton(R.string.button_s_suo);
        lockButton.setOnClickListener(this::onLockClicked);

        // The subview is created with this activity, set up with the folder, type and lock button,
        // and only then placed in a new frame container.
        contentSubview = new LiveContentSubview(getHostActivity(), this, true);
        contentSubview.setup(folderId, contentType, lockButton, true);
        contentSubview.createViewIn(createFrameContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the subview makes the lock and sort handlers skip it if they fire
        // late.
        if (null != contentSubview) {
            contentSubview.release2();
            contentSubview = null;
        }
    }

    /**
     * A null share returns false; EduShow, book, story and Agc types go through onShareSelected
     * and return its value; EduLesson goes through the creator and returns true; any other type
     * goes through the creator and returns false.
     */
    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener finishListener) {
        if (null != share) {
            switch (share.contentType) {
                case EduShow:
                    return onShareSelected(share, finishListener);
                case EduBook:
                case EduBookURL:
                case EduStory:
                case Agc:
                case AgcShow:
                    return onShareSelected(share, finishListener);
                case EduLesson:
                    shareViaCreator(share, finishListener);
                    return true;
                default:
                    shareViaCreator(share, finishListener);
                    break;
            }
        }

        return false;
    }
}
