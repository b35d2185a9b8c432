/*
 * Share-sheet entry that shares to a group through the app-wide dataHandler. It shares either a
 * batch of book share parameters or a single content item identified by id and source name. Each
 * constructor fills one of these two shapes and leaves the other shape's fields null. Group type
 * and agc type are optional and are forwarded as null when not given.
 */
package app.share;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.List;

public class ShareGroupOption implements ShareItem {
    private String shareTitle;

    private eContentType contentType;
    private String sourceName;
    private String contentId;
    private eAgcType agcType;
    private eShareGroupType groupType;

    /**
     * When non-empty, this list decides the path, whatever contentId holds.
     */
    private List<ShareParamter> shareParams;
    private eBookType bookType;


    /**
     * Single-content shape without agc or group type; both stay null and are forwarded as null.
     */
    public ShareGroupOption(String shareTitle, eContentType contentType,  String sourceName,String contentId) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.shareTitle = shareTitle;
        this.sourceName = sourceName;
    }

    /**
     * Adds agcType; groupType still stays null.
     */
    public ShareGroupOption(String shareTitle, eContentType contentType,  String sourceName,String contentId,  eAgcType agcType) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.shareTitle = shareTitle;
        this.sourceName = sourceName;
        this.agcType = agcType;
    }

    /**
     * The only single-content constructor that sets groupType, which both share paths forward.
     */
    public ShareGroupOption(String shareTitle, eContentType contentType, String sourceName,String contentId,  eAgcType agcType, eShareGroupType groupType) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.shareTitle = shareTitle;
        this.sourceName = sourceName;
        this.agcType = agcType;
        this.groupType= groupType;
    }

    /**
     * Batch shape: contentId and sourceName stay null, so an empty list falls back to a
     * single-content call with null id and source name.
     */
    public ShareGroupOption(String shareTitle, eContentType contentType, eBookType bookType, List<ShareParamter> shareParams) {
        this.shareTitle = shareTitle;
        this.contentType = contentType;
        this.shareParams = shareParams;
        this.bookType = bookType;
    }
    public ShareGroupOption(String shareTitle, eContentType contentType, eBookType bookType, List<ShareParamter> shareParams, eAgcType agcType) {
        this.shareTitle = shareTitle;
        this.contentType = contentType;
        this.shareParams = shareParams;
        this.bookType = bookType;
        this.agcType = agcType;
    }

    /**
     * Untitled single-content shape: shareTitle stays null, so title() returns null.
     */
    public ShareGroupOption(eContentType contentType, String sourceName, String contentId) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.sourceName = sourceName;
    }


    @Override
    public String title() {
        return shareTitle;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ls_class_share;
    }

    @Override
    public void share(BaseActivity activity) {

        // Without a share launcher (dataHandler), nothing happens and no message is shown. A non-empty list
        // takes priority. An empty or null list falls back to the single-content path.
        if (AppBootstrap.appHelper.dataHandler != null) {
            if (shareParams != null && shareParams.size() > 0) {

                // Passes null where shareWithListener passes its completion callback.
                AppBootstrap.appHelper.dataHandler.shareBook(activity, contentType,  bookType, shareParams, groupType,null);

            } else {
                AppBootstrap.appHelper.dataHandler.shareContent(activity, contentType, contentId, sourceName, agcType, groupType,null);
            }
        }
    }
    /**
     * Same branching as share(), but onComplete is passed through. It is never called when
     * dataHandler is null.
     */
    public void shareWithListener(BaseActivity activity, ActivityResultDispatcher.ResultCallback onComplete) {
        if (AppBootstrap.appHelper.dataHandler != null) {
            if (shareParams != null && shareParams.size() > 0) {

                AppBootstrap.appHelper.dataHandler.shareBook(activity, contentType,  bookType, shareParams, groupType, onComplete);

            } else {
                AppBootstrap.appHelper.dataHandler.shareContent(activity, contentType, contentId, sourceName, agcType, groupType, onComplete);
            }
        }
    }
}
