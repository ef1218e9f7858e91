/*
 * Declares a receiver that takes all of its behavior from MeizuPushReceiver and adds none.
 */
package com.syralia.lib.umeng.push;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {}
