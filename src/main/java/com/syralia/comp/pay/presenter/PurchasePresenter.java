/*
 * Runs a coin purchase for the current user, or a buy-and-give to another user, and then updates
 * local state and the UI from the server's answer. purchase picks the branch. Each branch builds a
 * JSON body, sends it through ShopService on an IO thread and handles the QueryResult on the main
 * thread. On success, bought frames and bubbles, or sent gifts, are written to the local database,
 * and a gift opens a chat message; known error codes map to toasts or a low-balance dialog.
 * Callbacks go to whatever view is set when the response arrives, and dispose cancels requests
 * still in flight.
 */
package com.syralia.comp.pay.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.google.gson.JsonObject;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.LoadingDialog;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.pay.R;
import com.syralia.comp.pay.bean.Goods;
import com.syralia.comp.pay.bean.response.BuyGiftResponse;
import com.syralia.comp.pay.service.ShopService;
import com.syralia.database.bean.Production;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.GiftName;
import com.syralia.lib.message.bean.message.GiftMessage;
import com.syralia.lib_agency.method.AgencyRouter;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchasePresenter {

    /**
     * Context that hosts both the loading dialog and the low-balance dialog.
     */
    private Context context;

    /**
     * Null until setView is called; every callback site checks for null, so a purchase made
     * without a view still runs but reports nothing.
     */
    private PurchaseCallback view;

    /**
     * Collects every request subscription so that dispose can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private ShopService shopService;

    public PurchasePresenter(Context context) {
        this.context = context;
        shopService = new ShopService();
    }

    /**
     * A userId of 0 means the buyer keeps the item; any other value is the receiver of a
     * buy-and-give. Example: purchase(0, frame, 1) buys one frame for oneself, while purchase(42,
     * rose, 3) sends three to user 42.
     */
    public void purchase(long userId, Goods goods, int quantity) {
        if (userId == 0) {
            purchaseGoods(goods, quantity);
        } else {
            purchaseGift(userId, goods, quantity);
        }
    }

    private void purchaseGoods(Goods goods, int quantity) {
        // The dialog opened here is closed on every result and error path below.
        LoadingDialog.show(context, false);
        JsonObject request = new JsonObject();
        request.addProperty("productId", goods.getProductId());
        request.addProperty("productType", goods.getProductType());
        request.addProperty("quantity", quantity);
        // The request runs on the IO scheduler, but the handlers touch dialogs, toasts and the
        // view, so results are observed on the main thread.
        Disposable disposable = shopService.buyGoods(request.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // Only frame and bubble purchases change the stored user; other
                            // product types still report success and toast but write nothing
                            // locally.
                            if (result.isSuccessNoHint()) {
                                // 2: 头像框, 1: 聊天气泡
                                if (goods.getProductType() == 2) {
                                    // The current user is loaded and its equipped frame set to the
                                    // bought product, so buying also applies it; saveProduction
                                    // stores the owned item with the server's expiry before the
                                    // user row is updated.
                                    User user = DatabaseManager.getUserDao().findUser(AppPreferences.getInstance().getNowUserId());
                                    user.setAvatarFrame(goods.getProductId());
                                    saveProduction(goods, result.getData().getExpires());
                                    DatabaseManager.getUserDao().updateUser(user);
                                } else if (goods.getProductType() == 1) {
                                    User user = DatabaseManager.getUserDao().findUser(AppPreferences.getInstance().getNowUserId());
                                    user.setBubbleFrame(goods.getProductId());
                                    saveProduction(goods, result.getData().getExpires());
                                    DatabaseManager.getUserDao().updateUser(user);
                                }
                                if (view != null) {
                                    view.onSuccess();
                                }
                                ToastUtils.show(R.string.operation_success);
                            } else if (result.getCode() == 900001) {
                                showLackOfBalanceDialog();
                            } else if (result.getCode() == 900000) {
                                ToastUtils.show(R.string.str_goods_not_exist);
                                if (view != null) {
                                    view.onFailure();
                                }
                            } else if (result.getCode() == 900002) {
                                ToastUtils.show(R.string.disable_present_gift_tip);
                                if (view != null) {
                                    view.onFailure();
                                }
                            } else if (result.getCode() == 1005) {
                                ToastUtils.show(R.string.operation_failed);
                                if (view != null) {
                                    view.onFailure();
                                }
                            } else {
                                ToastUtils.show(R.string.operation_failed);
                                if (view != null) {
                                    view.onFailure();
                                }
                            }
                            // Runs after every branch above, so the loading dialog closes whatever
                            // code came back.
                            LoadingDialog.dismissLoading();
                        },
                        throwable -> {
                            // A thrown error, such as a network or parsing failure, gets the
                            // generic failure handling with no code checks.
                            LoadingDialog.dismissLoading();
                            ToastUtils.show(R.string.operation_failed);
                            if (view != null) {
                                view.onFailure();
                            }
                        }
                );
        // Registers the request for dispose; if the container is already disposed, RxJava disposes
        // this subscription at once and the request is cancelled.
        disposables.add(disposable);
    }

    /**
     * Follows the same flow as purchaseGoods and adds receiveUserId; on success it shows no toast
     * and leaves the stored user unchanged.
     */
    private void purchaseGift(long userId, Goods goods, int quantity) {
        LoadingDialog.show(context, false);
        JsonObject request = new JsonObject();
        request.addProperty("productId", goods.getProductId());
        request.addProperty("productType", goods.getProductType());
        request.addProperty("quantity", quantity);
        request.addProperty("receiveUserId", userId);
        Disposable disposable = shopService.buyGift(request.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            if (result.isSuccessNoHint()) {
                                //礼物需要存一份在本地
                                if (goods.getProductType() == 3) {
                                    // An expiry of 0 is passed, but saveProduction writes the
                                    // expiry only for types 1 and 2, so a gift's stored expiry is
                                    // left as it was.
                                    saveProduction(goods, 0);
                                    // Opens the receiver's chat carrying the gift message, taking
                                    // the names object from the server response.
                                    sendGiftMessage(userId, goods, result.getData(), quantity);
                                }
                                if (view != null) {
                                    view.onSuccess();
                                }
                            } else if (result.getCode() == 900001) {
                                showLackOfBalanceDialog();
                            } else if (result.getCode() == 900000) {
                                ToastUtils.show(R.string.str_goods_not_exist);
                                if (view != null) {
                                    view.onFailure();
                                }
                            } else if (result.getCode() == 900002) {
                                ToastUtils.show(R.string.disable_present_gift_tip);
                                if (view != null) {
                                    view.onFailure();
                                }
                            } else if (result.getCode() == 1005) {
                                ToastUtils.show(R.string.operation_failed);
                                if (view != null) {
                                    view.onFailure();
                                }
                            } else {
                                ToastUtils.show(R.string.operation_failed);
                                if (view != null) {
                                    view.onFailure();
                                }
                            }
                            LoadingDialog.dismissLoading();
                        },
                        throwable -> {
                            LoadingDialog.dismissLoading();
                            ToastUtils.show(R.string.operation_failed);
                            if (view != null) {
                                view.onFailure();
                            }
                        }
                );
        disposables.add(disposable);
    }

    /**
     * Upserts the goods into the local production table: the existing row for this id and type is
     * reused, or else a new one is made, and every descriptive field is overwritten from the
     * goods.
     */
    private void saveProduction(Goods goods, long expires) {
        Production production = DatabaseManager.getProductionDao().findProduction(goods.getProductId(), goods.getProductType());
        if (production == null) {
            production = new Production();
        }
        production.setProductionId(goods.getProductId());
        production.setType(goods.getProductType());
        production.setPrice(goods.getPrice());
        production.setCoverUrl(goods.getCoverImageUrl());
        production.setFileMd5(goods.getFileMd5());
        production.setFileUrl(goods.getFileUrl());
        production.setCreated(goods.getCreated());
        production.setUpdated(goods.getUpdated());
        production.setExtra(goods.getExtra());
        // 只有聊天气泡和头像框有过期时间
        if (goods.getProductType() == 1 ||
                goods.getProductType() == 2) {
            // Example: a bubble bought with expires 1700 stores 1700; a type 3 gift keeps whatever
            // expiry its row already had.
            production.setExpire(expires);
        }
        DatabaseManager.getProductionDao().saveProduction(production);
    }

    /**
     * Builds a gift message from the goods and the quantity, and routes it as a type-13 bundle to
     * the receiver's message screen through AgencyRouter.
     */
    private void sendGiftMessage(long userId, Goods goods, BuyGiftResponse buyGiftResponse, int quantity) {
        GiftMessage giftMessage = new GiftMessage();
        giftMessage.setId(goods.getProductId());
        giftMessage.setImage(goods.getCoverImageUrl());
        giftMessage.setUrl(goods.getFileUrl());
        giftMessage.setMd5(goods.getFileMd5());
        giftMessage.setCount(quantity);
        giftMessage.setType(goods.getProductType());
        try {
            // Each key and value of the server's names object becomes one GiftName; for example,
            // {"en":"Rose"} gives GiftName("en", "Rose"). If names is null or any value is not a
            // primitive, the exception is swallowed, no names are set and the message is still
            // sent.
            JsonObject names = buyGiftResponse.getNames();
            Iterator<String> iterator = names.keySet().iterator();
            List<GiftName> giftNames = new ArrayList<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = names.get(key).getAsString();
                GiftName giftName = new GiftName(key, value);
                giftNames.add(giftName);
            }
            giftMessage.setNames(giftNames);
        } catch (Exception ignore) {
        }
        Bundle bundle = new Bundle();
        // The receiver id is sent as a string, and CONTENT holds the message serialized to JSON.
        bundle.putString("userId", String.valueOf(userId));
        // 13: 礼物消息
        bundle.putInt("TYPE", 13);
        bundle.putString("CONTENT", JsonUtils.toJson(giftMessage));
        AgencyRouter.openMessageDetail(bundle);
    }

    /**
     * Shows a dialog with a bold title line over the message, whose positive button opens the
     * wallet page.
     */
    private void showLackOfBalanceDialog() {
        String title = ResourceUtils.getStringById(R.string.lack_of_balance);
        String message = ResourceUtils.getStringById(R.string.get_mission_to_obtain_coin);
        SpannableString content = new SpannableString(title + "\n" + message);
        // The bold span covers only the title: for a 6-character title it spans indexes 0 to 5,
        // leaving the newline and the message plain.
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new CommonDialog(context)
                .hideTitle()
                .setContent(content)
                .setPositiveButtonTextAndListener(R.string.obtain_coin, view -> RouteNavigator.openMyWallet())
                .setNegativeButtonText(R.string.cancel)
                .show();
    }

    /**
     * Cancels all tracked requests and marks the container disposed, so any later purchase on this
     * presenter is cancelled as soon as it is added.
     */
    public void dispose() {
        disposables.dispose();
        disposables.clear();
    }

    /**
     * Can be set or replaced at any time; the view set when a response arrives is the one
     * notified.
     */
    public void setView(PurchaseCallback view) {
        this.view = view;
    }
}
