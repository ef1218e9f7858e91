/*
 * Supplies the hooks of a cursor-paged BaseRepository for the coin bill list. Each request asks
 * the mall service for bills at the current cursor, and the next cursor is read from the response
 * offset. Bills from every valid page are appended to one growing list, which is returned as the
 * result and emptied when the cursor is reset.
 */
package com.syralia.mall.reward;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.mvvm.repository.BaseRepository;
import com.syralia.mall.bean.Bill;
import com.syralia.mall.bean.response.AccountDetailResponse;
import com.syralia.mall.network.MallApiHolder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class BillPageLoader extends BaseRepository<List<Bill>, AccountDetailResponse> {
    private List<Bill> bills;

    public BillPageLoader(String cursor) {
        super(cursor);
        bills = new ArrayList<>();
    }

    @Override
    protected Observable<QueryResult<AccountDetailResponse>> createRequest() {
        return MallApiHolder.getService().getCoinBill(cursor);
    }

    @Override
    protected void onCursorReset() {
        bills.clear();
    }

    @Override
    protected String extractCursor(AccountDetailResponse data) {
        return data.getOffset();
    }

    @Override
    protected boolean shouldPostCache() {
        return false;
    }

    @Override
    protected boolean isValidResponse(AccountDetailResponse data) {
        // A page is valid only when its list is present and holds at least one bill, so a null
        // list and an empty list fail alike.
        return data.getList() != null && !data.getList().isEmpty();
    }

    @Override
    protected List<Bill> getCachedResult() {
        return bills;
    }

    @Override
    protected void onDataLoaded(AccountDetailResponse data) {
        // Appends rather than replaces, so the list holds every page loaded since the last reset.
        bills.addAll(data.getList());
    }

    @Override
    protected void onEmpty() {

    }

    @Override
    protected void onError() {

    }

    @Override
    protected void onSuccess() {

    }
}
