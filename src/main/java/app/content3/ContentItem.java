/*
 * Builds a display model of one content item from a service SAgcContent by copying its fields and
 * wrapping each page as a ContentPage. isReady then resolves every page's media to local files
 * before the item can be used.
 */
package app.content3;

import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.eLocalAgcType;

import java.util.ArrayList;

public class ContentItem {
    public long timestamp;
    public String contentId;
    public String title;
    public String snapshotUrl;
    public SAgcVideo agcVideo;
    public String type;

    public ArrayList<ContentPage> pages;

    /**
     * True only when at least one page exists and every page's files resolve. It stops at the
     * first page that fails, so later pages are not prepared in that call, and an item with no
     * pages is never ready.
     */
    public boolean isReady() {
        boolean hasPage = false;
        for(ContentPage page: pages){
            if(!page.prepareFiles()){
                return false;
            }
            hasPage = true;
        }
        return hasPage;
    }

    public ContentItem(SAgcContent content, eLocalAgcType type){
        this.contentId = content.id;
        this.timestamp = content.contentTimestamp;
        this.type = type.toString();
        this.title = content.title;
        this.snapshotUrl = content.snapshotUrl;
        this.agcVideo = content.agcVideo;

        this.pages = new ArrayList<>();

        if(content.pages != null){
            for(SContentPage page : content.pages){
                ContentPage contentPage = new ContentPage(page);
                this.pages.add(contentPage);
            }
        }
    }
}
