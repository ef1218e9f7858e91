/*
 * Bottom-sheet dialog that pages through purchasable gifts in a four-column grid, lets the user
 * pick one and a quantity from 1 to 99, and buys it for the target user through PurchasePresenter.
 * showGiftDialog packs the arguments, onCreate reads them, and onCreateDialog inflates the layout
 * and finds the views. onStart then wires the listeners and requests the first page with a null
 * offset. setGiftList and setOffset take in loaded pages and the next offset, and that stored
 * offset drives both load-more and retry. Quantity is held in both the quantity field and
 * giftNumView's text, and the selected state of the minus and add buttons doubles as their enabled
 * flag.
 */
package com.syralia.gift.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syralia.base.BaseApplication;
import com.syralia.base.util.AgreementUtil;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.comp.pay.bean.Goods;
import com.syralia.comp.pay.presenter.PurchaseCallback;
import com.syralia.comp.pay.presenter.PurchasePresenter;
import com.syralia.gift.R;
import com.syralia.gift.mvp.presenter.GiftPresenter;
import com.syralia.gift.ui.adapter.GiftAdapter;
import com.syralia.gift.ui.widget.GiftNumberDialog;
import com.syralia.gift.ui.widget.GiftNumberListener;
import com.syralia.lib.base.util.ClickThrottle;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.lib.base.icon.EventBusHelper;
import app.channel.AnalyticsTracker;

import java.util.List;

public class GiftDialogFragment extends BottomSheetDialogFragment implements GiftNumberListener {
    private final static String TAG = "GiftDialogFragment";
    /**
     * Values for the FROM argument; onSuccess maps each one to its own analytics event, and any
     * other value logs none.
     */
    public static final int FROM_USER_PAGE = 0, FROM_MESSAGES = 1, FROM_GIFT_WALL = 2, FROM_GIFT_HISTORY = 3;
    private GiftPresenter presenter;
    SimpleDataListComponentView dataListView;
    TextView noGiftTipsView;
    LinearLayout selectedGiftLayout;
    TextView coinAmountView;
    TextView minusView;
    TextView addView;
    TextView giftNumView;
    TextView sendView;
    ImageView introView;

    private GiftAdapter adapter;
    private Goods selectedGoods;
    private PurchasePresenter paymentHelper;
    private long toUserId;
    private boolean navigateToConversation;
    private int quantity = 1;
    /**
     * Null until setOffset stores one. Load-more only fires a request while it is non-null, and
     * retry sends whatever it holds, so a first-page failure retries with null.
     */
    private String offset = null;

    /**
     * Passes the values as a Bundle so they survive fragment re-creation; toUserId and the
     * navigate flag are read in onCreate, while FROM is read only after a purchase succeeds.
     */
    public static void showGiftDialog(FragmentManager fragmentManager, long toUserId, boolean isNavigateToConversation, int from) {
        Bundle bundle = new Bundle();
        bundle.putLong("toUserId", toUserId);
        bundle.putBoolean("isNavigateToConversation", isNavigateToConversation);
        bundle.putInt("FROM", from);
        GiftDialogFragment giftDialogFragment = new GiftDialogFragment();
        giftDialogFragment.setArguments(bundle);
        giftDialogFragment.show(fragmentManager, TAG);
    }

    /**
     * With reset, quantity goes back to 1 and the text is rewritten. In either case the button
     * states are derived again from quantity (minus is enabled unless it is 1, add is enabled
     * unless it is 99), and then the price is refreshed.
     */
    private void updateQuantity(boolean reset) {
        if (reset) {
            //reset to default
            quantity = 1;
            giftNumView.setText(String.valueOf(quantity));
        }
        minusView.setSelected(quantity != 1);
        addView.setSelected(quantity != 99);
        updatePrice();
    }

    private void updatePrice() {
        if (selectedGoods != null) {
            // Example: a price of 20 with a quantity of 3 shows 60; nothing is written while no
            // gift is picked.
            coinAmountView.setText("" + quantity * selectedGoods.getPrice());
        }
    }

    private void setUpViews() {
        giftNumView.setText(String.valueOf(quantity));
        updateQuantity(true);
        // Send stays unselected, and so does nothing, until a gift is picked in the grid.
        sendView.setSelected(false);
        noGiftTipsView.setVisibility(View.VISIBLE);
        selectedGiftLayout.setVisibility(View.GONE);
        minusView.setOnClickListener(view -> {
            if (!minusView.isSelected()) {
                return;
            }
            int quantityTemp = quantity;
            // Works on a copy so quantity changes only when the new value stays in range; at 1 the
            // decrement gives 0 and is dropped.
            if (--quantityTemp >= 1) {
                quantity = quantityTemp;
                giftNumView.setText(String.valueOf(quantityTemp));
                updateQuantity(false);
            }
        });
        addView.setOnClickListener(view -> {
            if (!addView.isSelected()) {
                return;
            }
            int quantityTemp = quantity;
            if (++quantityTemp <= 99) {
                quantity = quantityTemp;
                giftNumView.setText(String.valueOf(quantityTemp));
                updateQuantity(false);
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a picked gift and drops rapid repeated taps; the count sent is parsed from
                // the displayed text, which every path keeps equal to quantity.
                if (sendView.isSelected() && !ClickThrottle.isRapidClick()) {
                    paymentHelper.purchase(toUserId, selectedGoods, Integer.parseInt(giftNumView.getText().toString()));
                    AnalyticsTracker.trackEvent(getActivity(), "ChatMenu_Gift_ClickToSend");
                }
            }
        });

        giftNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeds the number dialog with the current text; this fragment is its listener, so
                // the chosen value comes back through onQuantityInput.
                GiftNumberDialog giftNumberDialog = new GiftNumberDialog(getActivity(), giftNumView.getText().toString());
                giftNumberDialog.setListener(GiftDialogFragment.this);
                giftNumberDialog.show();
            }
        });
        adapter = new GiftAdapter(getActivity());
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.base_no_data_list_layout, null);
        View errView = LayoutInflater.from(getActivity()).inflate(R.layout.base_no_network_layout, null);
        TextView tvTryAgain = errView.findViewById(R.id.tv_try_again);
        tvTryAgain.setOnClickListener(view -> {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "ClickRetry");
            presenter.loadGifts(offset);
        });
        dataListView.withAdapter(adapter)
                .withEmptyView(emptyView)
                .withErrorView(errView)
                .withLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL))
                .withLoadMoreListener(() -> {
                    // While offset is null, load-more sends nothing, so scrolling never asks for
                    // the first page again.
                    LogUtils.logDebug("进入loadmore---  offset=" + offset);
                    if (offset != null) {
                        presenter.loadGifts(offset);
                    }
                }).setup();
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Tapping the cell that is already selected does nothing. Otherwise selection mode is
            // switched on and the old flag is cleared before the new one is set, so only one item
            // stays selected. The panel then replaces the hint, quantity resets to 1 with the
            // price, and the whole grid redraws so both the old and the new cell change.
            if (this.adapter.getSelectedPosition() != position) {
                this.adapter.enableSelection();
                //上一个选中的取消
                this.adapter.clearSelection();
                //当前的选中
                Goods temp = this.adapter.getData().get(position);
                temp.setSelected(true);
                noGiftTipsView.setVisibility(View.GONE);
                selectedGiftLayout.setVisibility(View.VISIBLE);
                coinAmountView.setText(String.valueOf(temp.getPrice()));
                selectedGoods = temp;
                sendView.setSelected(true);
                updateQuantity(true);
                this.adapter.notifyDataSetChanged();
            }
        });
        introView.setOnClickListener(v -> {
            AgreementUtil.openGiftIntro(getActivity());
        });
    }

    private void initViews(View view) {
        // Both presenters are created while the dialog is built, before onStart uses them, and are
        // released in onDismiss.
        presenter = new GiftPresenter(this);
        paymentHelper = new PurchasePresenter(getActivity());
        // On success it opens the conversation with the recipient when that was requested, closes
        // the sheet and logs an event for the entry point; on failure it only closes the sheet.
        paymentHelper.setView(new PurchaseCallback() {
            @Override
            public void onSuccess() {
                if (navigateToConversation) {
                    RouteNavigator.openConversationWithUser(String.valueOf(toUserId));
                }
                dismiss();
                AnalyticsTracker.trackEvent(getActivity(), "Gift_SuccessfullyPresented");
                if (getArguments() != null) {
                    int from = getArguments().getInt("FROM");
                    switch (from) {
                        case FROM_USER_PAGE:
                            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Userpage_gift");
                            break;
                        case FROM_MESSAGES:
                            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Messages_gift");
                            break;
                        case FROM_GIFT_WALL:
                            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Mygifts_giftwall_gift");
                            break;
                        case FROM_GIFT_HISTORY:
                            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Mygifts_history_gif");
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure() {
                dismiss();
            }
        });
        dataListView = (SimpleDataListComponentView) view.findViewById(R.id.dataComponentView);
        noGiftTipsView = (TextView) view.findViewById(R.id.no_gift_tips_tv);
        selectedGiftLayout = (LinearLayout) view.findViewById(R.id.gift_selected_ll);
        coinAmountView = (TextView) view.findViewById(R.id.coin_amount_tv);
        minusView = (TextView) view.findViewById(R.id.minus_tv);
        addView = (TextView) view.findViewById(R.id.add_tv);
        giftNumView = (TextView) view.findViewById(R.id.gift_num_tv);
        sendView = (TextView) view.findViewById(R.id.send_tv);
        introView = (ImageView) view.findViewById(R.id.gift_intro_iv);
    }

    @Override
    public void onQuantityInput(String number) {
        giftNumView.setText(number);
        quantity = Integer.parseInt(number);
        updateQuantity(false);
    }

    /**
     * The noMore flag tells the list view that no further page exists.
     */
    public void setGiftList(boolean noMore, List<Goods> list) {
        dataListView.setData(noMore, list);
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明且黑色字
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Without arguments toUserId stays 0 and no conversation is opened after a purchase.
        if (getArguments() != null) {
            toUserId = getArguments().getLong("toUserId");
            navigateToConversation = getArguments().getBoolean("isNavigateToConversation");
        }
        AnalyticsTracker.trackEvent(getActivity(), "GiftPopUp");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //global event
        EventBusHelper.postEvent(60);
        Context context = getContext();
        // Throws instead of building a dialog without a context to inflate from.
        if (null == context) {
            throw new IllegalStateException("No context is available");
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.TransBottomSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.gift_pay_dialog, null);
        initViews(view);
        bottomSheetDialog.setContentView(view);
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's full
        // natural height; used as the peek height, it opens the sheet fully expanded without
        // dragging.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
        return bottomSheetDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.postEvent(61);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The presenters are dropped with the dialog; a new dialog creates fresh ones in
        // onCreateDialog.
        presenter.detachView();
        paymentHelper.dispose();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the dialog rebuilds the listeners and the adapter
        // and asks again for the first page by passing null.
        setUpViews();
        presenter.loadGifts(null);
    }
}
