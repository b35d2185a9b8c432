package com.quanevan.tyty.inst.ui.select.media;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.session.ListCallback;

/**
 * Types shared by the content selectors: what kind of item was picked, what kind of content a
 * selector shows, and the source that fills a generic selector with items.
 */
public interface iListener {

    /** Kind of item a pick hands back. */
    enum SelectType {
        Def,
        Media,
        Exam,
        Photo
    }

    /** Kind of content a selector screen shows. */
    enum eShowSelectType {
        eVideo,
        eExam
    }

    /** Fills a generic selector: loads pages of items, draws their cells, takes the picked ones. */
    interface iGetSelectDataListener {
        View createCell(ViewGroup parent);

        Class<?> getCellClass();

        void fillCell(int index, View cell, SelectObject item);

        void requestData(String keyword, int pageIndex, int pageSize, ListCallback<SelectObject> callback);

        void getSelectData(List<SelectObject> selected);
    }
}
