/*
 * Share for rankings, with two constructors that select which server request prepareShare makes.
 * The first describes a rank by id plus crowd, rank and time scopes. The second describes a
 * content item with category and type data and a finish listener, and adds a download entry at
 * once. A non-null finishListener marks the second form, and reset adds a copy-link entry in both
 * forms.
 */
package app.share;

import android.app.Activity;

import com.quanevan.service.social.model.ShareUrlArgu;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.R;

import callback.BooleanFinishListener;
import resource.SkinUtils;

public class RankShare extends BaseShare {

    public String categoryId;
    public String categoryName;
    public String firstParam;
    public String secondParam;
    public String contentId;
    private eRankType rankType;
    private eCrowdScope crowdScope;
    private eTimeScope timeScope;
    private String rankId;
    /**
     * Set only by the second constructor. When non-null it switches prepareShare to the content
     * form of ShareUrlArgu, and it is handed to the download entry.
     */
    private BooleanFinishListener finishListener;
    private eShareUrlType shareUrlType;
    /**
     * Sent only in the content form of the request, and ignored for rank shares.
     */
    private boolean flag;


    /**
     * The url argument is stored in title, and categoryId and categoryName go into firstParam and
     * secondParam; the categoryId and categoryName fields stay unset here.
     */
    public RankShare(eShareUrlType shareUrlType, String rankId, String title, String message, String url, eCrowdScope crowdScope, eRankType rankType, eTimeScope timeScope, String categoryId, String categoryName) {
        this.rankId = rankId;
        this.shareUrlType = shareUrlType;
        this.description = title;
        this.message = message;
        this.crowdScope = crowdScope;
        this.rankType = rankType;
        this.timeScope = timeScope;
        this.title = url;
        this.firstParam = categoryId;
        this.secondParam = categoryName;
    }

    @Override
    public void reset() {
        addShareItem(new CopyLinkOption());
    }

    /**
     * Reads the fields as they are at call time, so the second constructor calls it only after
     * every field, including finishListener, has been set.
     */
    public void addDescription() {
        addShareItem(new DownloadShareOption(SkinUtils.getString(R.string.description_scct), this.contentId, this.categoryId, this.categoryName, this.firstParam, this.secondParam, finishListener));
    }

    @Override
    public void prepareShare(final Activity activity, final String sharePlatformType, final ShareCallback callback) {
        ShareUrlArgu shareUrlArgu;
        // A share from the second constructor sends contentId, categoryId and flag; the first form
        // sends rankId with its three scopes and the two params. Both forms include the type and
        // the platform.
        if (finishListener != null) {
            shareUrlArgu = new ShareUrlArgu(contentId, shareUrlType, sharePlatformType, categoryId, flag);
        } else {
            shareUrlArgu = new ShareUrlArgu(rankId, shareUrlType, sharePlatformType, crowdScope, rankType, timeScope, firstParam, secondParam);
        }

        requestShareUrl(activity, shareUrlArgu, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                callback.onFinish(isSuccess);
            }
        });
    }

    /**
     * typeId and typeName go into firstParam and secondParam. A null finishListener makes
     * prepareShare use the rank form, even though this constructor never sets rankId.
     */
    public RankShare(eShareUrlType type, String contentId, String title, String message, String url, String categoryId, String categoryName, String typeId, String typeName, boolean flag, BooleanFinishListener finishListener) {
        this.shareUrlType = type;
        this.contentId = contentId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.firstParam = typeId;
        this.secondParam = typeName;
        this.finishListener = finishListener;
        this.description = title;
        this.message = message;
        this.title = url;
        this.flag = flag;
        // Called last so that the download entry sees every field set above.
        addDescription();
    }
}
