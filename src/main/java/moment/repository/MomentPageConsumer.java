/*
 * Handles one timeline page reply. It maps the page's entries to Moments and hands them to
 * MomentSaveConsumer, then records the server's next offset on the repository. A failed reply puts
 * an error Resource carrying the result code into the LiveData.
 */
package moment.repository;

import androidx.lifecycle.MutableLiveData;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.moment.bean.MomentMachinePage;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

class MomentPageConsumer implements Consumer<QueryResult<MomentMachinePage>> {
    final MutableLiveData liveData;
    final MomentRepository repository;

    MomentPageConsumer(MomentRepository repository, MutableLiveData liveDataz) {
        this.liveData = liveDataz;
        this.repository = repository;
    }

    @Override
    public void accept(QueryResult<MomentMachinePage> result) throws Exception {
        if (result.isSuccess()) {
            MomentMachinePage page = result.getData();
            if (page != null) {
              // With no scheduler this chain runs synchronously, so MomentSaveConsumer sees the
              // repository offset from before this page's offset is recorded below.
              Observable.fromIterable(page.getData())
                    .map(new MomentMapper(this))
                    .toList()
                    .subscribe(new MomentSaveConsumer(this, page));
                // A returned offset of 0 means the server has no further pages.
                if (page.getOffset() == 0) {
                    liveData.setValue(Resource.loadMoreEnd());
                }
                repository.offset = page.getOffset();
            }
        } else {
            liveData.setValue(Resource.error(String.valueOf(result.getCode()), null));
        }
    }
}
