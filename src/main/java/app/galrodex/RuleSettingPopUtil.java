/*
 * Shows a panel anchored to the right edge of the host fragment's root view for viewing and
 * editing clue-handling rules, which live in the public String and eCluesType fields of this
 * object. show() first copies the cached configs from AppBootstrap.appRuntime into those fields,
 * then inflates the panel, binds its views before anything touches them, attaches listeners and
 * dims the activity window until the panel is dismissed. Each row opens its own sub-popup, whose
 * save button writes the edited values into the fields and calls saveRules. saveRules sends the
 * whole rule set and stores the returned configs in the app runtime, then reloads the fields and
 * redraws the main panel. Switch states are held as the strings ON_VALUE and OFF_VALUE.
 */
package app.galrodex;

import static com.quanevan.service.user.eCluesType.allTheClues;
import static com.quanevan.service.user.eCluesType.publicPond;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.social.model.IntentionStudentsListResponse;
import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.service.social.model.SalesRulesResponse;
import com.quanevan.service.user.eCluesType;
import com.quanevan.service.user.model.SClueRuleConfigs;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.SimpleDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.ClueManageActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * One instance serves one activity and fragment pair. The rule fields are shared by the main panel
 * and every sub-popup, so a save from any popup also refreshes the main panel's labels.
 */
public class RuleSettingPopUtil {
    /**
     * Flags are compared with TextUtils.equals. A value that matches neither string reads as
     * closed where the code tests for ON_VALUE, and as open where it tests for OFF_VALUE.
     */
    public static String ON_VALUE = "1";
    public static String OFF_VALUE = "0";
    /**
     * The clue-number save accepts 1 to 30000 inclusive, because values above MAX and values at or
     * below MIN are both rejected. For example, "30000" passes and "0" fails.
     */
    public static int MAX_CLUE_NUMBER = 30000;
    public static int MIN_CLUE_NUMBER = 0;
    /**
     * The follow-days check accepts 1 to 180 inclusive. For example, "180" passes and "181" fails.
     */
    public static int MAX_FOLLOW_DAYS = 180;
    public static int MIN_FOLLOW_DAYS = 0;
    private BaseActivity activity;
    /**
     * These defaults stay in force only when the cached configs are null; otherwise
     * loadRuleConfigs overwrites them at the start of show().
     */
    public String publicPondSwitch = OFF_VALUE;
    public String cluesNumberSwitch = OFF_VALUE;
    public String cluesRecyclingSwitch = OFF_VALUE;
    public eCluesType cluesToEnter = allTheClues;
    public String cluesNumber = "500";
    public eCluesType recycleCluesEnter = allTheClues;
    public String followDays = "7";
    /**
     * Sent with every save, though loadRuleConfigs never assigns it.
     */
    public String changeDays = "15";
    /**
     * Supplies the root view that the main panel and every sub-popup are anchored to.
     */
    private IntentionFragment host;

    /**
     * Main-panel views, assigned in bindViews. They stay null until show() has run, and
     * applyPublicPondSwitch, bindListeners and refreshLabels all need them.
     */
    private Switch commonSwitch;
    private TextView closeHint1;
    private TextView closeHint2;

    private ColorFilterTextView giveUpView;
    private ColorFilterTextView clueNumberView;
    private ColorFilterTextView recycleClueView;

    public RuleSettingPopUtil(BaseActivity activity, IntentionFragment host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 dims it behind the panel and 1.0
     * restores it on dismiss.
     */
    public void setWindowAlpha(float param) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = param;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Compares against the constants, so a null argument or any other type falls back to the
     * all-clues label.
     */
    public String getClueTypeLabel(eCluesType cluesType) {
        if (allTheClues.equals(cluesType)) {
            return SkinUtils.getString(R.string.button_qbxs);
        }

        if (publicPond.equals(cluesType)) {
            return SkinUtils.getString(R.string.button_gyc);
        }

        return SkinUtils.getString(R.string.button_qbxs);
    }

    /**
     * The order matters: the fields must be loaded before applyPublicPondSwitch reads them, and
     * the views must be bound before the switch and labels are set.
     */
    public void show() {
        loadRuleConfigs(AppBootstrap.appRuntime.clueRuleConfigs);
        View view = activity.getLayoutInflater().inflate(R.layout.pop_rule_setting, null);
        bindViews(view);
        // Wraps its width, takes the full height and is focusable, so it takes input focus while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Besides setting the switch, this fills the three row labels through refreshLabels.
        applyPublicPondSwitch(TextUtils.equals(publicPondSwitch, ON_VALUE));
        bindListeners();

        popupWindow.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));

        popupWindow.showAtLocation(host.getRootView(), Gravity.RIGHT, 0, 0);

        setWindowAlpha(0.5f);
        // The dismiss handler casts the activity to ClueManageActivity, so this class is only
        // usable from that activity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
                ((ClueManageActivity) activity).onVisibilityChanged(true);
            }
        });
    }

    /**
     * The four tag texts are set in code from string resources. The sub-popups reuse two of them
     * as their titles.
     */
    private void bindViews(View view) {
        commonSwitch = view.findViewById(R.id.swOpenCommon);
        closeHint1 = view.findViewById(R.id.tvCloseHint1);
        closeHint2 = view.findViewById(R.id.tvCloseHint2);
        giveUpView = view.findViewById(R.id.cftvGiveUp);
        clueNumberView = view.findViewById(R.id.cftvClueNumber);
        recycleClueView = view.findViewById(R.id.cftvRecycleClue);

        TextView tagTwo = ((TextView) view.findViewById(R.id.tv_tag_two));
        tagTwo.setText(SkinUtils.getString(R.string.description_xszdfqdxsjr));

        TextView tagThree = ((TextView) view.findViewById(R.id.tv_tag_three));
        tagThree.setText(SkinUtils.getString(R.string.description_wdxsslxz));

        TextView tagFour = ((TextView) view.findViewById(R.id.tv_tag_four));
        tagFour.setText(SkinUtils.getString(R.string.description_xtzdshxs));
    }

    /**
     * The main switch uses a click listener rather than a checked-change listener. The
     * programmatic setChecked calls in applyPublicPondSwitch and in the revert paths therefore do
     * not feed back into it.
     */
    private void bindListeners() {

        commonSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // By the time onClick runs, the click has already flipped the switch, so unchecked
                // means the user is turning the pond off. The request passes only empty strings as
                // its string arguments, and its reply decides whether that is allowed.
                if (!commonSwitch.isChecked()) {
                    // The public pond may only be closed while it holds no clues
                    ServiceRegistry.workService.getIntentionStudents(1, 20, "", "", "", "", "", "", "", "", "", "", new ServiceCallback<IntentionStudentsListResponse>() {
                        @Override
                        public void onResult(IntentionStudentsListResponse presponse, Exception ex) {
                            // The true branch reads presponse.data, so true marks a usable
                            // response. Any failure takes the else branch and keeps the pond open.
                            if (ResponseChecker.handleError(activity, presponse, ex)) {
                                ArrayList<SIntentionStudent> list = presponse.data.list;
                                // A null list takes the else branch as well. For example, a list
                                // of 3 students sets the switch back to checked and shows the
                                // toast, and publicPondSwitch stays ON_VALUE.
                                if (list != null && list.size() == 0) {
                                    publicPondSwitch = OFF_VALUE;
                                    saveRules(null);
                                } else {
                                    // Only the checked state has to be restored here, because
                                    // publicPondSwitch was never changed on this path.
                                    commonSwitch.setChecked(true);
                                    ToastUtil.showToast(activity, SkinUtils.getString(R.string.description_gbqqxjgycndxsyc));
                                }
                            } else {
                                LSLogUtils.d("RuleSettingPopUtil : 关闭公有池开关时，获取公有池线索失败");
                                commonSwitch.setChecked(true);
                                ToastUtil.showToast(activity, SkinUtils.getString(R.string.description_gbqqxjgycndxsyc));
                            }
                        }
                    });
                } else {
                    // Opening the pond needs no check. The null argument means there is no
                    // sub-popup to dismiss after saving.
                    publicPondSwitch = ON_VALUE;
                    saveRules(null);
                }

            }
        });

        // Each row opens its own sub-popup. These open on top of the main panel, which stays
        // shown.
        giveUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showGiveUpPopup();
            }
        });

        clueNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showClueNumberPopup();
            }
        });

        recycleClueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showRecyclePopup();
            }
        });
    }

    /**
     * This keeps the switch, the field and the hints in step. closeHint2 is visible only while the
     * pond is open. It runs again after every successful save, so the panel always shows the
     * server's answer.
     */
    private void applyPublicPondSwitch(boolean open) {
        commonSwitch.setChecked(open);
        publicPondSwitch = open ? ON_VALUE : OFF_VALUE;
        SkinUtils.setText(closeHint1, open ? R.string.description_gbhsyxsdbkjgycqsyxsdjbnfpshhyzgyc : R.string.description_gbhgssyxsdkkdgycqxskzyrlxsdzjmx);
        closeHint2.setText(SkinUtils.getString(R.string.description_gbqqxjgycndxsyc));
        closeHint2.setVisibility(open ? View.VISIBLE : View.GONE);
        refreshLabels();
    }

    /**
     * A null argument leaves every field unchanged. Seven fields are copied, and changeDays is not
     * among them.
     */
    private void loadRuleConfigs(SClueRuleConfigs configs) {
        if (configs == null) return;
        publicPondSwitch = configs.getPublicPondSwitch();
        cluesNumberSwitch = configs.getCluesNumberSwitch();
        cluesRecyclingSwitch = configs.getCluesRecyclingSwitch();
        cluesToEnter = configs.getCluesToEnter();
        cluesNumber = configs.getCluesNumber();
        recycleCluesEnter = configs.getRecycleCluesEnter();
        followDays = configs.getFollowDays();
    }

    /**
     * The argument is the sub-popup to dismiss on success, or null when saving from the main
     * switch. Every save sends all the fields, not just the one that was edited. On failure the
     * popup stays open and nothing is reloaded.
     */
    private void saveRules(final PopupWindow a) {
        SClueRuleConfigs rc = new SClueRuleConfigs();
        rc.setPublicPondSwitch(publicPondSwitch);
        rc.setCluesNumberSwitch(cluesNumberSwitch);
        rc.setCluesRecyclingSwitch(cluesRecyclingSwitch);
        rc.setCluesToEnter(cluesToEnter);
        rc.setCluesNumber(cluesNumber);
        rc.setRecycleCluesEnter(recycleCluesEnter);
        rc.setFollowDays(followDays);
        rc.setChangeDays(changeDays);

        ServiceRegistry.centerService.saveSalesRules(rc, new ServiceCallback<SalesRulesResponse>() {
            @Override
            public void onResult(SalesRulesResponse presponse, Exception ex) {
                // handleErrorAndShow is given the save label and true. Only a result of true
                // dismisses the popup and reloads the fields.
                if (ResponseChecker.handleErrorAndShow(activity, presponse, ex, SkinUtils.getString(R.string.button_b_cun), true)) {
                    if (a != null) {
                        a.dismiss();
                    }

                    // The chained assignment updates the runtime cache as well, so the next show()
                    // starts from the configs the server returned.
                    SClueRuleConfigs configs = AppBootstrap.appRuntime.clueRuleConfigs = presponse.configs;
                    loadRuleConfigs(configs);
                    applyPublicPondSwitch(TextUtils.equals(publicPondSwitch, ON_VALUE));

                }
            }
        });
    }

    /**
     * The give-up row never shows the off text. The other two rows show it whenever their switch
     * is exactly OFF_VALUE.
     */
    private void refreshLabels() {
        setValueText(giveUpView, getClueTypeLabel(cluesToEnter), false);
        setValueText(clueNumberView, cluesNumber, TextUtils.equals(cluesNumberSwitch, OFF_VALUE));
        setValueText(recycleClueView, getClueTypeLabel(recycleCluesEnter), TextUtils.equals(cluesRecyclingSwitch, OFF_VALUE));
    }

    /**
     * The colour depends on whether the value text is empty, not on isOff. For example, an off row
     * whose stored value is "500" shows the off text in the theme colour.
     */
    private void setValueText(ColorFilterTextView view, String text, boolean isOff) {
        if (view == null) return;
        view.setText(isOff ? SkinUtils.getString(R.string.description_g_bi) : text);
        SkinUtils.setTextColor(view, TextUtils.isEmpty(text) ? R.color.ls_color_light : R.color.ls_color_theme);
    }

    /**
     * The selection sits in a one-element array because the anonymous listeners can only capture
     * final locals. Back dismisses without copying it, so the choice is discarded.
     */
    private void showGiveUpPopup() {
        // Holds the selection until it is saved
        final eCluesType[] types = {cluesToEnter};

        View view = activity.getLayoutInflater().inflate(R.layout.pop_give_up, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View backView = view.findViewById(R.id.llBack);
        final AutoLinearLayout allLayout = view.findViewById(R.id.llSelectQbxs);
        final ImageView allIcon = view.findViewById(R.id.ivSelectQbxs);
        final AutoLinearLayout pondLayout = view.findViewById(R.id.llSelectGyc);
        final ImageView pondIcon = view.findViewById(R.id.ivSelectGyc);
        final View saveView = view.findViewById(R.id.cftvSave);
        final TextView pondText = view.findViewById(R.id.tvGyc);

        ((TextView) view.findViewById(R.id.cftvListTitle)).setText(SkinUtils.getString(R.string.description_xszdfqdxsjr));
        ((TextView) view.findViewById(R.id.tv_tag1)).setText(SkinUtils.getString(R.string.button_qbxswfp));
        ((TextView) view.findViewById(R.id.tv_tag2)).setText(SkinUtils.getString(R.string.button_fqhxtjzdqkgjrkzqbxscxfpxs));
        ((TextView) view.findViewById(R.id.tv_tag3)).setText(SkinUtils.getString(R.string.button_fqhxtzdqkgjrtsxsjrgycsyxsdnkjeqkyzdrl));
        // The tick starts on the saved cluesToEnter, not on any earlier unsaved choice.
        refreshSelectionViews(allLayout, pondLayout, allIcon, pondIcon, pondText, cluesToEnter);
        popupWindow.showAtLocation(host.getRootView(), Gravity.RIGHT, 0, 0);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                popupWindow.dismiss();
            }
        });

        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Only the local holder changes here. cluesToEnter is updated only when the user
                // saves.
                types[0] = allTheClues;
                refreshSelectionViews(allLayout, pondLayout, allIcon, pondIcon, pondText, types[0]);
            }
        });

        pondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // refreshSelectionViews disables this row while the public pond is closed, and a
                // disabled view does not run its click listener, so the pond cannot be chosen
                // then.
                types[0] = publicPond;
                refreshSelectionViews(allLayout, pondLayout, allIcon, pondIcon, pondText, types[0]);
            }
        });

        // The selection is written to the field before saveRules builds the request from the
        // fields.
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                cluesToEnter = types[0];
                saveRules(popupWindow);
            }
        });
    }

    /**
     * The public pond option's text, colour and enabled state follow publicPondSwitch, not the
     * selected type. Both selection popups use this method. A type other than the two constants
     * leaves the icons as they are.
     */
    private void refreshSelectionViews(AutoLinearLayout allLayout, AutoLinearLayout pondLayout, ImageView allIcon, ImageView pondIcon, TextView pondText, eCluesType type) {
        SkinUtils.setText(pondText, TextUtils.equals(publicPondSwitch, ON_VALUE) ? R.string.button_gyc : R.string.description_gycgycwkqqxkq);
        SkinUtils.setTextColor(pondText, TextUtils.equals(publicPondSwitch, ON_VALUE) ? R.color.alivc_gesture_text_color : R.color.ls_color_light);
        pondLayout.setEnabled(TextUtils.equals(publicPondSwitch, ON_VALUE));
        if (allTheClues.equals(type)) {
            allIcon.setVisibility(View.VISIBLE);
            pondIcon.setVisibility(View.GONE);
        } else if (publicPond.equals(type)) {
            allIcon.setVisibility(View.GONE);
            pondIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This sub-popup edits cluesNumber and cluesNumberSwitch, using the same anchor and size as
     * the main panel.
     */
    private void showClueNumberPopup() {
        View view = activity.getLayoutInflater().inflate(R.layout.pop_clue_number, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View back = view.findViewById(R.id.llBack);
        final View saveView = view.findViewById(R.id.cftvSave);
        final Switch numberSwitch = view.findViewById(R.id.swOpenCommon);
        final AutoRelativeLayout maxLayout = view.findViewById(R.id.rlMaxClueNum);
        final EditText numberEdit = view.findViewById(R.id.etDetailAddress);
        final TextView numberHint = view.findViewById(R.id.tvClueNumHint);

        ((TextView) view.findViewById(R.id.cftvListTitle)).setText(SkinUtils.getString(R.string.description_wdxsslxz));
        ((TextView) view.findViewById(R.id.tv_max_count)).setText(SkinUtils.getString(R.string.description_mwxsyydzdxs));

        // The edit box is filled with the saved cluesNumber. The max-number row is hidden while
        // the switch is off.
        applyClueNumberSwitch(numberSwitch, maxLayout, numberEdit, numberHint, TextUtils.equals(cluesNumberSwitch, ON_VALUE));
        popupWindow.showAtLocation(host.getRootView(), Gravity.RIGHT, 0, 0);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                popupWindow.dismiss();
            }
        });

        // The setChecked call inside applyClueNumberSwitch passes the state the switch already
        // has, so it does not fire this listener again. Each toggle also rewrites the edit box
        // with the saved cluesNumber, replacing anything typed.
        numberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ClickTracker.onCheckedChanged(compoundButton, isChecked);
                applyClueNumberSwitch(numberSwitch, maxLayout, numberEdit, numberHint, isChecked);
            }
        });


        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Validation runs even while the switch is off, because the hidden box still holds
                // the saved number. For example, "40000" gets the upper-bound toast, "0" the
                // lower-bound one and an empty box the third toast.
                if (!TextUtils.isEmpty(numberEdit.getText().toString().trim())) {
                    String intentionNumber = numberEdit.getText().toString().trim();
                    if (Integer.parseInt(intentionNumber) > MAX_CLUE_NUMBER) {
                        ToastUtil.showToast(activity, SkinUtils.getString(R.string.description_xszdslw30000));
                        return;
                    }
                    if (Integer.parseInt(intentionNumber) <= MIN_CLUE_NUMBER) {
                        ToastUtil.showToast(activity, SkinUtils.getString(R.string.description_xsslbnw0));
                        return;
                    }
                    // Both fields change only after validation passes, so a rejected value leaves
                    // the rules as they were.
                    cluesNumber = intentionNumber;
                    cluesNumberSwitch = numberSwitch.isChecked() ? ON_VALUE : OFF_VALUE;
                    saveRules(popupWindow);

                } else {
                    ToastUtil.showToast(activity, SkinUtils.getString(R.string.description_qsrzdxssl));
                }
            }
        });
    }

    /**
     * Returns true only for trimmed text that parses to 1 through 180. In every other case it
     * shows the matching toast and returns false. For example, "7" gives true, "0" shows the
     * zero-day toast and an empty box shows the no-day toast.
     */
    private boolean checkFollowDays(EditText editText) {
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            String follonDays = editText.getText().toString().trim();
            if (Integer.parseInt(follonDays) > MAX_FOLLOW_DAYS) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_max_day));
                return false;
            }
            if (Integer.parseInt(follonDays) <= MIN_FOLLOW_DAYS) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_no_zero_day));
                return false;
            }
            return true;
        } else {
            ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_no_day));
            return false;
        }
    }

    /**
     * The edit box is rewritten with the saved cluesNumber on every call, whether the switch is
     * opening or closing.
     */
    private void applyClueNumberSwitch(Switch numberSwitch, AutoRelativeLayout maxLayout, EditText numberEdit, TextView numberHint, boolean open) {
        numberSwitch.setChecked(open);
        numberEdit.setText(cluesNumber);
        maxLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        SkinUtils.setText(numberHint, open ? R.string.description_dxsrydxsddzgsxs : R.string.description_kqhkszxsgrwdxskyyzdxsscchdyczhsdxz);
    }

    /**
     * This sub-popup edits recycleCluesEnter, cluesRecyclingSwitch and followDays.
     */
    private void showRecyclePopup() {
        // Holds the selection until it is saved
        final eCluesType[] types = {recycleCluesEnter};

        View view = activity.getLayoutInflater().inflate(R.layout.pop_recycle_clue, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        View back = view.findViewById(R.id.llBack);
        final View saveView = view.findViewById(R.id.cftvSave);
        final Switch recycleSwitch = view.findViewById(R.id.swOpenRecycle);
        final AutoLinearLayout recycleLayout = view.findViewById(R.id.llRecycle);
        final AutoLinearLayout allLayout = view.findViewById(R.id.llSelectQbxs);
        final ImageView allIcon = view.findViewById(R.id.ivSelectQbxs);
        final AutoLinearLayout pondLayout = view.findViewById(R.id.llSelectGyc);
        final ImageView pondIcon = view.findViewById(R.id.ivSelectGyc);
        // The two image views only open explanatory dialogs. Neither one changes any rule field.
        ImageView wgjView = view.findViewById(R.id.ivWgjCg);
        final EditText wgjEdit = view.findViewById(R.id.etWgjcg);
        ImageView wzhView = view.findViewById(R.id.ivWzhcg);
        final EditText wzhEdit = view.findViewById(R.id.etWzhcg);
        final TextView tvRecycleHint = view.findViewById(R.id.tvRecycleHint);
        final TextView pondText = view.findViewById(R.id.tvGyc);

        ((TextView) view.findViewById(R.id.tv_tilet)).setText(SkinUtils.getString(R.string.description_xtzdshxs));
        ((TextView) view.findViewById(R.id.tv_tag1)).setText(SkinUtils.getString(R.string.description_shxsjr));
        ((TextView) view.findViewById(R.id.tv_tag2)).setText(SkinUtils.getString(R.string.button_qbxswfp));
        ((TextView) view.findViewById(R.id.tv_hint_1)).setText(SkinUtils.getString(R.string.button_fqhxtjzdqkgjrkzqbxscxfpxs));
        ((TextView) view.findViewById(R.id.tv_hint_2)).setText(SkinUtils.getString(R.string.button_fqhxtzdqkgjrtsxsjrgycsyxsdnkjeqkyzdrl));

        // The switch state and the type selection both start from the saved fields.
        applyFollowDaysSwitch(recycleSwitch, recycleLayout, tvRecycleHint, wgjEdit, wzhEdit, TextUtils.equals(cluesRecyclingSwitch, ON_VALUE));
        refreshSelectionViews(allLayout, pondLayout, allIcon, pondIcon, pondText, recycleCluesEnter);
        popupWindow.showAtLocation(host.getRootView(), Gravity.RIGHT, 0, 0);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                popupWindow.dismiss();
            }
        });

        recycleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ClickTracker.onCheckedChanged(compoundButton, isChecked);
                applyFollowDaysSwitch(recycleSwitch, recycleLayout, tvRecycleHint, wgjEdit, wzhEdit, isChecked);
            }
        });

        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                types[0] = allTheClues;
                refreshSelectionViews(allLayout, pondLayout, allIcon, pondIcon, pondText, types[0]);
            }
        });

        pondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                types[0] = publicPond;
                refreshSelectionViews(allLayout, pondLayout, allIcon, pondIcon, pondText, types[0]);
            }
        });

        // Shows a dialog with the given explanatory string. Nothing is saved.
        wgjView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showErrorDialog(R.string.description_xsfphztcqwdgjhzhycgjjxzyyhczq);
            }
        });

        wzhView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showErrorDialog(R.string.description_zjycgjsjjxzyyhczqdyrwzhwzsxy);
            }
        });

        // Only wgjEdit is checked and stored, and the check runs even while recycling is switched
        // off. A failed check leaves all three fields untouched.
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (!checkFollowDays(wgjEdit)) {
                    return;
                }
                recycleCluesEnter = types[0];
                cluesRecyclingSwitch = recycleSwitch.isChecked() ? ON_VALUE : OFF_VALUE;
                followDays = wgjEdit.getText().toString().trim();
                saveRules(popupWindow);
            }
        });
    }

    /**
     * wgjEdit is reset to the saved followDays on every call. recycleLayout is shown only while
     * open is true.
     */
    private void applyFollowDaysSwitch(Switch recycleSwitch, AutoLinearLayout recycleLayout, TextView tvRecycleHint, EditText wgjEdit, EditText wzhEdit, boolean open) {
        recycleSwitch.setChecked(open);
        wgjEdit.setText(followDays);
        recycleLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        SkinUtils.setText(tvRecycleHint, open ? R.string.description_xthzcrtyjfhtjdxszdhs_s_z : R.string.description_kqhkszcgydtswgjwzhdxsyxtdszdhs);
    }

    /**
     * The argument is a string resource id used as the dialog title. The button takes a fixed
     * label string, and the last argument is null.
     */
    private void showErrorDialog(int number) {
        SimpleDialog.showTitleDialog(activity, SkinUtils.getString(number), SkinUtils.getString(R.string.button_wzdl_le), null);
    }

}
