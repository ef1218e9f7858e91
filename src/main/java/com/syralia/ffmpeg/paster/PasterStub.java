/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.syralia.ffmpeg.paster;

public class PasterStub {}
