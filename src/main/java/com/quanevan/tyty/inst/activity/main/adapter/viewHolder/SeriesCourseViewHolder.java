/*
 * Shows a home-page card for the bound "excellent course" series. Construction asks the share
 * service for the Excellent_Course binding, and the reply reaches bindData through onBindResult.
 * bindData switches the card between two states. The bound state shows the course cover and title,
 * buttons that open the series list, and a card tap that opens the course outline. The empty state
 * falls back to the module bean's picture, red dot and title. bindData and bindBean share the
 * bound flag and the stored SubassemblyBean, so module content does not overwrite a course that is
 * already shown, whichever call comes first; refresh repeats the request.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.ui.CourseOutlineActivity;
import com.quanevan.tyty.inst.ui.opw.ui.activity.CourseSeriesActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import app.skin.listener.ButtonStyler;

import java.util.HashMap;

import app.helper.ActionTitleUtils;

import tracking.ClickTracker;

public class SeriesCourseViewHolder extends RedDotRecycleViewHolder {
    private BaseActivity activity;
    private ImageView imageview;
    private AutoRelativeLayout btn_rll;
    private ImageView ic_right_arrow;
    private ImageView iv_series_icon;
    private TextView iv_switch_series_course;
    private TextView tv_red;
    private TextView tv_name;
    private ButtonStyler listener;
    private TextView tv_scsy;
    private TextView line;

    /**
     * Set to true by bindData once a course is shown; no code in this class sets it back to false,
     * so after that bindBean only stores the bean.
     */
    private boolean bound = false;
    /**
     * Last bean passed to bindBean; it stays null if the service reply arrives before any bindBean
     * call, and the empty branch then skips the module picture and title.
     */
    private SubassemblyBean subassemblyBean;

    public SeriesCourseViewHolder(ViewGroup parent, BaseActivity activity, HashMap<eMainItemActionType, TextView> redDotMap, ButtonStyler listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.item_main_four_home_page_series_course, parent, false), redDotMap);
        requestSeriesCourse();
        this.activity = activity;
        this.listener = listener;
        imageview = itemView.findViewById(R.id.imageview);
        btn_rll = itemView.findViewById(R.id.btn_rll);
        ic_right_arrow = itemView.findViewById(R.id.ic_right_arrow);
        iv_series_icon = itemView.findViewById(R.id.iv_series_icon);
        iv_switch_series_course = itemView.findViewById(R.id.iv_switch_series_course);
        tv_red = itemView.findViewById(R.id.tv_red);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_scsy = itemView.findViewById(R.id.tv_scsy);
        line = itemView.findViewById(R.id.line);
    }

    /**
     * The reply is delivered to onBindResult, which rebinds the whole card, so this can be called
     * again at any time to reload it.
     */
    private void requestSeriesCourse() {
        ServiceRegistry.shareService.getBindBook(null, eBindType.Excellent_Course, this::onBindResult);
    }

    /**
     * A reply accepted by ErrorHandler.handleResponse is bound as is; an exception or a rejected
     * reply binds null, which takes the empty-state branch of bindData.
     */
    private void onBindResult(BindBookResponse reply, Exception ex) {
        if (ErrorHandler.handleResponse(activity, reply, ex, "", false, false)) {
            bindData(reply);
        } else {
            bindData(null);
        }
    }

    /**
     * The switch text, the button area and (in the empty state) the whole card all open the same
     * series list with an empty string argument.
     */
    private void onSwitchClick(View view) {
        ClickTracker.onClick(view);
        CourseSeriesActivity.Companion.start(activity, "");
    }

    private void onButtonClick(View view) {
        ClickTracker.onClick(view);
        CourseSeriesActivity.Companion.start(activity, "");
    }

    /**
     * Opens the outline for the response captured when the card was bound, passing its contentId
     * and snapshotUrl; the last two CourseParam values are null.
     */
    private void onItemClick(BindBookResponse response, View view) {
        ClickTracker.onClick(view);
        CourseOutlineActivity.start(activity, new CourseParam(response.contentId, response.snapshotUrl, null, null));
    }

    private void onEmptyClick(View view) {
        ClickTracker.onClick(view);
        CourseSeriesActivity.Companion.start(activity, "");
    }

    /**
     * The bound branch needs a non-null response with a non-empty contentId; for example, a
     * successful reply whose contentId is "" still gets the empty state.
     */
    public void bindData(BindBookResponse response) {
        if (response != null && !TextUtils.isEmpty(response.contentId)) {
            iv_series_icon.setVisibility(View.VISIBLE);
            tv_scsy.setVisibility(View.VISIBLE);
            AppBootstrap.contentObserver.loadImage(response.snapshotUrl, iv_series_icon, R.drawable.ls_excellent_courses_default);
            tv_name.setText(response.title);

            bound = true;

            // With a ButtonStyler the background image and both texts go through the styler;
            // without one, the same resources are set directly on the views.
            if (listener != null) {
                listener.applyImage(imageview, R.drawable.ls_excellent_courses_bg_img_select);
                listener.applyText(iv_switch_series_course, R.string.button_all_course);
                listener.applyText(tv_scsy, R.string.description_excellent_scsy);
            } else {
                iv_switch_series_course.setText(R.string.button_all_course);
                tv_scsy.setText(R.string.description_excellent_scsy);
                imageview.setImageResource(R.drawable.ls_excellent_courses_bg_img_select);
            }
            itemView.setTag(response);

            iv_switch_series_course.setVisibility(View.VISIBLE);
            btn_rll.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            ic_right_arrow.setVisibility(View.VISIBLE);
            iv_switch_series_course.setOnClickListener(this::onSwitchClick);
            btn_rll.setOnClickListener(this::onButtonClick);
            // The lambda captures this response, so each later bound call replaces the card tap
            // with one for the newer course.
            itemView.setOnClickListener(v -> onItemClick(response, v));

        } else {
            line.setVisibility(View.VISIBLE);

            iv_series_icon.setVisibility(View.GONE);
            tv_scsy.setVisibility(View.GONE);
            iv_switch_series_course.setVisibility(View.GONE);
            // Adds a shadow behind the name (radius 10, offset 1,1, half-alpha black) in the empty
            // state; the bound branch does not clear it.
            tv_name.setShadowLayer(10, 1, 1, ContextCompat.getColor(itemView.getContext(), R.color.ls_color_half_alpha_black));
            btn_rll.setVisibility(View.GONE);
            ic_right_arrow.setVisibility(View.GONE);
            // Clears the bound-state listeners so that hidden views no longer open the series list
            // or keep the previous course reachable.
            iv_switch_series_course.setOnClickListener(null);
            btn_rll.setOnClickListener(null);
            ic_right_arrow.setOnClickListener(null);

            itemView.setOnClickListener(this::onEmptyClick);

            // The bean is present only if bindBean ran earlier; otherwise bindBean applies the
            // same picture, red dot and title itself, because bound is still false.
            if (subassemblyBean != null) {
                ImageUtils.loadModuleCardPicture(subassemblyBean, imageview, activity);
                setRedDot(subassemblyBean.getModuleActionType(), tv_red);
                tv_name.setText(ActionTitleUtils.getItemTitle(subassemblyBean));
            }
        }
    }

    /**
     * Always stores the bean for the empty-state branch of bindData. The module picture, red dot
     * and title are applied here only when no course is bound.
     */
    @Override
    public void bindBean(SubassemblyBean subassemblyBean) {
        this.subassemblyBean = subassemblyBean;
        if (!bound) {
            ImageUtils.loadModuleCardPicture(subassemblyBean, imageview, activity);
            setRedDot(subassemblyBean.getModuleActionType(), tv_red);
            tv_name.setText(ActionTitleUtils.getItemTitle(subassemblyBean));
        }
    }


    /**
     * Re-requests the binding; the card is redrawn when the reply arrives, not within this call.
     */
    public void refresh() {
        requestSeriesCourse();
    }

    /**
     * Only the background image receives the external listener; the item view keeps the click
     * handlers that bindData sets.
     */
    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        imageview.setOnClickListener(clickListener);
    }


}
