/*
 * Builds and fills one list row for a post: author header, time, like, comment and share counters,
 * and either a strip of pictures or a video thumbnail. inflateView inflates one of two layouts,
 * creates a holder, finds each child view and stores the holder as the view's tag, so callers get
 * the holder back from the row view. bindMoment redraws the header and counters on every call.
 * updateMoment builds the media area only when the post id changes. Tapping a picture opens a
 * viewer over all the post's pictures, and tapping the thumbnail plays the video.
 */
package app.ui.cell;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.customView.TxtMoreView;
import com.quanevan.tyty.inst.customView.widget.GridSpacingItemDecoration;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.LectureCell;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.cell.Cell;
import ui.paging.ViewHolderBinder;

/**
 * Holder kept in the row view's tag; its view fields stay null until inflateView assigns them.
 */
public class ClassCircleItemHolder implements Cell {
    /**
     * Replaced by a new adapter each time updateMoment shows a post that has pictures.
     */
    public  RecyclerAdapterBase adapter;
    /**
     * Last post given to updateMoment; its id decides whether the next call rebuilds the media
     * area.
     */
    public  Moment moment;
    public AutoRelativeLayout rootContainer;
    public AutoLinearLayout dynamicContainer;
    public  RecyclerView userImgs;
    public  CircleImageView userPhoto;
    public  TextView userName;
    public  ImageTextContainer commentContainer;
    public  ImageTextContainer likeContainer;
    public  ImageTextContainer shareContainer;
    public ImageTextContainer deleteContainer;
    public  TxtMoreView content;
    /**
     * Created at most once per holder, so a reused row does not stack a second divider on the
     * picture list.
     */
    private LSDividerItemDecoration dividerDecoration;
    public  TextView userTime;
    public  RoundImageView videoImage;
    public TextView timeNotice;
    public View bottomView;
    public ImageView videoPlayIcon;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Delegates to the static inflateView, so the holder in the returned view's tag is a new
        // instance, not this one.
        return  inflateView(inflater,viewGroup);
    }

    /**
     * Data is ignored here; rows are filled through bindMoment and updateMoment instead.
     */
    @Override
    public void bind(int index, Object data, boolean selected) {

    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    /**
     * Records the click, then opens the post's videoUrl through LectureCell.openContentSimple.
     */
    private static void playVideo(BaseActivity baseActivity, Moment moment, View v) {
        ClickTracker.onClick(v);

        LectureCell.openContentSimple(baseActivity, moment.videoUrl, true);
    }

    public static View inflateView(LayoutInflater inflater, ViewGroup parent){
        // VersionSwitch picks between the default row layout and the _port variant.
        int resId = VersionSwitch.pickIntByFlag(R.layout.class_circle_item_layout,R.layout.class_circle_item_layout_port);
        View view = inflater.inflate(resId, parent,false);
        ClassCircleItemHolder holder = new ClassCircleItemHolder();
        holder.rootContainer = view.findViewById(R.id.root_container);
        holder.dynamicContainer = view.findViewById(R.id.dynamic_container);
        holder.userImgs = view.findViewById(R.id.item_user_imgs);
        // In the portrait app the pictures form a 3-column grid (see updateMoment), so spacing for
        // 3 columns is added once here at inflation.
        if (AppBootstrap.isPortraitApp()){
            holder.userImgs.addItemDecoration(new GridSpacingItemDecoration(3, SizeUtils.scaleHeight(20), false));

        }
        holder.userPhoto = view.findViewById(R.id.item_user_photo);
        holder.userName = view.findViewById(R.id.item_user_name);
        // Both choices are the same color, so the mode does not change the result.
        SkinUtils.setTextColor(holder.userName,VersionSwitch.pickIntByMode(R.color.ls_new_color_main,R.color.ls_new_color_main));
        holder.userTime = view.findViewById(R.id.item_user_time);
        holder.content = view.findViewById(R.id.item_user_content);
        holder.commentContainer =  view.findViewById(R.id.item_comment_container);
        holder.likeContainer = view.findViewById(R.id.item_like_container);
        holder.shareContainer = view.findViewById(R.id.item_share_container);
        holder.deleteContainer = view.findViewById(R.id.item_delete_container);
        holder.videoImage = view.findViewById(R.id.item_image_iv);
        holder.timeNotice = view.findViewById(R.id.item_user_time_notice);
        holder.bottomView = view.findViewById(R.id.item_bottom);
        holder.videoPlayIcon =  view.findViewById(R.id.video_icon_play);
        view.setTag(holder);
        return view;
    }

    /**
     * Header views are made visible first because rows are reused: a previous post without a user
     * may have hidden the avatar and name, and without this reset they would stay hidden.
     */
    public void bindMoment(Moment moment) {

        timeNotice.setVisibility(View.GONE);
        bottomView.setVisibility(View.VISIBLE);
        userName.setVisibility(View.VISIBLE);
        userTime.setVisibility(View.VISIBLE);
        userPhoto.setVisibility(View.VISIBLE);
        SUser user = moment.user;
        // A post without a user hides the avatar and name; the time is still shown.
        if (user != null) {
            AppBootstrap.contentObserver.displayAvatar(user.photourl, userPhoto, user.nickname);
            userName.setText(moment.user.nickname);
        } else {
            userPhoto.setVisibility(View.GONE);
            userName.setVisibility(View.GONE);
        }
        userTime.setText(DateUtils.dateTimeSecondFormatter.format(moment.date));
        // Over 9999 the full count is shown with a plus sign, e.g. 12345 shows "12345+".
        if (moment.likeCounts > 0) {
            if (moment.likeCounts > 9999) {
                likeContainer.setText(moment.likeCounts + "+");
            } else {
                String content = String.valueOf(moment.likeCounts);
                // In the portrait app single digits get a trailing space, e.g. 7 shows "7 " while
                // 10 shows "10".
                if (AppBootstrap.isPortraitApp() && moment.likeCounts < 10){
                    content += " ";
                }
                likeContainer.setText(content);
            }
        } else {
            // Zero likes show two spaces in the portrait app and the like title otherwise.
            if (AppBootstrap.isPortraitApp()){
                likeContainer.setText("  ");
            }else{
                likeContainer.setText(R.string.title_like);
            }
        }
        // Text size is set in pixels from a scaled dimension that is chosen by mode.
        likeContainer.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewStyleHelper.getScaledDimen(likeContainer.getContext(),VersionSwitch.pickIntByMode(R.dimen.font_text_t5,R.dimen.font_size_t3)));
        // The filled icon is used when the post is liked; the mode picks the normal or the
        // portrait pair of icons.
        SkinUtils.setImageResource(likeContainer.getImageView(),
                VersionSwitch.pickIntByMode(moment.like ? R.drawable.icon_like_p_new : R.drawable.icon_like_new
                        ,moment.like ? R.drawable.icon_like_p_new_portrait : R.drawable.icon_like_new_portrait) );
        // Liked posts show yellow text; otherwise the mode chooses the text color.
        SkinUtils.setTextColor(likeContainer.getTextView(),
                moment.like ? R.color.ls_color_yellow : VersionSwitch.pickIntByMode(R.color.ls_color_theme,R.color.ls_new_color_assist));
        SkinUtils.setTextColor(commentContainer.getTextView(),
                VersionSwitch.pickIntByMode(R.color.ls_color_theme,R.color.ls_new_color_assist));
        // Comment counts follow the same padding and zero rules as likes, but have no 9999 limit.
        if (moment.commentCounts > 0) {
            String content = String.valueOf(moment.commentCounts);
            if (AppBootstrap.isPortraitApp() && moment.commentCounts < 10){
                content += " ";
            }
            commentContainer.setText(content);
        } else {
            if (AppBootstrap.isPortraitApp()){
                commentContainer.setText("  ");
            }else{
                commentContainer.setText(R.string.button_comment);
            }
        }
        commentContainer.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewStyleHelper.getScaledDimen(commentContainer.getContext(),VersionSwitch.pickIntByMode(R.dimen.font_text_t5,R.dimen.font_size_t3)));
        SkinUtils.setTextColor(shareContainer.getTextView(), R.color.ls_color_theme);
        // The portrait app shows no share label.
        if (AppBootstrap.isPortraitApp()){
            shareContainer.setText("");
        }else{
            shareContainer.setText(R.string.title_f_xiang);
        }
    }


    /**
     * Returns early when the stored post has the same id, so the picture adapter, thumbnail and
     * click handlers are built only on the first call for that id. The moment argument must not be
     * null.
     */
    public void updateMoment(BaseActivity baseActivity, Moment moment) {
        if (this.moment != null && this.moment.id == moment.id) {
            return;
        }
        this.moment = moment;
        // The description view is only shown or hidden here; its text is not set.
        content.setVisibility(moment.description == null || moment.description.length() <= 0 ? View.GONE : View.VISIBLE);

        List<String> dataList = moment.pictureUrls;
        // Pictures take precedence: a post with both pictures and a video shows only the pictures.
        if (dataList != null && dataList.size() > 0) {
            final ArrayList<String> pictures = moment.pictureUrls;
            videoImage.setVisibility(View.GONE);
            videoPlayIcon.setVisibility(View.GONE);
            userImgs.setVisibility(View.VISIBLE);

            // A new layout manager is set on each rebuild: a vertical 3-column grid in the
            // portrait app, a horizontal list otherwise.
            if (AppBootstrap.isPortraitApp()){
                GridLayoutManager gridLayoutManager = new GridLayoutManager(baseActivity, 3, GridLayoutManager.VERTICAL,false);
                userImgs.setLayoutManager(gridLayoutManager);
            }else {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false);
                userImgs.setLayoutManager(linearLayoutManager);
            }
            // Each item loads its url into photolist_iv and, when tapped, opens the viewer at that
            // item's position.
            adapter = new RecyclerAdapterBase<>(pictures, new ViewHolderBinder<String, ViewHolderBase>() {

                @Override
                public void bindHolder(ViewHolderBase holder, int position, String url) {
                    RoundImageView imageView = (RoundImageView) holder.findView(R.id.photolist_iv);
                    AppBootstrap.contentObserver.displayImage(url,imageView);
                    imageView.setOnClickListener(v -> openPictures(pictures, baseActivity, position, v));
                }

                @Override
                public ViewHolderBase createHolder(ViewGroup parent, int viewType) {
                    int resId = VersionSwitch.pickIntByFlag(R.layout.photolist_item_h,R.layout.photolist_item_h_port);
                    return new ViewHolderBase(resId, parent, viewType);
                }
            });
            userImgs.setAdapter(adapter);
            // landscape list only: horizontal divider, added once
            if (dividerDecoration == null && !AppBootstrap.isPortraitApp()) {
                dividerDecoration = new LSDividerItemDecoration(0,
                        20, 0);
                // Index 0 puts the divider first in the list's decoration order.
                userImgs.addItemDecoration(dividerDecoration, 0);
            }


        } else if (!TextUtils.isEmpty(moment.videoUrl) && !TextUtils.isEmpty(moment.snapshortUrl)) {
            userImgs.setVisibility(View.GONE);
            videoPlayIcon.setVisibility(View.VISIBLE);
            videoImage.setVisibility(View.VISIBLE);

            AppBootstrap.contentObserver.displayImage(moment.snapshortUrl,videoImage);

            // The listener captures this post, so a tap plays the video of the post bound at that
            // time.
            videoImage.setOnClickListener(v -> playVideo(baseActivity, moment, v));

        } else {
            // No pictures and no complete video: every media view is hidden.
            userImgs.setVisibility(View.GONE);
            videoPlayIcon.setVisibility(View.GONE);
            videoImage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one PagePhoto item per url, using the url as both source and cover and keeping list
     * order, so position points at the tapped picture. The result callback does nothing.
     */
    private static void openPictures(ArrayList<String> pictures, BaseActivity baseActivity, int position, View v) {
        ClickTracker.onClick(v);

        CustomAttachesActivity.MaterialList list = new CustomAttachesActivity.MaterialList();
        for (String path : pictures) {
            CustomAttachesActivity.MaterialItem item = new CustomAttachesActivity.MaterialItem();
            item.url = path;
            item.coverUrl = path;
            item.fileType = eFileType.PagePhoto;
            list.addItem(item);
        }
        CustomAttachesActivity.launchWithBackOption(baseActivity, position, true, list, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {

            }
        });
    }

}
