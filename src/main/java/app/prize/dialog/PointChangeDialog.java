/*
 * Lets the user pick one of up to two point prices, each shown as points and days, and returns the
 * choice through a listener on confirm. showPointChange creates the dialog, stores the title, the
 * price list and the listener, and then shows it. These setters must run before show, because
 * onCreate reads the stored values. onCreate inflates the layout and wires the option and bottom
 * buttons. It then fills the option labels from the first two prices, preselects the first, and
 * hides the second option or the whole points area when prices are missing.
 */
package app.prize.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.mall.model.ProductPrice;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import java.util.List;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class PointChangeDialog extends CommonDialog {
    private ColorFiltButton point100Button;
    private DisguiseImageView headImage;
    private ColorFiltButton point150Button;
    /**
     * Selection markers. Each option click makes its own marker visible and hides the other one.
     */
    private ColorFiltImageView point15DayImage;
    private ColorFiltImageView point30DayImage;

    private String title;
    private String disguiseUrl;
    private List<ProductPrice> priceList;
    /**
     * Defaults to the first price in onCreate. It stays null when the list is null or empty, and
     * that null is what the listener receives on confirm.
     */
    private ProductPrice selectedPrice;
    /**
     * Optional. When it is null, confirm only dismisses the dialog.
     */
    private OnPriceSelectedListener listener;
    public interface OnPriceSelectedListener{
        void onPriceSelected(ProductPrice price);
    }

    public PointChangeDialog(BaseActivity baseActivity, String disguiseUrl) {
        super(baseActivity);
        this.disguiseUrl = disguiseUrl;
    }

    private void initViews() {
        point100Button = (ColorFiltButton) ViewStyleHelper.findDialogView(this, R.id.point_change_100);
        headImage = (DisguiseImageView) findViewById(R.id.head_img);
        point150Button = (ColorFiltButton) ViewStyleHelper.findDialogView(this, R.id.point_change_150);
        point15DayImage = (ColorFiltImageView) ViewStyleHelper.findDialogView(this, R.id.select_point_15_day);
        point30DayImage = (ColorFiltImageView) ViewStyleHelper.findDialogView(this, R.id.select_point_30day);

        point100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                point15DayImage.setVisibility(View.VISIBLE);
                point30DayImage.setVisibility(View.GONE);
                // The first option always maps to index 0 and the second to index 1, matching the
                // labels filled in onCreate.
                selectedPrice = priceList.get(0);
            }
        });
        point150Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                point15DayImage.setVisibility(View.GONE);
                point30DayImage.setVisibility(View.VISIBLE);

                selectedPrice = priceList.get(1);
            }
        });

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        // Confirm passes the current selection to the listener before dismissing.
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onPriceSelected(selectedPrice);
                }
                dismiss();
            }
        });
        // The title is read here, during onCreate. A null or empty title falls back to the default
        // string.
        setTitleText(!TextUtils.isEmpty(title) ? title : SkinUtils.getString(R.string.title_t_shi));
        // The avatar combines the signed-in user's photo URL from the app session with the
        // disguise URL given to the constructor.
        headImage.setUserDisguiseUrls(AppBootstrap.userSession.profile.photourl, disguiseUrl);
        setCloseVisible(false);
    }

    public static void showPointChange(BaseActivity activity, String title, String disguiseUrl, List<ProductPrice> priceList, OnPriceSelectedListener listener) {
        PointChangeDialog dialog = new PointChangeDialog(activity, disguiseUrl);
        dialog.setCustomTitle(title);
        dialog.setPriceList(priceList);
        dialog.setListener(listener);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);

        super.onCreate(savedInstanceState);
        inflateContent(R.layout.layout_change_snap);
        initViews();

        // A one-price list labels and selects the first option, then hides the second option's
        // container. A null or empty list hides the whole points area and leaves selectedPrice
        // null.
        if (priceList != null && priceList.size() > 0) {
            // 设置第一项积分
            ProductPrice price0 = priceList.get(0);
            // The label template receives the point count and the duration as strings. For
            // example, point 100 and duration 15 fill the two slots with "100" and "15".
            point100Button.setText(String.format(SkinUtils.getString(R.string.button_point_day_enq_s), String.valueOf(price0.point), String.valueOf(price0.duration)));
            selectedPrice = priceList.get(0);

            // 设置第二项（如果存在）
            if (priceList.size() > 1) {
                ProductPrice price1 = priceList.get(1);
                point150Button.setText(String.format(SkinUtils.getString(R.string.button_point_day_enq_s), String.valueOf(price1.point), String.valueOf(price1.duration)));
            } else {
                // 如果第二个不存在，隐藏第二个选项
                View containerView = ViewStyleHelper.findDialogView(this, R.id.point_change_2_container);
                containerView.setVisibility(View.GONE);
            }
        } else {
            // 如果积分列表为空，隐藏整个积分选择区
            View pointsContainer = ViewStyleHelper.findDialogView(this, R.id.change_points_container);
            pointsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the dialog is shown, because onCreate reads the list while building
     * the options.
     */
    public void setPriceList(List<ProductPrice> priceList) {
        this.priceList = priceList;
    }

    /**
     * Read once in onCreate, so a later call does not change the title already displayed.
     */
    public void setCustomTitle(String title) {
        this.title = title;
    }

    public void setListener(OnPriceSelectedListener listener) {
        this.listener = listener;
    }
}
