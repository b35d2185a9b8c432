/*
 * Binds at most two opus entries of a growth footprint list, each showing its date split after the
 * year character, weekday, author, cover, title and a review badge. A tap is routed by content
 * type to a review, exam or record screen. An AGC opus with a source content starts a chain:
 * loadContentDetail feeds AgcResponseCallback, which requests the camera permission for
 * AgcFinishCallback. For music scores, AgcFinishCallback calls loadSelroTro here and the chain
 * finishes in ScoreAudioCallback. Those callbacks reach the hosting activity through getActivity.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.badge.ReviewDots;
import app.bookopen.BookOpener.ShareParams;
import app.timing.TrackingSession;
import app.util.PermissionHelper;
import tracking.ClickTracker;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import download2.ResultCallback;

import java.util.List;

public class MiddleStuGrowthFootPrintAdapter extends RecyclerView.Adapter<MiddleStuGrowthFootPrintAdapter.GrowthFootPrintViewHolder2> {

    /**
     * Backing list, read as given; it may be null, which yields an empty list.
     */
    private List<SOpus> opusList;
    private Context context;
    /**
     * Host for every screen started from a tap and for the permission and download flows.
     */
    private BaseActivity activity;

    public MiddleStuGrowthFootPrintAdapter(Context context, List<SOpus> opusList,BaseActivity activity) {
        this.opusList = opusList;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Package-private so the AGC callbacks in this package can start screens and request
     * permissions on the same activity.
     */
    BaseActivity getActivity() {
        return activity;
    }

    @NonNull
    @Override
    public GrowthFootPrintViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GrowthFootPrintViewHolder2(parent);
    }

    private void onOpusClick(SOpus opus, View v) {
        // Records the click before any navigation.
        ClickTracker.onClick(v);

        openOpus(opus);
    }

    private void openOpus(SOpus opus) {
        // Each branch matches one content type; any type not listed, including null, falls to the
        // record screen at the end.
        if (opus.contentType == eContentType.CustomAnswer) {
            CustomeHomeworkReviewActivity.startOpusReview(activity, opus, AppBootstrap.userSession.profile.toSUser(), false, false);
        } else if (opus.contentType == eContentType.Agc) {
            // Only an AGC opus with a source content id goes through the detail load and
            // permission chain; the SShare built here carries that source id and type and is
            // handed on to AgcResponseCallback for the later lesson download.
            if (opus.sourceContentId != null) {
                SShare share = new SShare();
                share.mediaId = opus.sourceContentId;
                share.contentType = opus.sourceContentType;
                share.isShowScore = true;

                ServiceRegistry.articleService.loadContentDetail(share.contentType, share.mediaId, new AgcResponseCallback(this, share, opus));
            } else {
                // Without a source content id the opus is opened directly.
                CustomeHomeworkReviewActivity.startWithOpus(activity, opus, AppBootstrap.userSession.profile.toSUser(), false, false, opus.contentType == eContentType.CustomAnswer && AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount() > 1);
            }

        } else if (opus.contentType == eContentType.Dubbing) {
            ExamTaskActivity.startForOpus(activity, opus, AppBootstrap.userSession.profile.toSUser(), true, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
        } else {
            UserRecordActivity.startForOpus(activity, true, opus, AppBootstrap.userSession.profile.toSUser(), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // Result code 2577 from the record screen makes the whole list rebind; any
                    // other result leaves it unchanged.
                    if (resultCode == 2577) {
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than failing.
        if (opusList == null) {
            return 0;
        } else {
            // shows at most two entries
            return (Math.min(opusList.size(), 2));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GrowthFootPrintViewHolder2 holder, int position) {

        // getItemCount already returns zero for a null list, so a bind only happens when a list is
        // present.
        if (opusList != null) {
            SOpus opus = opusList.get(position);


            String shortTime = DateUtils.dateOnlyFormatter.getMinute(opus.date, true);

            // When the formatted time contains the year character, a line break is inserted right
            // after its first occurrence so the year sits on its own line; empty text or text
            // without it is shown as it is.
            if (!TextUtils.isEmpty(shortTime) && shortTime.contains("年")) {
                StringBuilder sb = new StringBuilder(shortTime);
                shortTime = sb.insert(shortTime.indexOf("年") + 1, "\n").toString();
            }

            holder.dataText.setText(shortTime);

            holder.weekText.setText(DateUtils.getWeekDay(opus.date));

            // Author avatar and name are set only when the opus has a user.
            if (opus.user != null) {
                AppBootstrap.contentObserver.loadAvatar(opus.user.photourl, holder.userPhoto, opus.user.nickname);
                holder.userName.setText(opus.user.nickname);
            }

            AppBootstrap.contentObserver.loadImage(opus.snapshotUrl, holder.cover, false);

            holder.titleText.setText(opus.title);

            // The remark area appears only for a reviewed opus; inside it, an opus marked for redo
            // has its dots cleared, and any other reviewed opus gets its dots bound from the opus.
            if (opus.hasReview()) {
                holder.remarkContent.setVisibility(View.VISIBLE);
                if (opus.redoStatus != null && opus.redoStatus == eRedoStatus.redo) {
                    ReviewDots.clearDots(holder.redDot);
                } else {
                    ReviewDots.bindOpusDots(holder.redDot, opus, false);
                }
            } else {
                holder.remarkContent.setVisibility(View.GONE);
            }

            // Set on every bind so a recycled holder opens the opus now at this position.
            holder.parentLayout.setOnClickListener(v -> onOpusClick(opus, v));
        }
    }

    /**
     * Inner, non-static class because it inflates with the adapter's context; it looks up the
     * row's views once so each bind only sets values.
     */
    class GrowthFootPrintViewHolder2 extends RecyclerView.ViewHolder {

        private AutoRelativeLayout parentLayout;
        private TextView dataText;
        private TextView weekText;
        private AutoLinearLayout remarkContent;
        private TextView redDot;
        private TextView titleText;
        public CircleImageView userPhoto;
        public TextView userName;
        private RoundImageView cover;

        public GrowthFootPrintViewHolder2(ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_growth_foot_print_item, parent, false));
            parentLayout = itemView.findViewById(R.id.growth_foot_print_parent);
            dataText = itemView.findViewById(R.id.growth_foot_print_data);
            weekText = itemView.findViewById(R.id.growth_foot_print_week);
            remarkContent = itemView.findViewById(R.id.growth_foot_print_remark_content);
            redDot = itemView.findViewById(R.id.redDot);
            titleText = itemView.findViewById(R.id.growth_foot_print_title);
            userPhoto = itemView.findViewById(R.id.growth_foot_print_user_photo);
            userName = itemView.findViewById(R.id.growth_foot_print_user_name);
            cover = itemView.findViewById(R.id.growth_foot_print_cover);

        }
    }

    /**
     * Requests the download permission, then downloads the lesson named by the share params while
     * a percentage dialog shows progress, and passes the first AGC audio item's URL to callback.
     * callback receives null when the permission is denied, no lesson comes back, the lesson has
     * no audio, or it has no AGC audio items; a null callback is allowed and simply skipped.
     */
    public void loadSelroTro(BaseActivity activity, ShareParams opusParams, ValueCallback2<String> callback) {
        PermissionHelper.instance.requestDownloadPermission(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    TrackingSession tracker = new TrackingSession(activity, "downloadStroy", 30000);
                    ShowPercentProgress progress = new ShowPercentProgress(activity);
                    progress.show();
                    // The tracking session and the dialog's progress listener are both handed to
                    // downloadLesson.
                    AppBootstrap.userManager.downloadLesson(opusParams.mediaId, opusParams.contentType, tracker, progress.getProgressListener(), new ResultCallback<Lesson>() {
                        @Override
                        public void onResult(boolean success, Lesson story) {
                            // The outcome is handled on the main handler, where the dialog is
                            // dismissed before callback is told anything.
                            AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.dismiss();
                                    if (story != null && story.hasAudio()) {
                                        if(story.getAgcAudioItems().size()>0){
                                            if(callback!=null){
                                                // Only the first item is used; the list element is
                                                // cast to AgcAudioItem to read its audioUrl.
                                                callback.onValue(((AgcAudioItem) story.getAgcAudioItems().get(0)).audioUrl);
                                            }
                                        }else{
                                            if (callback != null) {
                                                callback.onValue(null);
                                            }
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onValue(null);
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // A denied download permission reports null without showing the dialog.
                    if(callback!=null){
                        callback.onValue(null);
                    }
                }
            }
        });
    }


}
