package com.quanevan.tyty.common.ui.webview.main;

/**
 * The web modules whose local values WebLocalVar keeps: the mobile management station, and any other.
 */
public enum ModuleTypeEnum {
    oss_mobile, other
}
