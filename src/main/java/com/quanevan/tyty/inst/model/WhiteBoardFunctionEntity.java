/*
 * Section list entry that is either a header row with a title string or an item row wrapping one
 * DrawableHolder.
 */
package com.quanevan.tyty.inst.model;

import com.chad.library.adapter.base.entity.SectionEntity;

import icon.DrawableHolder;

public class WhiteBoardFunctionEntity extends SectionEntity<DrawableHolder> {


    public WhiteBoardFunctionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public WhiteBoardFunctionEntity(DrawableHolder holder) {
        super(holder);
    }


}
