package com.syralia.lib.base;

/**
 * Base of the app's environment settings (AppEnvironment).
 */
public class LibConfig {
}
