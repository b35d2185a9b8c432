package com.quanevan.tyty.common.ui.doodle.Model;

import com.quanevan.tyty.common.ui.doodle.DoodleItemParam;

import java.util.ArrayList;
import java.util.List;

import app.doodle.AnnotationItem;

/**
 * 评语对应的model
 */

public class CommentParam {

    public Image images;
    private List<DoodleItemParam> annotations = new ArrayList<>();

    /**
     * 转化为可用于绘制的集合（未解析）
     */
    public AnnotationItem toDoodleParam() {
        AnnotationItem doodle = new AnnotationItem();
        // images must be set first, or this line throws NullPointerException.
        doodle.origin = this.images.origin;
        // The image's layer value is carried over as the item's mixUrl.
        doodle.mixUrl = this.images.layer;
        doodle.orientation = this.images.orientation;
        doodle.setAnnotations(this.annotations);
        return doodle;
    }

    public List<DoodleItemParam> getAnnotations() {
        return annotations;
    }

    public Image getImages() {
        return images;
    }

    public void setAnnotations(List<DoodleItemParam> annotations) {
        this.annotations = annotations;
    }

    public void setImages(Image images) {
        this.images = images;
    }

    /**
     * 编辑背景图片
     */
    public static class Image {
        public String origin;
        public String layer;
        public int orientation;

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

    }
}
