/*
 * Portrait base activity for picking content from tabbed subpages and returning the choice.
 * onCreate reads the intent extras and builds one listener object from the serialized creator,
 * keeping it in up to three callback roles by the interfaces it implements. Subclasses then add
 * tabs in setupActionButton, and page selections are routed to the matching role. On a successful
 * single selection, finishWithResult lets the selector fill the result intent, sets RESULT_OK and
 * finishes this activity.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;
import app.callbacks2.ShareSelectCallback;

import callback.BooleanFinishListener;

import resource.SkinUtils;

public abstract class SelectContentActivity_V<V extends BaseView, P extends BasePresenter<V>> extends SubviewSplitActivityPort<V, P> implements MediaCallback, ShareCallback {
    private boolean multiSelect;
    protected boolean suppressInit;
    eActiveOrigin activeOrigin;

    protected NoticeScrollView scrollView;

    private MediaCallback mediaSelectionListener;
    private ShareSelectCallback contentSelector;
    private ShareCallback contentSelectionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLeftButtonList();

        // The scroll view is looked up inside leftLayout and must exist before setupActionButton
        // adds tabs to it.
        scrollView = this.leftLayout.findViewById(R.id.scrollview);

        this.multiSelect = getIntent().getBooleanExtra("MultiSelectKey", false);
        this.activeOrigin = (eActiveOrigin) getIntent().getSerializableExtra("ActiveOriginKey");
        if (activeOrigin == null) {
            activeOrigin = eActiveOrigin.other;
        }

        // Launchers must use this exact extra key for the creator.
        iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        if (creator != null) {
            Object object = creator.create(activityResultHelper);
            // Separate ifs let one object fill several roles; each role missing from it stays
            // null.
            if (object instanceof ShareSelectCallback) {
                contentSelector = (ShareSelectCallback) object;
            }
            if (object instanceof MediaCallback) {
                mediaSelectionListener = (MediaCallback) object;
            }
            if (object instanceof ShareCallback) {
                contentSelectionHandler = (ShareCallback) object;
            }
        }


        setupActionButton();
        if (AppBootstrap.isPortraitApp()) {
            setPlainTitle(SkinUtils.getString(R.string.description_xzjc));
        }

        // When a subclass has set suppressInit by this point, no tab is selected.
        if (suppressInit) {
            return;
        }
        setCurrentIndex(0);
    }

    @Override
    public boolean isMultiSelect() {
        return multiSelect;
    }


    @Override
    public boolean checkMedia(SMedia media, BooleanFinishListener finish) {
        if (mediaSelectionListener != null) {
            return mediaSelectionListener.checkMedia(media,
                    isFinish -> finishMediaSelection(finish, isFinish));

        }

        return false;
    }

    /**
     * The creator's object must also implement ShareCallback, since its mode decides
     * single-select. On every path a non-null finish is notified exactly once.
     */
    private void finishMediaSelection(BooleanFinishListener finish, boolean isSuccess) {
        if (!contentSelectionHandler.isMultiSelect()) {
            if (isSuccess) {
                finishWithResult();
            }
            if (finish != null && !AppBootstrap.isPortraitApp()) {
                finish.onFinish(isSuccess);
                return;
            }
        }

        if (finish != null){
            finish.onFinish(isSuccess);
        }
    }

    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener finish) {
        // Returns false when no handler is present.
        if (contentSelectionHandler != null) {
            return contentSelectionHandler.onShareSelected(share,
                    isFinish -> finishShareSelection(finish, isFinish));
        }

        return false;
    }

    private void finishShareSelection(BooleanFinishListener finish, boolean isSuccess) {
        // A missing selector counts as single-select, so a success still ends the picker.
        if (contentSelector == null || !contentSelector.isMultiSelect()) {
            if (isSuccess) {
                finishWithResult();
            }
            if (finish != null && !AppBootstrap.isPortraitApp()) {
                finish.onFinish(isSuccess);
                return;
            }
        }

        if (finish != null){
            finish.onFinish(isSuccess);
        }
    }

    @Override
    public eShowSelectType getSelectType() {
        if (this.contentSelectionHandler != null) {
            return this.contentSelectionHandler.getSelectType();
        }

        return null;
    }

    /**
     * Book, show, story and Agc types return onShareSelected's result, and EduLesson forwards and
     * returns true. Every other type, TEACH_MATERIAL included, forwards and then returns false, as
     * does a null share.
     */
    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener finish) {

        if (share != null) {
            switch (share.contentType) {
                case EduBook:
                case EduBookURL:
                case EduShow:
                case EduStory:
                case AgcShow:
                case Agc:
                    return this.onShareSelected(share, finish);
                case EduLesson:
                    forwardShareToSelector(share, finish);
                    return true;
                default:
                    forwardShareToSelector(share, finish);
            }
        }

        return false;
    }

    /**
     * Without a selector nothing happens, and finish is never called.
     */
    public void forwardShareToSelector(SShare share, BooleanFinishListener finish) {
        if (contentSelector != null)
            contentSelector.onShareToggled(share, isFinish -> finishLessonSelection(finish, isFinish));
    }

    /**
     * Reached only through forwardShareToSelector's callback, so contentSelector is non-null here.
     */
    private void finishLessonSelection(BooleanFinishListener finish, boolean isSuccess) {
        if (!contentSelector.isMultiSelect()) {
            if (isSuccess) {
                finishWithResult();
            }
            if (finish != null && !AppBootstrap.isPortraitApp()) {
                finish.onFinish(isSuccess);
                return;
            }
        }

        if (finish != null){
            finish.onFinish(isSuccess);
        }
    }

    /**
     * 设置页面的按钮
     */
    public abstract void setupActionButton();

    /**
     * The selector writes its data into the intent, which becomes the RESULT_OK result before the
     * activity finishes.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (contentSelector != null) {
            contentSelector.onIntentResult(intent);
        }
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
