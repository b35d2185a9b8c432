package com.quanevan.tyty.common.customView;

public final class MaxHeightAttr {
}
