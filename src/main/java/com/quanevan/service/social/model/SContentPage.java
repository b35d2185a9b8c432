package com.quanevan.service.social.model;

import com.quanevan.service.media.model.eFileType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SContentPage implements Serializable {
    public ArrayList<SPageItem> items;
    public String id;
    public int sortIndex;
    public String pageDuration;
    public List<PluggableUnitBean> pluggableUnit;

    /** The page's duration in seconds ("5.000"); a page without one counts as "0". */
    public String getPageDurationSafe() {
        return pageDuration == null || pageDuration.isEmpty() ? "0" : pageDuration;
    }
    public boolean hasItem(eFileType fileType) {
        if (items == null) return false;
        for (SPageItem item : items) {
            if (item.fileType == fileType) return true;
        }
        return false;
    }

    public boolean hasPageVideo() {
        return hasItem(eFileType.PageVideo);
    }

    /**
     * A page holding one audio item with the given url.
     */
    public SContentPage createPage(String audioUrl) {
        SPageItem item = new SPageItem();
        item.fileType = eFileType.PageAudio;
        item.url = audioUrl;
        items = new ArrayList<>();
        items.add(item);
        return this;
    }

    public SContentPage createPhotoPage(String photoUrl) {
        SPageItem item = new SPageItem();
        item.fileType = eFileType.PagePhoto;
        item.url = photoUrl;
        items = new ArrayList<>();
        items.add(item);
        return this;
    }

    /**
     * The pages of a content that is only the given audio.
     */
    public List<SContentPage> createOnlyAudio(String audioUrl) {
        List<SContentPage> pages = new ArrayList<>();
        pages.add(createPage(audioUrl));
        return pages;
    }

    public static SContentPage createVideoPage(String videoUrl) {
        SContentPage page = new SContentPage();
        SPageItem item = new SPageItem();
        item.fileType = eFileType.PageVideo;
        item.url = videoUrl;
        page.items = new ArrayList<>();
        page.items.add(item);
        return page;
    }
}
