/*
 * Holds a moment id, a comment id and a deletion flag (default false).
 */
package com.syralia.moment.bean;

public class CommentCache {

    public String momentId;
    public String commentId;
    public boolean isDelete = false;
}
