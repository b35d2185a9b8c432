package com.quanevan.service.media.model;

public enum eMediaStatus {

}
