/*
 * Lets a user pick the institution's skin colour from a grid filled by the server and save it.
 * onRootViewReady wires the save button passed in by the host, builds a four-column grid and
 * starts loadThemeColors, which checks and previews the colour that matches the institution's
 * current theme. Tapping a cell moves the single check mark and previews that colour's background
 * through selectColor, which records it in selectedColor. The save button sends selectedColor to
 * the server. On success it updates the runtime skin and the session institution, posts an event
 * and closes the activity.
 */
package app.institution;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.SizeUtils;
import app.util.ToastUtils;

import tracking.ClickTracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.SkinColor;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.user.model.SUserThemeColorResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.adapter.SkinColorSettingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

public class SkinColorSettingFragment extends LayoutSubview implements BaseQuickAdapter.OnItemClickListener {

    private SkinColorSettingAdapter colorAdapter;
    /**
     * The colour to save. It stays null until loading finds the current theme or the user taps a
     * cell, and while it is null saving does nothing.
     */
    private SkinColor selectedColor;

    /**
     * Save button owned by the hosting screen; this class only attaches its click handler.
     */
    private ColorFiltButton colorButton;

    public SkinColorSettingFragment(BaseActivity context, ColorFiltButton button) {
        super(context, R.layout.skin_color_setting_layout);
        this.colorButton = button;
    }

    private void loadThemeColors() {
        showLoadingView();
        ServiceRegistry.centerService.getThemeColors(0, Integer.MAX_VALUE, new ResponseCallback<SUserThemeColorResponse>() {
            @Override
            public void onResult(SUserThemeColorResponse errorResponse, Exception e) {
                hideLoadingView();
                // The colour list is used only on a successful response; on failure the grid stays
                // empty and nothing is selected.
                if (ErrorHandler.handleErrorAndShow(getContext2(), errorResponse, e, SkinUtils.getString(com.quanevan.tyty.common.R.string.tst_q_qiu), false)) {
                    String currentThemeColor = AppBootstrap.userSession.institution.themeColor;

                    // The first colour that matches the institution's theme is checked and
                    // previewed, and break leaves any later match unchecked. If none matches,
                    // nothing is checked and selectedColor keeps its previous value.
                    for (SkinColor c : errorResponse.colors) {
                        if (c.isCurrentThemeColor(currentThemeColor)) {
                            c.isCheck = true;
                            selectColor(c);
                            break;
                        }
                    }

                    colorAdapter.setNewData(errorResponse.colors);

                }
            }
        });
    }
    private void onSaveClicked(View view) {
        ClickTracker.onClick(view);

        saveThemeColor();
    }

    private void saveThemeColor() {
        // With no selection there is nothing to save, and the screen stays open without a message.
        if (this.selectedColor==null){
            return;
        }
        // Saving the colour already in use skips the request and reports success straight away.
        if (this.selectedColor.isCurrentThemeColor( AppBootstrap.userSession.institution.themeColor)){
            ToastUtils.showToast(getContext2(),SkinUtils.getString(R.string.message_tst_save_success));
            getContext2().finish();
            return;
        }
        ServiceRegistry.classroomService.updateSkinColor(selectedColor.themeColor, AppBootstrap.userSession.profile.instId, AppGlobals.app.userConfig.institutionCode, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse errorResponse, Exception e) {
                if(ErrorHandler.handleErrorAndShow(getContext2(),errorResponse,e,SkinUtils.getString(com.quanevan.tyty.common.R.string.tst_q_qiu),false)){
                    // The runtime skin, its saved copy and the session institution's theme are all
                    // updated, in this order, before the event is posted and the activity closes.
                    AppRuntime.instance.currentSkinColor = selectedColor;
                    AppRuntime.instance.currentSkinColor.save();
                    AppBootstrap.userSession.institution.saveThemeColor(selectedColor.themeColor);
                    ToastUtils.showToast(getContext2(),SkinUtils.getString(R.string.message_tst_save_success));
                    AppRuntime.instance.eventBus.post(55555);
                    getContext2().finish();

                }

            }
        });
    }

    private void selectColor(SkinColor color) {
        this.selectedColor = color;
        // The preview needs the activity's background ImageView. With no such view, or a null
        // colour, only selectedColor changes.
        if (getContext2() instanceof BaseActivity){
            ImageView skinBg = getContext2().findView2(R.id.base_skin_background_image);
            if (skinBg!=null&&color!=null){
                String url = color.backgroundUrl;
                ((RequestBuilder) ((RequestBuilder) Glide.with(getContext2()).load(url)
                        .placeholder(SkinUtils.getDrawable(com.quanevan.common.R.drawable.ls_new_style_universe_bg)))
                        .error(SkinUtils.getDrawable(com.quanevan.common.R.drawable.ls_new_style_universe_bg)))
                        .into(skinBg);
            }


        }

    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The button belongs to the host, but its clicks save through this class.
        colorButton.setOnClickListener(this::onSaveClicked);
        RecyclerView colorRecyclerView = findView3(R.id.mRecyclerView);

        colorRecyclerView.addItemDecoration(new CommonItemDivider(0, SizeUtils.scaleWidth(30)));

        colorRecyclerView.setLayoutManager(new GridLayoutManager(getContext2(), 4));

        this.colorAdapter = new SkinColorSettingAdapter(null);
        this.colorAdapter.setOnItemClickListener(this);
        colorRecyclerView.setAdapter(this.colorAdapter);

        colorRecyclerView.setPadding(0, 0, 0, AppBootstrap.appRuntime.dimenScaler.scaleX(112));

        loadThemeColors();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Clearing every check before setting one keeps exactly one cell marked, and
        // notifyDataSetChanged redraws them all.
        for (SkinColor c : this.colorAdapter.getData()) {
            c.isCheck = false;
        }

        SkinColor selectColor = this.colorAdapter.getData().get(position);
        selectColor.isCheck = true;

        this.colorAdapter.notifyDataSetChanged();

        // A tap only selects and previews; nothing is sent until the save button is pressed.
        selectColor(selectColor);
    }
}
