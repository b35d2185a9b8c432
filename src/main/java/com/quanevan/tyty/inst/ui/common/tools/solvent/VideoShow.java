package com.quanevan.tyty.inst.ui.common.tools.solvent;

import com.quanevan.service.common.model.eContentType;

import java.io.Serializable;

/**
 * A recorded explanation video and the show made of it: its title, the content it explains, the
 * local video with its thumbnail, and, once published, the show's ids.
 */
public class VideoShow implements Serializable {

    public String title;
    public String sourceContentId;
    public eContentType sourceContentType;
    public String videoPath;
    public String thumbnailPath;
    public String agcShowId;
    public String agcShowContentId;
}
