/*
 * Shows one folder of live content with a sort menu and a search button, and forwards share picks
 * to callbacks built from a serialized creator. launch packs the folder id, name, content type,
 * multi-select flag and creator into extras, and onCreate reads them back. onCreate then assigns
 * the built object to up to three callback roles, one for each interface it implements, and hosts
 * a LiveContentSubview. In single-select mode a successful pick ends the activity with the list
 * callback's intent data.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import callback.BooleanFinishListener;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.callbacks2.ShareSelectCallback;

import resource.SkinUtils;
import tracking.ClickTracker;

public class LiveContentActivity extends ViewBaseActivity implements ShareCallback {
    private LiveContentSubview contentSubview;
    private ColorFiltButton button;
    private SheetMenuControllerView sortMenu;

    protected LiveContentSubview.eLiveContentType contentType;
    private String folderId;
    /**
     * These three fields may hold the same object when the created callback implements several
     * interfaces. A field left unset stays null, and the methods below check for that.
     */
    private LessonCallback shareListener;
    private ShareSelectCallback listFragment;
    private ShareCallback selectListener;
    /**
     * Read from the launch intent, defaulting to false, and reported by isMultiSelect;
     * single-select finishing looks at listFragment instead.
     */
    private boolean canMultiSelect;
    private String folderName;

    private void onSortClick(View v) {
        ClickTracker.onClick(v);
        showSortMenu();
    }

    private void onRefreshClick(View v) {
        ClickTracker.onClick(v);

        if (contentSubview != null) {
            contentSubview.onSearchButtonClick();
        }
    }

    private void onSortByTimeClick(View v) {
        ClickTracker.onClick(v);
        // The menu label and the subview's sort mode change together: mode 0 goes with the time
        // label and mode 1 with the name label.
        sortMenu.setText(SkinUtils.getString(R.string.button_sort_wjj_time));
        sortMenu.setArrowUp(false);
        if (contentSubview != null) {
            contentSubview.setSortMode(0);
        }
    }

    private void onSortByNameClick(View v) {
        ClickTracker.onClick(v);
        sortMenu.setText(SkinUtils.getString(R.string.button_sort_wjj_name));
        sortMenu.setArrowUp(false);
        if (contentSubview != null) {
            contentSubview.setSortMode(1);
        }
    }

    private void showSortMenu() {
        SheetMenuPresenter.SheetMenuBuilder sheetMenuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_sort_wjj_time), this::onSortByTimeClick);
        sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_sort_wjj_name), this::onSortByNameClick);
        // Whenever the menu is dismissed, the arrow points down again.
        sheetMenuBuilder.setDismissListener(() -> resetSortArrow());
        sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        sheetMenuBuilder.setMenuWidth(200);
        sheetMenuBuilder.setKeepOpen(true);
        sheetMenuBuilder.setActivityAndAnchor(getHostActivity(), sortMenu);
        sheetMenuBuilder.buildDropDownDimmed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.folderId = getIntent().getStringExtra("folder_id");
        this.folderName = getIntent().getStringExtra("folder_name");
        this.contentType = (LiveContentSubview.eLiveContentType) getIntent().getSerializableExtra("live_content_type");
        this.canMultiSelect = getIntent().getBooleanExtra("can_multi_select", false);

        iActivityListenerCreator creator = (iActivityListenerCreator) this.getIntent().getSerializableExtra("kActivityLisstenerCreator");
        // A null creator, or one that builds null, leaves all three callbacks null. The screen
        // still opens, but picks then reach no callback and getSelectType returns null.
        if (creator != null) {
            Object object = creator.create(activityResultHelper);
            if (object != null) {
                // The checks are independent rather than else-if, so one object implementing
                // several interfaces fills several fields.
                if (object instanceof ShareSelectCallback) {
                    this.listFragment = (ShareSelectCallback) object;
                }
                if (object instanceof LessonCallback) {
                    this.shareListener = (LessonCallback) object;
                }
                if (object instanceof ShareCallback) {
                    this.selectListener = (ShareCallback) object;
                }
            }
        }
        HeaderBaseView header = new HeaderBarTitle(folderName);
        setHeaderWithBinder(header);

        sortMenu = header.addRightSheetMenuPadded(false);
        sortMenu.setText(SkinUtils.getString(R.string.button_sort_wjj_time));
        sortMenu.setOnClickListener(this::onSortClick);

        button = header.addStringButton(R.string.button_s_suo);
        button.setOnClickListener(this::onRefreshClick);

        contentSubview = new LiveContentSubview(this.getHostActivity(), this);
        contentSubview.setup(folderId, contentType, button, true);
        contentSubview.createViewIn(createFrameContainer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.contentSubview != null) {
            this.contentSubview.release2();
            this.contentSubview = null;
        }
    }

    @Override
    public eShowSelectType getSelectType() {
        if (this.selectListener != null) return this.selectListener.getSelectType();
        return null;
    }

    @Override
    public boolean onShareSelected(SShare share, final BooleanFinishListener finishListener) {
        // Returns false when there is no select callback; otherwise it returns that callback's
        // answer. Outside multi-select (no list callback, or one that is not multi-select), a
        // success first calls finishWithResult and then notifies the caller. In multi-select only
        // the caller is notified.
        if (selectListener != null) {
            return selectListener.onShareSelected(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    if (!(null != listFragment && listFragment.isMultiSelect())) {
                        if (isSuccess) {
                            finishWithResult();
                        }
                        if (finishListener != null) {
                            finishListener.onFinish(isSuccess);
                        }
                    } else {
                        if (finishListener != null) {
                            finishListener.onFinish(isSuccess);
                        }
                    }
                }
            });
        }
        return false;
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The list callback may fill the result intent. RESULT_OK is set even without one, and
        // then the intent carries nothing added here.
        if (listFragment != null) {
            listFragment.onIntentResult(intent);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static void launch(BaseActivity parentActivity, String folderId, String folderName, LiveContentSubview.eLiveContentType contentType, final iActivityListenerCreator listener, boolean isMultiSelect, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(parentActivity, LiveContentActivity.class);
        intent.putExtra("folder_id", folderId);
        intent.putExtra("folder_name", folderName);
        intent.putExtra("live_content_type", contentType);
        intent.putExtra("can_multi_select", isMultiSelect);
        // The creator extra is written only when non-null, and onCreate treats a missing extra as
        // having no callbacks.
        if (listener != null) {
            intent.putExtra("kActivityLisstenerCreator", listener);
        }
        parentActivity.startActivityWithCallback(intent, callback);
    }

    private void resetSortArrow() {
        sortMenu.setArrowUp(false);
    }

    @Override
    public boolean onShareToggled(SShare share, final BooleanFinishListener finishListener) {
        // Book, story, show and Agc types take the select path and return its result. EduLesson
        // and every other type go to the list callback, and only EduLesson returns true. Example:
        // an EduShow share with no select callback returns false and is not delegated.
        if (share == null) return false;
        switch (share.contentType) {
            case EduBookURL:
            case EduBook:
            case EduStory:
            case EduShow:
            case AgcShow:
            case Agc:
                return onShareSelected(share, finishListener);
            case EduLesson:
                delegateShare(share, finishListener);
                return true;
            default:
                delegateShare(share, finishListener);
                return false;
        }
    }

    public void delegateShare(SShare share, final BooleanFinishListener finishListener) {
        // When no list callback was built, nothing happens and the caller's listener is never
        // called.
        if (listFragment != null) {
            listFragment.onShareToggled(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSelected) {
                    // Multi-select is read from the list callback each time a toggle finishes, not
                    // from canMultiSelect. In single-select mode a selected item finishes the
                    // activity before the caller is notified.
                    if (listFragment.isMultiSelect()) {
                        if (finishListener != null) {
                            finishListener.onFinish(isSelected);
                        }
                    } else {
                        if (isSelected) {
                            finishWithResult();
                        }
                        if (finishListener != null) {
                            finishListener.onFinish(isSelected);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isMultiSelect() {
        // Returns the launch flag, which is separate from the list callback's own isMultiSelect
        // used in routing.
        return canMultiSelect;
    }
}
