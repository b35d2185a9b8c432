/*
 * FragmentActivity base that installs a SkinInflaterFactory on its LayoutInflater in onCreate, so
 * views inflated afterwards can be reskinned. Settings made before onCreate are kept in fields and
 * handed to the factory when it is built; later calls go to the factory directly. The activity
 * attaches to the global ResourceLookup in onResume and detaches in onDestroy. onThemeUpdate
 * reapplies the skin and the status bar color.
 */
package solid.ren.skinlibrary.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.FragmentActivity;

import app.skin.core.SkinChanger;
import app.skin.core.SkinObserver;
import app.skin.core.SkinStatusBar;

import app.skin.attr.SkinAttrs;

import app.skin.listener.ButtonStyler;
import app.skin.listener.LocaleUtils;

import app.skin.loader.ResourceLookup;

import resource.SkinLog;

import solid.ren.skinlibrary.loader.SkinInflaterFactory;

/**
 * 支持换肤的 FragmentActivity 基类
 */
public class SkinBaseFragmentActivity extends FragmentActivity implements SkinObserver, SkinChanger, ButtonStyler {
    /**
     * Staged value used only until onCreate builds the factory. After that, setSkinEnabled
     * forwards to the factory instead.
     */
    private boolean skinEnabled = true;
    private boolean themeEnabled = true;
    /**
     * Null until onCreate. applySkinAttr, removeSkinView, onDestroy and onThemeUpdate use it
     * without a check, so they must run after onCreate.
     */
    private SkinInflaterFactory skinFactory;
    /**
     * Staged like skinEnabled, and passed to the factory's constructor in onCreate.
     */
    private LocaleUtils skinChangeListener;

    /**
     * 当前皮肤指定了状态栏颜色时，将其应用到窗口
     */
    public void applyStatusBarColor() {
        // Returns early where SkinStatusBar reports no support, leaving the window untouched.
        if (!SkinStatusBar.isSupported()) return;
        // A value of -1 is treated as no color set. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on
        // for setStatusBarColor to take effect.
        if (ResourceLookup.getInstance().getStatusBarColor() != -1) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourceLookup.getInstance().getStatusBarColor());
        }
    }

    /**
     * 为指定 View 的背景换肤
     */
    @Override
    public void setSkinBackground(View view, @DrawableRes int drawableResId) {
        applySkinAttr(view, "background", drawableResId);
    }

    /**
     * 用于为指定的 TextView 的文字颜色换肤
     *
     * @param textView   待更新的 TextView 引用
     * @param colorResId 更新的 colorResId
     */
    @Override
    public void setSkinTextColor(TextView textView, @ColorRes int colorResId) {
        applySkinAttr(textView, SkinAttrs.TEXT_COLOR, colorResId);
    }

    /**
     * 用于为指定 TextView 进行换字操作
     *
     * @param textView      待更新的 textView
     * @param stringResId   更新的 stringResId，为 0 时忽略
     */
    @Override
    public void setSkinText(TextView textView, @StringRes int stringResId) {
        if (stringResId != 0) {
            applySkinAttr(textView, "text", stringResId);
        }
    }

    /**
     * 用于为 ImageView 指定的 Src 进行换图操作，图片为 drawable 资源文件的 id
     * @param drawableResId 更新的 drawableResId
     */
    @Override
    public void setSkinImageSrc(ImageView imageView, @DrawableRes int drawableResId) {
        applySkinAttr(imageView, "src", drawableResId);
    }

    /**
     * 是否支持换肤功能，默认开启换肤
     */
    public void setSkinEnabled(boolean skinEnabled) {
        if (skinFactory != null) {
            skinFactory.setSkinEnabled(skinEnabled);
        } else {
            this.skinEnabled = skinEnabled;
        }
    }

    /**
     * @see #setSkinEnabled(boolean)
     */
    @Deprecated
    public void setSkinEnabledFlag(boolean skinEnabled){
        // Writes only the staged field, so after onCreate it does not reach the factory, unlike
        // setSkinEnabled.
        this.skinEnabled = skinEnabled;
    }

    /**
     * 设置换肤过程中发生的事件回调
     */
    public void setSkinChangeListener(LocaleUtils listener) {
        if (skinFactory == null) {
            skinChangeListener = listener;
        } else {
            skinFactory.setSkinChangeListener(listener);
        }
    }

    /**
     * 按控件 ID 设置换肤背景
     * @see #setSkinBackground(View, int)
     *
     * @param resId         控件ID
     * @param drawableResId 图片ID
     */
    public void setBackgroundResById(@IdRes int resId, @DrawableRes int drawableResId) {
        setSkinBackground(findViewById(resId), drawableResId);
    }

    /**
     * 按控件 ID 设置换肤文字
     * @see #setSkinText(TextView, int)
     *
     * @param resId         控件ID
     * @param stringResId   字符串 ID
     */
    @Override
    public void setSkinTextById(@IdRes int resId, @StringRes int stringResId) {
        // The view found by the id must be a TextView, or the cast throws ClassCastException.
        setSkinText((TextView) findViewById(resId), stringResId);
    }

    /**
     * 按控件 ID 设置换肤图片
     * @param resId         控件ID
     * @param drawableResId 图片ID
     */
    public void setImageResById(@IdRes int resId, @DrawableRes int drawableResId) {
        setImageSrc((ImageView) findViewById(resId), drawableResId);
    }

    private void setImageSrc(ImageView imageView, @DrawableRes int drawableResId) {
        setSkinImageSrc(imageView, drawableResId);
    }

    @Override
    public void applySkinAttr(View view, String attrd, int attrValue){
        // Every setSkin method funnels into this call with an attribute name such as "background",
        // "text" or "src" and a resource id.
        skinFactory.dynamicAddSkinEnableView(this, view, attrd, attrValue);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在 super.onCreate 之前设置 LayoutInflater 的 factory
        skinFactory = new SkinInflaterFactory(skinEnabled, skinChangeListener);
        skinFactory.setAppCompatActivity(null);
        // LayoutInflater accepts a factory only once, so it is installed here before anything else
        // can set one.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), skinFactory);

        super.onCreate(savedInstanceState);
        // Applied once at creation; onThemeUpdate applies it again after a skin switch.
        applyStatusBarColor();
    }

    public final void removeSkinView(View view) {
        this.skinFactory.removeSkinView(view);
    }

    @Override
    protected void onDestroy() {
        // Detaching first stops theme updates from reaching onThemeUpdate once the factory has
        // been cleaned.
        ResourceLookup.getInstance().detach(this);
        skinFactory.clean();
        super.onDestroy();
    }

    /**
     * 页面可见时注册为换肤观察者
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Nothing detaches in onPause, so updates keep arriving while the activity is in the
        // background, until onDestroy.
        ResourceLookup.getInstance().attach(this);
    }

    @Override
    public void onThemeUpdate() {
        SkinLog.log("SkinBaseFragmentActivity", "onThemeUpdate");
        // The factory reskins the views it tracks. The status bar is outside the view tree, so it
        // is set separately.
        skinFactory.applySkin();

        // 强制重新设置 status bar 颜色
        applyStatusBarColor();
    }
}
