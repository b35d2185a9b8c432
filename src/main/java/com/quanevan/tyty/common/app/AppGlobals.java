package com.quanevan.tyty.common.app;

/**
 * The app's shared services of AppBootstrap, under the name some screens use.
 */
public class AppGlobals extends AppBootstrap {
}
