/*
 * Exposes moment loading through a MomentRepository. initRepository must run before any other
 * method, because every other method calls into the repository field and would throw
 * NullPointerException while it is null.
 */
package app.moments.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.syralia.base.mvvm.network.Resource;
import com.syralia.database.bean.Moment;

import java.util.List;

import moment.repository.MomentRepository;

public class MomentViewModel extends ViewModel {

    private MomentRepository repository;

    public void initRepository() {
        repository = new MomentRepository();
    }

    public LiveData<Resource<List<Moment>>> loadMoments() {
        return repository.loadMoments(-1L, true);
    }

    /**
     * Only calls the repository's saveOffset; no list is cleared here.
     */
    public void clearMoments() {
        repository.saveOffset();
    }

    public LiveData<Resource<List<Moment>>> loadFirstPage() {
        return repository.loadMoments(0L, true);
    }

    public LiveData<Resource<List<Moment>>> loadRemoteMoments() {
        return repository.loadMoments(-1L, false);
    }

    public long getLatestId() {
        return repository.getOffset();
    }

    /**
     * The target id is stored as the repository offset, which is the same value getLatestId
     * returns.
     */
    public void setTargetId(long targetId) {
        repository.setOffset(targetId);
    }

}
