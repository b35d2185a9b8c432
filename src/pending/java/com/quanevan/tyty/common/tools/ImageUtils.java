package com.quanevan.tyty.common.tools;

public class ImageUtils {
}
