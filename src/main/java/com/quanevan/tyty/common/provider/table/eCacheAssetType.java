package com.quanevan.tyty.common.provider.table;

public enum eCacheAssetType {
    File
}
