package com.quanevan.common.ali.oss;

public enum eUploadFileType {
    image, video, record, normalFile
}
