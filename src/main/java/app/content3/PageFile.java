/*
 * Wraps one page item: text kinds keep their inline content in text, while other kinds keep a URL
 * and leave text null until ContentPage.prepareFiles stores a local path there.
 */
package app.content3;

import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SPageItem;

public class PageFile {
    public eFileType fileType;
    public String url;
    public String text;

    public PageFile(SPageItem pageItem){
        this.fileType = pageItem.fileType;

        if (pageItem.fileType == eFileType.PageText || pageItem.fileType == eFileType.WritingText) {
            this.text = pageItem.content;
            this.url = null;
        }
        else{
            this.text = null;
            this.url = pageItem.contentUrl;
        }
    }
}
