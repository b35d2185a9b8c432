/*
 * Share-sheet entry that opens the poster creator for a piece of content. It first lets the
 * ShareData prepare its share. Only inside that callback does it open PosterUtils, passing the id,
 * title, content type and the ShareData's current URL.
 */
package app.share;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.PosterUtils;

import resource.SkinUtils;

public class PosterShareOption implements ShareItem {
    private String posterTitle;
    private String posterId;
    private eContentType contentType;

    private ShareData shareData;

    public PosterShareOption(String id,String title,eContentType contentType, ShareData shareData) {
        posterId = id;
        posterTitle=title;
        this.contentType = contentType;
        this.shareData = shareData;
    }
    @Override
    public String title() {
        return SkinUtils.getString(R.string.button_share_creat_poster);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ls_icon_poster;
    }

    @Override
    public void share(BaseActivity activity) {
        if(shareData!=null) {
            // The prepare result is ignored, so the poster screen opens whether true or false is
            // reported. When shareData is null, nothing happens.
            shareData.prepareShare(activity, "", new ShareCallback() {
                @Override
                public void onFinish(boolean result) {
                    PosterUtils.getInstance().openCreatePoster(activity,
                            posterId, posterTitle, contentType, shareData.getUrl());
                }
            });
        }

    }
}
