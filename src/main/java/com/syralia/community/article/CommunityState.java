/*
 * A lazily created, process-wide holder that lets one component register a StatusListener, a
 * DiscoverToolBar listener, a MatchView and a PageListener, and lets other components fetch them
 * later. The single instance is made on the first getInstance call. Each getter returns null until
 * its matching setter has run, so callers must check for null or rely on registration happening
 * first. Calling a setter replaces any value stored before.
 */
package com.syralia.community.article;

import com.syralia.community.components.come_across.MatchView;
import com.syralia.community.mvp.ui.view.DiscoverToolBar;

public class CommunityState {

    private static CommunityState instance;

    public static CommunityState getInstance() {
        if (instance == null) {
            instance = new CommunityState();
        }
        return instance;
    }

    private StatusListener statusListener;
    private DiscoverToolBar.DiscoverToolBarListener toolBarListener;
    private MatchView comeAcross;
    private PageListener pageListener;

    public StatusListener getStatusListener() {
        return statusListener;
    }

    public DiscoverToolBar.DiscoverToolBarListener getToolBarListener() {
        return toolBarListener;
    }

    public MatchView getComeAcross() {
        return comeAcross;
    }

    public PageListener getPageListener() {
        return pageListener;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setToolBarListener(DiscoverToolBar.DiscoverToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    public void setComeAcross(MatchView comeAcross) {
        this.comeAcross = comeAcross;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }
}
