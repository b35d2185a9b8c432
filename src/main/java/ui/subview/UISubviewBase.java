/*
 * Base for page objects that own a root view inside a host activity, which also serves as the skin
 * changer. createViewIn and createView run bindParentView and then onRootViewReady, so a subclass
 * can create its root view while binding and set it up once it exists. Text, color and background
 * setters go through applySkin so the skin layer supplies the resources. Callbacks registered with
 * addPendingTask are cancelled by release2, which also drops the activity; helpers that check the
 * activity then do nothing.
 */
package ui.subview;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;

import app.handler.Callback;
import app.handler.CallbackHandle;
import app.util.ToastUtils;
import skin.MarkLanguageHelper;
import app.skin.core.SkinChanger;
import app.skin.attr.SkinAttrs;
import resource.SkinUtils;

import java.util.ArrayList;

public abstract class UISubviewBase implements MarkLanguageHelper {

    /**
     * Set to null by release2; runOnUiThread2 and startActivityForResult skip their work when it
     * is null.
     */
    protected BaseActivity activity;
    // 子view的rootView(inflate的结果)
    protected View rootView;
    // 容纳subview中rootView的容器
    // parentView可能会存在变化
    protected ViewGroup parentView;

    /**
     * The activity itself; once release2 clears it, applySkin logs an error instead of applying
     * anything.
     */
    private SkinChanger skinChanger;
    /**
     * Handles returned by the callback center, cancelled and cleared by release2.
     */
    private ArrayList<CallbackHandle> pendingTasks = new ArrayList<>();


    public UISubviewBase(BaseActivity activity) {
        this.activity = activity;
        skinChanger = activity;
    }

    /**
     * 按属性名设置换肤资源.
     */
    private void applySkin(View view, String attrName, int resId) {
        if (skinChanger != null) {
            skinChanger.applySkinAttr(view, attrName, resId);
        } else {
            Log.e("UISubviewBase", "当前UI不支持更换皮肤");
        }
    }

    /**
     * 容器传入,需要加载到不同容器.
     */
    public void createViewIn(ViewGroup parentView) {
        // Binding comes first so that a root view created by the subclass exists when
        // onRootViewReady runs; the base bindParentView only records the parent.
        bindParentView(parentView);
        onRootViewReady();
    }

    public void attachTo(ViewGroup parentView) {
        createViewIn(parentView);
    }

    /**
     * 不指定父容器创建.
     */
    public void createView() {
        bindParentView(null);
        onRootViewReady();
    }

    public void onResume() {
    }

    /** Redraws the page from the data it holds; pages that show data override it. */
    public void refreshView() {
    }

    /** Its tab was picked in the tab bar that holds it; pages that react to that override it. */
    public void onTabSwitched() {
    }

    public void onPause() {
    }

    public void onDestroy3() {
    }

    public void onStop() {

    }

    public void onFocusChanged(boolean hasFocus) {

    }

    public void onStart3() {

    }

    public void setRootVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    /**
     * 带结果的跳转.
     */
    public void startActivityForResult(Intent intent, ActivityResultDispatcher.ResultCallback callback) {
        if (activity != null) {
            activity.startActivityWithCallback(intent, callback);
        }
    }


    public void setRootView(View view) {
        rootView = view;
        // Runs the ready hook, unlike setRootViewSilently.
        onRootViewReady();
    }


    public <TYPE> TYPE findView3(int resId) {
        // Unchecked cast: the type is inferred at the call site, so a wrong type throws
        // ClassCastException where the result is assigned. rootView must already be set.
        return (TYPE) rootView.findViewById(resId);
    }

    public boolean isShowing() {
        // False when there is no root view or it is INVISIBLE or GONE.
        return isRootVisible();
    }

    public void setSubviewVisibility(int visibility) {
        setRootVisibility(visibility);
    }

    // The names the subview pages use for findView3 and getContext2.

    public <TYPE> TYPE findView(int resId) {
        return findView3(resId);
    }

    public BaseActivity getActivity() {
        return getContext2();
    }

    public BaseActivity getHostActivity() {
        return getContext2();
    }

    public BaseActivity getContext() {
        return getContext2();
    }

    public BaseActivity getBaseActivity() {
        return getContext2();
    }

    public BaseActivity getActivity2() {
        return getContext2();
    }

    public BaseActivity getHostContext() {
        return getContext2();
    }

    public <T extends View> T findViewById(int resId) {
        return findView3(resId);
    }

    public LayoutInflater getLayoutInflater() {
        return getLayoutInflater2();
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater2();
    }

    public void startActivity(Intent intent) {
        startActivity2(intent);
    }

    public void setViewVisible(View view, boolean visible) {
        setViewShown(view, visible);
    }

    public void setTextRes(TextView view, @StringRes int id) {
        setTextResource(view, id);
    }

    public boolean isRootVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    protected View bindParentView(ViewGroup parentView) {
        this.parentView = parentView;
        return rootView;
    }

    public void release() {
        release2();
    }

    /**
     * Cancels every registered callback so none reaches the page after release.
     */
    public void release2() {
        activity = null;
        skinChanger = null;
        for (CallbackHandle t : pendingTasks) {
            t.cancel();
        }
        pendingTasks.clear();
    }

    public void runOnUiThread2(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void setViewBackgroundById(@IdRes int viewId, @DrawableRes int drawableResId) {
        applySkin(findView3(viewId), SkinAttrs.DRAWABLE, drawableResId);
    }

    public void setViewBackground(View view, @DrawableRes int drawableId) {
        // A ClassCastException from the skin layer is ignored and the view stays as it was.
        try {
            applySkin(view, SkinAttrs.DRAWABLE, drawableId);
        } catch (ClassCastException e) {

        }
    }

    public void setRootViewSilently(View view) {
        rootView = view;
    }

    public void setViewShown(View view, boolean isShow) {
        if (view != null) {
            // Hiding uses GONE, so a hidden view takes no layout space.
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public BaseActivity getContext2() {
        return activity;
    }

    public void startActivity2(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void setTextColor2(TextView view, @ColorRes int colorId) {
        applySkin(view, SkinAttrs.TEXT_COLOR, colorId);
    }

    /**
     * 当rootView被赋值之后调用.
     */
    protected abstract void onRootViewReady();

    protected LayoutInflater getLayoutInflater2() {
        // Needs the activity, so it works only before release2.
        return activity.getLayoutInflater();
    }

    public String getString2(@StringRes int id) {
        return getContext2().getString(id);
    }

    public void showShortToastRes(@StringRes int id) {
        ToastUtils.showLongToast(activity, SkinUtils.getString(id));
    }

    public void showShortToast(String text) {
        ToastUtils.showLongToast(getContext2(), text);
    }


    public void postDelayed2(Runnable r, int delayTime) {
        // Posts on the app-wide handler; such runnables are not cancelled by release2.
        AppRuntime.instance.handler.postDelayed(r, delayTime);
    }


    /**
     * 注册回调, 在release2时取消.
     */
    protected void addPendingTask(int taskId, Callback callback) {
        // The returned handle is kept so release2 can cancel the registration.
        pendingTasks.add(AppRuntime.instance.callbackCenter.register(taskId, callback));
    }

    // 当前是否赋值rootView
    public boolean isRootViewSet() {
        return rootView != null;
    }

    public View getRootView() {
        return rootView;
    }

    public boolean hasRootView() {
        return rootView != null;
    }

    @Override
    public void setTextResource(TextView textView, @StringRes int id) {
        applySkin(textView, SkinAttrs.TEXT, id);
    }

    public void showLongToastRes(@StringRes int id) {
        ToastUtils.showToast(activity, SkinUtils.getString(id));
    }

    public void showLongToast(String text) {
        ToastUtils.showToast(getContext2(), text);
    }

    @Override
    public void setBackground2(View view, @DrawableRes int id) {
        applySkin(view, SkinAttrs.BACKGROUND, id);
    }

    public void setActivity2(BaseActivity activity) {
        this.activity = activity;
    }


}
