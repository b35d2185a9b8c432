package com.quanevan.service.media.model;

public enum eMyMediaQueryType {
    favorites,
    ugc,
    all
}
