/*
 * Holds fixed values for the QR code module, including the index that style lookups return when no
 * key matches.
 */
package com.syralia.qrcode;

public final class QRCodeConstants {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syralia.qrcode";
  public static final String BUILD_TYPE = "release";
  public static final int INVALID_INDEX = -1;
  public static final String EMPTY = "";
}
