/*
 * Base for edit controllers. initController stores weak references to the editing activity and the
 * task controller, and getDelegate exposes that controller's page model to subclasses; everything
 * else is left abstract.
 */
package com.quanevan.tyty.inst.ui.homework.custom.agc;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskModel;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.CustomTaskController;

import java.lang.ref.WeakReference;

public abstract class BaseController implements iEditAgcController {



    @Override
    public abstract String getTitle() ;

    @Override
    public void initController(BaseActivity activity, CustomTaskController controller) {
        mWeakActivity = new WeakReference<>(activity);
        mWeakController = new WeakReference<>(controller);
    }



    @Override
    public abstract SAgcContent getAgcContent() ;

    @Override
    public abstract eContentType getContentType() ;

    /**
     * Marked transient, so these are not serialized and stay null until initController runs. Being
     * weak, they do not keep the activity or the controller from being collected.
     */
    protected transient WeakReference<BaseActivity> mWeakActivity;
    protected transient WeakReference<CustomTaskController> mWeakController;

    /**
     * Returns null before initController runs or after the task controller is collected.
     */
    protected CustomTaskModel getDelegate() {
        if (mWeakController != null && mWeakController.get() != null) {
            return mWeakController.get().getPageManager();
        }
        return null;
    }

    @Override
    public abstract boolean isEditable() ;

    @Override
    public abstract void onClickAddCell() ;

    @Override
    public abstract boolean onClickBack();

    @Override
    public abstract void onClickSave();

    @Override
    public abstract String getHelptext() ;

    @Override
    public abstract int getSaveImg() ;
}
