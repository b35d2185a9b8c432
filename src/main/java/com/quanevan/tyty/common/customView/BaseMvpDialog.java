/*
 * Dialog base that connects an MVP presenter to a dialog and sends view callbacks (messages and
 * loading indicators) to the owning activity. The constructor holds the activity only through a
 * weak reference and asks createPresenter for a presenter. onCreate turns skinning on before the
 * parent builds its inflater factory, then attaches the dialog as the presenter's view. The first
 * onStart loads a remote skin background into an optional image view. Toasts and loading calls are
 * dropped without error once the activity has been collected.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quanevan.common.R;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.common.app.SkinColor;
import com.quanevan.common.app.AppRuntime;

import java.lang.ref.WeakReference;

import resource.SkinUtils;

public abstract class BaseMvpDialog<V, P extends BasePresenter<V>> extends SkinDialog implements OnCloseListener, BaseView {
    /**
     * Held weakly, so getActivity can return null once the activity is gone; each caller below
     * checks for that.
     */
    private final WeakReference<BaseActivity> activityRef;
    public P presenter;
    private boolean firstStart =true;

    public BaseMvpDialog(@NonNull BaseActivity context) {
        this(context, com.quanevan.tyty.common.R.style.DiscoverDialog);
    }

    public BaseMvpDialog(BaseActivity activity, int style) {
        super(activity, style);
        activityRef = new WeakReference<>(activity);
        // createPresenter runs inside the constructor, before any subclass field initialisers, so
        // an override must not rely on subclass fields.
        presenter = createPresenter();
    }

    protected P createPresenter() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which reads this flag when it builds the skin inflater
        // factory.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        // With the default null presenter, attaching is skipped.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }
    private boolean backgroundLoaded;

    protected void loadSkinBackground() {
        try {
            ImageView imageView5 = findView(R.id.base_skin_background_image);
            // Returns without doing anything when the layout has no background image view.
            if(imageView5==null || backgroundLoaded){
                return;
            }
            SkinColor skinColor = AppRuntime.instance.skinColor;
            // Only a non-empty background URL starts a load, and the layout's own background stays
            // otherwise. Glide shows the universe drawable while loading and on error.
            if (skinColor != null && !TextUtils.isEmpty(skinColor.backgroundUrl)) {
                com.bumptech.glide.Glide.with(getContext()).load(skinColor.backgroundUrl)
                        .placeholder(SkinUtils.getDrawable(R.drawable.ls_new_style_universe_bg))
                        .error(SkinUtils.getDrawable(R.drawable.ls_new_style_universe_bg))
                        .into(imageView5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ensures the background is requested only on the first start, not each time the dialog is
        // shown again.
        if(firstStart){
            firstStart = false;
            loadSkinBackground();
        }

    }

    public BaseActivity getActivity() {
        return activityRef.get();
    }


    @Override
    public void showShortMessage(String message) {
        showMessage(message);
    }

    @Override
    public void showLongMessage(String message) {
        // Long messages reuse showError, which shows a LENGTH_LONG toast.
        showError(message);
    }

    @Override
    public void showLoading2() {
        showLoading();
    }

    @Override
    public void dismissLoading2() {
        hideLoading();
    }

    public void showLoading() {
        if (getActivity() != null)
            getActivity().showLoadingOnUi();
    }

    public void hideLoading() {
        if (getActivity() != null)
            getActivity().dismissLoading();
    }

    @Override
    public void onClose() {
        dismiss();
    }

    public void showError(String error) {
        showToast(error, Toast.LENGTH_LONG);

    }

    public void showMessage(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }


    public void showToast(String msg, int duration) {
        // Skips null or empty messages, and any message sent after the activity is gone.
        if (getActivity() != null && !com.alibaba.android.arouter.utils.TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), msg, duration).show();
        }
    }
}
