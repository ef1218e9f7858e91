/*
 * Holds the two lists and the force flag of one label insert. When the work's output Data arrives,
 * they are passed back to MineViewModel.handleInsertData along with that output. The raw-typed
 * lists are stored as given, not copied.
 */
package com.syralia.mine.mvp.model;

import androidx.work.Data;

import com.syralia.lib_agency.work.callback.DataCallback;

import java.util.List;

public final class LabelWorkCallback implements DataCallback {
    public final MineViewModel model;
    public final List items;
    public final List extras;
    public final boolean force;

    @Override
    public final void onOutputData(Data data) {
        model.handleInsertData(items, extras, force, data);
    }

    public LabelWorkCallback(MineViewModel model, List items, List extras, boolean force) {
        this.model = model;
        this.items = items;
        this.extras = extras;
        this.force = force;
    }
}
