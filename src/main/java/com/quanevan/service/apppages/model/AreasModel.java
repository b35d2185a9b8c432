package com.quanevan.service.apppages.model;

import java.util.List;

public class AreasModel implements Cloneable {
    public eAreaType areaType;
    public List<SubassemblyBean> subassemblys;
    public String areaTitle;
    public boolean displayAnchorPoint;
    public String areaId;
    public String classificationType;
    /** Data the app attaches to the area itself (a notice's moment), never sent by the server. */
    public transient Object localData;
    public boolean middleArea;
    public boolean middleArea4;
    public float left;
    public float right;
    public float proportion;
    /** The area's index among the anchors; -1: the area has no anchor. */
    public int anchorPointIndex = -1;
    public String name;
    public String iconImage;

    public boolean isMiddleArea() {
        return middleArea;
    }

    public boolean isMiddleArea4() {
        return middleArea4;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getRight() {
        return right;
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
    }

    public int getAnchorPointIndex() {
        return anchorPointIndex;
    }

    public float getProportion() {
        return proportion;
    }

    public String getName() {
        return name;
    }

    public String getIconImage() {
        return iconImage;
    }

    /** A shallow copy: the copy shares the module list with this area. */
    @Override
    public AreasModel clone() throws CloneNotSupportedException {
        return (AreasModel) super.clone();
    }

    /** The area has modules to show. */
    public boolean showAreas() {
        return subassemblys != null && !subassemblys.isEmpty();
    }
}
