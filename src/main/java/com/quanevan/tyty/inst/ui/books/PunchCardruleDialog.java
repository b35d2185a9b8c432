/*
 * Shows a punch-card dialog with a task's title, time and rule. It also lays out a share card
 * built from a PunchCardInfo: institution logo and name, QR code, user head, cover image and an
 * assignment sentence. onCreate finds the views in initViews, then fillData writes the text and
 * starts four image loads whose completions set flags through the mark methods. When sharing is
 * enabled, the last of those completions makes checkReadyAndShare post showShareDialog, which
 * screenshots the card on a single background thread, dismisses the dialog and hands the capture
 * to ShareUtils. A teacher can also start the share from the OK button; for a student that button
 * only dismisses.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.ScreenshotUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.share.ShareUtils;
import app.share.ShareUrlOption2;

import app.version.VersionSwitch;

public class PunchCardruleDialog extends CommonDialog {

    /**
     * Plain holder whose fields the dialog reads directly; shareEnabled starts false and is only
     * turned on through setShareEnabled.
     */
    public static class PunchCardInfo {
        String title;
        String timeText;
        String ruleText;
        String userName;
        String headUrl;
        String assigneeName;
        boolean hasAssignees;
        String coverUrl;
        eWorkcellType workcellType;
        eAssignType assignType;
        int count;
        boolean shareEnabled;


        public void setShareEnabled(boolean shareEnabled) {
            this.shareEnabled = shareEnabled;
        }

        /**
         * Rule-only form: every share-card field stays null, false or 0.
         */
        public PunchCardInfo(String title, String timeText, String ruleText) {
            this.title = title;
            this.timeText = timeText;
            this.ruleText = ruleText;
        }

        /**
         * Share-card form: ruleText is left null, so fillData shows the description_wu text in its
         * place.
         */
        public PunchCardInfo(String title, String timeText, String userName, String headUrl,
                             String assigneeName, boolean hasAssignees, String coverUrl,
                             eWorkcellType workcellType, eAssignType assignType, int count) {
            this.title = title;
            this.timeText = timeText;
            this.userName = userName;
            this.headUrl = headUrl;
            this.assigneeName = assigneeName;
            this.hasAssignees = hasAssignees;
            this.coverUrl = coverUrl;
            this.workcellType = workcellType;
            this.assignType = assignType;
            this.count = count;
        }
    }

    /**
     * student makes the OK button only dismiss and hides cancel; teacher shows cancel and makes OK
     * start a share.
     */
    public enum Type {
        student, teacher
    }

    /**
     * Invoked by showShareDialog before the screenshot is queued, on whichever thread called
     * showShareDialog.
     */
    public interface SuccessCallback {
        void onSuccess();
    }


    private TextView ruleTitleTv, ruleNameTv, ruleTimeTv, ruleTv;
    private Button okBtn;
    private AutoRelativeLayout cancelContainer;
    private BaseActivity activity;
    private Type userType;
    private PunchCardInfo info;
    private SuccessCallback callback;

    private CircleImageView headView;
    private RoundImageView logoView;
    private ImageView coverView;
    private TextView classNameTv, classNameTv2, titleTv, userNameTv, timeTv;
    private ImageView qrCodeView, taskTypeIv;
    private AutoLinearLayout shareContainer;
    private TextView noRuleTitleTv, noRuleTimeTv;
    private TextView studyTipTv1, studyTipTv2, studyTipTv3, studyTipTv4;

    /**
     * Completion flags for the QR code, head, logo and cover loads; they start false and are never
     * cleared during the dialog's life.
     */
    private boolean titleLoaded, headLoaded, logoLoaded, coverLoaded;
    private String shareUrl;
    /**
     * One worker thread, so screenshots and shares run one at a time in the order they were
     * requested.
     */
    private final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * isFinish is stored as userType; callback stays null, so showShareDialog skips it.
     */
    public PunchCardruleDialog(BaseActivity activity, PunchCardInfo info, Type isFinish) {
        super(activity);
        this.activity = activity;
        userType = isFinish;
        this.info = info;
    }

    public PunchCardruleDialog(BaseActivity activity, PunchCardInfo info, Type isFinish, SuccessCallback callback) {
        super(activity);
        this.activity = activity;
        userType = isFinish;
        this.info = info;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turned off before super.onCreate runs.
        this.setSkinEnabled(false);

        super.onCreate(savedInstanceState);
        setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_rule_punchcard, R.layout.dialog_rule_punchcard_port));
        // initViews must come first because fillData writes into the views it looks up.
        initViews();

        fillData();
    }

    private void initViews() {

        // With sharing on, the window spans the full width with no dimming, and the second parent
        // is INVISIBLE rather than GONE, so it keeps its layout space.
        if (info.shareEnabled) {
            View parentView2 = findView(R.id.dialog_parents2);
            parentView2.setVisibility(View.INVISIBLE);

            WindowManager.LayoutParams params =  getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0;
            getWindow().setAttributes(params);
        }

        // The first parent is hidden in every case, shared or not.
        View parentView = findView(R.id.dialog_parents);
        parentView.setVisibility(View.INVISIBLE);

        ruleTitleTv = findView(R.id.dialog_rule_title_tv);
        ruleNameTv = findView(R.id.dialog_rule_name_tv);
        ruleTimeTv = findView(R.id.dialog_rule_time_tv);
        ruleTv = findView(R.id.dialog_rule_tv);

        okBtn = findView(R.id.dialog_ok_btn);
        cancelContainer = findView(R.id.receiver_address_cancel_container);
        if (userType == Type.student) {
            okBtn.setText(SkinUtils.getString(R.string.button_q_ding));
            cancelContainer.setVisibility(View.GONE);
        } else {
            okBtn.setText(SkinUtils.getString(R.string.button_share_punch_card));
            cancelContainer.setVisibility(View.VISIBLE);
        }
        // userType is re-read on each click; for a teacher this is the manual path to
        // showShareDialog, alongside the automatic one in checkReadyAndShare.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (userType == Type.student) {
                    PunchCardruleDialog.this.dismiss();
                } else {
                    showShareDialog();
                }

            }
        });

        findView(R.id.receiver_addres_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                PunchCardruleDialog.this.dismiss();
            }
        });

        // 防止点击内容穿越到背景
        findView(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
            }
        });

        logoView = findView(R.id.dialog_ins_logo_civ);
        headView = findView(R.id.user_head_iv);
        coverView = findView(R.id.cover_iv);
        classNameTv2 = findView(R.id.dialog_classname_tv_2);
        userNameTv = findView(R.id.username_tv);
        titleTv = findView(R.id.dialog_title_tv);
        timeTv = findView(R.id.dialog_time_tv);
        classNameTv = findView(R.id.dialog_classname_tv);
        qrCodeView = findView(R.id.dialog_qr_code_iv);
        taskTypeIv = findView(R.id.task_type_iv);
        shareContainer = findView(R.id.dialog_share_container);
        noRuleTitleTv = findView(R.id.dialog_no_rule_title_tv);
        noRuleTimeTv = findView(R.id.dialog_no_rule_time_tv);
        studyTipTv1 = findView(R.id.study_tip_tv1);
        studyTipTv2 = findView(R.id.study_tip_tv2);
        studyTipTv3 = findView(R.id.study_tip_tv3);
        studyTipTv4 = findView(R.id.study_tip_tv4);

    }

    /**
     * The success argument is ignored, so a failed image still counts as loaded and cannot block
     * sharing.
     */
    // The image load callbacks (PunchCardrule*Finish and *Callback) report through these.

    public static void setLogoLoaded(PunchCardruleDialog dialog, boolean success) {
        dialog.markLogoLoaded(success);
    }

    public static void setHeadLoaded(PunchCardruleDialog dialog, boolean success) {
        dialog.markHeadLoaded(success);
    }

    public static void setCoverLoaded(PunchCardruleDialog dialog, boolean success) {
        dialog.markCoverLoaded(success);
    }

    public static void setTitleLoaded(PunchCardruleDialog dialog, boolean success) {
        dialog.markTitleLoaded(success);
    }

    /**
     * Each mark sets its own flag and then re-checks, so the order in which the four loads finish
     * does not matter.
     */
    private void markLogoLoaded(boolean success) {
        logoLoaded = true;
        checkReadyAndShare();
    }

    private void markHeadLoaded(boolean success) {
        headLoaded = true;
        checkReadyAndShare();
    }

    private void markCoverLoaded(boolean success) {
        coverLoaded = true;
        checkReadyAndShare();
    }

    private void markTitleLoaded(boolean success) {
        titleLoaded = true;
        checkReadyAndShare();
    }

    // Shares automatically once every image of the share card has finished loading
    private void checkReadyAndShare() {
        // Example: if cover, logo and QR code are done, nothing happens until the head load
        // completes, and that call posts the share. Posting queues showShareDialog as a later
        // message on the view's UI thread instead of running it inside the load callback.
        if (info.shareEnabled && titleLoaded && logoLoaded && headLoaded && coverLoaded) {
            shareContainer.post(new Runnable() {
                @Override
                public void run() {
                    showShareDialog();
                }
            });
        }
    }

    private void loadQrCode(String url) {
        String qrCodeUrl = url;
        // The QR code's completion goes to markTitleLoaded, so titleLoaded tracks this image.
        AppBootstrap.contentObserver.loadImage(qrCodeUrl, qrCodeView, this::markTitleLoaded);
    }

    private void fillData() {
        if (info == null) return;

        ruleTitleTv.setText(SkinUtils.getString(R.string.description_x_qing));
        ruleNameTv.setText(info.title);
        ruleTimeTv.setText(info.timeText);
        // A null or empty ruleText shows the description_wu string instead.
        ruleTv.setText(TextUtils.isEmpty(info.ruleText) ? SkinUtils.getString(R.string.description_wu) : info.ruleText);

        classNameTv2.setText(AppBootstrap.userSession.institution.title);
        userNameTv.setText(info.userName);

        if (info.shareEnabled) {
            // Only eWorkcellType.plan gets the plan title image; any other type, null included,
            // gets the serial one.
            if (info.workcellType == eWorkcellType.plan) {
                SkinUtils.setImageResource(taskTypeIv, R.drawable.ls_task_share_plan_title);
            } else {
                SkinUtils.setImageResource(taskTypeIv, R.drawable.ls_task_share_serial_title);
            }
        }

        classNameTv.setText(AppBootstrap.userSession.institution.title);
        if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.personalSmallProgramUrl)) {
            // 个人二维码 优先
            loadQrCode(AppBootstrap.userSession.institution.personalSmallProgramUrl);
        } else if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.wcProgAddQrCodeUrl)) {
            // 校区二维码
            loadQrCode(AppBootstrap.userSession.institution.wcProgAddQrCodeUrl);
        } else {
            // 机构二维码
            loadQrCode(AppBootstrap.userSession.institution.adQrCodeUrl);
        }

        // With the QR code, these three loads make up the four completions checkReadyAndShare
        // waits for; head and cover show placeholder drawables.
        AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.institution.logoUrl, logoView, this::markLogoLoaded);

        AppBootstrap.contentObserver.loadImageWithPlaceholder(info.headUrl, headView, R.drawable.ls_head, this::markHeadLoaded);

        AppBootstrap.contentObserver.loadImageWithPlaceholder(info.coverUrl, coverView, R.drawable.ls_check_in_activity_cover, this::markCoverLoaded);

        noRuleTitleTv.setText(info.title);
        // timeText must be non-null here; each hyphen becomes a wave dash, e.g. 09:00-10:00
        // becomes 09:00～10:00.
        noRuleTimeTv.setText(info.timeText.replace("-", "～"));

        // Splits the assignment sentence across four views: tv1 the text before the assignee part,
        // tv2 the name, tv3 the text after the name within that part, tv4 the text after the part.
        if (info.shareEnabled) {
            if (info.hasAssignees) {
                // Group assignments take the classes format, every other type the students format;
                // both receive the name and the count.
                String str = SkinUtils.getString(info.assignType == eAssignType.group ? R.string.description_has_classes_learn_course_enq_s : R.string.description_has_student_learn_course_enq_s);
                String content = String.format(str, info.assigneeName, info.count);
                String mainContent = String.format(SkinUtils.getString(info.workcellType == eWorkcellType.plan ? R.string.description_assign_plan_task_to_s : R.string.description_assign_serial_task_to_s), content);

                // String.split drops trailing empty pieces but keeps a leading one. Example:
                // mainContent X+content+Y gives {X, Y}, and a content of "Name and 3 more" split
                // on Name gives {"", " and 3 more"}, so the views read X, Name, " and 3 more", Y.
                String[] pharses = mainContent.split(Pattern.quote(content));
                // One piece means content ended mainContent (its empty trailing piece was dropped)
                // or was not found; indexOf separates the case where it sits at the start.
                if (pharses.length == 1) {
                    if(mainContent.indexOf(content) == 0) {
                        // holes[0] is the text of mainContent before the first occurrence of the
                        // name.
                        String[] holes = mainContent.split(Pattern.quote(info.assigneeName));
                        studyTipTv2.setText(info.assigneeName);
                        studyTipTv3.setText(holes[0]);
                        studyTipTv4.setText(pharses[0]);
                    } else {
                        studyTipTv1.setText(pharses[0]);
                        String[] holes = content.split(Pattern.quote(info.assigneeName));
                        studyTipTv2.setText(info.assigneeName);
                        // If the name ends content, the trailing piece is dropped and tv3 keeps
                        // whatever text it already had.
                        if (holes.length > 1) {
                            studyTipTv3.setText(holes[1]);
                        }
                    }
                } else {
                    studyTipTv1.setText(pharses[0]);

                    String[] holes = content.split(Pattern.quote(info.assigneeName));
                    studyTipTv2.setText(info.assigneeName);
                    if (holes.length > 1) {
                        studyTipTv3.setText(holes[1]);
                    }

                    studyTipTv4.setText(pharses[1]);
                }

            } else {
                // Without assignees the name itself is the split point, and tv3 is never set.
                String content = String.format(SkinUtils.getString(info.workcellType == eWorkcellType.plan ? R.string.description_assign_plan_task_to_s : R.string.description_assign_serial_task_to_s), info.assigneeName);

                String[] pharses = content.split(Pattern.quote(info.assigneeName));
                if (pharses.length == 1) {
                    if(content.indexOf(info.assigneeName) == 0) {
                        studyTipTv2.setText(info.assigneeName);
                        studyTipTv4.setText(pharses[0]);
                    } else {
                        studyTipTv1.setText(pharses[0]);
                        studyTipTv2.setText(info.assigneeName);
                    }
                } else {
                    studyTipTv1.setText(pharses[0]);
                    studyTipTv2.setText(info.assigneeName);
                    studyTipTv4.setText(pharses[1]);
                }
            }

        }
    }

    private void showShareDialog() {
        // The callback runs before the capture is queued, so it has already fired even if the
        // capture or share later throws.
        if (this.callback != null) {
            this.callback.onSuccess();
        }
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // Runs on the executor thread, capturing the card as it stands when the task
                // starts; the returned string is what gets shared.
                shareUrl = ScreenshotUtils.captureView(shareContainer);

                // Dismissal follows the capture, so the card is still showing while it is
                // captured.
                PunchCardruleDialog.this.dismiss();

                ShareUrlOption2 shareOption = new ShareUrlOption2(shareUrl, true, false);
                ShareUtils.shareDefault(PunchCardruleDialog.this.getActivity(), shareOption);
            }
        });

    }
}
