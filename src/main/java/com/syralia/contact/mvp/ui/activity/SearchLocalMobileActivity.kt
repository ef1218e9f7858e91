/*
 * Searches the cached phone contacts (ValidPhone) by name, nickname, real name or number, and acts
 * on the results. Tapping a row opens friend detail when the contact has a userId, and otherwise
 * asks for confirmation before opening the dialer. The second row action depends on state: 0
 * fetches share text from ContactViewModel and then opens an SMS invite, and 1 opens friend
 * detail. currentNumber carries the number from that click to the shareData observer.
 */
package com.syralia.contact.mvp.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.syralia.base.bean.RequestResult
import com.syralia.base.bean.ValidPhone
import com.syralia.base.mvp.ui.activity.BaseListInSearchKtActivity
import com.syralia.base.storage.ContactCache
import com.syralia.base.util.EmptyViews
import com.syralia.contact.R
import com.syralia.contact.mvp.ui.adapter.MobileContactsAdapter
import com.syralia.contact.mvp.ui.dialog.CallDialog
import com.syralia.contact.viewModel.ContactViewModel
import com.syralia.database.bean.SearchKey
import com.syralia.router.navigation.RouteNavigator

class SearchLocalMobileActivity : BaseListInSearchKtActivity<ValidPhone>() {

    private val contactViewModel: ContactViewModel by viewModels()

    private val mobileAdapter: MobileContactsAdapter by lazy { MobileContactsAdapter(true) }

    override fun getAdapter(): MobileContactsAdapter = mobileAdapter

    override val isRemoteSearchEnabled: Boolean = true

    override fun getTitleRes(): Int = R.string.search_local_mobile_hint

    private lateinit var currentNumber: String


    /**
     * Maps each search field name to the matching ValidPhone value. A null or unknown field yields
     * null.
     */
    override fun getSearchableText(item: ValidPhone, field: String?): String? {
        val fieldType = field ?: return null
        return when (fieldType) {
            "nickName" -> item.nickName
            "mobile" -> item.orginNumber
            "realName" -> item.realName
            "contactName" -> item.name

            else -> null
        }
    }

    /**
     * Every name in both arrays is one that getSearchableText recognises; only the second array
     * includes mobile.
     */
    protected override fun getSearchFields(): Pair<Array<String>, Array<String>> {
        return Pair<Array<String>, Array<String>>(
            arrayOf("contactName", "nickName", "realName"),
            arrayOf("contactName", "mobile", "nickName", "realName")
        )
    }

    override fun initData(savedInstanceState: Bundle?) {
        addColoredHeader(R.color.base_transparent_half)
        listHelper.setNoResultView(EmptyViews.createEmptyView(this))
        // The first listener handles row taps, and the second handles the extra action with the
        // clicked View.
        listHelper.setAdapterListener({ validPhone: ValidPhone, position: Int ->
            if(!TextUtils.isEmpty(validPhone.userId)) {
                RouteNavigator.openFriendDetail(validPhone.userId)
            } else {
                val callDialog = CallDialog(this@SearchLocalMobileActivity)
                callDialog.show()
                callDialog.setPhone(validPhone.number)
                callDialog.setListener(object : CallDialog.OnSureListener {
                    override fun onSure() {
                        dialNumber(validPhone.number)
                    }
                })
            }
        },

            { validPhone: ValidPhone, position: Int, _: View ->

                val validState = validPhone.state

                // States other than 0 and 1 do nothing.
                if (validState == 0) {
                    // This must be set before shareData emits, because the observer reads it and
                    // lateinit throws if it is unset.
                    currentNumber = validPhone.number
                    contactViewModel.getShareData("address_book")
                } else if (1 == validState) {
                    RouteNavigator.openFriendDetail(validPhone.userId)
                }

            })


        contactViewModel.shareData.observe(
            this,
            object : Observer<RequestResult<String?>> {
                override fun onChanged(requestResult: RequestResult<String?>) {
                    // A non-zero code sends no SMS.
                    if (requestResult.code == 0) {
                        val shareContent = requestResult.data
                        sendInviteSms(shareContent, currentNumber)
                    }
                }
            })



        // The search runs over the contact cache rather than a fresh query of the device contacts.
        val dataList = ContactCache.getInstance(this).contacts

        this.dataList = dataList
        super.initData(savedInstanceState)
    }

    override fun onSearchKeyPrepared(key: SearchKey?) {
        mobileAdapter.searchKey = key
    }


    /**
     * ACTION_DIAL only fills in the dialer, so no call starts until the user presses call.
     */
    private fun dialNumber(number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$number")
        intent.data = data
        startActivity(intent)
    }


    /**
     * Opens the SMS app addressed to the number with sms_body prefilled. When content is null, the
     * body falls back to the contact_invite_sms string.
     */
    private fun sendInviteSms(content: String?, number: String?) {

        val data = Uri.parse("smsto:$number")
        val intent = Intent(Intent.ACTION_SENDTO, data)
        var smsBody = resources.getString(R.string.contact_invite_sms)
        smsBody = if (null == content) smsBody else content
        intent.putExtra("sms_body", smsBody)
        startActivity(intent)
    }

}
