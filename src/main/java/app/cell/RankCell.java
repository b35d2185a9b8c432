/*
 * Displays one leaderboard row and can share a ranking. createView35 inflates one of two layouts
 * chosen by a version flag, fills a new RankCell and tags the view with it. bindStats writes the
 * score for the requested rank type, styles the rank number, sets the avatar with its optional
 * pendant and level, and fills the nickname. loadRanking asks the album service for a share
 * record, and shareRecord passes a successful result to ShareUtils.
 */
package app.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SShareStudyClockRecord;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.user.model.eTokenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.ui.cell.ImageCell;

import app.share.ShareUtils;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;

import resource.SkinUtils;

import app.device.SizeUtils;

import app.version.VersionSwitch;

public class RankCell extends ImageCell {
    public LinearLayout rankHead;

    public TextView rangeText;//排名
    public ImageView rankBg;//排名背景
    public DisguiseImageView avatarView;//头像
    public TextView nicknameText;//昵称
    public TextView scoreText;//得分
    public Button displayButton;//展示

    public RankCell() {
        super(R.drawable.user_head);
    }

    public static View createView35(LayoutInflater inflater, ViewGroup parent) {
        View view;
        // If inflation fails, the error is printed and null is returned, so callers must cope with
        // a null view.
        try {
            view = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.class_rank_listitem, R.layout.class_rank_listitem_port), parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        RankCell cell = new RankCell();
        cell.rankHead = (LinearLayout) view.findViewById(R.id.rank_head);
        cell.rangeText = (TextView) view.findViewById(R.id.class_rank_range);
        cell.rankBg = (ImageView) view.findViewById(R.id.item_rank_no_bg);
        cell.avatarView = (DisguiseImageView) view.findViewById(R.id.class_rank_avatar);
        cell.avatarView.setSourcePercentHeight(1f);
        cell.nicknameText = (TextView) view.findViewById(R.id.class_rank_nickname);
        cell.scoreText = (TextView) view.findViewById(R.id.class_rank_score);
        cell.displayButton = view.findViewById(R.id.display_btn);
        // The shared typeface is applied to the rank, nickname and score texts.
        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.rangeText, cell.nicknameText, cell.scoreText);
        view.setTag(cell);
        return view;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView35(inflater, parent);
    }

    @Override
    public void bind(int position, Object itemData, boolean selected) {
        if (itemData instanceof SUserStats) {
            // The generic bind path always shows flower counts with canDisplay false, so the
            // display button is never visible from here.
            bindStats((SUserStats) itemData, 0, eRankType.flower, false);
        }
    }

    public void bindStats(SUserStats stats, int totalCount, eRankType rankType, boolean canDisplay) {
        // displayValue stays 0 for task rankings with no task data or with a total of zero, which
        // keeps the display button hidden.
        int displayValue = 0;
        switch (rankType) {
            case flower:
                scoreText.setText(String.valueOf(stats.flower));
                displayValue = stats.flower;
                break;
            case star:
                scoreText.setText(String.valueOf(stats.star));
                displayValue = stats.star;
                break;
            case thumb:
                scoreText.setText(String.valueOf(stats.thumb));
                displayValue = stats.thumb;
                break;
            case task:
                if (stats.task != null) {
                    // done and total arrive as strings. A non-numeric total throws
                    // NumberFormatException out of bindStats.
                    if (Integer.parseInt(stats.task.total) == 0) {
                        scoreText.setText("0%");
                    } else {
                        // For example, done "3" and total "8" give 3 / 8 * 100 = 37.5. The cast
                        // truncates this, so "37%" is shown and displayValue becomes 37.
                        float value = Float.parseFloat(stats.task.done) / Float.parseFloat(stats.task.total) * 100f;
                        scoreText.setText((int) value + "%");
                        displayValue = (int) value;
                    }
                } else {
                    scoreText.setText("");

                }
                break;
            default:
                break;
        }

        // The button is visible only when the token type is not username2, the caller allows it
        // and the score is non-zero. INVISIBLE, unlike GONE, keeps the button's space in the
        // layout.
        displayButton.setVisibility(AppBootstrap.userSession.profile.tokenType
                != eTokenType.username2
                && canDisplay && displayValue != 0 ? View.VISIBLE : View.INVISIBLE);
        // This check runs after the one above, so it overrides it and removes the button whatever
        // the score.
        if (AppBootstrap.isProduct17())
            displayButton.setVisibility(View.GONE);

        rangeText.setText(String.valueOf(stats.index));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rangeText.getLayoutParams();
        // An index below 6 gets the badge background, white text and a top margin scaled from 6;
        // any other index loses the badge, uses the secondary color and has zero margin. Both
        // branches set all three properties, so recycled rows are reset.
        if (stats.index < 6) {
            rankBg.setVisibility(View.VISIBLE);
            rangeText.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
            layoutParams.topMargin = SizeUtils.scaleWidth(6);
        } else {
            rankBg.setVisibility(View.GONE);
            rangeText.setTextColor(SkinUtils.getColor(R.color.ls_task_rank_second_color));
            layoutParams.topMargin = 0;
        }
        // The layout params object was changed in place; setting it back applies the new margin.
        rangeText.setLayoutParams(layoutParams);

        avatarView.setSourceUrl(stats.user.photourl, stats.user.getShowName());

        // The head pendant is shown only for members who have dress data; otherwise it is hidden.
        if (stats.user.dress != null && stats.user.isMember()) {
            avatarView.setDisguise(stats.user.dress.headPendant);
            avatarView.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            avatarView.getDisguiseIv().setVisibility(View.GONE);
        }

        // The second argument is true only when the row's user is not the current user; the ids
        // are compared case-insensitively.
        avatarView.setLevelIv(stats.user.level, !AppBootstrap.userSession.profile.userId.equalsIgnoreCase(stats.user.userId));

        nicknameText.setText(NickNameDisplay.userDisplayName(stats.user));
    }

    /**
     * The request passes a fixed "All" argument along with the caller's filters, and the response
     * is handled by shareRecord.
     */
    public void loadRanking(BaseActivity activity, String groupId, eCrowdScope scope, eRankType type, eTimeScope timeScope, String lastUpdateTime, @Nullable String city, @Nullable String district, @Nullable String school){
        ServiceRegistry.albumService.getShareUserRanking(groupId, scope, type, timeScope, "All", lastUpdateTime, city, district,school,
                (response, e) -> shareRecord(activity, response, e));
    }

    private static void shareRecord(BaseActivity activity, ShareStudyClockRecordResponse response, Exception e) {
        // Sharing goes ahead only when the error handler reports success. The record's id, title,
        // description and snapshot URL go to ShareUtils along with the response id.
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_display_myself))) {
            SShareStudyClockRecord record = response.dataInfo;
            ShareUtils.shareRanking(activity, record.id, record.title, record.description, record.snapshotUrl, response.id);
        }
    }
}
