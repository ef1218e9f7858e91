package com.syralia.community;

import static org.junit.Assert.assertEquals;

import com.syralia.community.api.ArticleApi;
import com.syralia.community.api.StrangerApi;

import org.junit.Test;

/**
 * The Wow community's error paths that no screen test reaches, through the module's own models
 * against the local server: a comment on a missing post, a stranger search without a location.
 * The jobs themselves are the screen tests beside this one.
 */
public class CommunityJobsTest extends CommunityScreens {

    @Test
    public void commentOnAMissingArticleIsRefused() {
        assertEquals(30004, new ArticleApi().publishArticleComment(999999, "lost").blockingFirst().getCode());
    }

    @Test
    public void strangersAreNotSearchedWithoutALocation() {
        // no location reported yet: the server refuses the search
        assertEquals(30000, new StrangerApi().fetchStrangers("{\"star\":0}").blockingFirst().getCode());
    }
}
