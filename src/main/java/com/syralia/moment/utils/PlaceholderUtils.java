/*
 * Declares an empty class with no members or behaviour.
 */
package com.syralia.moment.utils;

public class PlaceholderUtils {

}
