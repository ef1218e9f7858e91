/*
 * ArticleListRepository subclass that adds only a tag constant; all behavior is inherited.
 */
package com.syralia.community.repository;

public class FollowListRepository extends ArticleListRepository {

    public static final String TAG4 = "FollowListRepository";

    public FollowListRepository(String cursor) {
        super(cursor);
    }
}
