package ui.subview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;

import ui.presenter.PresenterPage;

/**
 * Subview whose rootView is inflated from layoutRes. A layoutRes of 0 means no view is inflated
 * here, so rootView stays null unless it is set another way.
 */
public abstract class LayoutSubview<V extends BaseView, P extends BasePresenter<V>> extends PresenterPage<V, P> implements BaseView {

    // 布局资源id, 为0时不创建rootView
    private int layoutRes;

    public LayoutSubview(BaseActivity activity, int layoutRes) {
        super(activity);
        this.layoutRes = layoutRes;
    }


    @Override
    public void showShortMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLongMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void showLoadingView() {
        if (activity != null) {
            activity.showLoadingOnUi();
        }
    }

    /**
     * 按布局资源创建rootView, 并加入parentView.
     */
    @Override
    protected View bindParentView(ViewGroup parentView) {
        if (layoutRes != 0) {
            this.parentView = parentView;
            rootView = getLayoutInflater2().inflate(layoutRes, null);
            if (this.parentView != null) {
                this.parentView.addView(rootView);
            }
        }
        return rootView;
    }

    /**
     * The root is inflated against parentView so its layout params apply, but it is not attached;
     * the caller must add it. onRootViewReady runs even when layoutRes is 0.
     */
    public void initViewWithParent(ViewGroup parentView) {
        if (layoutRes != 0) {
            this.parentView = parentView;
            rootView = getLayoutInflater2().inflate(layoutRes, parentView, false);
        }
        onRootViewReady();
    }

    /**
     * Shows the page in container: the root view is made (and the page set up) the first time,
     * and the same view is moved into container after a detach.
     */
    public void attach(ViewGroup container) {
        if (rootView == null) {
            createViewIn(container);
            return;
        }
        detach();
        this.parentView = container;
        container.addView(rootView);
    }

    /** Takes the root view out of its container; the page keeps it for the next attach. */
    public void detach() {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * 只记录parentView, 不创建rootView.
     */
    public void setParentView(ViewGroup parentView) {
        if (layoutRes != 0) {
            this.parentView = parentView;
        }
        onRootViewReady();
    }

    /**
     * The root is inflated but never added to parentView. onRootViewReady runs only when something
     * was inflated.
     */
    public View createViewWithParent(ViewGroup parentView) {
        if (layoutRes != 0) {
            this.parentView = parentView;
            rootView = getLayoutInflater2().inflate(layoutRes, null);
            onRootViewReady();
        }
        return rootView;
    }

    public void setLayoutRes(int layout) {
        layoutRes = layout;
        // The new view is inflated before the old one is removed. It joins the end of the parent's
        // child list, not the old root's position.
        View view = getLayoutInflater2().inflate(layoutRes, null);
        if (parentView != null) {
            parentView.addView(view);
            parentView.removeView(rootView);
        }
        rootView = view;
        onRootViewReady();
    }

    @Override
    public void hideLoadingView() {
        if (activity != null) {
            activity.dismissLoading();
        }
    }

    @Override
    protected P createPresenter() {
        return null;
    }

    /**
     * Once the root view exists the presenter is attached, then the subclass looks up and sets up
     * its views in initSubviews.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initSubviews();
    }

    /**
     * Hook for the page's own clean-up (loaders, players): runs when the page is released, while
     * its presenter is still attached.
     */
    public void onDestroyView() {
    }

    @Override
    public void release2() {
        onDestroyView();
        super.release2();
    }

    /**
     * Hook for the views of the page: runs each time the root view becomes ready.
     */
    protected void initSubviews() {
    }

    public int getLayoutRes() {
        return layoutRes;
    }


}
