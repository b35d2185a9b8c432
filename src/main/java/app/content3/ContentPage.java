/*
 * Holds one page of a content item: each item from the service page becomes a PageFile kept in
 * items, and the known file kinds are also slotted into typed fields for direct access.
 * prepareFiles later swaps each media file's URL for a local storage path.
 */
package app.content3;

import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;

public class ContentPage {
    public String pageId;
    public int sortIndex;
    public String pageDuration;
    public ArrayList<PageFile> items = new ArrayList<>();
    public PageFile textFile;
    public PageFile photoFile;
    public PageFile photoDrawFile;
    public PageFile audioFile;
    public PageFile renderingsFile;
    public PageFile photoMixFile;

    /**
     * Keeps going after a miss so every file gets a lookup attempt, and returns true for an empty
     * page. A file whose text is already set is skipped, so repeated calls only retry the files
     * that missed.
     */
    public boolean prepareFiles(){
        boolean allReady = true;
        for(PageFile file: items){
            eFileType fileType = file.fileType;
            // Text items hold their content in text, not a path, so there is nothing to fetch.
            if (fileType == eFileType.PageText || fileType == eFileType.WritingText) {
                continue;
            }
            if(file.text == null) {
                file.text = AppBootstrap.storageManager.getLocalPath(file.url);
                if (file.text == null) {
                    allReady = false;
                }
            }
        }
        return allReady;
    }

    public ContentPage(){}

    public ContentPage(SContentPage page){
        this.pageId = page.id;
        this.sortIndex = page.sortIndex;
        this.pageDuration = page.pageDuration;
        if(page.items != null){
            for(SPageItem pageItem: page.items){
                PageFile file = new PageFile(pageItem);

                // If two items share a kind, the later one wins the typed field; kinds not listed
                // here appear only in items.
                switch (pageItem.fileType) {
                    case PageText:
                    case WritingText:
                        this.textFile = file;
                        break;
                    case PagePhoto:
                        this.photoFile = file;
                        break;
                    case PageAudio:
                        this.audioFile = file;
                        break;
                    case PagePhotoDraw:
                        this.photoDrawFile = file;
                        break;
                    case PagePhotoRenderings:
                        this.renderingsFile = file;
                        break;
                    case PagePhotoMix:
                        this.photoMixFile = file;
                        break;
                }
                items.add(file);
            }
        }
    }
}
