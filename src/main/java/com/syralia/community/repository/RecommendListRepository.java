/*
 * Subclass of ArticleListRepository that adds only a tag constant and inherits all of its
 * behavior.
 */
package com.syralia.community.repository;

public class RecommendListRepository extends ArticleListRepository {

    public static final String TAG6 = "RecommendListRepository";

    public RecommendListRepository(String cursor) {
        super(cursor);
    }
}
