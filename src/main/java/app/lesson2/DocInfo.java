/*
 * Holds one document entry in one of two shapes: a lesson record with its position, or page URLs
 * with a path, a board document mode and the PageHost that supplied them. Each constructor fills
 * only its own fields, leaving the rest at their defaults.
 */
package app.lesson2;

import com.quanevan.tyty.inst.ui.live.whiteboard.TEduBoardSubview;

import java.util.LinkedList;

import lecture.LessonData;

public class DocInfo {
    public LessonData doc;
    public int index;

    public DocInfo(LessonData doc, int index) {
        this.doc = doc;
        this.index = index;
    }

    public String path;
    public LinkedList<String> pageUrls = new LinkedList<>();
    public TEduBoardSubview.eDocMode docMode = TEduBoardSubview.eDocMode.unknow;
    public PageHost source;

    public DocInfo(LinkedList<String> pageUrls, String path, TEduBoardSubview.eDocMode docMode, PageHost page) {
        this.pageUrls = pageUrls;
        this.path = path;
        this.docMode = docMode;
        this.source = page;
    }
}
