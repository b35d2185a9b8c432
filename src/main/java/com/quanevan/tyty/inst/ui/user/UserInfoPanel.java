/*
 * Fills a user-center screen from a MyProfile: bindViews looks up the header, level, achievement
 * and list views in a fragment, and setupLists builds three lists of label/value rows (account,
 * basic info, address) and puts each in its own RecyclerView. Call bindViews before setupLists,
 * because setupLists uses the bound RecyclerViews. setupLists also stores the activity, which the
 * row adapter reads for screen sizing when binding. The account list's adapter is kept so that
 * updateMobile can later swap the "bind a mobile" placeholder for a real number. A row is
 * clickable only while its label is the mobile label and its value is that placeholder, and a
 * click calls the OnMobileBindListener.
 */
package com.quanevan.tyty.inst.ui.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.UserCenterInfo;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.ui.fragment.RightBaseFragment2;

import java.util.LinkedList;
import java.util.List;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

public class UserInfoPanel {

    /**
     * Public view references set by bindViews; they stay null until it has run.
     */
    public PullToRefreshListView baseInfoListView;
    public RecyclerView leftRecyclerView;
    public RecyclerView leftRecyclerView1;
    public RecyclerView leftRecyclerView2;
    public AutoRelativeLayout leftLayout;

    public TextView nicknameView;
    public DisguiseImageView photoView;
    public AutoRelativeLayout editLayout;
    public AutoConstraintLayout levelLayout;
    public ProgressBar levelProgress;
    public View studentLevelProgressContainer;

    public TextView empiricView;
    public TextView levelNumberView;
    public TextView levelNameView;

    public AutoLinearLayout cjLayout;        //成就状态栏
    public TextView starView;
    public TextView flowerView;
    public TextView medalView;

    /**
     * Set in setupLists and read in onBindViewHolder for ViewStyleHelper.isSmallScreen, so rows
     * must not be bound before setupLists runs.
     */
    private BaseActivity activity;

    /**
     * Called when the user taps the mobile row while it still shows the bind placeholder.
     */
    public interface OnMobileBindListener {
        void onMobileBindClick();
    }

    /**
     * Always returns two rows, username then mobile. With no mobile, the value is the
     * button_to_bind_a_mobile_nummber text, which onBindViewHolder and updateMobile look for to
     * treat the row as the bind prompt.
     */
    private List<UserCenterInfo> buildAccountInfos(MyProfile profile) {
        List<UserCenterInfo> infos = new LinkedList<>();
        // 用户名
        infos.add(new UserCenterInfo(SkinUtils.getString(R.string.description_yhm_sub), profile.username));

        // 手机号码
        String phone;
        if (IntentUtils.isNotEmpty(profile.mobile)) {
            phone = profile.mobile;
        } else {
            phone = SkinUtils.getString(R.string.button_to_bind_a_mobile_nummber);
        }
        infos.add(new UserCenterInfo(SkinUtils.getString(R.string.description_sjh_sub), phone));
        return infos;
    }

    /**
     * Rows in order: gender, then for students only grade (unless school info is hidden) and age,
     * then birthday. A non-student gets 2 rows; a student with school info shown gets 4.
     */
    private List<UserCenterInfo> buildBasicInfos(MyProfile profile) {
        List<UserCenterInfo> infos = new LinkedList<>();
        // 性别
        String gnederValue = !TextUtils.isEmpty(profile.gender) ? profile.gender : "0";
        String sex = gnederValue.equals("1") ? SkinUtils.getString(R.string.button_nv) : SkinUtils.getString(R.string.button_nan);
        infos.add(new UserCenterInfo(SkinUtils.getString(R.string.description_x_bie_sub), sex));

        // 是否学生
        boolean isPupil = AppBootstrap.userSession.isStudent();
        if (isPupil) {
            // 年级
            if (!AppBootstrap.isSchoolInfoHidden()){
                // A null grade is shown as "-"; an empty grade is shown as it is.
                String grade = profile.grade == null ? "-" : profile.grade;
                infos.add(new UserCenterInfo(SkinUtils.getString(R.string.button_nian_ji_sub), grade));
            }

            // 年龄
            int age = IntentUtils.getAge(profile.birthday);
            // The age appears only when birthday is non-null, as the number followed by 岁 (age 9
            // gives "9岁"); otherwise "-" is shown.
            String finalAge = profile.birthday != null ? age + "岁" : "-";
            infos.add(new UserCenterInfo(SkinUtils.getString(R.string.description_n_ling_mh), finalAge));
        }

        // 生日
        String birthday = !TextUtils.isEmpty(profile.birthday) ? profile.birthday.replace("-", ".") : "-";
        infos.add(new UserCenterInfo(SkinUtils.getString(R.string.description_birthday), birthday));
        return infos;
    }

    /**
     * Rows are added only when their value is present, so the list can be empty. City comes first
     * for everyone; school (unless hidden), home address and the receive address follow for
     * students only, and the receive address also needs the achievement config.
     */
    private List<UserCenterInfo> buildAddressInfos(MyProfile profile) {
        List<UserCenterInfo> addressInfos = new LinkedList<>();
        // Reused as the value of each row added, so after each add it holds only the latest value.
        String address = "";
        // 是否学生
        boolean isPupil = AppBootstrap.userSession.isStudent();
        // 所在城市
        SLocation location = profile.location;
        if (location != null && !TextUtils.isEmpty(location.city)) {
            address = profile.location.city;
            addressInfos.add(new UserCenterInfo(SkinUtils.getString(R.string.description_c_shi_sub), address));
        }

        if (isPupil) {
            if (!AppBootstrap.isSchoolInfoHidden()) {
                // 就读学校
                if (!TextUtils.isEmpty(profile.school)) {
                    address = profile.school;
                    addressInfos.add(new UserCenterInfo(SkinUtils.getString(R.string.button_jzxx_sub), address));
                }
            }
            // 家庭住址
            if (!TextUtils.isEmpty(profile.homeAddress)) {
                address = profile.homeAddress;
                addressInfos.add(new UserCenterInfo(SkinUtils.getString(R.string.button_jtzz_sub), address, true));
            }

            if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
                // 收货地址
                String receiveAddress = profile.receiveAddress;
                // The literal string "null" is treated the same as a missing receive address.
                if (null != receiveAddress && !receiveAddress.equals("null")) {
                    // address
                    String addressProfile = profile.receiveAddress;
                    // A null or "null" province, city or district becomes a single space so the
                    // dashes stay in place. For example province "A", city null, district "C" and
                    // address "X" give "A- -C X".
                    String province = (profile.province != null && !profile.province.equals("null")) ? profile.province : " ";
                    String city = (profile.city != null && !profile.city.equals("null")) ? profile.city : " ";
                    String district = (profile.district != null && !profile.district.equals("null")) ? profile.district : " ";

                    StringBuffer stringBuffer = new StringBuffer();

                    String detailedAddress = stringBuffer.append(province + "-").append(city +"-").append(district +" ")
                            .append(addressProfile).toString();

                    address = detailedAddress;
                    // receiveAddress is non-null here, so this only handles the empty string: it
                    // shows the description_wsz text instead of a bare "A-B-C ".
                    address = TextUtils.isEmpty(profile.receiveAddress) ? SkinUtils.getString(R.string.description_wsz) : address;
                    addressInfos.add(new UserCenterInfo(SkinUtils.getString(R.string.description_shdz_sub), address, true));
                }
            }
        }
        return addressInfos;
    }

    /**
     * 绑定 View 资源
     */
    public void bindViews(RightBaseFragment2 fragment) {
        // The casts assume these layout types for the ids; a different view type in the layout
        // throws ClassCastException.
        baseInfoListView = (PullToRefreshListView) fragment.findView(R.id.baseinfo_listview);
        leftRecyclerView = (RecyclerView) fragment.findView(R.id.left_recycleView);
        leftRecyclerView1 = (RecyclerView) fragment.findView(R.id.left_recycleView1);
        leftRecyclerView2 = (RecyclerView) fragment.findView(R.id.left_recycleView2);
        leftLayout = (AutoRelativeLayout) fragment.findView(R.id.left);

        nicknameView = (TextView) fragment.findView(R.id.user_info_nickname);
        photoView = (DisguiseImageView) fragment.findView(R.id.user_info_photo_imgv);
        editLayout = (AutoRelativeLayout) fragment.findView(R.id.user_info_edit_parent);

        levelLayout = (AutoConstraintLayout) fragment.findView(R.id.level_layout);
        levelProgress = (ProgressBar) fragment.findView(R.id.level_progress);
        studentLevelProgressContainer = fragment.findView(R.id.student_level_progress_container);
        empiricView = (TextView) fragment.findView(R.id.empiric_tv);
        levelNumberView = (TextView) fragment.findView(R.id.student_lever_number);
        levelNameView = (TextView) fragment.findView(R.id.student_level_name);

        starView = (TextView) fragment.findView(R.id.baseinfo_star);
        flowerView = (TextView) fragment.findView(R.id.baseinfo_flower);
        medalView = (TextView) fragment.findView(R.id.baseinfo_medal);
        cjLayout = (AutoLinearLayout) fragment.findView(R.id.llCj);
        // The three achievement icons get skin-specific drawables here, not from the layout.
        SkinUtils.setImage((ImageView) fragment.findView(R.id.iv_star), R.drawable.ls_poster_star);
        SkinUtils.setImage((ImageView) fragment.findView(R.id.iv_flower), R.drawable.ls_poster_flower);
        SkinUtils.setImage((ImageView) fragment.findView(R.id.iv_medal), R.drawable.ls_poster_medal);
    }

    /**
     * 设置资源
     */
    public void setupLists(BaseActivity activity, MyProfile profile, OnMobileBindListener listener) {
        this.activity = activity;
        // Account rows are stacked vertically.
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // keep the account list's adapter, it holds the mobile entry updated by updateMobile
        adapter = new UserInfoAdapter(buildAccountInfos(profile), listener);
        leftRecyclerView.setAdapter(adapter);

        // Basic-info rows sit two per line in a grid.
        leftRecyclerView1.setLayoutManager(new GridLayoutManager(activity, 2));
        leftRecyclerView1.setAdapter(new UserInfoAdapter(buildBasicInfos(profile), listener));

        leftRecyclerView2.setLayoutManager(new LinearLayoutManager(activity));
        // All three adapters share the listener, but only the mobile placeholder row ever calls
        // it.
        leftRecyclerView2.setAdapter(new UserInfoAdapter(buildAddressInfos(profile), listener));
    }

    /**
     * Finds the account row whose label is the mobile label and whose value is still the
     * placeholder, writes the number into it and rebinds that row. Once replaced, the row no
     * longer matches, so it is redrawn in the main color with no click handler. With [username,
     * placeholder] the match is at index 1. If nothing matches, index stays 0 and position 0 is
     * rebound with no data change; nothing runs while adapter is null.
     */
    public void updateMobile(String mobile) {
        int index = 0;
        if (adapter != null && adapter.getItems().size() > 0) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (SkinUtils.getString(R.string.description_sjh_sub).equals(adapter.getItems().get(i).getName()) &&
                        SkinUtils.getString(R.string.button_to_bind_a_mobile_nummber).equals(adapter.getItems().get(i).getValue())) {
                    index = i;
                    adapter.getItems().get(i).setValue(mobile);
                    break;
                }
            }
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Holds the account list's adapter; it is null until setupLists runs.
     */
    private UserInfoAdapter adapter;

    /**
     * Draws each UserCenterInfo as a title/value pair from item_user_info.
     */
    private class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.UserInfoViewHolder> {

        private List<UserCenterInfo> items;
        private OnMobileBindListener listener;

        public UserInfoAdapter(List<UserCenterInfo> items, OnMobileBindListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @NonNull
        @Override
        public UserInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserInfoViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull UserInfoViewHolder holder, int position) {

            // This check must match the one in updateMobile; if either string changes, the two
            // places drift apart.
            if (SkinUtils.getString(R.string.description_sjh_sub).equals(items.get(position).getName())
                    && SkinUtils.getString(R.string.button_to_bind_a_mobile_nummber).equals(items.get(position).getValue())) {
                SkinUtils.setTextColor(holder.valueView, R.color.ls_color_theme);
                holder.valueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        if (listener != null) {
                            listener.onMobileBindClick();
                        }
                    }
                });
            } else {
                SkinUtils.setTextColor(holder.valueView, R.color.ls_new_color_main);
                // Holders are recycled, so a holder that showed the placeholder earlier would
                // otherwise keep the bind click listener.
                holder.valueView.setOnClickListener(null);
            }

            holder.titleView.setText(items.get(position).getName());
            holder.valueView.setText(items.get(position).getValue());
            // setTextSize(float) is in sp and setMinimumHeight is in pixels: 22 sp and 30 px on
            // small screens, otherwise 26 sp and 38 px.
            if (ViewStyleHelper.isSmallScreen(activity)){
                holder.titleView.setTextSize(22);
                holder.valueView.setTextSize(22);
                holder.itemLayout.setMinimumHeight(30);
            }else {
                holder.titleView.setTextSize(26);
                holder.valueView.setTextSize(26);
                holder.itemLayout.setMinimumHeight(38);
            }

        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return items == null ? 0 : items.size();
        }

        /**
         * Returns the live backing list; updateMobile changes it in place and must then notify the
         * adapter.
         */
        public List<UserCenterInfo> getItems() {
            return items;
        }

        class UserInfoViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView valueView;
            public AutoLinearLayout itemLayout;

            public UserInfoViewHolder(ViewGroup parent) {
                // attachToRoot is false because RecyclerView attaches the item view itself.
                this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_info, parent, false));
            }

            public UserInfoViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.user_info_title);
                valueView = itemView.findViewById(R.id.user_info_value);
                itemLayout = itemView.findViewById(R.id.rl_user_one);
            }
        }
    }

}
