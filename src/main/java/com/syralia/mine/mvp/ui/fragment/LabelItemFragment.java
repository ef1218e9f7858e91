/*
 * One page of a label picker. On view creation it builds a wrapping flexbox list, then asks
 * LabelPresenter to apply the labels of the tagGroupId argument against the host activity's
 * current selection, and the presenter answers through showSelectedLabels. Taps update the
 * selection kept by the host PersonalLabelActivity and then toggle the tapped item. Events with
 * code 4003 deselect a label by id. The host is cast to PersonalLabelActivity wherever the
 * selection is used.
 */
package com.syralia.mine.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.recyclerview.HeaderFlexboxLayoutManager;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.bean.Label;
import com.syralia.mine.label.LabelSelectContract;
import com.syralia.mine.presenter.LabelPresenter;
import com.syralia.mine.mvp.ui.activity.PersonalLabelActivity;
import com.syralia.mine.mvp.ui.adapter.LabelItemAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/Mine/LabelItemFragment")
public class LabelItemFragment extends BaseFragment<LabelPresenter> implements LabelSelectContract.LabelSelectView<LabelPresenter> {
    @BindView(R2.id.mine_label_flow_item_rl)
    RecyclerView recyclerView;

    /**
     * Created in initRecyclerView. onCreateView2 runs that before building the presenter, so
     * presenter callbacks find the adapter in place.
     */
    private LabelItemAdapter adapter;

    @Override
    public String computeTitle() {
        // The title is just the class's simple name.
        return LabelItemFragment.class.getSimpleName();
    }


    private void initRecyclerView() {
        HeaderFlexboxLayoutManager headerFlexboxLayoutManager = new HeaderFlexboxLayoutManager(getContext());
        // WRAP lets labels flow onto new lines, and FLEX_START keeps each label at its own height
        // instead of stretching it to the line.
        headerFlexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        headerFlexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);

        recyclerView.setLayoutManager(headerFlexboxLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The list neither takes focus nor scrolls through nested scrolling on its own.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new LabelItemAdapter();
        recyclerView.setAdapter(adapter);

        // This header is a full-width spacer 12 dp tall, placed above the first label.
        View header = new View(activity);
        header.setLayoutParams(new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(BaseApplication.getAppContext(), 12.0F)));
        adapter.addHeaderView(header);

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            try {
                Label label = adapter.getData().get(position);

                // A tap on a selected label passes its id to the activity's addCustomLabel. A tap
                // on an unselected label first checks the limit.
                if (label.isSelected()) {
                    ((PersonalLabelActivity)activity).addCustomLabel(label.getId());
                } else {
                    // For example, with 10 labels already selected the toast shows and the handler
                    // returns before toggling, so the label stays unselected. With 9, the label is
                    // added and becomes the tenth.
                    if (((PersonalLabelActivity)activity).getSelectedLabels().size() >= 10) {
                        ToastUtils.show(R.string.mine_label_save_max);
                        return;
                    }

                    ((PersonalLabelActivity)activity).addLabel(label);
                }

                // The toggle runs only after the activity call succeeds. Any exception from the
                // casts or the lookup is printed and leaves the item unchanged.
                adapter.toggleSelectedAt(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void showSelectedLabels(List<Label> selectedLabels) {
        // Replaces the whole list with what the presenter returns.
        adapter.setNewData(selectedLabels);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_fragment_personal_label_item;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTabs(EventBusHelper.EventMessage eventMessage) {
        // Events with any other code are ignored. For this code, data is cast to String and used
        // as the label id to deselect.
        if (eventMessage.code == 4003) {
            String id = (String) eventMessage.data;
            adapter.deselectById(id);
        }
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initRecyclerView();

        // Built after initRecyclerView so that its callback can fill the adapter. Without
        // arguments nothing is loaded and the list keeps only its header.
        presenter = new LabelPresenter(this);
        if (getArguments() != null) {
            // A missing tagGroupId becomes an empty string rather than null.
            String id = getArguments().getString("tagGroupId", "");
            presenter.applyLabels(id, ((PersonalLabelActivity)activity).getSelectedLabels());
        }
    }

    @Override
    public void onResume2() {

    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onDestroy2() {

    }
}
