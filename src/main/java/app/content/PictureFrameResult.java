package app.content;

import com.quanevan.service.social.model.PluggableUnitBean;

import java.util.List;

/**
 * What the picture-frame editor hands back for a page: the background, the frame's top (corner)
 * and side pieces, the path of the mixed picture, and the units placed on it. The fields carry the
 * names of the page's renderings item (SPageItem) that they are written to.
 */
public class PictureFrameResult {
    private final String imgBgUrl;
    private final String imgBianTop;
    private final String imgBian;
    private final String contentUrl;
    private final List<PluggableUnitBean> pluggableUnit;

    public PictureFrameResult(String imgBgUrl, String imgBianTop, String imgBian, String contentUrl,
                              List<PluggableUnitBean> pluggableUnit) {
        this.imgBgUrl = imgBgUrl;
        this.imgBianTop = imgBianTop;
        this.imgBian = imgBian;
        this.contentUrl = contentUrl;
        this.pluggableUnit = pluggableUnit;
    }

    public String getImgBgUrl() {
        return imgBgUrl;
    }

    public String getImgBianTop() {
        return imgBianTop;
    }

    public String getImgBian() {
        return imgBian;
    }

    /** The mixed picture's path. */
    public String getContentUrl() {
        return contentUrl;
    }

    public List<PluggableUnitBean> getPluggableUnit() {
        return pluggableUnit;
    }

    /** The mixed picture is drawn upright, so it needs no further turn. */
    public float getRotate() {
        return 0f;
    }
}
