/*
 * Fills a ranking row: rank number, avatar with optional pendant and level badge, display name, a
 * score for the chosen rank type, and a share button whose visibility depends on the score and the
 * session. inflateView creates a holder, finds its views, applies the typeface and tags the view
 * with the holder, returning null if inflation throws. bind, which the Cell path calls, always
 * uses the flower score with showDisplay false, so its share button is never visible.
 * loadAndShareRecord requests a share record from the album service and hands it to ShareUtils.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.user.model.eTokenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.share.ShareUtils;
import resource.SkinUtils;

/**
 *  显示用户基本状态信息（排名 头像 昵称 分数或者多少星）
 *  状态信息由4部分组成：
 *  1.用户基础信息 2.排名 3.用户排名得分 4.是否可分享
 */
public class ClassRankItemHolder extends ImageCell {
    public TextView rangeText;
    public ImageView rangeImage;
    public DisguiseImageView avatar;
    public TextView nickname;
    public TextView score;
    public VerticalImageButton displayBtn;
    public LinearLayout rankHead;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflateView(inflater,viewGroup);
    }

    /**
     * Passes user_head to ImageCell as this cell's image resource.
     */
    public ClassRankItemHolder(){
        super(R.drawable.user_head);
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
        // Data of any other type is ignored. Rank comes from the stats object's own index.
        if (data instanceof SUserStats){
            SUserStats userStats = (SUserStats) data;
            bindStats(userStats, 0, eRankType.flower, false, userStats.index);
        }
    }

    public void bindStats(SUserStats userStats, int classTotalStatsCount, eRankType rankType, final boolean showDisplay, int index) {
        // Holds the task percentage, or the raw count for the other types; below, only whether it
        // is zero matters.
        int displayPercent = 0;
        switch (rankType) {

            case task:
                // total must be integer text for Integer.valueOf, while done is parsed as a float.
                // With total 0 the row shows "0%" and the value stays 0. Otherwise the percentage
                // is truncated, e.g. done "2" and total "3" give 66.67, which shows as "66%".
                if (userStats.task != null) {
                    Integer total = Integer.valueOf(userStats.task.total);
                    if (total == 0) {
                        score.setText("0%");
                    } else {
                        float done = Float.parseFloat(userStats.task.done);
                        float totalF = Float.parseFloat(userStats.task.total);
                        int percent = (int) ((done / totalF) * 100);
                        score.setText(percent + "%");
                        displayPercent = percent;
                    }
                } else {
                    // With no task stats the score is blank and the value stays 0, which hides the
                    // share button.
                    score.setText("");
                }
                break;

            case star:
                score.setText(String.valueOf(userStats.star));
                displayPercent = userStats.star;
                break;
            case flower:
                score.setText(String.valueOf(userStats.flower));
                displayPercent = userStats.flower;
                break;

            case thumb:
                score.setText(String.valueOf(userStats.thumb));
                displayPercent = userStats.thumb;
                break;
        }

        // INVISIBLE keeps the button's space, for a username2 token, when showDisplay is false, or
        // when the value is 0. The product17 check below removes the button from layout entirely.
        displayBtn.setVisibility(AppBootstrap.userSession.profile.tokenType == eTokenType.username2 || !showDisplay || displayPercent == 0 ? View.INVISIBLE : View.VISIBLE);
        if (AppBootstrap.isProduct17()) {
            displayBtn.setVisibility(View.GONE);
        }
        // The rank shown is the index argument as given; it is not computed here.
        rangeText.setText(String.valueOf(index));

        // userStats.user must be non-null; every line below reads it.
        avatar.setSourceUrl(userStats.user.photourl);
        // The head pendant is shown only for members whose dress is set.
        if (userStats.user.dress != null && userStats.user.isMember()) {
            avatar.setDisguise(userStats.user.dress.headPendant);
            avatar.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            avatar.getDisguiseIv().setVisibility(View.GONE);
        }
        // The second argument is true when the row is not the signed-in user, comparing ids
        // without regard to case.
        avatar.setLevelIv(userStats.user.level, !AppBootstrap.userSession.profile.userId.equalsIgnoreCase(userStats.user.userId));
        nickname.setText(NickNameDisplay.userDisplayName(userStats.user));
    }
    /**
     * Returns null when inflation throws, so callers must check the result before using it.
     */
    public static View inflateView(LayoutInflater inflater, ViewGroup parent){
        View view;
        try {
            view = inflater.inflate(R.layout.class_rank_listitem, parent,false);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        ClassRankItemHolder holder = new ClassRankItemHolder();
        holder.rankHead = view.findViewById(R.id.rank_head);
        holder.rangeText = view.findViewById(R.id.class_rank_range);
        holder.avatar = view.findViewById(R.id.class_rank_avatar);
        holder.nickname = view.findViewById(R.id.class_rank_nickname);
        holder.score = view.findViewById(R.id.class_rank_score);
        holder.rangeImage = view.findViewById(R.id.class_rank_range_image);
        holder.displayBtn = view.findViewById(R.id.display_btn);
        ViewStyleHelper.applyTypeface(inflater.getContext(),holder.rangeText,holder.nickname,holder.score);
        view.setTag(holder);
        return view;
    }



    /**
     * Sends a fixed "All" argument with the given filters. Only when
     * ErrorHandler.handleErrorWithMessage returns true is the record's dataInfo id, title,
     * description and snapshot, plus the record id, passed to ShareUtils.shareRanking.
     */
    public void loadAndShareRecord(BaseActivity baseActivity, String shareType, eCrowdScope crowdScope, final eRankType rankType, eTimeScope timeScope, String roleType,
                                   @Nullable String classId, @Nullable String userId, @Nullable String monthText) {
        ServiceRegistry.albumService.getShareUserRanking(shareType, crowdScope, rankType, timeScope, "All", roleType,
                classId, userId, monthText, new ResponseCallback<ShareStudyClockRecordResponse>() {
                    @Override
                    public void onResult(ShareStudyClockRecordResponse shareStudyClockRecord, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(baseActivity, shareStudyClockRecord, e, SkinUtils.getString(R.string.message_tst_display_myself))) {
                            ShareUtils.shareRanking(baseActivity, shareStudyClockRecord.dataInfo.id, shareStudyClockRecord.dataInfo.title, shareStudyClockRecord.dataInfo.description, shareStudyClockRecord.dataInfo.snapshotUrl, shareStudyClockRecord.id);
                        }
                    }
                });
    }

}
