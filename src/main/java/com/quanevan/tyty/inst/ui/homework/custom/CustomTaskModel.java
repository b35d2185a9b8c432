/*
 * Keeps the draft of a custom task or answer in memory: pages of items, attaches, assets, audio,
 * video and a cover url. It sends that draft to the server in stages. Editing methods change the
 * draft and set the dirty or changed flags, and setContent loads a draft and takes snapshots of
 * its attaches and assets so later saves can send only the differences. Each save path first
 * creates or updates the content on the server where needed. prepareAndUpload then reads the video
 * length, and uploadAndSave uploads every local file, replacing local paths with the returned
 * urls. When every upload has finished, submitContent sends the pages, saveAttaches sends the
 * attach differences, and submitAndBind may share and bind the content before the loading listener
 * gets the result.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.PostContentPage;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SelectedClassOrStudentParam;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCreateAgcArouterType;
import com.quanevan.service.social.model.ePersonalType;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonDB;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;

import app.content.PictureFrameResult;
import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import app.helper.StringUtils2;
import app.download.ProgressUpdater;
import resource.SkinUtils;
import download2.ResultCallback;
import app.util.FileUtils;
import app.util.TaskWaiter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomTaskModel {
    private static final String TAG = "f0";

    /**
     * Hook run at the start of each upload round: uploadAndSave calls onStart on every registered
     * step with the freshly shown progress dialog and the round's TaskWaiter, before any file
     * upload is queued, so a step can take its own wait handles and delay the finish callback.
     */
    public interface ProgressStep {
        public void onStart(ShowPercentProgress progress, TaskWaiter tracker);
    }

    /**
     * Waiter for the current upload round. uploadAndSave replaces it on every call, and the upload
     * helpers take wait handles from it, so those helpers only work after uploadAndSave has
     * created it.
     */
    private TaskWaiter tracker;


    /**
     * Whole seconds summed over all page durations after a successful upload round. Only
     * uploadAndSave adds to it, and nothing here resets it, so every later successful round adds
     * the page durations again.
     */
    private int totalDuration;
    /**
     * Length of the content's source video in whole seconds, rounded to nearest, or 0 when there
     * is no video source; set by prepareAndUpload before each upload round.
     */
    private int playedSeconds;

    /**
     * Cover url sent with the pages. It starts as the content's snapshotUrl and is replaced by
     * photo, rendering and video thumbnail urls of the first page while editing and uploading.
     */
    private String coverUrl;
    private SAgcContent content;
    /**
     * Set by page removal, page item edits and uploads. submitContent skips the page save while
     * this is false and the cover still equals the loaded snapshot url.
     */
    private boolean dirty;
    /**
     * Public change flag read through isChanged. It is separate from dirty and does not decide
     * whether submitContent saves.
     */
    private boolean changed;

    private eContentType contentType;
    /**
     * Pages in the shape sent to savePagesWithAudio, rebuilt from content.pages by buildPostPages
     * on every submit.
     */
    private List<PostContentPage> postPages;

    /**
     * Ids of saved pages removed by removePage. Stays null until the first removePage call and is
     * passed to savePagesWithAudio as it is.
     */
    private List<String> deletedPageIds;

    /**
     * Receives the final outcome of the create, upload and save chains: true with the content id,
     * or false with null.
     */
    private BoolValueCallback loadingListener;

    /**
     * Named boolean flags written by addFlagTrue and addFlagFalse. Stays null until the first flag
     * is set.
     */
    private Map<String, Boolean> flagMap;

    /**
     * Source urls whose video frame or download is still being fetched.
     */
    private List<String> loadingUrls = new ArrayList<String>();


    /**
     * Items per page index that buildPostPages sends as each page's items. Only items passed to
     * cacheItemForPage end up here, so a page with nothing cached is posted with a null item list.
     */
    private SparseArray<ArrayList<SPageItem>> pageItemCache;
    /**
     * When true, PagePhoto items pile up in a page's cache list instead of replacing the earlier
     * one of the same type.
     */
    private boolean reuseCachedPhotos = true;


    /**
     * Highest attach sortIndex seen, raised to at least the attach count minus one; addAttach
     * increments it to number each new attach.
     */
    private int maxAttachSortIndex;
    /**
     * Copy of the attaches as loaded by setContent. saveAttaches diffs the current attaches
     * against it, and checkLessons reads it.
     */
    private List<SAgcAttach> attachSnapshot;
    private int maxAssetSortIndex;
    /**
     * Copy of the assets (attaches with attachType 1) as loaded by setContent, diffed against the
     * current assets on save.
     */
    private List<SAgcAttach> assetSnapshot;


    /**
     * Refreshes the video, audio and picture flags of every lesson or show attach in the loaded
     * snapshot, one wait handle per attach. The callback gets the tracker's combined result. When
     * setContent has never run, the snapshot is null, nothing is fetched and the callback is never
     * called.
     */
    public void checkLessons(final BooleanFinishListener callback) {
        if (attachSnapshot != null) {
            TaskWaiter tracker = new TaskWaiter("checkAttachesLesson");
            for (SAgcAttach attach : attachSnapshot) {
                eContentType contentType = attach.contentType;
                if (contentType == eContentType.EduLesson || contentType == eContentType.EduShow) {
                    // A show is looked up by its source content id and a lesson by its own id. The
                    // same id names the wait handle, which helps when reading logs.
                    loadLessonInfo(attach, tracker.newWaitHandle("downloadLesson "+(contentType == eContentType.EduShow ? attach.sourceContentId : attach.contentId)));
                }
            }

            // The finish callback is attached after all the handles are created. With no lesson or
            // show attaches, the tracker has no handles at all.
            tracker.setFinishCallback(callback);
        }
    }

    /**
     * Stores milliseconds as seconds with three decimals in US format, so a comma never appears as
     * the separator. For example, 2500 gives "2.500" and 5000 gives "5.000".
     */
    public void setPageDuration(int pageIndex, int pageDuration) {
        content.pages.get(pageIndex).pageDuration = String.format(Locale.US, "%.3f", pageDuration / 1000.0f);
    }

    /**
     * Clears, but keeps in the list, every PagePhoto and PagePhotoMix item of the page and marks
     * the draft changed. A PagePhotoMix item also resets the cover. When there are no pages the
     * call returns at once; otherwise pageIndex must be a valid index.
     */
    public void clearPhotoItems(int pageIndex) {
        if (getContent().pages.size() == 0) return;

        SContentPage page = getContent().pages.get(pageIndex);
        for (int i = page.items.size() - 1; i >= 0; i--) {
            SPageItem item = page.items.get(i);
            if (item.fileType == eFileType.PagePhoto || item.fileType == eFileType.PagePhotoMix) {
                clearPageItem(item);

                if (item.fileType == eFileType.PagePhotoMix || item.fileType == eFileType.PageVideo) {
                    setCoverUrl(null);
                }
            }
        }
    }


    /**
     * Wraps the arguments in a new item and lets addOrMergePageItem decide whether it replaces an
     * existing item on the page or is appended.
     */
    public void addPageItem(int pageIndex, String pageItemId, eFileType fileType, String contentUrl, boolean canAddMultiple) {
        SPageItem pageItem = new SPageItem();
        pageItem.fileType = fileType;
        pageItem.contentUrl = contentUrl;
        pageItem.id = pageItemId;
        addOrMergePageItem(pageIndex, pageItem, canAddMultiple);
    }

    /**
     * Appends a page built by SContentPage.createVideoPage at the end of the page list and flags
     * the draft changed.
     */
    public void addVideoPage(String videoUrl) {
        markChanged();
        content.pages.add(SContentPage.createVideoPage(videoUrl));
    }

    /**
     * Sets the thumbnail on the page's first item only; it does nothing when there are no pages or
     * the page has no items.
     */
    public void setPageThumbnail(int pageIndex, String videoThumbnail) {
        if (content.pages.size() > 0) {
            SContentPage page = content.pages.get(pageIndex);
            if (page.items.size() > 0) {
                SPageItem item = page.items.get(0);
                item.thumbnailUrl = videoThumbnail;
            }
        }
    }

    /**
     * The new page is numbered with the larger of the page count and the highest existing
     * sortIndex. For example, with three pages numbered 0, 1 and 7, it starts at 3 and then takes
     * 7. The new page gets a five-second duration and an empty item list.
     */
    public SContentPage addBlankPage() {
        SContentPage page = new SContentPage();
        page.pageDuration = "5.000";
        page.sortIndex = content.pages.size();
        page.items = new ArrayList<SPageItem>();
        for (SContentPage p : content.pages) {
            if (p.sortIndex > page.sortIndex) {
                page.sortIndex = p.sortIndex;
            }
        }

        content.pages.add(page);

        return page;
    }


    /**
     * Puts a new attach at the same position with the old sortIndex and a null id. A later
     * saveAttaches therefore sees it as a new attach and lists the old attach's id for deletion.
     */
    public void replaceAttach(int index, eFileType type, String url, String thumbnailUrl) {
        SAgcAttach attach = new SAgcAttach();
        attach.id = null;
        attach.sortIndex = getAttachs().get(index).sortIndex;
        attach.fileType = type;
        attach.contentUrl = url;
        attach.thumbnailUrl = thumbnailUrl;

        getAttachs().remove(index);
        getAttachs().add(index, attach);

    }

    /**
     * Updates every attach, not just the first, whose contentUrl equals url.
     */
    public void setAttachThumbnail(String url, String thumbnailUrl) {
        for (SAgcAttach attach : content.attachs) {
            if (attach.contentUrl.equals(url)) {
                attach.thumbnailUrl = thumbnailUrl;
            }
        }
    }

    /**
     * Removes the page at index. A page that was already saved (has an id) is remembered for
     * deletion on the server and flags the draft changed. Every removal marks the draft dirty.
     */
    public void removePage(int index) {
        SContentPage page = content.pages.get(index);
        if (deletedPageIds == null) deletedPageIds = new ArrayList<String>();

        if (!TextUtils.isEmpty(page.id)) {
            deletedPageIds.add(content.pages.get(index).id);
            markChanged();
        }

        content.pages.remove(index);
        markDirty();

        // Cached items follow their pages to the new positions.
        if (pageItemCache != null) {
            // Example: with cached pages 0, 2 and 3 and index 2 removed, page 0 stays at 0, page
            // 2's cache is dropped and page 3's cache becomes page 2.
            SparseArray<ArrayList<SPageItem>> shifted = new SparseArray<ArrayList<SPageItem>>();
            for (int i = 0; i < pageItemCache.size(); i++) {
                int key = pageItemCache.keyAt(i);
                if (key != index) shifted.put(key > index ? key - 1 : key, pageItemCache.valueAt(i));
            }
            pageItemCache = shifted;
        }

        // Recomputes the cover from the new first page. Each item that is a PagePhotoMix or has a
        // non-empty contentUrl overwrites the cover in turn, so the last such item wins. With no
        // pages left the cover stays as it was.
        if (content.pages.size() > 0) {
            List<SPageItem> items = content.pages.get(0).items;
            if (items != null) {
                for (SPageItem item : items) {
                    if (item.fileType != eFileType.PagePhotoMix && TextUtils.isEmpty(item.contentUrl)) continue;
                    setCoverUrl(item.contentUrl);
                }
            }
        }
    }


    /**
     * Sets the page's frame rendering from fragment. When pageIndex is past the end, one blank
     * five-second page is appended, so pageIndex may be at most the current page count.
     */
    public void setRenderingItem(int pageIndex, PictureFrameResult fragment) {
        boolean find = false;
        if (pageIndex > content.pages.size() - 1) {
            SContentPage page = new SContentPage();
            page.pageDuration = "5.000";
            page.items = new ArrayList<SPageItem>();
            content.pages.add(page);
        }

        SContentPage page = content.pages.get(pageIndex);
        if (page.items != null) {
            for (int i = 0; i < page.items.size(); i++) {
                SPageItem item = page.items.get(i);
                // Only the first PagePhotoRenderings item is updated. Its new values are also
                // cached so buildPostPages sends them.
                if (item.fileType == eFileType.PagePhotoRenderings) {
                    item.contentUrl = fragment.getContentUrl();
                    item.imgBian = fragment.getImgBian();
                    item.imgBianTop = fragment.getImgBianTop();
                    item.imgBgUrl = fragment.getImgBgUrl();
                    cacheItemForPage(pageIndex, item);
                    find = true;
                    break;
                }
            }
        }
        // When the page has no rendering item yet, a new one is appended. An items list that is
        // null is created first.
        if (!find) {
            SPageItem item = new SPageItem();
            item.fileType = eFileType.PagePhotoRenderings;
            item.contentUrl = fragment.getContentUrl();
            item.imgBian = fragment.getImgBian();
            item.imgBianTop = fragment.getImgBianTop();
            item.imgBgUrl = fragment.getImgBgUrl();
            if (content.pages.get(pageIndex) != null) {
                if (content.pages.get(pageIndex).items == null) {
                    content.pages.get(pageIndex).items = new ArrayList<>();
                }
                content.pages.get(pageIndex).items.add(item);
                cacheItemForPage(pageIndex, item);
            }
        }
        markDirty();
    }

    /**
     * Clears the content of each item of the given type while leaving it in the list. This does
     * nothing when there are no pages; otherwise pageIndex must be valid.
     */
    public void clearItemsOfType(int pageIndex, eFileType fileType) {
        if (content.pages != null && content.pages.size() > 0) {
            SContentPage page = content.pages.get(pageIndex);
            if (page.items != null) {
                for (int i = 0; i < page.items.size(); i++) {
                    SPageItem pageItem = page.items.get(i);
                    if (pageItem.fileType == fileType) {
                        clearPageItem(page.items.get(i));
                    }
                }
            }
        }
    }

    /**
     * Clears video and every photo variant on the page, flags the draft changed, and drops the
     * cover when a PagePhotoMix or video item is cleared.
     */
    public void clearPageVideoAndPhotos(int pageIndex) {
        SContentPage page = getContent().pages.get(pageIndex);
        for (int i = 0; i < page.items.size(); i++) {
            SPageItem item = page.items.get(i);
            if (item.fileType == eFileType.PageVideo || item.fileType == eFileType.PagePhoto || item.fileType == eFileType.PagePhotoDraw || item.fileType == eFileType.PagePhotoMix) {
                clearPageItem(item);

                if (item.fileType == eFileType.PagePhotoMix || item.fileType == eFileType.PageVideo) {
                    setCoverUrl(null);
                }
            }
        }
    }

    /**
     * Forgets the cached items of one page, so buildPostPages posts that page with no items unless
     * more are cached later.
     */
    public void clearCachedItems(int pageIndex) {
        if (pageItemCache != null) {
            if (pageItemCache.get(pageIndex) != null) {
                pageItemCache.remove(pageIndex);
            }
        }
    }

    /**
     * Stores text in the page's text item, appending a blank five-second page first when pageIndex
     * equals the page count.
     */
    public void setTextItem(int pageIndex, String textIndex){
        boolean find = false;
        if(pageIndex>content.pages.size()-1){
            SContentPage page=new SContentPage();
            page.pageDuration="5.000";
            page.items=new ArrayList<SPageItem>();
            content.pages.add(page);
        }
        List<SPageItem> pageItems = content.pages.get(pageIndex).items;
        if (pageItems != null) {
            for (SPageItem pageItem : pageItems) {
                // The first PageText item ends the search. A WritingText item does not, so every
                // WritingText item before the first PageText item also gets the text.
                if (pageItem.fileType == eFileType.PageText) {
                    pageItem.content = textIndex;
                    cacheItemForPage(pageIndex, pageItem);
                    find = true;
                    break;
                }else if(pageItem.fileType == eFileType.WritingText){
                    pageItem.content=textIndex;
                    cacheItemForPage(pageIndex, pageItem);
                    find = true;
                }
            }
        }
        // Only when no text item exists is a new PageText item added and cached.
        if (!find) {
            SPageItem item = new SPageItem();
            item.fileType = eFileType.PageText;
            item.content = textIndex;
            if (content.pages.get(pageIndex) != null) {
                if (content.pages.get(pageIndex).items == null) {
                    content.pages.get(pageIndex).items = new ArrayList<>();
                }
                content.pages.get(pageIndex).items.add(item);
                cacheItemForPage(pageIndex, item);
            }
        }
        markDirty();
    }

    /**
     * Returns true for any flag while no flag has ever been set; otherwise returns the stored
     * value for flag.
     */
    public boolean isFlagSet(String flag) {
        if (flagMap == null) return true;

        return flagMap.get(flag);
    }

    /**
     * Returns the page's first item of fileType. Otherwise it returns a new item that is not
     * attached to any page, so the caller has to add it itself; this is also what happens when
     * pageIndex is past the last page.
     */
    public SPageItem findOrCreatePageItem(int pageIndex, eFileType fileType) {
        if (content.pages.size() < pageIndex+1) {
            SPageItem pageItem = new SPageItem();
            pageItem.fileType = fileType;
            return pageItem;
        }

        List<SPageItem> pageItems = content.pages.get(pageIndex).items;
        if (pageItems != null) {
            for (SPageItem item : pageItems) {
                if (item.fileType == fileType) {
                    return item;
                }
            }
        }

        SPageItem item = new SPageItem();
        item.fileType = fileType;
        return item;
    }

    /**
     * 重置内部数据
     */
    public void resetContent(@NonNull eContentType contentType) {
        // Starts a fresh draft. The empty content is not null, so setContent does not apply its
        // default title.
        SAgcContent content = new SAgcContent();
        setContent(contentType, content);
    }

    /**
     * Loads a draft. A null content is replaced by an empty one with the default title and the
     * given type. Null page, attach and asset lists become empty lists, so later code can use them
     * without null checks.
     */
    public void setContent(@NonNull eContentType contentType, @NonNull SAgcContent content) {

        this.content = content;

        if (content == null) {
            this.content = new SAgcContent();
            this.content.title = SkinUtils.getString(R.string.title_zdyzy);
            this.content.contentType = contentType;
        }
        if (this.content.pages == null) this.content.pages = new ArrayList<SContentPage>();
        if (this.content.attachs == null) this.content.attachs = new ArrayList<SAgcAttach>();
        if (this.content.assets == null) this.content.assets = new ArrayList<SAgcAttach>();

        // Attaches with attachType 1 are moved out of the attach list into the assets, matching
        // addLessonAttaches, which puts lessons there directly.
        for (Iterator<SAgcAttach> iterator = this.content.attachs.iterator(); iterator.hasNext(); ) {
            SAgcAttach attach = iterator.next();
            if (attach.attachType == 1) {
                this.content.assets.add(attach);
                iterator.remove();
            }
        }

        // Snapshots copy the lists, so later edits to the attaches do not change what saveAttaches
        // compares against.
        attachSnapshot = this.content.attachs != null ? new ArrayList<SAgcAttach>(this.content.attachs) : new ArrayList<SAgcAttach>();
        for (SAgcAttach attach : attachSnapshot) {
            if (attach.sortIndex > maxAttachSortIndex) {
                maxAttachSortIndex = attach.sortIndex;
            }
        }
        // The max index is raised to at least count minus one. For example, four attaches numbered
        // 0, 0, 1 and 2 give 2, which is raised to 3, so the next addAttach uses 4. The max is not
        // reset here and keeps any higher value from an earlier call.
        if (maxAttachSortIndex < attachSnapshot.size() - 1) {
            maxAttachSortIndex = attachSnapshot.size() - 1;
        }
        assetSnapshot = this.content.assets != null ? new ArrayList<SAgcAttach>(this.content.assets) : new ArrayList<SAgcAttach>();
        for (SAgcAttach attach : assetSnapshot) {
            if (attach.sortIndex > maxAssetSortIndex) {
                maxAssetSortIndex = attach.sortIndex;
            }
        }
        if (maxAssetSortIndex < assetSnapshot.size() - 1) {
            maxAssetSortIndex = assetSnapshot.size() - 1;
        }
        this.contentType = contentType;

        // The loaded snapshot url becomes the cover; submitContent compares against it to decide
        // whether the cover changed.
        coverUrl = this.content.snapshotUrl;
    }

    /**
     * Flags a change when audio is added, removed, given another url, or kept with the same url
     * but another breakpoint. The new value is stored in every case.
     */
    public void setAgcAudio(SAgcAudio agcAudio) {
        if (content.agcAudio == null && agcAudio != null) {
            markChanged();
        }
        else if(content.agcAudio!= null && content.agcAudio.audioUrl!=null && agcAudio!=null
                && !content.agcAudio.audioUrl.equals(agcAudio.audioUrl)){
            markChanged();
        }
        else if(content.agcAudio!=null && content.agcAudio.audioUrl!=null && agcAudio!=null && content.agcAudio.audioUrl.equals(agcAudio.audioUrl)
                && !content.agcAudio.breakpoint.equals(agcAudio.breakpoint)){
            markChanged();
        }
        else if (content.agcAudio != null && agcAudio == null) {
            markChanged();
        }
        content.agcAudio = agcAudio;
    }

    /**
     * Each lesson becomes an asset (attachType 1) whose content url and thumbnail are both the
     * lesson snapshot url. It has no id, so saveAttaches sends it as new.
     */
    public void addLessonAttaches(List<SSimpleLesson> lessonList) {
        for (SSimpleLesson lesson : lessonList) {
            SAgcAttach attach = new SAgcAttach();
            attach.contentId = lesson.lessonId;
            attach.contentType = lesson.getContentType();
            attach.sourceContentId = lesson.sourceContentId;
            attach.sourceContentType = lesson.sourceContentType;
            attach.contentUrl =  attach.thumbnailUrl = lesson.snapshotUrl;
            attach.title = lesson.title;
            attach.openWith = lesson.openWith;
            attach.attachType = 1;
            getAssets().add(attach);
        }
    }

    /**
     * Creates the video holder on first use. The source url is stored as given and uploaded later
     * when it is a local file.
     */
    public void setVideoSrcUrl(String url) {
        if (content.agcVideo == null) {
            content.agcVideo = new SAgcVideo();
        }
        markChanged();
        content.agcVideo.srcOssUrl = url;
    }

    /**
     * The first attach of an empty list gets sortIndex 0. Otherwise the running max is incremented
     * first: with a max of 3 the new attach gets 4 and the next one 5.
     */
    public void addAttach(eFileType fileType, String url) {
        SAgcAttach attach = new SAgcAttach();
        attach.fileType = fileType;
        attach.contentUrl = url;

        int sortIndex = 0;
        if (content.attachs.size() == 0) {
        } else {
            maxAttachSortIndex++;
            sortIndex = maxAttachSortIndex;
        }
        attach.sortIndex = sortIndex;

        content.attachs.add(attach);
    }

    public void setVideoThumbnail(String url) {
        if (content.agcVideo == null) {
            content.agcVideo = new SAgcVideo();
        }
        content.agcVideo.thumbnailUrl = url;
    }


    /**
     * Adds a book attach without an id. Its sortIndex is left at the object's default rather than
     * taken from the running max.
     */
    public void addPaidAttach(eFileType fileType, String contentId, eContentType contentType, String url, String
            thumbnailUrl, String bookValue) {
        SAgcAttach attach = new SAgcAttach();
        attach.id = null;
        attach.fileType = fileType;
        attach.contentId = contentId;
        attach.contentType = contentType;
        attach.contentUrl = url;
        attach.thumbnailUrl = thumbnailUrl;
        attach.paidBookType = bookValue;
        getAttachs().add(attach);
    }

    /**
     * Like addPaidAttach, but also stores whether the lesson has video, audio and pictures.
     */
    public void addLessonAttach(eFileType fileType, String contentId, eContentType contentType, String url, String
            thumbnailUrl, String bookValue, boolean hasVideo, boolean hasAudio, boolean hasPicture) {
        SAgcAttach attach = new SAgcAttach();
        attach.id = null;
        attach.fileType = fileType;
        attach.contentId = contentId;
        attach.contentType = contentType;
        attach.contentUrl = url;
        attach.thumbnailUrl = thumbnailUrl;
        attach.paidBookType = bookValue;
        attach.hasVideo = hasVideo;
        attach.hasAudio = hasAudio;
        attach.hasPicture = hasPicture;
        getAttachs().add(attach);
    }

    /**
     * Adds an attach that also records the content it was made from.
     */
    public void addSourceAttach(eFileType fileType, String contentId, eContentType contentType, String sourceId,
                                eContentType sourceContentType, String url, String thumbnailUrl) {
        SAgcAttach attach = new SAgcAttach();
        attach.id = null;
        attach.fileType = fileType;
        attach.contentId = contentId;
        attach.contentType = contentType;
        attach.sourceContentId = sourceId;
        attach.sourceContentType = sourceContentType;
        attach.contentUrl = url;
        attach.thumbnailUrl = thumbnailUrl;
        getAttachs().add(attach);
    }

    /**
     * First step of every save chain: it finds the whole-second length of the video source, when
     * there is one, before handing over to uploadAndSave.
     */
    private void prepareAndUpload(final Context context, final String contentId, final BooleanFinishListener callback) {
        if (loadingListener == null) {
            Log.e(TAG, "mLoadingListener is null");
        }
        // read the video length (in seconds) before uploading
        SAgcVideo video = content.agcVideo;
        if (video != null && video.srcOssUrl != null) {
            // The length is read asynchronously, so the upload only starts from the callback and
            // this method returns right away.
            AppUtils.getMediaDuration(video.srcOssUrl, new ValueCallback2<Integer>() {
                @Override
                public void onValue(Integer duration) {
                    // Milliseconds to seconds, rounded to nearest: 2600 gives 2.6 + 0.5 = 3.1,
                    // which becomes 3, and 2400 gives 2.9, which becomes 2.
                    playedSeconds = (int) (duration / 1000.0F + 0.5);
                    uploadAndSave(context, callback);
                }
            });
            return;
        }
        playedSeconds = 0;
        uploadAndSave(context, callback);
    }

    /**
     * Sends the new attaches and the ids to delete in one call and reports whether ErrorHandler
     * accepted the response.
     */
    private void updateAttaches(final Context context, String contentId, List<SAgcAttach> addAttaches, List<String> delAttachIds, final BooleanFinishListener callback) {
        ServiceRegistry.articleService.saveAttachs(
                contentType,
                contentId,
                addAttaches,
                delAttachIds,
                new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.description_bjzysc))) {
                            if (callback != null) {
                                callback.onFinish(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFinish(false);
                            }
                        }
                    }
                });
    }

    /**
     * Adds to addAttaches the entries of newList without an id, and to delAttachIds the ids of
     * oldList entries absent from newList, matching on id.
     */
    private void diffAttaches(List<SAgcAttach> addAttaches, List<String> delAttachIds, List<SAgcAttach> newList, List<SAgcAttach> oldList) {
        if(oldList.size() != 0){
            int startSize = addAttaches.size();
            for (SAgcAttach oldAttach : oldList) {
                boolean find = false;
                // Id-less entries are collected only while addAttaches has not grown in this diff
                // when an old entry is examined. This keeps them from being added once for every old entry.
                // For example, with three old entries and two new id-less ones, they are added
                // during the first pass only.
                boolean needAdd = addAttaches.size() == startSize;
                // Every new entry is compared with the current old entry, so an old id is kept as
                // soon as any new entry carries it.
                for (SAgcAttach attach : newList) {
                    if(oldAttach.id == null){
                        Log.e(TAG, "attach id is null");
                    }
                    if (oldAttach.id.equals(attach.id)) {
                        find = true;
                    }
                    if(needAdd && TextUtils.isEmpty(attach.id)) {
                        addAttaches.add(attach);
                    }
                }

                if (!find) {
                    delAttachIds.add(oldAttach.id);
                }
            }
        }else{
            // With no old entries, every new entry is added, including entries that already carry
            // an id.
            addAttaches.addAll(newList);
        }

    }

    /**
     * Diffs the attaches and the assets against their snapshots into the same two lists, so one
     * saveAttachs call covers both. When nothing differs, the callback gets true without a
     * request.
     */
    private void saveAttaches(Context context, String contentId, final BooleanFinishListener callback) {
        List<SAgcAttach> addAttaches = new ArrayList<SAgcAttach>();
        List<String> deleteAttaches = new ArrayList<String>();
        List<SAgcAttach> newAttaches = new ArrayList<SAgcAttach>();
        List<SAgcAttach> oldAttaches = new ArrayList<SAgcAttach>();

        if (content != null) {
            newAttaches.addAll(content.attachs);
            oldAttaches.addAll(content.assets);
        }

        List<SAgcAttach> oldAttachSnapshot = attachSnapshot == null ? new ArrayList<SAgcAttach>() : attachSnapshot;
        List<SAgcAttach> oldAssetSnapshot = assetSnapshot == null ? new ArrayList<SAgcAttach>() : assetSnapshot;

        diffAttaches(addAttaches, deleteAttaches, newAttaches, oldAttachSnapshot);

        diffAttaches(addAttaches, deleteAttaches, oldAttaches, oldAssetSnapshot);

        if (addAttaches.size() == 0 && deleteAttaches.size() == 0) {
            callback.onFinish(true);
        } else {
            updateAttaches(context, contentId, addAttaches, deleteAttaches, callback);
        }
    }

    /**
     * Empties every content field of the item but leaves its id and type, so the item stays in the
     * page list.
     */
    private void clearPageItemContent(SPageItem item) {
        item.content = null;
        item.contentUrl = null;
        item.thumbnailUrl = null;
        item.imgBian = null;
        item.imgBianTop = null;
        item.imgBgUrl = null;
    }

    /**
     * Handles the create reply. On success the new id and the title go into the draft, then files
     * are uploaded and pages and attaches saved, with param deciding sharing and binding. A failed
     * create goes to the loading listener.
     */
    private void onHomeworkCreated(final Context context, final String title, final SelectedClassOrStudentParam param, final AgcResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.message_tst_create_homework))) {
            content.id = response.content.id;
            content.title = title;
            prepareAndUpload(context, response.content.id, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        submitAndBind(context, response.content.id, param);
                    }
                }
            });
        } else {
            if (loadingListener != null) {
                loadingListener.onResult(false, null);
            }
        }
    }

    /**
     * Copies the first returned lesson's video, audio and picture flags onto the attach. The
     * callback gets true even when the request failed or returned no lesson, so one failed lookup
     * does not fail the whole check.
     */
    private static void fillLessonFlags(SAgcAttach attach, BooleanFinishListener callback, LessonResponse response, Exception e) {
        if (response != null && response.isSucess() && response.lessons != null && response.lessons.size() >= 1) {
            SLesson lesson = response.lessons.get(0);
            LessonDB lessonDB = new LessonDB(lesson);
            Lesson l = new Lesson(lessonDB);

            attach.hasVideo = l.hasVideo();
            attach.hasAudio = l.hasAudio();
            attach.hasPicture = l.hasPictures();
        }
        if (callback != null) {
            callback.onFinish(true);
        }
    }

    /**
     * A show is looked up by its source content id and anything else by its own content id.
     */
    private void loadLessonInfo(SAgcAttach attach, BooleanFinishListener callback) {
        ServiceRegistry.exerciseService.getLatestLesson(attach.contentType == eContentType.EduShow ? attach.sourceContentId : attach.contentId, null, (response, e) ->
                fillLessonFlags(attach, callback, response, e)
        );
    }

    /**
     * Uploads under this draft's content type; progress and the result go to the given updater and
     * callback.
     */
    private void uploadFile(eUploadFileType fileType, String file, ProgressUpdater progressUpdater, ResultCallback<String> callback) {
        ServiceRegistry.uploadService.upload(fileType, contentType, file, progressUpdater, callback);
    }

    /**
     * Places an item on a page. Adding a video clears the content of any photo-type item, and
     * adding a photo-type item clears the video. An item with the same id, or the same type (when
     * canAddMultiple is false or its content matches), takes the new values; otherwise the item is
     * appended.
     */
    private void addOrMergePageItem(int pageIndex, SPageItem pageItem, boolean canAddMultiple) {
        if (content.pages == null) {
            content.pages = new ArrayList<SContentPage>();
        }

        // A pageIndex past the end appends one new page at the end holding the item; it is not
        // placed at pageIndex.
        if (content.pages.size() - 1 < pageIndex) {
            SContentPage page = new SContentPage();
            page.pageDuration = "5.000";
            page.items = new ArrayList<SPageItem>();
            page.items.add(pageItem);
            content.pages.add(page);
            markChanged();
        }
        else {
            SContentPage page = content.pages.get(pageIndex);
            if (page.items != null) {

                boolean find = false;
                boolean matched = false;
                for (int i = 0; i < page.items.size(); i++) {
                    SPageItem item = page.items.get(i);
                    // Video and photo types are kept apart on a page by emptying the other kind's
                    // items while scanning.
                    if (pageItem.fileType == eFileType.PageVideo && (item.fileType == eFileType.PagePhoto || item.fileType == eFileType.PagePhotoDraw || item.fileType == eFileType.PagePhotoMix || item.fileType == eFileType.PagePhotoRenderings)) {
                        clearPageItemContent(item);
                    } else if ((pageItem.fileType == eFileType.PagePhoto || pageItem.fileType == eFileType.PagePhotoDraw || pageItem.fileType == eFileType.PagePhotoMix || pageItem.fileType == eFileType.PagePhotoRenderings) &&
                            item.fileType == eFileType.PageVideo) {
                        clearPageItemContent(item);
                    }

                    // An item with the same id takes the new content, thumbnail and url and stops
                    // the scan, so the new item is not appended.
                    if (ValidationUtils.contentEquals(item.id, pageItem.id)) {
                        item.content = pageItem.content;
                        item.contentUrl = pageItem.contentUrl;
                        item.thumbnailUrl = pageItem.thumbnailUrl;
                        matched = true;
                        markChanged();
                        break;
                    }

                    // For a same-type item, a match on content, url, or content equal to the new
                    // thumbnail counts as the same item. Without canAddMultiple, the first
                    // same-type item is overwritten even when it does not match.
                    if (item.fileType == pageItem.fileType) {
                        if (ValidationUtils.contentEquals(item.content, pageItem.content) ||
                                ValidationUtils.contentEquals(item.contentUrl, pageItem.contentUrl) ||
                                ValidationUtils.contentEquals(item.content, pageItem.thumbnailUrl)) {
                            matched = true;
                        }
                        find = true;
                        if (!canAddMultiple || matched) {
                            item.content = pageItem.content;
                            item.contentUrl = pageItem.contentUrl;
                            item.thumbnailUrl = pageItem.thumbnailUrl;
                            markChanged();
                            break;
                        }
                    }
                }

                // Appended only when nothing matched and either several items of one type are
                // allowed or no item of this type was found.
                if (!matched && (canAddMultiple || !find)) {
                    changed = true;
                    page.items.add(pageItem);
                }
            } else {
                page.items = new ArrayList<SPageItem>();
                page.items.add(pageItem);
                markChanged();
            }
        }
    }

    /**
     * Walks every non-text item. Local files are queued for upload, and on success the remote url
     * replaces the path and the item is cached. Remote items on unsaved pages are cached as they
     * are. A first-page mix photo, rendering or video thumbnail becomes the cover.
     */
    private void uploadPageFiles(final UploadManager uploadManager) {
        for (int pageIndex = 0; pageIndex < content.pages.size(); pageIndex++) {
            SContentPage page = content.pages.get(pageIndex);
            if (page.items == null || page.items.size() == 0) continue;

            for (SPageItem item : page.items) {
                // text local item ignore
                if (item.fileType == eFileType.PageText || item.fileType == eFileType.WritingText) {
                    continue;
                }

                // The loop index changes, so the upload callbacks get this fixed copy to know
                // which page to cache into.
                final int pageNo = pageIndex;
                if (FileUtils.isLocalFile(item.contentUrl)) {
                    markDirty();
                    uploadManager.addFileUpload(item.fileType, item.contentUrl, tracker.newWaitHandle("uploadFiles"), new ResultCallback<String>() {
                        @Override
                        public void onResult(boolean success, String url) {
                            if (success) {
                                item.contentUrl = url;

                                // A video item also keeps the uploaded url as its source url.
                                if(item.fileType == eFileType.PageVideo){
                                    item.srcOssUrl = url;
                                }

                                eFileType fileType = item.fileType;
                                if (fileType == eFileType.PagePhotoMix && pageNo == 0) {
                                    setCoverUrl(url);
                                } else if (fileType == eFileType.PagePhotoRenderings && pageNo == 0) {
                                    setCoverUrl(url);
                                }
                                cacheItemForPage(pageNo, item);
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(item.contentUrl) && TextUtils.isEmpty(page.id)) {
                    markDirty();
                    eFileType fileType = item.fileType;
                    if (fileType == eFileType.PagePhotoMix && pageIndex == 0) {
                        setCoverUrl(item.contentUrl);
                    } else if (fileType == eFileType.PagePhotoRenderings && pageIndex == 0) {
                        setCoverUrl(item.contentUrl);
                    }
                    cacheItemForPage(pageIndex, item);
                } else {
                    eFileType fileType = item.fileType;
                    if (fileType == eFileType.PagePhotoMix && pageIndex == 0) {
                        setCoverUrl(item.contentUrl);
                    } else if (fileType == eFileType.PagePhotoRenderings && pageIndex == 0) {
                        setCoverUrl(item.contentUrl);
                    }
                }

                // Video thumbnails follow the same rules. On page 0 the thumbnail always becomes
                // the cover, whatever the type checks above did.
                if (item.fileType == eFileType.PageVideo) {
                    if (FileUtils.isLocalFile(item.thumbnailUrl)) {
                        markDirty();
                        uploadManager.addUpload(eUploadFileType.image, item.thumbnailUrl, tracker.newWaitHandle("uploadFiles"), new ResultCallback<String>() {
                            @Override
                            public void onResult(boolean success, String url) {
                                if (success) {
                                    item.thumbnailUrl = url;
                                    if (pageNo == 0) {
                                        setCoverUrl(url);
                                    }
                                    cacheItemForPage(pageNo, item);
                                }
                            }
                        });
                    } else if (!TextUtils.isEmpty(item.thumbnailUrl)) {
                        if (pageIndex == 0) {
                            setCoverUrl(item.thumbnailUrl);
                        }

                        if (TextUtils.isEmpty(page.id)) {
                            markDirty();
                            cacheItemForPage(pageIndex, item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues the audio for upload only when its url is a local file; the callback then swaps in
     * the remote url.
     */
    private void uploadAgcAudio(UploadManager uploadManager){
        String agcAudioUrl = content.agcAudio.audioUrl;
        if(FileUtils.isLocalFile(agcAudioUrl)){
            markDirty();
            uploadManager.addUpload(eUploadFileType.normalFile, agcAudioUrl, tracker.newWaitHandle("AGCAUDIO_UPLOAD"), new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String url) {
                    if (success) {
                        content.agcAudio.audioUrl = url;
                    }
                }
            });
        }
    }

    /**
     * Uploads the source video and its thumbnail separately when each is a local file. The
     * uploaded thumbnail also becomes the cover.
     */
    private void uploadAgcVideo(UploadManager uploadManager) {
        if (content != null && content.agcVideo != null) {
            SAgcVideo video = content.agcVideo;
            String srcOssUrl = video.srcOssUrl;
            String thumbnailUrl = video.thumbnailUrl;

            if (FileUtils.isLocalFile(srcOssUrl)) {
                markDirty();
                uploadManager.addUpload(eUploadFileType.video, srcOssUrl, tracker.newWaitHandle("VIDEO_UPLOAD"), new ResultCallback<String>() {
                    @Override
                    public void onResult(boolean success, String url) {
                        if (success) {
                            content.agcVideo.srcOssUrl = url;
                        }
                    }
                });
            }

            if (FileUtils.isLocalFile(thumbnailUrl)) {
                markDirty();
                uploadManager.addUpload(eUploadFileType.image, thumbnailUrl, tracker.newWaitHandle("IMAGE_UPLOAD"), new ResultCallback<String>() {
                    @Override
                    public void onResult(boolean success, String url) {
                        if (success) {
                            content.agcVideo.thumbnailUrl = url;
                            setCoverUrl(url);
                        }
                    }
                });
            }
        }
    }

    /**
     * Uploads each attach's local file and local thumbnail. These do not mark the draft dirty,
     * since attaches are saved by saveAttaches whether or not it is dirty.
     */
    private void uploadAttachFiles(final UploadManager uploadManager) {
        if (content != null && content.attachs != null) {
            for (final SAgcAttach attach : content.attachs) {
                final eFileType fileType = attach.fileType;

                if (FileUtils.isLocalFile(attach.contentUrl)) {
                    // The wait handle is named after the file type, so it shows which kind of
                    // attach is still pending.
                    uploadManager.addFileUpload(fileType, attach.contentUrl, tracker.newWaitHandle(fileType.toString()), new ResultCallback<String>() {
                        @Override
                        public void onResult(boolean success, String url) {
                            if (success) {
                                attach.contentUrl = url;
                            }
                        }
                    });
                }

                if (FileUtils.isLocalFile(attach.thumbnailUrl)) {
                    uploadManager.addUpload(eUploadFileType.image, attach.thumbnailUrl, tracker.newWaitHandle("COVER_UPLOAD"), new ResultCallback<String>() {
                        @Override
                        public void onResult(boolean success, String url) {
                            if (success) {
                                attach.thumbnailUrl = url;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Records an item to be posted for a page. For any type other than PagePhoto, or when photo
     * reuse is off, earlier items of the same type are dropped first, so each page keeps one item
     * per type.
     */
    private void cacheItemForPage(int pageNo, SPageItem pageItem) {
        if (pageItemCache == null) pageItemCache = new SparseArray<ArrayList<SPageItem>>();
        if (pageItemCache.get(pageNo) == null) pageItemCache.put(pageNo, new ArrayList<SPageItem>());
        ArrayList<SPageItem> itemCache = pageItemCache.get(pageNo);

        if (pageItem.fileType != eFileType.PagePhoto || !reuseCachedPhotos) {
            for (int i = 0; i < itemCache.size(); i++) {
                SPageItem pageItem2 = itemCache.get(i);
                if (pageItem2.fileType == pageItem.fileType) {
                    // Removing shifts the later items left, so the index is stepped back to
                    // examine the item that moved into this slot.
                    itemCache.remove(pageItem2);
                    i--;
                }
            }
        }
        itemCache.add(pageItem);

        pageItemCache.put(pageNo, itemCache);
    }
    /**
     * Turns each page into a post page. Items with no url, thumbnail or content are dropped from
     * the draft, and those that carry an id are listed for deletion. The items posted are the
     * cached list for the page, not the page's own list.
     */
    private void buildPostPages() {
        postPages = new ArrayList<PostContentPage>();
        if (content.pages != null) {
            for (int pageNo = 0; pageNo < content.pages.size(); pageNo++) {
                SContentPage page = content.pages.get(pageNo);

                PostContentPage postPage = new PostContentPage(page);
                postPage.delPageItemIds = new ArrayList<String>();
                if (page.items != null) {
                    for (int index = 0; index < page.items.size(); index++) {
                        SPageItem item = page.items.get(index);
                        if (TextUtils.isEmpty(item.contentUrl) && TextUtils.isEmpty(item.thumbnailUrl) && TextUtils.isEmpty(item.content)) {
                            if (item.id != null) {
                                markDirty();
                                postPage.delPageItemIds.add(item.id); // 数据库中存在此项，需要加入到删除列表中去
                            }
                            // The list shrinks on removal, so the index is stepped back so the
                            // item that moved into this slot is not skipped.
                            page.items.remove(index);
                            index--;
                        } else {
                            if (item.id == null) {
                                markDirty(); // 新增的pageItem
                            }
                        }
                    }
                    if (pageItemCache != null) {
                        // This replaces the items copied from the page with the cached items of
                        // this page index, which may be null.
                        postPage.items = pageItemCache.get(pageNo);
                    }
                }
                postPage.pluggableUnit = page.pluggableUnit;
                // Pages are renumbered by position, so sortIndex values stored on the pages are
                // not sent.
                postPage.sortIndex = pageNo;

                postPages.add(postPage);
            }
        }
    }

    /**
     * Saves the pages only, without attaches or binding, and passes the success flag together with
     * the id.
     */
    private void submitWithResult(Context context, String id, final PairCallback<Boolean, String> callback) {
        submitContent(context, id, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                callback.onResult(success, id);
            }
        });
    }

    /**
     * Uploads and saves an existing content; unlike submitOnly, a failed upload is also reported
     * to the loading listener.
     */
    public void submitWithFallback(final Context context, final String id) {
        prepareAndUpload(context, id, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    submitAndBind(context, id, null);
                } else {
                    if (loadingListener != null) {
                        loadingListener.onResult(false, null);
                    }
                }
            }
        });
    }

    /**
     * Drops the video holder, so no video or video thumbnail is uploaded or sent on the next save.
     */
    public void clearVideo() {
        content.agcVideo = null;
    }

    /**
     * Uploads and saves an existing content without binding. A failed upload is not reported here,
     * beyond the listener call in uploadAndSave.
     */
    public void submitOnly(final Context context, final String id) {
        prepareAndUpload(context, id, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    submitAndBind(context, id, null);
                }
            }
        });
    }

    /**
     * Uploads and saves an existing content, then shares and binds it according to param.
     */
    public void submitWithBind(final Context context, final String id, final SelectedClassOrStudentParam param) {
        prepareAndUpload(context, id, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    submitAndBind(context, id, param);
                }
            }
        });
    }

    /**
     * Renames an existing content, then uploads and saves it. A failed rename stops the chain and
     * goes to the loading listener.
     */
    public void updateTitle(final Context context, final String contentId, final String title) {
        ServiceRegistry.articleService.updateAgcBasic(
                contentType,
                contentId,
                title,
                AppBootstrap.subjectModelConfig.myMaterialLibrary == null,
                new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse response, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.description_xgzybt))) {
                            prepareAndUpload(context, contentId, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        submitAndBind(context, contentId, null);
                                    }
                                }
                            });
                        } else if (loadingListener != null) {
                            loadingListener.onResult(false, null);
                        }
                    }
                });
    }

    /**
     * Same as updateTitle but also shares and binds according to param after saving.
     */
    public void updateTitleAndBind(final Context context, final String contentId, final String title, final SelectedClassOrStudentParam param) {
        ServiceRegistry.articleService.updateAgcBasic(
                contentType,
                contentId,
                title,
                AppBootstrap.subjectModelConfig.myMaterialLibrary == null,
                new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse response, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.description_xgzybt))) {
                            prepareAndUpload(context, contentId, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        submitAndBind(context, contentId, param);
                                    }
                                }
                            });
                        } else if (loadingListener != null) {
                            loadingListener.onResult(false, null);
                        }
                    }
                });
    }

    /**
     * Binds the content to the selected ids. Selected type 0 sends them in the first id list as
     * non-personal, type 1 in the second list as personal; any other type sends two empty lists as
     * personal.
     */
    private void bindContentToUsers(final Context context, final String contentId, final SelectedClassOrStudentParam param, final BooleanFinishListener
            callback) {
        int arouterType = 0;
        // Targets whose arouter type counts as a works list send 3 as the arouter type; all others
        // send 0.
        if (eCreateAgcArouterType.isWorksList(param.getCreateAgcArouterType())) {
            arouterType = 3;
        }
        ServiceRegistry.shareService.bindContent(
                contentId,
                contentType,
                param.getSelectedType() == 0 ? param.getIds() : new ArrayList<String>(),
                param.getSelectedType() == 1 ? param.getIds() : new ArrayList<String>(),
                param.getSelectedType() == 0 ? ePersonalType.nonPersonal : ePersonalType.personal,
                eRecordType.teacherUpload,
                arouterType,
                new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.message_content_bind_user))) {
                            if (callback != null) {
                                callback.onFinish(true);
                            }
                        } else {

                            if (callback != null) {
                                callback.onFinish(false);
                            }

                            LSLogUtils.dAli("老师代上传作品时，绑定失败，参数为：" + contentId + "&&param：" + param);

                        }
                    }
                });
    }

    /**
     * Shares the content to everyone. For the teacherUpload_star route, the returned share is then
     * added to the star products, and a reply without a share reports false. A null callback means
     * nothing is reported.
     */
    private void shareContent(final Context context, String contentid, final eCreateAgcArouterType arouterType, final BooleanFinishListener callback) {
        ServiceRegistry.shareService.shareContent(contentid, null, ShareOption.eShareType.all, "0", contentType, "0", new ResponseCallback<ShareResponse>() {

            @Override
            public void onResult(ShareResponse response, Exception ex) {
                if (callback != null) {
                    if (ErrorHandler.handleErrorWithMessage(context, response, ex, SkinUtils.getString(R.string.message_tst_share))) {
                        if(arouterType == eCreateAgcArouterType.teacherUpload_star){
                            if(response.share == null){
                                callback.onFinish(false);

                                return;
                            }
                            List<SShare> shareList = new ArrayList<>();
                            shareList.add(response.share);
                            ServiceRegistry.shareService.addStarProducts(shareList, "0", new ResponseCallback<ServiceResponse>() {
                                @Override
                                public void onResult(ServiceResponse serviceResponse, Exception ex) {
                                    if(ErrorHandler.handleErrorWithMessage(context, serviceResponse, ex, SkinUtils.getString(R.string.message_tst_add_star_product))){
                                        callback.onFinish(true);
                                    } else {
                                        callback.onFinish(false);
                                    }
                                }
                            });
                        }else{
                            callback.onFinish(true);
                        }
                    } else {
                        callback.onFinish(false);
                    }
                }
            }
        });
    }

    /**
     * Hands work back to the main looper; AudioConvertTask uses it to start the upload after
     * converting on a background thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Converts an audio file to WAV on a background thread and uploads the result. When conversion
     * returns -1, the original file is uploaded instead. In both cases the progress is keyed by
     * the original path, which startUploadTasks registered.
     */
    private class AudioConvertTask implements Runnable{

        private String path;
        private eUploadFileType type;
        private ResultCallback<String> callback;

        public AudioConvertTask(String path, eUploadFileType type, ResultCallback<String> callback){
            this.path = path;
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void run() {
            // For a path such as /sdcard/rec/voice.amr, the name is voice and the output is the
            // temp dir followed by voice.wav.
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            String outPath =  AppBootstrap.appRuntime.tempDir + fileName + ".wav";
            AppBootstrap.appRuntime.audioConverter.reset();
            // Converts at 22050 Hz. The converter is shared through the app runtime and is reset
            // before each use.
            final int state = AppBootstrap.appRuntime.audioConverter.convertToWav(path,22050, outPath);
            if(state == -1)
            {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadFile(type, path, new ProgressUpdater() {
                            @Override
                            public void update(String key, long curSize, long totalSize) {
                                progressDialog.getProgressUpdater().update(path, curSize, totalSize);
                            }
                        }, callback);
                    }
                });
            }else{
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadFile(type, outPath, new ProgressUpdater() {
                            @Override
                            public void update(String key, long curSize, long totalSize) {
                                progressDialog.getProgressUpdater().update(path, curSize, totalSize);
                            }
                        }, callback);
                    }
                });
            }
        }
    }

    /**
     * Uploads one queued file. A missing or nonexistent path reports false with an empty url at
     * once. Files ending in amr, flac, ape, ogg or wma, in any letter case, are converted to WAV
     * first.
     */
    private void uploadToOss(final eUploadFileType uploadFileType, final String srcPath, final ResultCallback<String> callback) {
        if (srcPath == null || !new File(srcPath).exists()) {
            callback.onResult(false, "");
            return;
        }

        if (srcPath.toLowerCase().endsWith(".amr") || srcPath.toLowerCase().endsWith(".flac") || srcPath.toLowerCase().endsWith(".ape")
                || srcPath.toLowerCase().endsWith(".ogg") || srcPath.toLowerCase().endsWith(".wma")) {
            new Thread(new AudioConvertTask(srcPath, uploadFileType, callback)).start();
        } else {
            uploadFile(uploadFileType, srcPath, new ProgressUpdater() {
                @Override
                public void update(String key, long curSize, long totalSize) {
                    progressDialog.getProgressUpdater().update(srcPath, curSize, totalSize);
                }
            }, new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String url) {
                    callback.onResult(success, url);
                }
            });
        }
    }


    /**
     * Runs one upload round. It shows the progress dialog, starts the registered steps, queues
     * every local file of pages, audio, video and attaches, and starts the uploads. When the
     * tracker finishes, it reports failure with a toast or prepares the pages and sums their
     * durations.
     */
    private void uploadAndSave(final Context context, final BooleanFinishListener callback) {
        tracker = new TaskWaiter("CustomTaskEdit");

        progressDialog = new ShowPercentProgress(context);
        progressDialog.setText(SkinUtils.getString(R.string.description_scz_shang),"");
        progressDialog.show();

        // Steps receive the new dialog and tracker before any upload handle is taken.
        for (ProgressStep step : stepListeners) {
            step.onStart(progressDialog, tracker);
        }

        UploadManager uploadManager = new UploadManager();

        // All wait handles for this round are taken after this call and before cancelPending.
        tracker.startPendingWait();
        {
            // 上传图片或者文件
            if (content != null && content.pages != null) {
                uploadPageFiles(uploadManager);
            }

            if (content != null && content.agcAudio != null){
                uploadAgcAudio(uploadManager);
            }

            uploadAgcVideo(uploadManager);

            uploadAttachFiles(uploadManager);
        }

        // Sizes are registered and the uploads started only after every file is queued.
        startUploadTasks(uploadManager);

        // The finish callback is attached before cancelPending is called.
        tracker.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                progressDialog.dismiss();
                LSLogUtils.dAli("上传结果回调成功, ShowPercentProgress Dismiss");
                if (!success) {
                    AppUtils.showToast(context, SkinUtils.getString(R.string.message_tst_network_low_upload_fail), 0);
                    callback.onFinish(false);
                    if (loadingListener != null) {
                        loadingListener.onResult(false, null);
                    }
                } else {
                    if (content == null) {
                        callback.onFinish(false);
                        return;
                    }
                    for (SContentPage page : content.pages) {
                        if (page.items == null) {
                            continue;
                        }
                        for (final SPageItem item : page.items) {
                            // A text item whose text arrived in contentUrl has it moved into
                            // content, and the url is cleared.
                            if (item.fileType == eFileType.PageText && !TextUtils.isEmpty(item.contentUrl)) {
                                item.content = item.contentUrl;
                                item.contentUrl = null;
                            }
                        }

                        // Only the whole-second part is added: "5.000" adds 5 and "2.750" adds 2.
                        String duration = page.getPageDurationSafe();
                        if (duration.contains(".")) {
                            duration = duration.substring(0, duration.indexOf("."));
                        }
                        // 每一页 duration 累加
                        totalDuration = totalDuration + (Integer.valueOf(duration));
                    }
                    callback.onFinish(true);
                }
            }
        });
        tracker.cancelPending();
    }


    private List<ProgressStep> stepListeners = new ArrayList<ProgressStep>();
    private ShowPercentProgress progressDialog;
    /**
     * Registers every queued file in the progress with size 0 of its total before starting any
     * upload, so each path has an entry before the first progress report arrives.
     */
    private void startUploadTasks(UploadManager uploadManager) {
        for (UploadManager.UploadTask task : uploadManager.getTaskList()) {
            progressDialog.getProgressUpdater().update(task.path, 0, FileUtils.getFileSize(new File(task.path)));
        }
        for (UploadManager.UploadTask task : uploadManager.getTaskList()) {
            uploadToOss(task.uploadType, task.path, uploadManager.getCallback(task.path));
        }
    }

    /**
     * Saves pages, cover, video and audio. The page save is skipped, reporting success, when
     * nothing is dirty and the cover is the same value as the loaded snapshot url.
     */
    private void submitContent(final Context context, String contentId, final BooleanFinishListener callback) {
        buildPostPages();

        if (coverUrl == content.snapshotUrl && (coverUrl == null || coverUrl.equals(content.snapshotUrl)) && !dirty) {
            Log.i(TAG, "Item没有数据改变");
            callback.onFinish(true);
        } else {
            // For a CustomTask with attaches, the first attach's url, or its thumbnail when the
            // url is empty, becomes the cover.
            if (contentType == eContentType.CustomTask && content != null && content.attachs != null && content.attachs
                    .size() > 0) {
                SAgcAttach attach = content.attachs.get(0);
                coverUrl = StringUtils2.isEmpty(attach.contentUrl) ? attach.thumbnailUrl : attach.contentUrl;
            }

            ServiceRegistry.articleService.savePagesWithAudio(contentType, contentId, coverUrl, content.agcVideo, deletedPageIds, postPages, content.agcAudio, new ResponseCallback<AgcResponse>() {
                @Override
                public void onResult(AgcResponse response, Exception e) {
                    boolean result = ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.description_bjzynr));
                    if (callback != null) {
                        callback.onFinish(result);
                    }
                }
            });
        }
    }

    /**
     * Saves pages, then attaches. Without param, the listener gets the attach result with the id.
     * With param, a successful save may share (teacher upload from a work show) and bind (when ids
     * are given) in parallel, and the listener gets their combined result.
     */
    private void submitAndBind(final Context context, final String id, final SelectedClassOrStudentParam param) {
        submitContent(context, id, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    saveAttaches(context, id, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // 作业提交成功，进行绑定操作
                            if (param == null) {
                                // Here the listener gets the id even when the attach save failed,
                                // together with the false flag.
                                if (loadingListener != null) {
                                    loadingListener.onResult(success, id);
                                }
                            } else {
                                if (success) {
                                    // With neither sharing nor binding required, the tracker has
                                    // no handles when its finish callback is set.
                                    TaskWaiter tracker = new TaskWaiter("shareAndRelated");

                                    // 上传成功，并且是老师直接上传，然后分享上传
                                    if (eCreateAgcArouterType.isTeacherUploadFromWorkShow(param.getCreateAgcArouterType())) {
                                        shareContent(context, id, param.getCreateAgcArouterType(), tracker.newWaitHandle("Share"));
                                    }

                                    // 上传成功，并且绑定学生或者班级
                                    if (param.getIds().size() > 0) {
                                        bindContentToUsers(context, id, param, tracker.newWaitHandle("Related"));
                                    }

                                    tracker.setFinishCallback(new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            if (loadingListener != null) {
                                                loadingListener.onResult(success, id);
                                            }
                                        }
                                    });
                                } else {
                                    if (loadingListener != null) {
                                        loadingListener.onResult(false, null);
                                    }
                                }
                            }
                        }
                    });
                } else if (loadingListener != null) {
                    loadingListener.onResult(false, null);
                }
            }
        });
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getPlayedSeconds() {
        return playedSeconds;
    }

    /**
     * Page durations from the last successful rounds plus the video length, both in whole seconds;
     * for example 15 from pages and 7 from video gives 22.
     */
    public int getTotalDuration() {
        return totalDuration + playedSeconds;
    }

    public SAgcContent getContent() {
        return content;
    }

    public boolean isChanged() {
        return changed;
    }

    private void markDirty() {
        dirty = true;
    }

    public void markChanged() {
        changed = true;
    }

    /**
     * Stores true under flag; isFlagSet returns it afterwards.
     */
    public void addFlagTrue(String flag) {
        putFlag(flag, true);
    }

    private void putFlag(String flag, boolean value) {
        if (flagMap == null) flagMap = new HashMap<String, Boolean>();

        flagMap.put(flag, value);
    }

    /**
     * Stores false under flag; once any flag is set, isFlagSet no longer returns true for unknown
     * flags.
     */
    public void addFlagFalse(String flag) {
        putFlag(flag, false);
    }

    public void setLoadingListener(BoolValueCallback<String> listener) {
        this.loadingListener = listener;
    }

    public List<SAgcAttach> getAssets() {
        return content.assets;
    }

    public List<SAgcAttach> getAttachs() {
        return content.attachs;
    }

    /**
     * Removes an attach from the current list only; the snapshot still holds it, so its id is sent
     * for deletion on the next save.
     */
    public void removeAttach(SAgcAttach attach) {
        content.attachs.remove(attach);
    }

    /**
     * Removes an asset from the current list; saveAttaches then sends its id for deletion.
     */
    public void removeAsset(SAgcAttach attach) {
        content.assets.remove(attach);
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Adds a single item of this type, replacing an existing one of the same type.
     */
    @Deprecated
    public void addDeprecatedItem(int pageIndex, eFileType fileType, String url) {
        addDeprecatedFlaggedItem(pageIndex, fileType, url, false);
    }

    @Deprecated
    public void addDeprecatedFlaggedItem(int pageIndex, eFileType fileType, String url, boolean canAddMultiple) {
        addFlaggedItem(pageIndex, fileType, url, canAddMultiple);
    }

    /**
     * Adds an item with no id, replacing the page's existing item of the same type.
     */
    public void addItem(int pageIndex, eFileType fileType, String url) {
        addFlaggedItem(pageIndex, fileType, url, false);
    }

    /**
     * Adds an item with no id, so it can only merge with an existing item by type or matching
     * content.
     */
    public void addFlaggedItem(int pageIndex, eFileType fileType, String url, boolean canAddMultiple) {
        addPageItem(pageIndex, null, fileType, url, canAddMultiple);
    }

    /**
     * Creates a new content from a source content, then uploads and saves the draft into it under
     * the given name, without binding.
     */
    public void loadMaterial(final Context context, String contentId, eContentType contentType, eAgcType agcType, final String
            name) {
        ServiceRegistry.articleService.createAgcWithSource(
                contentId,
                contentType,
                agcType,
                this.contentType,
                name,
                AppBootstrap.subjectModelConfig.myMaterialLibrary == null,
                new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(final AgcResponse response, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.message_tst_create_homework))) {
                            content.id = response.content.id;
                            content.title = name;
                            prepareAndUpload(context, response.content.id, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        submitAndBind(context, response.content.id, null);
                                    }
                                }
                            });
                        } else if (loadingListener != null) {
                            loadingListener.onResult(false, null);
                        }
                    }
                });
    }

    /**
     * 创建作业
     */
    public void createContent(final Context context, String classId, String groupId, eAgcType agcContentType, final
    String name, boolean canShare, eWayCreationType createAgcType, eCoursewareContentType agcContentTypeDetail, final
                              SelectedClassOrStudentParam param) {
        // The content type comes from the loaded draft; the last flag is true when no material
        // library is configured.
        ServiceRegistry.articleService.createAgcSimpleCourseware(classId,
                groupId,
                agcContentType,
                contentType,
                name,
                canShare,
                createAgcType,
                AppBootstrap.subjectModelConfig.myMaterialLibrary == null,
                agcContentTypeDetail,
                new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse response, Exception e) {
                        onHomeworkCreated(context, name, param, response, e);
                    }
                });
    }

    /**
     * Creates with no class, group, type detail or param, so after saving, the listener simply
     * gets the result and the id.
     */
    public void createWithDefaults(Context context, String name, boolean canShare) {
        createContent(context, null, null, null, name, canShare, eWayCreationType.all, eCoursewareContentType.none, null);
    }

    public void createWithType(Context context, String name, boolean canShare, eWayCreationType createAgcType,
                               eAgcType agcContentType, eCoursewareContentType agcContentTypeDetail) {
        createContent(context, null, null, agcContentType, name, canShare, createAgcType, agcContentTypeDetail, null);
    }

    public void createWithParam(Context context, String name, boolean canShare, eWayCreationType createAgcType,
                                eAgcType agcContentType, eCoursewareContentType agcContentTypeDetail, SelectedClassOrStudentParam param) {
        createContent(context, null, null, agcContentType, name, canShare, createAgcType, agcContentTypeDetail, param);
    }

    /**
     * Creates a CustomAnswer and uploads and saves only the pages. A failed upload goes to
     * callback as false; a failed create goes to the loading listener.
     */
    public void createAnswerContent(final Context context, String classId, String groupId, eAgcType agcContentType, final
    String name, boolean canShare, final PairCallback<Boolean, String> callback) {
        ServiceRegistry.articleService.createAgcSimple(classId,
                groupId,
                agcContentType,
                eContentType.CustomAnswer,
                name,
                canShare,
                eWayCreationType.all,
                AppBootstrap.subjectModelConfig.myMaterialLibrary == null,
                new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(final AgcResponse response, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.message_tst_do_homework))) {
                            content.id = response.content.id;
                            content.title = name;
                            prepareAndUpload(context, response.content.id, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        submitWithResult(context, response.content.id, callback);
                                    } else {
                                        callback.onResult(false, null);
                                    }
                                }
                            });
                        } else if (loadingListener != null) {
                            loadingListener.onResult(false, null);
                        }
                    }
                });
    }

    /**
     * Creates a shareable content (canShare true) under name, then uploads and saves the draft
     * without binding. The draft title is not changed.
     */
    public void createShared(String name, final Context context) {
        ServiceRegistry.articleService.createAgcSimple(null, null, null, contentType, name, true, eWayCreationType.all, AppBootstrap.subjectModelConfig.myMaterialLibrary == null, new ResponseCallback<AgcResponse>() {
            @Override
            public void onResult(final AgcResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.tst_c_jian))) {
                    content.id = response.content.id;
                    prepareAndUpload(context, response.content.id, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                submitAndBind(context, response.content.id, null);
                            }
                        }
                    });
                } else if (loadingListener != null) {
                    loadingListener.onResult(false, null);
                }
            }
        });
    }



    /**
     * Identical to createShared except that the content is created with canShare false.
     */
    public void copyFromLibrary(String name, final Context context) {
        ServiceRegistry.articleService.createAgcSimple(null, null, null, contentType, name, false, eWayCreationType.all, AppBootstrap.subjectModelConfig.myMaterialLibrary == null, new ResponseCallback<AgcResponse>() {
            @Override
            public void onResult(final AgcResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.tst_c_jian))) {
                    content.id = response.content.id;
                    prepareAndUpload(context, response.content.id, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                submitAndBind(context, response.content.id, null);
                            }
                        }
                    });
                } else if (loadingListener != null) {
                    loadingListener.onResult(false, null);
                }
            }
        });
    }

    /**
     * Uploads, then saves only the pages, and reports to callback; a failed upload gives false
     * with a null id.
     */
    public void submitThenCallback(final Context context, final String contentId, final PairCallback<Boolean, String> callback) {
        prepareAndUpload(context, contentId, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    submitWithResult(context, contentId, callback);
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    public void clearCoverUrl() {
        coverUrl = null;
    }

    /**
     * Replaces the page's items with an empty list without flagging a change; pageIndex must be
     * valid.
     */
    public void clearPageItems(int pageIndex) {
        content.pages.get(pageIndex).items = new ArrayList<SPageItem>();
    }

    private void clearPageItem(SPageItem item) {
        markChanged();
        clearPageItemContent(item);
    }


    /**
     * Counts pages only, unlike getMediaCount, which also adds attaches.
     */
    public int getPageCount() {
        return content.pages.size();
    }

    public String getDisplayText() {
        return content.title;
    }

    /**
     * Pages plus attaches: every media entry the content holds.
     */
    public int getMediaCount() {
        return content.pages.size() + content.attachs.size();
    }

    /**
     * Adds url to the pending list; duplicates are allowed.
     */
    public void addLoadingUrl(String url) {
        loadingUrls.add(url);
    }

    /**
     * Removes only the first equal entry, so a url added twice must be removed twice.
     */
    public void removeLoadingUrl(String url) {
        loadingUrls.remove(url);
    }

    /**
     * Creates a practice bound to bindType and bindValue (for example a lesson and its id), made
     * from the source content, then uploads and submits it like createContent.
     */
    public void createPractice(final Context context, String bindType, String bindValue, eAgcType sourceType, String sourceId,
                               boolean autoCorrect, eWayCreationType createAgcType, eCoursewareContentType agcContentTypeDetail,
                               final SelectedClassOrStudentParam param) {
        // The draft's current title names the new practice; the reply is handled like a created
        // homework.
        final String name = content.title;
        ServiceRegistry.articleService.createPractice(bindType, bindValue, sourceType, sourceId, autoCorrect, contentType, name,
                createAgcType, agcContentTypeDetail, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse response, Exception e) {
                        onHomeworkCreated(context, name, param, response, e);
                    }
                });
    }

    /**
     * Creates the answer of a task bound to bindType and bindValue, then uploads and submits it.
     * The result, with the new id, goes to callback; a failed create goes to the loading listener.
     */
    public void submitAnswer(final Context context, String bindType, String bindValue, eAgcType sourceType, String sourceId,
                             boolean autoCorrect, final PairCallback<Boolean, String> callback) {
        ServiceRegistry.articleService.createAnswer(bindType, bindValue, sourceType, sourceId, autoCorrect, eContentType.CustomAnswer,
                content.title, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse response, Exception e) {
                        onAnswerCreated(context, response, e, callback);
                    }
                });
    }

    /**
     * Creates the answer of a class activity, then uploads and submits it like submitAnswer.
     */
    public void submitClassActivity(final Context context, String classActivityId, final PairCallback<Boolean, String> callback) {
        ServiceRegistry.articleService.createClassActivityAnswer(classActivityId, eContentType.CustomAnswer, content.title,
                new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse response, Exception e) {
                        onAnswerCreated(context, response, e, callback);
                    }
                });
    }

    /**
     * Handles the answer create reply. On success it stores the id and uploads and saves the
     * pages, reporting to callback. A failed create goes to the loading listener, and callback is
     * not called.
     */
    private void onAnswerCreated(final Context context, final AgcResponse response, Exception e, final PairCallback<Boolean, String> callback) {
        if (ErrorHandler.handleErrorWithMessage(context, response, e, SkinUtils.getString(R.string.message_tst_do_homework))) {
            content.id = response.content.id;
            submitThenCallback(context, response.content.id, callback);
        } else if (loadingListener != null) {
            loadingListener.onResult(false, null);
        }
    }

}
