package com.quanevan.tyty.common.app;

/**
 * Extra start-up behaviour an app variant can attach to AppBootstrap.appExtension; the apps in
 * this tree attach none.
 */
public class AppExtension {
}
