/*
 * Click handler for each nickname span in LikeMemberNamesView; tapping a name opens the friend
 * detail screen for that like's user ID.
 */
package com.syralia.moment.components;

import android.view.View;

import com.syralia.database.bean.MomentLike;
import com.syralia.router.navigation.RouteNavigator;

class UserNameClickListener implements View.OnClickListener {
    final LikeMemberNamesView view;
    final MomentLike like;

    UserNameClickListener(LikeMemberNamesView view, MomentLike like) {
        this.view = view;
        this.like = like;
    }

    @Override
    public void onClick(View widget) {
        RouteNavigator.openFriendDetail(like.getUserId());
    }
}
