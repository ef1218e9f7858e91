/*
 * Feeds article lists and article comments to the UI by configuring ArticleListRepository and
 * ArticleCommentRepository and returning their LiveData. onCursorChanged creates both repositories
 * and replaces them on every cursor change, and articleCommentRepository stays null until the
 * first call. The setters change the one shared list repository, so page, list type and group id
 * carry over from one load to the next.
 */
package com.syralia.community.viewmodel;

import androidx.lifecycle.LiveData;

import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.community.repository.ArticleCommentRepository;
import com.syralia.community.repository.ArticleListRepository;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;

import java.util.List;

public class ArticleViewModel extends BaseViewModel<ArticleListRepository> {

    private ArticleCommentRepository articleCommentRepository;

    @Override
    public void onCursorChanged(String cursor) {
        repository = new ArticleListRepository(cursor);
        articleCommentRepository = new ArticleCommentRepository();
    }

    /**
     * Makes the same request as loadArticleCommentsFresh except for the last flag, which is true
     * here and false there.
     */
    public LiveData<Resource<List<ArticleComment>>> loadArticleComments(long articleId) {
        return articleCommentRepository.loadComments(articleId, null, true);
    }

    /**
     * Does not touch group id, so a moment id set by an earlier loadArticlesPageAfter call is not
     * cleared here.
     */
    public LiveData<Resource<List<Article>>> loadArticlesByMenu(int page, int listType) {
        repository.setPage(page);
        repository.setListType(listType);
        return repository.loadData(getCursor(), true);
    }

    public LiveData<Resource<List<Article>>> loadArticlesByAuthor(long authorId) {
        return repository.loadByArticleId(authorId);
    }

    /**
     * Same as loadArticlesByMenu, except that it passes a null cursor instead of getCursor().
     */
    public LiveData<Resource<List<Article>>> loadRecommendedArticles(int page, int listType) {
        repository.setPage(page);
        repository.setListType(listType);
        return repository.loadData(null, true);
    }

    public LiveData<Resource<List<ArticleComment>>> loadArticleCommentsFresh(long articleId) {
        return articleCommentRepository.loadComments(articleId, null, false);
    }

    public LiveData<Resource<List<Article>>> loadArticlesPage(int page, int listType) {
        // Delegates with moment id 0, so loadArticlesPage(2, t) is the same as
        // loadArticlesPageAfter(2, t, 0).
        return loadArticlesPageAfter(page, listType, 0);
    }

    public LiveData<Resource<List<Article>>> loadArticlesPageAfter(int page, int listType, long momentId) {
        repository.setPage(page);
        repository.setListType(listType);
        repository.setGroupId(momentId);
        return repository.loadData(getCursor(), false);
    }

}
