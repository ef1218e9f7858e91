/*
 * Shows the phone's address book as a searchable, refreshable list, and lets the user call, invite
 * or open a friend's details from each entry. queryData asks for READ_CONTACTS, loads the cached
 * contacts into listHelper, copies their sort keys into userIds and starts a contact task through
 * AgencyRouter. In the second adapter listener, an entry in state 0 stores currentNumber and then
 * requests share data; the shareData observer turns the reply into an SMS invite to that number.
 * An EventBus message with action 32 recomputes every row's state from AppPreferences. The contact
 * cache is cleared on destroy.
 */
package com.syralia.contact.mvp.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.bean.ValidPhone
import com.syralia.base.mvp.ui.activity.BaseListWithSearchKtActivity
import com.syralia.base.storage.AppPreferences
import com.syralia.base.storage.ContactCache
import com.syralia.base.util.EmptyViews
import com.syralia.contact.R
import com.syralia.contact.mvp.ui.adapter.MobileContactsAdapter
import com.syralia.contact.mvp.ui.dialog.CallDialog
import com.syralia.contact.viewModel.ContactViewModel
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib_agency.work.AgencyRouter
import com.syralia.router.navigation.RouteNavigator
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/Contact/MobileContactActivity")
class MobileContactActivity: BaseListWithSearchKtActivity<ValidPhone>() {

    /**
     * Set only in the state-0 branch, just before getShareData, and read back by the shareData
     * observer, so the invite goes to the most recently chosen number.
     */
    private lateinit var currentNumber: String

    override fun isSearchHintEnabled(): Boolean = true

    override fun initData() {
        toolbar.setTitle(R.string.contact_list_title)
        listHelper.setNoResultView(EmptyViews.createEmptyView(this))

        listHelper.setAdapterListener({ item, _ ->
            if (TextUtils.isEmpty(item.userId)) {
                val callDialog = CallDialog(this@MobileContactActivity)
                callDialog.show()
                callDialog.setPhone(item.number)
                callDialog.setListener(object : CallDialog.OnSureListener {
                    override fun onSure() {
                        dialNumber(item.number)
                    }
                })
            } else {
                RouteNavigator.openFriendDetail(item.userId)
            }
        }) { item, _, _ ->
            if (item.state == 0) {
                currentNumber = item.number
                contactViewModel.getShareData("address_book")
            } else if (1 == item.state) {
                RouteNavigator.openFriendDetail(item.userId)
            }
        }


        // Registered once, with this activity as lifecycle owner; a reply with a code other than 0
        // sends nothing.
        contactViewModel.shareData.observe(this@MobileContactActivity, Observer {
            if (0 == it.code) {
                sendInviteSms(it.data, currentNumber)
            }
        })
    }

    private fun sendInviteSms(sms: String?, number: String) {
        val uri = Uri.parse("smsto:${number}")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        // Falls back to the bundled invite text when the returned data is null.
        intent.putExtra("sms_body", if (sms == null) resources.getString(R.string.contact_invite_sms) else sms)
        startActivity(intent)
    }

    private fun dialNumber(number: String) {
        //用intent启动拨打电话
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${number}"))
        startActivity(intent)
    }

    @SuppressLint("CheckResult")
    override fun  queryData(refresh: Boolean) {
        val rxPermissions = RxPermissions(this)
        // If the permission is denied, nothing is loaded; any error is only logged by
        // ErrorLogConsumer.
        rxPermissions
                .request(Manifest.permission.READ_CONTACTS)
                .subscribe(Consumer {
                    if (it) {
                        val cache = ContactCache.getInstance(this)

                        val contacts = cache.contacts

                        listHelper.success(contacts, true, true)

                        // 传递 所有手机号
                        userIds = contacts.map {
                            it.sortKey
                        }.toMutableList()

                        AgencyRouter.startContactTask()
                    }
                }, ErrorLogConsumer)
    }

    override fun onSearchTransition(options: ActivityOptionsCompat?) {
        // When options is null, the activity starts with a null options bundle.
        startActivityForResult(Intent(this, SearchLocalMobileActivity::class.java), 22417, options?.toBundle())
    }

    override fun onDestroy() {
        // The cache is cleared before super.onDestroy().
        ContactCache.clearCache()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePhonesState(event: EventBusHelper.EventMessage) {
        if (event.action == 32) {
            // map is used only for its side effect: each item's state is recomputed in place from
            // the stored verify value for its number, and the whole list is then redrawn.
            contactsAdapter.data.map {
                // 更新 手机通讯录的手机号标识状态。
                it.parseState(AppPreferences.getInstance().getVerify(it.number))
            }
            contactsAdapter.notifyDataSetChanged()
        }
    }

    // updatePhonesState hears the phone match (event 32)
    override fun useEventBus(): Boolean = true

    override fun isRefreshEnabled(): Boolean = true

    private val contactsAdapter by lazy {
        MobileContactsAdapter()
    }

    override fun getAdapter(): MobileContactsAdapter = contactsAdapter

    private val contactViewModel by viewModels<ContactViewModel>()

    /**
     * Logs only the throwable's message and rethrows nothing, so a failed permission request ends
     * silently.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            LogUtils.logInfo(t.message)
        }
    }

}
