/*
 * Builds a fixed achievement card with three tiles (school mall, course report and learning
 * achievement) and star, flower and medal counters. The constructor finds every view, lets the
 * optional OnAchievementClickListener fill the counters, sets skin texts and language-sized
 * labels, and then calls setupViews. setupViews wires each tile's card and image to a handler that
 * passes a newly built entry to the ItemActionListener. It also hides the course report tile when
 * configuration says so. Finally it adds an animated GIF to a container supplied from outside,
 * placed according to that same setting.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eModuleShapeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoCardView;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.HashMap;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.callbacks.ItemActionListener;

public class AchievementViewHolder extends RedDotRecycleViewHolder {
    private AutoFrameLayout container;
    private Context context;
    private TextView starView, flowerView, medalView, mallView, mallRedView, classroomReportRedView, measureReportRedView;
    private ColorFiltImageView mallImage;
    private AutoCardView mallCard;
    private TextView courseReportView;
    private ColorFiltImageView courseReportImage;
    private AutoCardView courseReportCard;
    private TextView achievementView;
    private ColorFiltImageView achievementImage;
    private AutoCardView achievementCard;
    /**
     * Receives every tile tap. It may be null, in which case taps are only tracked.
     */
    private ItemActionListener listener;


    /**
     * container lies outside this holder's own view and receives the GIF in setupViews, so it
     * cannot be null.
     */
    public AchievementViewHolder(ViewGroup parent, Context context, HashMap<eMainItemActionType, TextView> redDotViews,
                                 OnAchievementClickListener achievementClickListener,
                                 AutoFrameLayout container, ItemActionListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_achievement, parent, false), redDotViews);
        starView = itemView.findViewById(R.id.tv_star);
        flowerView = itemView.findViewById(R.id.tv_flower);
        medalView = itemView.findViewById(R.id.tv_medal);
        mallView = itemView.findViewById(R.id.tv_mall);
        mallImage = itemView.findViewById(R.id.iv_mall);
        mallCard = itemView.findViewById(R.id.ac_mall);
        mallRedView = itemView.findViewById(R.id.tv_mall_red);
        classroomReportRedView = itemView.findViewById(R.id.tv_classroom_report_red);
        measureReportRedView = itemView.findViewById(R.id.tv_measure_report_red);

        courseReportView = itemView.findViewById(R.id.tv_course_report);
        courseReportImage = itemView.findViewById(R.id.iv_course_report);
        courseReportCard = itemView.findViewById(R.id.ac_course_report);
        achievementView = itemView.findViewById(R.id.tv_achievement);
        achievementImage = itemView.findViewById(R.id.iv_achievement);
        achievementCard = itemView.findViewById(R.id.ac_achievement);

        this.context = context;
        this.listener = listener;
        // The count views are handed out only here. This holder never writes to them, so without a
        // listener they keep the text from the layout.
        if (achievementClickListener != null) {
            achievementClickListener.setCounts(starView, flowerView, medalView);
        }

        SkinUtils.setText(mallView, R.string.button_school_mall);

        // The course report label depends on whether the subject model is the quality discipline
        // one.
        if (AppBootstrap.subjectModelConfig.isQualityDiscipline()) {
            SkinUtils.setText(courseReportView, R.string.szjy_study_reports);
        } else {
            SkinUtils.setText(courseReportView, R.string.button_ktbg);
        }
        SkinUtils.setText(achievementView, R.string.button_xxcj);

        // The scaled value is used as pixels: 18 scaled
        // for English, 24 for any other language.
        mallView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(eLan.en.equals(AppBootstrap.kidsSetting.language) ? 18 : 24));
        courseReportView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(eLan.en.equals(AppBootstrap.kidsSetting.language) ? 18 : 24));
        achievementView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(eLan.en.equals(AppBootstrap.kidsSetting.language) ? 18 : 24));

        this.container = container;
        // setupViews runs last because it uses context and container directly, and both are
        // assigned just above.
        setupViews();
    }

    /**
     * Each call adds one more GIF image view to container.
     */
    public void setupViews() {
        // Card taps play the click sound and image taps do not. The mall and achievement tiles get
        // a fresh entry per handler, while the course report card and image share one entry.
        mallCard.setOnClickListener(createClickListener(new SubassemblyBean(eMainItemActionType.mall), true));
        mallImage.setOnClickListener(createClickListener(new SubassemblyBean(eMainItemActionType.mall), false));

        // Unlike the other tiles, the course report entry is given a square shape plus a title and
        // icon name before it is passed on.
        SubassemblyBean subassemblyBean = new SubassemblyBean(eMainItemActionType.course_report);
        subassemblyBean.setModuleShapeType(eModuleShapeType.square);
        subassemblyBean.setTitleAndIcon(SkinUtils.getString(R.string.button_ktbg),"ls_main_icon_ktbg");
        courseReportCard.setOnClickListener(createClickListener(subassemblyBean, true));
        courseReportImage.setOnClickListener(createClickListener(subassemblyBean, false));

        achievementCard.setOnClickListener(createClickListener(new SubassemblyBean(eMainItemActionType.learn_situaction), true));
        achievementImage.setOnClickListener(createClickListener(new SubassemblyBean(eMainItemActionType.learn_situaction), false));

        // Hiding uses GONE, so the tile gives up its space. The GIF's bottom margin below follows
        // the same check.
        if (ConfigManager.isItemHidden(eMainItemActionType.course_report)) {
            courseReportCard.setVisibility(View.GONE);
        } else {
            courseReportCard.setVisibility(View.VISIBLE);
        }
        // The GIF is 64 by 64 scaled units and anchored to the container's bottom. It sits 55
        // units from the left, and 98 units up when the course report tile is hidden or 68 when it
        // is shown.
        AutoFrameLayout.LayoutParams params = new AutoFrameLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(64), AppBootstrap.appRuntime.dimenScaler.scaleX(64));
        ImageView imageView = new ImageView(context);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(55);
        if (ConfigManager.isItemHidden(eMainItemActionType.course_report)) {
            params.bottomMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(98);
        } else {
            params.bottomMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(68);
        }
        imageView.setLayoutParams(params);
        Glide.with(context).load(R.drawable.ls_main_icon_jzt_gif).into(imageView);
        container.addView(imageView);
    }

    /**
     * The handler tracks the tap, plays the click sound only when playsound is true, and passes
     * the given entry to listener if one is set.
     */
    public View.OnClickListener createClickListener(final SubassemblyBean subassemblyBean, final boolean playsound) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (playsound) {
                    AppBootstrap.soundManager.playClick();
                }
                if (listener != null) {
                    listener.onSubassemblySelected(subassemblyBean);
                }
            }
        };
    }

    /**
     * Implemented by the owner to fill the star, flower and medal counters.
     */
    public interface OnAchievementClickListener {
        void setCounts(TextView starView, TextView flowerView, TextView medalView);
    }
}
