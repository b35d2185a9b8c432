package com.quanevan.service.apppages.model;

public enum eModuleShapeType {
    achievement,
    bigSquare,
    horizontalMinRectangle,
    horizontalMinRectangle2,
    horizontalMinRectangle3,
    horizontalRectangle,
    square,
    verticalBigRectangle,
    verticalMinRectangle,
    verticalRectangle,
    verticalTableRectangle
}
