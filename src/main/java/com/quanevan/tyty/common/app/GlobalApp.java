package com.quanevan.tyty.common.app;

/**
 * {@link AppBootstrap} under the name some screens reach the app's shared state by: its static
 * members are AppBootstrap's own.
 */
public class GlobalApp extends AppBootstrap {
}
