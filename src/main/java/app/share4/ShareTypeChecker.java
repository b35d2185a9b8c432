/*
 * Classifies a share as homework when its content type is CustomAnswer, Agc, Solvent or AgcShow;
 * every other type, including a null content type, gives false.
 */
package app.share4;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;

public class ShareTypeChecker {
    public static boolean isHomeworkShare(SShare share) {
        return share.contentType == eContentType.CustomAnswer
                || share.contentType == eContentType.Agc
                || share.contentType == eContentType.Solvent
                || share.contentType == eContentType.AgcShow;
    }
}
