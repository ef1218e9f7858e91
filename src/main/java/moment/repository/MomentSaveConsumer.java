/*
 * Stores a mapped page of moments and publishes the result. On a first page the moment cache is
 * cleared; the moments are then saved with their comments and likes, and the LiveData receives the
 * filtered cached list. An empty page signals loadMoreEnd instead.
 */
package moment.repository;

import com.syralia.base.mvvm.network.Resource;
import com.syralia.database.bean.Moment;
import com.syralia.database.DatabaseManager;
import com.syralia.moment.bean.MomentMachinePage;

import io.reactivex.functions.Consumer;

import java.util.List;

class MomentSaveConsumer implements Consumer<List<Moment>> {
    final MomentPageConsumer pageConsumer;
    final MomentMachinePage page;

    MomentSaveConsumer(MomentPageConsumer pageConsumer, MomentMachinePage page) {
        this.pageConsumer = pageConsumer;
        this.page = page;
    }

    @Override
    public void accept(List<Moment> momentList) throws Exception {
        if (momentList != null && !momentList.isEmpty()) {
            if (pageConsumer.repository.isFirstPage()) {
                // 第一页时先清空本地动态
                DatabaseManager.momentDao().clearCache();
            }
            pageConsumer.liveData.setValue(Resource.loadMoreComplete());
            pageConsumer.repository.saveMomentsLocally(momentList);
            DatabaseManager.momentDao().cacheMoments(momentList);
            // isFirstPage still reflects the requested offset here; a non-zero page offset means
            // more pages follow, which selects firstSuccess over plain success.
            if (pageConsumer.repository.isFirstPage() && page.getOffset() != 0) {
                // 第一页且还有更多数据
                pageConsumer.liveData.setValue(Resource.firstSuccess(pageConsumer.repository.getCachedMoments()));
            } else {
                pageConsumer.liveData.setValue(Resource.success(pageConsumer.repository.getCachedMoments()));
            }
        } else {
            pageConsumer.liveData.setValue(Resource.loadMoreEnd());
        }
    }
}
