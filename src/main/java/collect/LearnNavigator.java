/*
 * Static entry points that turn a content type name into a screen. openByName maps names to
 * routines that either look up a stored category and the user's last usage record, or fetch
 * amuse-learn categories and papers from the services. Each lookup shows a loading indicator, runs
 * an asynchronous service call and continues in a private callback, which dismisses the loading
 * and chooses the activity from the response. The single-paper path goes on to openShare, which
 * derives play, record, exam, video, dubbing and practice flags to decide how the book opens.
 */
package collect;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.AmuseLearnActivity;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity_V2;
import app.bookopen.BookOpener;
import app.helper.ClickThrottle;
import app.selrotro.BookCache;
import app.util.ToastUtils;
import resource.SkinUtils;

import java.util.List;

public class LearnNavigator {

    /**
     * Called only after the categories response, so no loading dismissal is needed here;
     * onCategoriesLoaded has already done it. Exactly one paper opens directly, a null single
     * paper shows a failure toast, more than one opens the paper list, and zero does nothing.
     */
    private static void onPapersLoaded(BaseActivity baseActivity, PapersResponse response, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(baseActivity, response, ex, SkinUtils.getString(R.string.message_tst_hqkwxx))) {
            int papersSize=response.papers.size();
            if (papersSize==1){
                Paper paper=response.papers.get(0);
                if (paper!=null){
                    openShare(baseActivity, paper.toShare());
                }else {
                    ToastUtils.showToast(baseActivity, SkinUtils.getString(R.string.message_tst_get_book) +SkinUtils.getString(R.string.message_tst_fail));
                }
            }else if (papersSize>1){
                AmuseLearnActivity.startWithPapers(baseActivity, response, SkinUtils.getString(R.string.title_amuse_learn));
            }
        }
    }

    /**
     * When the server reports more categories, the full category screen opens. Otherwise every
     * category id is joined with commas, for example ids 4, 9 and 12 become 4,9,12, and papers for
     * those ids are fetched.
     */
    private static void onCategoriesLoaded(BaseActivity baseActivity, AmuseLearnCategoriesResponse response, Exception ex) {
        baseActivity.dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(baseActivity, response, ex, SkinUtils.getString(R.string.message_tst_hqfl))) {
            if (response.hasmore) {
                AmuseLearnActivity.startWithCategories(baseActivity, response);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < response.categories.size(); i++) {
                    stringBuilder.append(response.categories.get(i).id);
                    // Appends the separator after every id except the last, so no trailing comma
                    // is produced.
                    if (response.categories.size() != (i + 1)) {
                        stringBuilder.append(",");
                    }
                }
                String cid = stringBuilder.toString();
                ServiceRegistry.schoolService.getPapers(cid,0,0,"", (response1, ex1) -> {
                    onPapersLoaded(baseActivity,response1, ex1);
                });
            }
        }
    }

    /**
     * The player opens in both branches. When the call succeeds with at least one record, it opens
     * with the first record's media and lesson ids. On an error, null records or an empty list, it
     * opens with empty ids.
     */
    private static void onUserRecordLoaded(BaseActivity activity, String category, String originModel, UserRecordResponse response, Exception e) {
        activity.dismissLoading();
        if (ErrorHandler.handleError(activity, response, e) && response.records != null && response.records.size() > 0) {
            NGMainActivity_V2.startActivityForPaper(activity, response.records.get(0).mediaId, response.records.get(0).lessonId, eActiveOrigin.paidBook,null, category, eMainItemActionType.NGBook, originModel);
        } else {
            NGMainActivity_V2.startActivityForPaper(activity, "", "", eActiveOrigin.paidBook,null, category, eMainItemActionType.NGBook, originModel);
        }
    }

    /**
     * Guarded by ClickThrottle, so a rejected tap does nothing; the category name itself is used
     * as the usage-record key.
     */
    public static void openNgCategory(BaseActivity activity, String originModel,String category) {
        if(ClickThrottle.tryClick()){
            activity.showLoadingOnUi();
            ServiceRegistry.albumService.getUsageRecord(category, (response, e) -> onUserRecordLoaded(activity, category, originModel, response, e));
        }
    }

    public static void openHaiMaKnight(BaseActivity activity, String originModel) {
        if(ClickThrottle.tryClick()){
            // The preference lookup takes the key and the profile username. An empty result skips
            // the usage-record request and opens the player straight away with the HaiMaKnight
            // action type.
            String category = PreferenceHelper.getStringValue(activity, "hai_ma_knight_category", AppBootstrap.userSession.profile.username);
            // Only the empty string takes this shortcut; a null value goes on to the request.
            if ("".equals(category)) {
                NGMainActivity_V2.startActivityForPaper(activity, "", "", eActiveOrigin.paidBook,null, originModel, eMainItemActionType.HaiMaKnight, "");
                return;
            }
            activity.showLoadingOnUi();
            ServiceRegistry.albumService.getUsageRecord(category, (response, e) -> onUserRecordLoaded(activity, category, originModel, response, e));
        }
    }

    public static void openBigCat(BaseActivity activity, String originModel) {
        if(ClickThrottle.tryClick()){
            // Same flow as openHaiMaKnight, with its own preference key and the bigCat action
            // type.
            String category = PreferenceHelper.getStringValue(activity, "big_cat_category", AppBootstrap.userSession.profile.username);
            if ("".equals(category)) {
                NGMainActivity_V2.startActivityForPaper(activity, "", "", eActiveOrigin.paidBook,null, originModel, eMainItemActionType.bigCat, "");
                return;
            }
            activity.showLoadingOnUi();
            ServiceRegistry.albumService.getUsageRecord(category, (response, e) -> onUserRecordLoaded(activity, category, originModel, response, e));
        }
    }

    /**
     * A null, empty or unrecognised type does nothing, and both HaiMaKnight names share one
     * routine.
     */
    public static void openByName(BaseActivity activity, String type, String originModel) {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "HaiMaKnight":
                case "HaiMaKnight_G1":
                    openHaiMaKnight(activity, originModel);
                    break;
                case "BigCat":
                    openBigCat(activity, originModel);
                    break;
                case "NationalGeographic":
                    // This case starts two requests in order: the usage record for the
                    // NationalGeographic category, then the HaiMaKnight path. Each goes through
                    // its own ClickThrottle check.
                    openNgCategory(activity, originModel,type);
                    openHaiMaKnight(activity, originModel);
                    break;
                case "ChTeaseLearn":
                    openActionType(activity, eMainItemActionType.chAmuseLearn);
                    break;
                case "EnTeaseLearn":
                    openActionType(activity, eMainItemActionType.enAmuseLearn);
                    break;
            }
        }
    }

    /**
     * Unlike the other entry points, this one is not throttled; the loading shown here is
     * dismissed in onCategoriesLoaded.
     */
    public static void openActionType(BaseActivity baseActivity, eMainItemActionType amuseLearn) {
        baseActivity.showLoadingOnUi();
        ServiceRegistry.shareService.getAmuseLearnCategories(amuseLearn, (response, ex) -> {
            onCategoriesLoaded(baseActivity,response, ex);
        });
    }


    /**
     * Requires a non-null SShare, from which BookCache builds the story book. Books not yet
     * downloaded count as having pictures and allowing recording, so those two flags depend on the
     * content only after download.
     */
    private static void openShare(BaseActivity activity,SShare sShare) {
        BookActionHelper bookAction = new BookActionHelper(activity);
        BVStoryBook book = BookCache.toStoryBook(sShare);

        // canPlay takes into account whether speech evaluation is available for this user, and the
        // picture and recording flags both require it.
        boolean canPlay = sShare.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isSelfEvaluation()),
                canPlayPicture = canPlay && (!book.isDownloaded() || book.hasPictures()),
                canRecording = canPlay && (!book.isDownloaded() || book.canUserRecord()),
                canExam = sShare.showExam(),
                canShareVideo = BookCache.isVideoShareable(sShare, book),
                canDubbing = BookCache.isDubbingShareable(sShare, book),
                canPractice = AppBootstrap.subjectModelConfig.hasPractice&& !AppBootstrap.userSession.hidePractice();

        // Order matters here. A multi-lesson share always opens with false, whatever the flags
        // say. A single lesson for which BookOpener reports no multiple options opens with true.
        // Otherwise the book plays directly only when pictures may exist, and a downloaded book
        // without pictures opens nothing.
        if (sShare.lessonCount > 1) {
            bookAction.openShare(sShare,false);
        } else if (!BookOpener.hasMultipleOptions(canPlayPicture, canRecording, canShareVideo, canExam, canDubbing, canPractice)) {
            bookAction.openShare(sShare,true);
        }
        else {
            if (!book.isDownloaded() || book.hasPictures()) {
                bookAction.openShareWithType(sShare,eBVShowType.Play,null);
            }
        }
    }
}
