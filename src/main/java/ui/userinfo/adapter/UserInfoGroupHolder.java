/*
 * Renders one section card of the teacher info screen by filling a vertical container with child
 * rows, one per SettingItem. Each bind moves the current children into a pool, then for every item
 * takes a matching pooled view or inflates a new one. The keys "Registry_settings" and
 * "Leave_settings" get their own switch layouts, bound from the session's institution config, and
 * all other keys become TeacherInfoItemHolder rows. Row taps go to OnItemClickListener, and switch
 * taps go to OnSwitchListener with the requested new state. The public helper methods restyle the
 * switch views passed along with those callbacks.
 */
package ui.userinfo.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.TeacherInfoSubview;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

import ui.cell.Cell;

public class UserInfoGroupHolder implements Cell {

    /**
     * Kept from createView20 so bindItem can inflate child rows later, after the creating call has
     * returned.
     */
    private LayoutInflater inflater;
    private AutoLinearLayout containerView;
    /**
     * Views taken out of the container by recycleViews and waiting for reuse. pollRecycledViewFor
     * removes each view it hands back, so no view is added to the container twice.
     */
    private List<View> recycledViews = new ArrayList<>();

    public UserInfoGroupHolder(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView20(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    public static View createView20(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.user_info_list_group_item, parent, false);

        // The holder is built with the inflater passed here, not through createView's receiver,
        // and is reached later through the root's tag.
        UserInfoGroupHolder holder = new UserInfoGroupHolder(inflater);
        holder.containerView = ViewStyleHelper.findViewOf(view, R.id.view_container);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int position, Object obj, boolean isSelected) {
        if (obj instanceof TeacherInfoSubview.Section) {
            // Pooling must come before binding, or the old children would still be in the
            // container and the new rows would be appended after them.
            recycleViews();
            TeacherInfoSubview.Section section = ((TeacherInfoSubview.Section) obj);
            // A section with a single item shows it without a divider. Otherwise children are
            // shown in order and only the last omits its line: with three children, rows 0 and 1
            // show the line and row 2 does not. A null children list leaves the card empty.
            if (section.hasItem()) {
                bindItem(section.item, containerView, false);
            } else {
                List<TeacherInfoSubview.SettingItem> items = section.children;
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        bindItem(items.get(i), containerView, i != items.size() - 1);
                    }
                }
            }
        }
    }

    /**
     * Takes the oldest pooled view whose layout fits the given row key, or null when none fits.
     */
    private View pollRecycledViewFor(String key) {
        // The special keys reuse only a view tagged with the same key string, because their
        // layouts differ. Any other key reuses the first pooled TeacherInfoItemHolder row. With a
        // pool of one registry view and one plain row, "Leave_settings" matches neither and
        // returns null, so bindItem inflates a fresh leave layout. A null key takes the plain-row
        // path.
        boolean special = "Registry_settings".equals(key) || "Leave_settings".equals(key);
        for (int i = 0; i < recycledViews.size(); i++) {
            Object tag = recycledViews.get(i).getTag();
            if (special ? key.equals(tag) : tag instanceof TeacherInfoItemHolder) {
                return recycledViews.remove(i);
            }
        }
        return null;
    }

    private void recycleViews() {
        // The count is read before removal and the children are copied in index order, so the pool
        // keeps their previous on-screen order.
        int count = containerView.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                recycledViews.add(containerView.getChildAt(i));
            }
            containerView.removeAllViews();
        }
    }

    private void bindItem(final TeacherInfoSubview.SettingItem settingItem, ViewGroup container, boolean showLine) {
        // The special layouts are tagged with their key string when inflated, so the pool can tell
        // them apart from rows tagged with a holder.
        View view = pollRecycledViewFor(settingItem.getKey());

        if (view == null) {
            if ("Registry_settings".equals(settingItem.getKey())) {
                view = inflater.inflate(R.layout.registry_settings_item, container, false);
                view.setTag("Registry_settings");
            } else if ("Leave_settings".equals(settingItem.getKey())) {
                view = inflater.inflate(R.layout.leave_audit_settings_item, container, false);
                view.setTag("Leave_settings");
            } else {
                view = TeacherInfoItemHolder.createView19(inflater, container);
            }
        }

        if ("Registry_settings".equals(settingItem.getKey())) {
            bindRegistrySettings(view);

        } else if ("Leave_settings".equals(settingItem.getKey())) {
            bindLeaveSettings(view);

        } else {
            // The tag is a TeacherInfoItemHolder here, because a non-special key only receives a
            // view from createView19 or a pooled view tagged with a holder.
            TeacherInfoItemHolder holder = (TeacherInfoItemHolder) view.getTag();
            // The position passed is the container's child count before addView, which is this
            // row's index within the card.
            holder.bind(container.getChildCount(), settingItem, false);

            // Listeners are replaced on every bind, so a reused row reports the item it now shows
            // and not its previous one.
            holder.itemLayout.setOnClickListener(v -> onItemClicked(settingItem, v));
            holder.updateButton.setOnClickListener(v -> onItemAuxClicked(settingItem, v));
            holder.lineView.setVisibility(showLine ? View.VISIBLE : View.GONE);
        }

        // Added last, after binding, whether the view came from the pool or was just inflated.
        container.addView(view);
    }

    // 开关监听
    public interface OnSwitchListener {
        /**
         * Each callback receives the switch's views so the implementer can restyle them, for
         * example with setSwitchState and setVisibilityState. The boolean is the negation of the
         * current config flag, which is the state being requested.
         */
        void onRegistrationToggled(AutoFrameLayout mSwitchContainer, View mSwitchView, AutoLinearLayout switchToExamineContainer, View lineView2, boolean isEnable);
        void onReviewToggled(AutoFrameLayout mSwitchToExamineContainer, View mSwitchToExamineView, boolean isEnable);
        void onLeaveReviewToggled(AutoFrameLayout mLeaveReviewSwitchContainer, View mLeaveReviewSwitchView, TextView mLeaveReviewSwitchText, boolean isEnable);
    }

    /**
     * Public and nullable; switch taps are ignored while it is unset.
     */
    public OnSwitchListener switchListener;

    public void setSwitchListener(OnSwitchListener l) {
        switchListener = l;
    }

    // 点击监听
    public interface OnItemClickListener {
        void onItemClick(TeacherInfoSubview.SettingItem item);
    }

    /**
     * Nullable; both the row and its update button report through this one callback.
     */
    public OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }



    private void onItemClicked(TeacherInfoSubview.SettingItem info, View view) {
        ClickTracker.onClick(view);
        if (itemClickListener != null)
            itemClickListener.onItemClick(info);
    }

    /**
     * Does the same as onItemClicked, so the listener cannot tell a tap on the update button from
     * a tap on the row.
     */
    private void onItemAuxClicked(TeacherInfoSubview.SettingItem info, View view) {
        ClickTracker.onClick(view);
        if (itemClickListener != null)
            itemClickListener.onItemClick(info);
    }

    private void onLeaveSwitchClicked(AutoFrameLayout mAutoFrameLayout, View mInsideView, TextView mRightText, View view) {
        ClickTracker.onClick(view);
        if(switchListener!=null){
            // Only reads leaveNeedReviewed and passes its negation; nothing here changes the flag
            // or the switch's look.
            switchListener.onLeaveReviewToggled(mAutoFrameLayout,mInsideView,mRightText, !AppBootstrap.userSession.institution.instExtendConfig.leaveNeedReviewed);
        }
    }


    public void applyLeaveReviewState(AutoFrameLayout mLeaveReviewSwitchContainer, View mLeaveReviewSwitchView, TextView mLeaveReviewSwitchText, boolean isEnable) {
        // When enabled, the track uses the theme drawable and the knob moves to the right; when
        // disabled, the track is gray and the knob moves to the left. The description text is
        // rewritten with the same string whatever isEnable is.
        SkinUtils.setViewBackground(mLeaveReviewSwitchContainer, isEnable ? R.drawable.gray_track_theme : R.drawable.gray_track_f2f2f2);
        mLeaveReviewSwitchText.setText("(" + SkinUtils.getString(R.string.description_student_leave_need_review) + ")");
        // The cast needs the knob to sit directly inside an AutoFrameLayout; otherwise it throws.
        AutoFrameLayout.LayoutParams params = (AutoFrameLayout.LayoutParams) mLeaveReviewSwitchView.getLayoutParams();
        params.gravity = isEnable ? Gravity.RIGHT : Gravity.LEFT;
        mLeaveReviewSwitchView.setLayoutParams(params);
    }

    public void setSwitchState(AutoFrameLayout mSwitchContainer, View mSwitchView, boolean isEnable) {
        SkinUtils.setViewBackground(mSwitchContainer, isEnable ? R.drawable.gray_track_theme : R.drawable.gray_track_f2f2f2);
        AutoFrameLayout.LayoutParams params = (AutoFrameLayout.LayoutParams) mSwitchView.getLayoutParams();
        params.gravity = isEnable ? Gravity.RIGHT : Gravity.LEFT;
        mSwitchView.setLayoutParams(params);
    }

    /**
     * The review sub-row and its divider are shown only while registration is enabled.
     */
    public void setVisibilityState(AutoLinearLayout switchToExamineContainer,View lineView2,boolean isRegistrationEnable){
        switchToExamineContainer.setVisibility(isRegistrationEnable ? View.VISIBLE : View.GONE);
        lineView2.setVisibility(isRegistrationEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * 绑定请假审核设置视图
     */
    public void bindLeaveSettings(View view) {
        // The leave row's name, description and switch are all set again from resources and config
        // on every bind, so a pooled view needs no reset.
        TextView mNameView2 = (TextView) view.findViewById(R.id.user_info_items_name);
        mNameView2.setText(SkinUtils.getString(R.string.title_leave_review));
        TextView mValueView2 = (TextView) view.findViewById(R.id.user_info_items_value);
        mValueView2.setText("(" + SkinUtils.getString(R.string.description_student_leave_need_review) + ")");
        AutoFrameLayout mSwitchContainer = view.findViewById(R.id.switch_enable_register);
        final View mSwitchView = view.findViewById(R.id.switch_enable_register_view);
        applyLeaveReviewState(mSwitchContainer,mSwitchView,mValueView2,AppBootstrap.userSession.institution.instExtendConfig.leaveNeedReviewed);

        mSwitchContainer.setOnClickListener(v-> onLeaveSwitchClicked(mSwitchContainer, mSwitchView, mValueView2, v));

    }

    /**
     * 绑定账号注册设置视图
     */
    public void bindRegistrySettings(View view) {
        TextView mNameView = (TextView) view.findViewById(R.id.user_info_items_name);
        TextView mNameView2 = (TextView) view.findViewById(R.id.user_info_items_name2);

        mNameView.setText(SkinUtils.getString(R.string.description_yhzzzc_jy));
        mNameView2.setText(SkinUtils.getString(R.string.title_self_register_review));
        TextView mValueView = (TextView) view.findViewById(R.id.user_info_items_value);
        mValueView.setText("(" + SkinUtils.getString(R.string.description_yhkzzhzhc) + ")");
        TextView mValueView2 = (TextView) view.findViewById(R.id.user_info_items_value2);
        mValueView2.setText("(" + SkinUtils.getString(R.string.description_zhcyhglyshh) + ")");
        AutoFrameLayout mSwitchContainer = view.findViewById(R.id.switch_enable_register);
        final View mSwitchView = view.findViewById(R.id.switch_enable_register_view);
        final AutoLinearLayout switchToExamineContainer = view.findViewById(R.id.layout_to_examine);
        final View lineView2 = view.findViewById(R.id.line_view2);
        // The review sub-row shows only while hasOpenRegistration is true, and the same flag sets
        // the outer switch.
        switchToExamineContainer.setVisibility(AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration ? View.VISIBLE : View.GONE);
        lineView2.setVisibility(AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration ? View.VISIBLE : View.GONE);

        setSwitchState(mSwitchContainer,mSwitchView,AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration);
        mSwitchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (switchListener != null) {
                    // Passes the inverted flag and the sub-row views, so the listener can show or
                    // hide the review row along with the switch.
                    switchListener.onRegistrationToggled(mSwitchContainer, mSwitchView, switchToExamineContainer, lineView2, !AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration);
                }
            }
        });

        // "是否开启审核" 开关 - 设置当前状态 + 绑定点击监听
        final AutoFrameLayout mSwitchToExamineContainer = view.findViewById(R.id.switch_enable_to_examine);
        // This switch follows enableRegistrationReview on its own, apart from hasOpenRegistration;
        // it is only hidden along with its row while registration is closed.
        final View mSwitchToExamineView = view.findViewById(R.id.switch_enable_to_examine_view);
        setSwitchState(mSwitchToExamineContainer,mSwitchToExamineView,AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview);
        mSwitchToExamineContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (switchListener != null) {
                    switchListener.onReviewToggled(mSwitchToExamineContainer, mSwitchToExamineView, !AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview);
                }
            }
        });
    }
}
