/*
 * A settings screen that shows a list of setting rows, acts on taps by row key, and writes the
 * chosen settings into the global AppBootstrap state. buildItems fills the shared settingItems
 * list from the current session, app runtime and channel flags. refreshAdapter then hands that
 * list to the SystemSettingAdapter, which picks a plain row or a switch row per key. Taps come
 * back through ItemClickListener to onItemAction, which opens dialogs or activities and rebuilds
 * the list when they report back. The same class also takes ShareSDK platform callbacks, binds the
 * third-party account through the user service, and turns posted messages into toasts in
 * handleMessage.
 */
package com.quanevan.tyty.qpinst.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.ThemeManager;
import app.helper.TimeUtils;
import app.profile.AppDataUtils;
import app.session.UserSession;
import app.ui.fragment.RightBaseFragment2;
import app.upload.OssUploader;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.util.Version;

import callback.BooleanFinishListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.kyleduo.switchbutton.SwitchButton;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.activity.PrivacyActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.app.ZipUtil;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.UserStatusDialogs;
import com.quanevan.tyty.inst.activity.AccountManagerActivity;
import com.quanevan.tyty.inst.activity.UserChangePwdActivity;
import com.quanevan.tyty.inst.activity.UserNoteVerificationActivity;
import com.quanevan.tyty.inst.ui.base.BaseRecyclerAdapter;
import com.quanevan.tyty.inst.ui.user.TeacherInfoSubview;
import com.mob.tools.utils.UIHandler;

import dialog.MessageDialog;

import download2.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * Besides the fragment role, ShareSDK calls this class as a PlatformActionListener, and UIHandler
 * messages posted with this as the target arrive in handleMessage.
 */
public class SettingEduSubview extends RightBaseFragment2 implements PlatformActionListener, Handler.Callback {
    private TextView titleView;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    /**
     * Shared between buildItems, which clears and refills it, and the adapter, which receives it
     * through setItems; the add order in buildItems is the on-screen order.
     */
    ArrayList<TeacherInfoSubview.SettingItem> settingItems = new ArrayList<>();
    /**
     * Used both as the sound row's title here and, with a different resource, for the sound
     * dialog's title in showVoiceDialog.
     */
    private static final int titleSoundRes = R.string.title_operating_sound;

    /**
     * Used both as the cancel-account row title and as the confirmation dialog's title, so the two
     * always show the same text.
     */
    private static final int cancelAccountRes = R.string.button_zxzh;

    /**
     * Replaced from AppBootstrap in buildItems and after a successful bind, so it tracks whichever
     * session AppBootstrap holds at those moments.
     */
    UserSession session = AppBootstrap.userSession;

    private MyProfile profile;

    /**
     * Time of the last tap that uploadLogs counted; a tap is fast only if it lands within 500 ms
     * of this.
     */
    private long lastTapTime;
    /**
     * Counts fast taps on the version row; -1 marks an upload in progress, during which further
     * taps are ignored until onLogUploaded sets it back to 0.
     */
    private int tapCount = 0;

    public SettingEduSubview(BaseActivity context) {
        super(context, R.layout.subview_setting_edu_port);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        recyclerView = findView(R.id.recycler_view);
        closeButton = findView(R.id.activity_close_btn);
        titleView = findView(R.id.header_base_title_bar);
        titleView.setText(SkinUtils.getString(R.string.description_s_zhi));
        profile = AppBootstrap.userSession.profile;
        // The adapter must exist before refreshItems, because refreshAdapter does nothing when the
        // RecyclerView has no adapter, and the first list would stay empty.
        initAdapter();

        refreshItems();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Closes the whole hosting activity, not only this subview.
                getContext2().finish();
            }
        });
    }

    /**
     * Rebuild, then push: every caller that changes a setting shown in the list goes through here
     * so the rows match the new state.
     */
    private void refreshItems() {
        buildItems();
        refreshAdapter();
    }

    /**
     * The order of the adds is the display order of the list. session is re-read from AppBootstrap
     * so each rebuild uses the current session.
     */
    private void buildItems() {

        session = AppBootstrap.userSession;
        settingItems.clear();

        // The exit-school row is added only when both hold: the product-7 build and a trial
        // session.
        if (AppBootstrap.isProduct7() && AppBootstrap.userSession.isTrial()){
            settingItems.add(new TeacherInfoSubview.SettingItem("exitSchool", SkinUtils.getString(R.string.message_tst_exit_school), "", true));
        }

        settingItems.add(new TeacherInfoSubview.SettingItem("switchAccount", SkinUtils.getString(R.string.button_account_manage), null, true, false));

        eLan[] lans = AppBootstrap.userSession.institution.lans;
        if (lans == null || lans.length == 1) {
            KidsSetting kidsSetting = AppBootstrap.kidsSetting;
            if (kidsSetting.language != null){
                kidsSetting.getDefaultLan();
            }
        }

        settingItems.add(new TeacherInfoSubview.SettingItem("chat", SkinUtils.getString(R.string.description_ltxxmdr), null, true, false));

        settingItems.add(new TeacherInfoSubview.SettingItem("voice_switch", SkinUtils.getString(titleSoundRes), null, true, false));

        // Plain label by default; only with web debugging on does the label carry the cache size.
        String szCacheSize = SkinUtils.getString(R.string.description_qchc);
        if (AppBootstrap.appRuntime.webDebugEnabled) {
            // Bytes divided by 1024 twice gives megabytes as a double, for example 5,242,880 bytes
            // gives 5.0 for the format string.
            double c = (double) AppBootstrap.cacheManager.getCacheSize() / 1024 / 1024;
            szCacheSize = String.format(SkinUtils.getString(R.string.description_qchcdqyy_enq_s), c);
        }
        settingItems.add(new TeacherInfoSubview.SettingItem("cache", szCacheSize, null, true));


        // The privacy and user-agreement rows appear only on non-standard channels, and their
        // titles are literal strings, not resources.
        if (AppBootstrap.isNonStandardChannel(getContext2())) {
            settingItems.add(new TeacherInfoSubview.SettingItem("privacy", "隐私政策", "", true));
            settingItems.add(new TeacherInfoSubview.SettingItem("user_agreement", "服务使用协议", "", true));
        }
        //检查更新
        if (AppBootstrap.appRuntime.hasNewerMaxVersion()) {
            // Exactly one version row is added: "update", with the newer version name in its
            // title, or "latestVersion", with the current version name as its value; tapping the
            // latter drives the log-upload tap counter.
            Version maxVersion = AppBootstrap.appRuntime.getMaxVersion();
            settingItems.add(new TeacherInfoSubview.SettingItem("update", String.format(SkinUtils.getString(R.string.description_fxxbb_sub) + "%s", maxVersion.versionName), SkinUtils.getString(R.string.description_djsj), true, false, 1));
        } else {
            settingItems.add(new TeacherInfoSubview.SettingItem("latestVersion", SkinUtils.getString(R.string.description_dqbb), AppBootstrap.appRuntime.currentVersion.versionName, true, false, 0));
        }
        // The cancel-account row is added only when isLivingVersion is true.
        if (AppBootstrap.appRuntime.isLivingVersion()) {
            settingItems.add(new TeacherInfoSubview.SettingItem("cancel_account", SkinUtils.getString(cancelAccountRes), "", true));
        }
    }

    /**
     * Hands the current settingItems to the adapter; before initAdapter has run there is no
     * adapter and the call does nothing.
     */
    public void refreshAdapter() {
        SystemSettingAdapter adapter = (SystemSettingAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setItems(settingItems);
        }
    }

    private void initAdapter() {
        // Row taps come back through this lambda, so every tap passes through onItemClick, which
        // plays the click sound before dispatching.
        SystemSettingAdapter adapter = new SystemSettingAdapter(item -> {
            onItemClick(item);
        });
        recyclerView.setAdapter(adapter);
        // A LinearLayoutManager with no orientation argument lays the rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
    }

    private void onItemClick(TeacherInfoSubview.SettingItem item) {
        AppBootstrap.soundManager.playClickSound();
        onItemAction(item.getKey());
    }

    /**
     * Keys must match the strings used in buildItems; a key with no case reaches default and
     * nothing happens.
     */
    private void onItemAction(String key) {

        switch (key) {
            case "skin": {
                openSkinSetting();
            }
            break;
            case "cache": {// 清理缓存
                clearCache();
            }
            break;
            case "update": {
                // Passes the newer version and the device and SDK tokens from appRuntime to the
                // update check, with a completion callback.
                IntentUtils.checkAndShowUpdate(activity, false, AppBootstrap.appRuntime.getMaxVersion(), AppBootstrap.appRuntime.deviceToken, AppBootstrap.appRuntime.sdkToken, done -> onUpdateResult(done));
            }
            break;
            case "voice_switch":
                showVoiceDialog();
                break;
            //退出学校
            case "exitSchool":
                BaseActivity context = getContext2();
                // instanceof is false for null, so without a context the tap ends here.
                if(!(context instanceof BaseActivity)){
                    return;
                }
                UserStatusDialogs.showExitSchoolDialog(context,SkinUtils.getString(R.string.message_tst_exit_school),null);
                break;
            //账号管理
            case "switchAccount":
                startActivity2(new Intent(getContext2(), AccountManagerActivity.class));
                break;
            case "pass_manager":
                // A profile mobile that fails the phone check goes to the change-password screen,
                // whose callback rebuilds the list; a valid number goes to the verification screen
                // with that number.
                if (!IntentUtils.isValidPhoneNumber(profile.mobile)) {
                    UserChangePwdActivity.start(getContext2(), (request, data) -> onPasswordChanged(request, data));
                    break;
                }
                UserNoteVerificationActivity.start(getContext2(), profile.mobile);
                break;
            case "latestVersion": {
                // Each tap on the current-version row feeds the hidden tap counter in uploadLogs.
                uploadLogs();
                break;
            }
            case "privacy": {
                PrivacyActivity_V2.startPrivacyAgreement(getContext2(), false);
                break;
            }
            case "user_agreement": {
                PrivacyActivity_V2.startServicePolicy(getContext2(), false);
                break;
            }
            case "chat": {
                showChatDialog();
                break;
            }
            case "cancel_account": {
                // Shows a titled confirm dialog whose button runs onAccountCancelClick.
                MessageDialog.showWithTitleAndButton(getContext2(), SkinUtils.getString(cancelAccountRes), SkinUtils.getString(R.string.message_zxzh_des), SkinUtils.getString(R.string.button_wzdl_le),SettingEduSubview::onAccountCancelClick);
                break;
            }
            default:
                break;
        }
    }

    private static void onUpdateResult(boolean done) {
    }

    public void clearCache() {
        // When the dialog reports back, onCacheCleared rebuilds the list, which also refreshes the
        // cache-size label when web debugging is on.
        AppDataUtils.showClearCacheDialog(getContext2(), (isOk) -> onCacheCleared(isOk));
    }

    private void onCacheCleared(boolean isOk) {
        refreshItems();
    }

    /**
     * Rebuilds whatever request code and data come back.
     */
    private void onPasswordChanged(int requestCode, Intent data) {
        refreshItems();
    }

    private static void onAccountCancelClick(View view) {

    }



    private void openSkinSetting(){
        // The dialog result goes to onLanguageResult, which acts on success and on failure alike.
        ThemeManager.showLanguageDialog(getContext2(), (isOk) -> onLanguageResult(isOk));
    }

    /**
     * On either outcome it marks the language as changed, saves, sends event 39 to the player
     * config, shows a toast with the success or failure text, and closes the activity.
     */
    private void onLanguageResult(boolean isOk){
        KidsSetting kidsSetting = AppBootstrap.kidsSetting;
        kidsSetting.languageModified = true;
        kidsSetting.save();
        AppBootstrap.appRuntime.playerConfig.sendEvent(39, null);
        showLongToast(String.format(SkinUtils.getString(R.string.message_tst_change_language_enq_s), SkinUtils.getString(isOk ? R.string.message_tst_success : R.string.message_tst_fail)));
        getContext2().finish();
    }


    /**
     * Two row kinds: keys "voice_switch" and "chat" get view type 1 and a switch holder, every
     * other key gets view type 0 and a plain holder.
     */
    public class SystemSettingAdapter extends BaseRecyclerAdapter<TeacherInfoSubview.SettingItem, RecyclerView.ViewHolder> {
        private final ItemClickListener clickListener;

        public SystemSettingAdapter(ItemClickListener clickListener) {
            super();
            this.clickListener = clickListener;
        }

        @Override
        public int getItemViewType(int position) {
            TeacherInfoSubview.SettingItem item = getItem(position);
            if (item.getKey().equals("voice_switch") || item.getKey().equals("chat")) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder class, fixed in onCreateViewHolder by the view type, decides which bind
            // method runs.
            if (holder instanceof SettingItemHolder) {
                ((SettingItemHolder) holder).bindItem(getItem(position));
            } else if (holder instanceof SwitchItemHolder) {
                ((SwitchItemHolder) holder).bindSwitch(getItem(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new SwitchItemHolder(parent);
            } else {
                return new SettingItemHolder(parent);
            }
        }

        class SettingItemHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private TextView valueView;
            private ImageView iconView;
            private TextView redDotView;
            private TextView lineView;

            public SettingItemHolder(ViewGroup parent) {
                this(LayoutInflater.from(parent.getContext()).inflate(R.layout.system_setting_list_item_port, parent, false));
            }

            public SettingItemHolder(@NonNull View itemView) {
                super(itemView);
                lineView = itemView.findViewById(R.id.line_view);
                nameView = itemView.findViewById(R.id.user_info_items_name);
                valueView = itemView.findViewById(R.id.user_info_items_value);
                iconView = itemView.findViewById(R.id.user_info_items_icon);
                redDotView = itemView.findViewById(R.id.user_info_item_red_dot);
            }

            public void bindItem(TeacherInfoSubview.SettingItem item) {
                // Set on every bind because holders are recycled; the lambda captures this bind's
                // item, so a reused row reports its current item.
                itemView.setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    clickListener.onItemClick(item);
                });
                // A title of length 0 or 1 hides the name view; for example, "" gives GONE, and
                // any title of two or more characters is shown.
                if (item.getTitle().length() > 1) {
                    nameView.setText(item.getTitle());
                    nameView.setVisibility(View.VISIBLE);
                } else {
                    nameView.setVisibility(View.GONE);
                }

                // The trailing icon is hidden when isVisible() is false or when the key is one of
                // the two version keys, so version rows never show it.
                if (!item.isVisible() || hasRedDot(item)) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.VISIBLE);
                }
                // A selected item never shows its value; otherwise the value view is shown only
                // for non-empty text.
                if (item.isSelected()) {
                    valueView.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(item.getValue())) {
                    valueView.setText(item.getValue());
                    valueView.setVisibility(View.VISIBLE);
                } else {
                    valueView.setVisibility(View.GONE);
                }

                // The divider is made visible only for the row whose title equals the
                // description_y_yan string.
                if (item.getTitle().equals(SkinUtils.getString(R.string.description_y_yan))){
                    lineView.setVisibility(View.VISIBLE);
                }
                if (item.isHighlight()){
                    valueView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                }else {
                    valueView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
                }

                // The red dot is shown with empty text whenever getRemindType() is above 0, so it
                // appears as a plain marker.
                if (item.getRemindType() > 0) {
                    redDotView.setVisibility(View.VISIBLE);
                    redDotView.setText("");
                } else {
                    redDotView.setVisibility(View.GONE);
                }
            }

            /**
             * Returns true only for "update" and "latestVersion"; bindItem uses it only to hide
             * the icon, while the red dot itself follows getRemindType.
             */
            private boolean hasRedDot(TeacherInfoSubview.SettingItem item) {
                if ("update".equals(item.getKey()) || "latestVersion".equals(item.getKey())) {
                    return true;
                } else {
                    return false;
                }
            }
        }


        /**
         * Holder for the "chat" and "voice_switch" rows; it sets no row click listener, so its
         * taps never reach onItemAction, and only the switch changes settings.
         */
        class SwitchItemHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private TextView valueView;
            private TextView redDotView;
            private SwitchButton switchButton;

            public SwitchItemHolder(ViewGroup parent) {
                this(LayoutInflater.from(parent.getContext()).inflate(R.layout.system_setting_edu_list_item_switch_port, parent, false));
            }

            public SwitchItemHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.user_info_items_name);
                valueView = itemView.findViewById(R.id.user_info_items_value);
                redDotView = itemView.findViewById(R.id.user_info_item_red_dot);
                switchButton = itemView.findViewById(R.id.voice_switch);

            }

            public void bindSwitch(TeacherInfoSubview.SettingItem item) {
                if (item.getTitle().length() > 1) {
                    nameView.setText(item.getTitle());
                    nameView.setVisibility(View.VISIBLE);
                } else {
                    nameView.setVisibility(View.GONE);
                }

                // The checked state is read from kidsSetting on each bind, so a rebind after a
                // dialog shows the stored value.
                if ("chat".equals(item.getKey())) {
                    switchButton.setChecked(AppBootstrap.kidsSetting.enableNoDusturb);
                }
                if ("voice_switch".equals(item.getKey())) {
                    switchButton.setChecked(AppBootstrap.kidsSetting.click_voice);
                }
                // A toggle applies the same writes as onDndConfirm or onVoiceConfirm right away,
                // but does not rebuild the list.
                switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    ClickTracker.onCheckedChanged(buttonView, isChecked);
                    if ("chat".equals(item.getKey())) {
                        if (isChecked) {
                            AppBootstrap.profileManager.setDoNotDisturb(true);
                            AppBootstrap.kidsSetting.enableNoDusturb = true;
                        } else {
                            AppBootstrap.profileManager.setDoNotDisturb(false);
                            AppBootstrap.kidsSetting.enableNoDusturb = false;
                        }
                        AppBootstrap.kidsSetting.save();
                    }
                    // Both toggles call save(). The "chat" branch above also updates
                    // profileManager.
                    if ("voice_switch".equals(item.getKey())) {
                        if (isChecked) {
                            AppBootstrap.soundManager.setClickVoiceState(1);
                            AppBootstrap.kidsSetting.click_voice = true;
                        } else {
                            AppBootstrap.soundManager.setClickVoiceState(0);
                            AppBootstrap.kidsSetting.click_voice = false;
                        }
                        AppBootstrap.kidsSetting.save();
                    }
                });
                if (item.getRemindType() > 0) {
                    redDotView.setVisibility(View.VISIBLE);
                    redDotView.setText("");
                } else {
                    redDotView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Callback from adapter rows to the fragment; the adapter holds one and calls it with the
     * tapped row's item.
     */
    public interface ItemClickListener {
        void onItemClick(TeacherInfoSubview.SettingItem item);
    }

    /**
     * Radio index 0 stands for do-not-disturb on and index 1 for off; the default radio mirrors
     * enableNoDusturb, and onDndConfirm reads the choice back by the same indices.
     */
    private void showChatDialog(){
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitle(SkinUtils.getString(com.quanevan.tyty.common.R.string.title_s_zhi));
        dialog.setRadioTexts(SkinUtils.getString(R.string.button_k_qi), SkinUtils.getString(R.string.button_g_bi));
        dialog.setRadioMessages(SkinUtils.getString(R.string.message_dig_when_close_start_chat_message_send_setting_on),SkinUtils.getString(R.string.message_dig_when_close_start_chat_message_send_setting_off));
        if (AppBootstrap.kidsSetting.enableNoDusturb) {
            dialog.setRadioDefault(0);
        } else {
            dialog.setRadioDefault(1);
        }
        dialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), (view) -> onCancelClick(view));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (view) -> onDndConfirm(dialog, view));
        dialog.show();
    }

    private static void onCancelClick(View view){

    }

    /**
     * Only index 0 turns do-not-disturb on; any other index is treated as off. Each branch updates
     * profileManager and kidsSetting, saves, then rebuilds the list.
     */
    private void onDndConfirm(MessageDialog dialog, View view) {
        int selected = dialog.getSelectedRadio();
        if (selected == 0) {
            AppBootstrap.profileManager.setDoNotDisturb(true);
            AppBootstrap.kidsSetting.enableNoDusturb = true;
            AppBootstrap.kidsSetting.save();
            refreshItems();
        } else {
            AppBootstrap.profileManager.setDoNotDisturb(false);
            AppBootstrap.kidsSetting.enableNoDusturb = false;
            AppBootstrap.kidsSetting.save();
            refreshItems();
        }
    }


    /**
     * Same radio layout as showChatDialog: index 0 means click sound on and index 1 means off,
     * with the default taken from click_voice.
     */
    private void showVoiceDialog(){
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitle(SkinUtils.getString(R.string.title_operating_sound_settings));
        dialog.setRadioTexts(SkinUtils.getString(R.string.button_k_qi), SkinUtils.getString(R.string.button_g_bi));
        if (AppBootstrap.kidsSetting.click_voice) {
            dialog.setRadioDefault(0);
        } else {
            dialog.setRadioDefault(1);
        }
        dialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), (view) -> onVoiceCancelClick(view));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (view) -> onVoiceConfirm(dialog, view));
        dialog.show();
    }

    private static void onVoiceCancelClick(View view){

    }

    /**
     * Index 0 sets the sound state to 1 and any other index sets 0. The row list itself does not
     * change here, so it only re-pushes the items to the adapter instead of rebuilding them.
     */
    private void onVoiceConfirm(MessageDialog dialog, View view) {
        int selected = dialog.getSelectedRadio();
        if (selected == 0) {
            AppBootstrap.soundManager.setClickVoiceState(1);
            AppBootstrap.kidsSetting.click_voice = true;
            AppBootstrap.kidsSetting.save();
            refreshAdapter();
        } else {
            AppBootstrap.soundManager.setClickVoiceState(0);
            AppBootstrap.kidsSetting.click_voice = false;
            AppBootstrap.kidsSetting.save();
            refreshAdapter();
        }
    }

    // Five quick taps on the version item upload the log archives
    private void uploadLogs() {
        // Trace with taps 200 ms apart after a long pause: the first tap sets the count to 0, the
        // next five raise it to 1 through 5, and the seventh, at any delay, starts the upload. A
        // gap of 500 ms or more restarts counting at 0 from that tap.
        if (tapCount == -1) {
            return;
        } else if (tapCount == 5) {
            // Setting -1 before any upload starts locks out further taps until onLogUploaded
            // resets the counter.
            tapCount = -1;
            ToastUtils.showLongToast(getContext2(), "开始上传");
        } else if (System.currentTimeMillis() - lastTapTime < 500) {
            tapCount++;
            lastTapTime = System.currentTimeMillis();
            return;

        } else {
            tapCount = 0;
            lastTapTime = System.currentTimeMillis();
            return;
        }
        // The im and live uploads register their tasks from pool threads once their zip is
        // written, each under a pending handle added here; the logger task is added on this thread. Each upload reports into
        // this one waiter, and its finish callback decides the toast and the counter reset.
        TaskWaiter taskWaiter = new TaskWaiter("uploadLog");

        OssUploader ossUploader = new OssUploader();
        // Both zip names take a compact timestamp, so each run writes new archive files next to
        // rootDir.
        String timDir = AppBootstrap.appRuntime.rootDir + "thirdparty" + File.separator + "tim";
        ZipUtil zipUtil = new ZipUtil();
        // The live archive path is fixed here on the calling thread, while the im archive path is
        // built later on the pool thread.
        String liveLog = AppBootstrap.appRuntime.rootDir + "live_" + TimeUtils.formatNowCompact() + ".zip";
        // Each source is zipped and uploaded only when its directory exists. A missing directory
        // adds no task to the waiter.
        // The pending handles keep the waiter open until the pool thread has registered its task.
        if (new File(timDir).exists()) {
            taskWaiter.executeHeld(AppBootstrap.appRuntime.threadPool, "imPending", () -> uploadImLog(zipUtil, timDir, taskWaiter, ossUploader));
        }

        // getExternalFilesDir returns null when external storage is unavailable; the live log is
        // then skipped.
        File externalFilesDir = getContext2().getExternalFilesDir(null);
        String liveDir = externalFilesDir == null ? null : externalFilesDir.getAbsolutePath() + File.separator + "log" + File.separator + "liteav";

        if (liveDir != null && new File(liveDir).exists()) {
            taskWaiter.executeHeld(AppBootstrap.appRuntime.threadPool, "livePending", () -> uploadLiveLog(zipUtil, liveDir, liveLog, taskWaiter, ossUploader));
        }
        // Unlike the other two sources, the logger archive is started on the calling thread, and
        // its handle is created right away under the name "uploadLog".
        String loggerDir = AppBootstrap.appRuntime.loggerDir;
        if (new File(loggerDir).exists()) {
            BooleanFinishListener listener = taskWaiter.newWaitHandle("uploadLog");
            String zipPath = AppBootstrap.appRuntime.rootDir + "logger_" + TimeUtils.formatNowCompact() + ".zip";
            AppDataUtils.uploadLogFile(ossUploader, zipUtil, loggerDir, zipPath, listener);
        }
        // Attached after every handle that this thread creates, so the callback sees the logger
        // upload and the two held pool tasks.
        taskWaiter.setFinishCallback(ok -> onLogUploaded(ok));
    }

    /**
     * Runs on a pool thread. The "im" handle is created only after compression succeeds, so
     * success and failure each report through exactly one "im" handle.
     */
    private void uploadImLog(ZipUtil zipUtil, String timDir, TaskWaiter taskWaiter, OssUploader ossUploader) {
        String imLog = AppBootstrap.appRuntime.rootDir + "im_" + TimeUtils.formatNowCompact() + ".zip";
        try {
            // If compression throws, no upload starts. The failure is printed and reported to the
            // waiter as a failed task.
            zipUtil.compressPath(timDir, imLog);
            BooleanFinishListener listener = taskWaiter.newWaitHandle("im");
            ossUploader.uploadAndroidFile("log", imLog, new ResultCallback<String>() {
                @Override
                public void onResult(boolean succeed, String s) {
                    // The zip is deleted before the listener is told the result, whether the
                    // upload succeeded or failed.
                    ValidationUtils.deletePath(imLog);
                    if (succeed) {
                        listener.onFinish(true);
                    } else {
                        listener.onFinish(false);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            taskWaiter.newWaitHandle("im").onFinish(false);
        }
    }

    /**
     * Same flow as uploadImLog under the "live" handle, except that the archive path comes from
     * the caller and the zip is deleted after the listener is notified.
     */
    private void uploadLiveLog(ZipUtil zipUtil, String liveDir, String zipPath, TaskWaiter taskWaiter, OssUploader ossUploader) {
        String imLog = zipPath;
        try {
            // Writes to the path fixed by the caller. On an IOException, a failed "live" task is
            // reported to the waiter.
            zipUtil.compressPath(liveDir, imLog);
            BooleanFinishListener listener = taskWaiter.newWaitHandle("live");
            ossUploader.uploadAndroidFile("log", imLog, new ResultCallback<String>() {
                @Override
                public void onResult(boolean succeed, String s) {
                    if (succeed) {
                        listener.onFinish(true);
                    } else {
                        listener.onFinish(false);
                    }
                    ValidationUtils.deletePath(imLog);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            taskWaiter.newWaitHandle("live").onFinish(false);
        }
    }

    /**
     * The success toast appears only when the waiter reports overall success, but the counter
     * returns to 0 in both cases, so a new tap sequence can start.
     */
    private void onLogUploaded(boolean allSucceed) {
        if (allSucceed) {
            ToastUtils.showLongToast(getContext2(), "上传成功");
        }
        tapCount = 0;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only user-info actions produce a message; other actions are ignored here.
        if (action == Platform.ACTION_USER_INFOR) {
            // The message goes through UIHandler to handleMessage with this as the callback, and
            // the toast is shown there rather than in this listener method.
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        // Errors from any action are printed, not only from user-info actions.
        t.printStackTrace();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            sendAuthMessage(platform.getName(), platform.getDb().getUserId(), res);
        }
        // Runs for every completed action, not only user info, binding with the name, token and
        // user id stored in the platform's db.
        bindAccount(platform.getDb().getPlatformNname(), platform.getDb().getToken(), platform.getDb().getUserId(), true);
    }

    private void bindAccount(String title, String token, String uid, boolean isloading) {
        // Case-insensitive mapping: "qzone" or "QZone" becomes "QQ" and "wechat" becomes "Weixin";
        // any other name is sent unchanged.
        if (title.equalsIgnoreCase("qzone")) {
            title = "QQ";
        } else if (title.equalsIgnoreCase("wechat")) {
            title = "Weixin";
        }
        final String platformName = title;
        ServiceRegistry.userService.bindThirdPartyAccount(platformName, token, uid, false, new ResponseCallback<AuthResponse>() {
            @Override
            public void onResult(AuthResponse response, Exception e) {
                // Three outcomes: a successful response stores the auth, logs in, toasts and sets
                // the profile flag; a failed response toasts only for code -1005, with the
                // server's message; an exception or null response shows the generic bind-failure
                // toast.
                if (e == null && response != null) {
                    if (response.isSucess()) {
                        AppBootstrap.saveAuthResponse(response);
                        AppBootstrap.onLoginSuccess(response);
                        ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_bind_success), Toast.LENGTH_LONG).show();
                        // Read again after onLoginSuccess, so the QQ or Weixin flag is set on the
                        // session that AppBootstrap holds now.
                        session = AppBootstrap.userSession;
                        if (platformName.equals("QQ")) {
                            session.profile.hasQQ = true;
                        } else if (platformName.equals("Weixin")) {
                            session.profile.hasWeixin = true;
                        }
                        // Saves the profile of AppBootstrap's current session, which is the same
                        // object that session was just set to.
                        AppBootstrap.userSession.profile.save();
                        refreshItems();
                    } else {
                        if (response.code == -1005) {
                            ToastUtils.makeToast(getContext2(), response.message, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_bind_fail), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * The what codes that handleMessage tells apart; onCancel, onError and onComplete post 3, 4
     * and 5.
     */
    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_CANCEL = 3;

    @Override
    public boolean handleMessage(Message msg) {
        // Codes other than 3, 4 and 5 match no case and show nothing.
        switch (msg.what) {
            case MSG_AUTH_COMPLETE: {
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_author_success), Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;
            case MSG_AUTH_ERROR: {
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_author_operation_wrong), Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_CANCEL: {
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_author_operation_alrady_cancel), Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returning false from a Handler.Callback lets the handler's own handleMessage run as
        // well.
        return false;
    }

    private void sendAuthMessage(String title, String uid, HashMap<String, Object> res) {
        android.os.Message msg = new android.os.Message();
        // Posts what=2 with the platform name as obj; handleMessage has no case for 2, so this
        // message shows no toast.
        msg.what = 2;
        msg.obj = title;
        UIHandler.sendMessage(msg, this);
    }
}
