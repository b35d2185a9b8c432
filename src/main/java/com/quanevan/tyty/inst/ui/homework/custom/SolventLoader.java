/*
 * Produces a DoTaskContentView for a Solvent-type question and hands it to a PairCallback together
 * with a content id. load takes one of three paths. A new question, or one with no questionId, is
 * built locally from its images or video and passed with a null id. Otherwise, a non-empty
 * contentId fetches the content detail by that id. Failing both, the solvent is fetched by
 * questionId and questionType. Failed fetches are reported as a pair of nulls after ErrorHandler
 * has handled them.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.text.TextUtils;

import callback.PairCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskContentView;

import java.util.ArrayList;

import resource.SkinUtils;

public class SolventLoader
{
    private Question question;
    private String contentId;

    /**
     * Wraps one URL and file type as a page item, leaving its other fields at their defaults.
     */
    private static SPageItem createPageItem(String url, eFileType fileType)
    {
        SPageItem pageItem = new SPageItem();
        pageItem.fileType = fileType;
        pageItem.contentUrl = url;
        return pageItem;
    }

    private SAgcContent buildContent()
    {
        final SAgcContent agcContent = new SAgcContent();
        agcContent.contentType = eContentType.Solvent;
        // Images take priority over video. A non-null imgPaths yields one page per path, each
        // holding that path twice, as PagePhoto and PagePhotoMix. An empty list gives no pages and
        // no video. The video and thumbnail paths are used only when imgPaths is null.
        if(question.imgPaths != null)
        {
            agcContent.pages = new ArrayList<>();
            for (String imgPath : question.imgPaths) {
                SContentPage page = new SContentPage();
                SPageItem photoItem = createPageItem(imgPath, eFileType.PagePhoto);
                SPageItem PhotoMixItem = createPageItem(imgPath, eFileType.PagePhotoMix);
                page.items = new ArrayList<>();
                page.items.add(photoItem);
                page.items.add(PhotoMixItem);
                agcContent.pages.add(page);
            }
        }
        else
        {
            agcContent.agcVideo = new SAgcVideo();
            agcContent.agcVideo.srcOssUrl = question.videoPath;
            agcContent.agcVideo.thumbnailUrl = question.thumbnailPath;
        }
        return agcContent;
    }

    public SolventLoader(Question question)
    {
        this.question = question;
    }

    /**
     * A non-empty contentId makes load fetch by content id rather than by question.
     */
    public SolventLoader(Question question, String contentId)
    {
        this.question = question;
        this.contentId = contentId;
    }

    private DoTaskContentView buildTask(BaseActivity activity)
    {
        return new DoTaskContentView(activity, buildContent(), eContentType.Solvent);
    }

    public void load(final BaseActivity activity, final PairCallback<String, DoTaskContentView> callback)
    {
        // This path builds the view locally with no network call, and the callback runs
        // synchronously with a null id.
        if(TextUtils.isEmpty(question.questionId) || question.isCreate)
        {
            callback.onResult(null, buildTask(activity));
        }
        else
        {
            if(!TextUtils.isEmpty(contentId))
            {
                ServiceRegistry.articleService.loadContentDetail(eContentType.Solvent, contentId, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse response, Exception e) {
                        // response.content is used only when the handler returns true. Its id is
                        // passed along with the new view. On error this path supplies its own
                        // message string, unlike the questionId path.
                        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_hqzy))) {

                            DoTaskContentView task = new DoTaskContentView(activity, response.content, eContentType.Solvent);
                            callback.onResult(response.content.id, task);

                        } else {
                            // Failure delivers (null, null), so callers must check the view for
                            // null.
                            callback.onResult(null, null);
                        }
                    }
                });
            }
            else
            {
                ServiceRegistry.articleService.loadSolvent(question.questionId, question.questionType, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse response, Exception e) {
                        if (ErrorHandler.handleErrorWithPromptE(activity, response, e)) {

                            DoTaskContentView task = new DoTaskContentView(activity, response.content, eContentType.Solvent);
                            callback.onResult(response.content.id, task);

                        } else {
                            callback.onResult(null, null);
                        }
                    }
                });
            }
        }

    }


    /**
     * Returns the question's title unchanged, which may be null.
     */
    public String getTitle()
    {
        String title = question.title;
        return title;
    }
}
