/*
 * Flat carrier between SMedia, SShare and the share pickers: fromMedia and fromShare copy fields
 * into a new item, and toShare builds a new SShare from it. fromMedia fills only mediaId,
 * bookType, voiceAssess, title, lessonCount and contentType. It leaves lessonId, snapshotUrl, the
 * source fields, alias and the list unset.
 */
package app.callbacks2;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.AlnoLioInfo;
import com.quanevan.service.social.model.eBookType;

import java.util.List;

public class ShareItem {
    public String mediaId;
    public String lessonId;
    public eBookType bookType;
    public eVoiceAssessType voiceAssess;
    public String title;
    public int lessonCount;
    public eContentType contentType;
    public String snapshotUrl;
    public String sourceContentId;
    public eContentType sourceContentType;
    public List<AlnoLioInfo> alnoLioInfoList;
    public String alias;

    public static ShareItem fromMedia(SMedia media) {
        ShareItem item = new ShareItem();
        item.mediaId = media.mediaId;
        item.bookType = media.bookType;
        item.voiceAssess = media.voiceAssess;
        item.title = media.title;
        item.lessonCount = media.lessonCount;
        item.contentType = media.contentType;
        return item;
    }

    public static ShareItem fromShare(SShare share) {
        ShareItem item = new ShareItem();
        // A share without a mediaId falls back to its lessonId; for example, mediaId null and
        // lessonId L1 give mediaId L1 and lessonId L1.
        item.mediaId = share.mediaId != null ? share.mediaId : share.lessonId;
        item.lessonId = share.lessonId;
        item.bookType = share.bookType;
        item.voiceAssess = share.voiceAssess;
        item.title = share.title;
        item.lessonCount = share.lessonCount;
        item.contentType = share.contentType;
        item.snapshotUrl = share.snapshotUrl;
        item.sourceContentId = share.sourceContentId;
        item.sourceContentType = share.sourceContentType;
        // An empty list is stored as null, so readers need only a null check.
        item.alnoLioInfoList = share.alnoLioInfoList != null && share.alnoLioInfoList.size() > 0 ? share.alnoLioInfoList : null;
        item.alias = share.alias;
        return item;
    }

    /**
     * sourceContentId, sourceContentType, alnoLioInfoList and alias are not copied back
     * into the share.
     */
    public SShare toShare() {
        SShare share = new SShare();
        share.mediaId = mediaId;
        share.bookType = bookType;
        share.voiceAssess = voiceAssess;
        share.title = title;
        share.lessonCount = lessonCount;
        share.contentType = contentType;
        share.snapshotUrl = snapshotUrl;
        // lessonId goes back into the share only for EduLesson content. For any other type the new
        // share's lessonId stays unset, even when fromShare copied one.
        if (share.contentType == eContentType.EduLesson) {
            share.lessonId = lessonId;
        }
        return share;
    }
}
