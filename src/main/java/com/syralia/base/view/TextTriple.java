/*
 * Holds three strings, each starting empty rather than null.
 */
package com.syralia.base.view;

public class TextTriple {
    public String first = "";
    public String second = "";
    public String third = "";
}
