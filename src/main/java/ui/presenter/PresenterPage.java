/*
 * Base class for a subview page backed by a presenter. It creates the presenter lazily when the
 * root view is ready, attaches the page as the view, detaches it on release2, and provides guarded
 * toast helpers.
 */
package ui.presenter;

import android.widget.Toast;

import com.alibaba.android.arouter.utils.TextUtils;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;

import resource.SkinUtils;
import ui.subview.UISubviewBase;

public abstract class PresenterPage<V extends BaseView, P extends BasePresenter<V>> extends UISubviewBase {

    public P presenter;

    public PresenterPage(BaseActivity parentActivity) {
        super(parentActivity);
    }

    protected abstract P createPresenter();

    @Override
    protected void onRootViewReady() {
        ensurePresenter();
        if(presenter != null){
            // The page itself is cast to V, so a subclass must implement its view type. If
            // createPresenter returns null, nothing is attached and nothing is detached later.
            presenter.attachView((V) this);
        }
    }

    protected void ensurePresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    @Override
    public void release2() {
        super.release2();
        // Detaches after the superclass release, and only when a presenter was created.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public void showToast(String content, int duration) {
        // Skips the toast when there is no context or the text is null or empty.
        if (getContext2() != null && !TextUtils.isEmpty(content)) {
            Toast.makeText(getContext2(), content, duration).show();
        }
    }

    /** Shows the string resource as a short toast. */
    public void showToast(int resId) {
        if (getContext2() != null) {
            Toast.makeText(getContext2(), SkinUtils.getString(resId), Toast.LENGTH_SHORT).show();
        }
    }
}
