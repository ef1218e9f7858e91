/*
 * Carries the catalog id, name, path and icon for an emoji entry.
 */
package com.syralia.database.beanextra;

public class EmojiExt {

    public long catalogId;
    
    public String catalogName;
    
    public String catalogPath;
    
    public String catalogIcon;
}
