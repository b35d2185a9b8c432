/*
 * Describes a paged source of lesson resource pages for a picker: its title and id, page and
 * selection counts, per-page thumbnail URL and title, and paged fetching into a list callback.
 */
package com.quanevan.tyty.inst.ui.select.media;

import app.session.ListCallback;

/**
 * 从课程资源页面里选择照片的数据提供接口
 */
public interface LessonPageSource<DATATYPE>{

    String getTitle();

    String getLessonId();            // 课件或者教材资源Id

    int getPageCount();                 //资源一共有多少页

    int getSelectedCount();             //已经选了多少页

    String getPageUrl(int index);       //获得某一页的缩略图的url

    String getPageTitle(int index);

    void fetchPages(int pageIndex, int pageSize, final PageInfo pageinfo, final ListCallback<DATATYPE> listCallback);  //获取各页的数据

    boolean isSelectable();             //是否允许选择

}
