/*
 * Maps a Moment record onto a new Article. It copies ids, owner, content, address, type, extra
 * data and creation time, and it derives the like count, the comment count and whether the current
 * user liked it. convertList runs convert over each moment through an RxJava pipeline that has no
 * scheduler, so it runs on the calling thread and the list is filled before it is returned. If any
 * single conversion fails, the whole batch is dropped: toList emits nothing, the error is logged,
 * and an empty list comes back.
 */
package com.syralia.community.article;

import android.text.TextUtils;

import com.syralia.base.storage.AppPreferences;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.beanextra.Statis;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MomentToArticleConverter {

    private static final String TAG = "MomentToArticleConverte";

    public static Article convert(Moment moment) {
        Article article = new Article();

        article.set_id(moment.get_id());

        // The id strings are parsed only when non-empty. For example, "123" becomes 123L, and text
        // that is not a number makes Long.valueOf throw a NumberFormatException.
        if (!TextUtils.isEmpty(moment.getMomentId())) {
            article.setId(Long.valueOf(moment.getMomentId()));
        }

        if (!TextUtils.isEmpty(moment.getUserId())) {
            article.setOwner(Long.valueOf(moment.getUserId()));
        }

        article.setOwnerNickname(moment.getUserNickname());
        article.setOwnerAvatar(moment.getUserAvatar());

        article.setContent(moment.getContent());

        if (moment.getLocation() != null) {
            article.setAddress(moment.getLocation().getAddress());
        }
        article.setType(moment.getType());

        // Every converted article is marked verified, whatever the moment holds.
        article.setVerified(true);


        Statis statis = new Statis();
        // Collects the ids of the users who liked the moment and sets the like flag when the
        // current user's id is among them. For example, likes from "7" and "9" with current user
        // "9" give like true and totalLikes 2. For null or empty likes, setLike is never called
        // and statis keeps its defaults.
        if (moment.getLikes() != null && !moment.getLikes().isEmpty()) {
            Observable.fromIterable(moment.getLikes())
                    .map(new Function<MomentLike, String>() {
                        @Override
                        public String apply(MomentLike data) throws Exception {
                            return data.getUserId();
                        }
                    }).toList().subscribe(new Consumer<List<String>>() {
                @Override
                public void accept(List<String> strings) throws Exception {
                    boolean isLike = strings.contains(AppPreferences.getInstance().getNowUserId());
                    article.setLike(isLike);
                }
            });

            statis.setTotalLikes(moment.getLikes().size());
        }

        // A null comment list leaves totalComments at its default, while an empty list sets it to
        // 0.
        if (moment.getComments() != null) {
            statis.setTotalComments(moment.getComments().size());
        }

        article.setStatis(statis);

        article.setExtra(moment.getExtra());

        article.setCreated(moment.getCreated());

        return article;
    }

    public static List<Article> convertList(List<Moment> momentList) {
        List<Article> articleList = new ArrayList<>();

        // The pipeline is synchronous, so articleList already holds the results at the return
        // below, and moments stay in their input order.
        Observable.fromIterable(momentList)
                .map(new Function<Moment, Article>() {

                    @Override
                    public Article apply(Moment moment) throws Exception {
                        return convert(moment);
                    }
                }).toList().subscribe(new Consumer<List<Article>>() {
            @Override
            public void accept(List<Article> articles) throws Exception {
                articleList.addAll(articles);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.logError("转换时光类型到围观类型列表失败：", throwable);
            }
        });

        return articleList;
    }
}
