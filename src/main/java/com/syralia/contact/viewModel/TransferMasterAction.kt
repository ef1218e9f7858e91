/*
 * Requests that ownership of group roomId pass to userId, and on code 0 signals success by setting
 * transferMasterSuccess to true for observers.
 */
package com.syralia.contact.viewModel

import com.syralia.base.BaseApplication
import com.syralia.base.bean.requestApi
import com.syralia.base.network.RequestException
import com.syralia.base.view.ToastUtils
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.contact.R
import com.syralia.contact.api.ContactApiHolder

internal suspend fun GroupViewModel.transferMaster(roomId: String, userId: String, userName: String) {

    requestApi({ ContactApiHolder.getUtilApi().transferRoom(roomId, userId) }, false).apply {
        if (code == 0) {
            val result = data
            transferMasterSuccess.value = true


        }

        // Any nonzero code shows a toast and leaves transferMasterSuccess untouched.
        if (code != 0) {

            // Code 52016 gets its own message because that text takes userName as a format
            // argument.
            when (code) {
                // the group transfer is locked
                52016 -> {
                    // String.format fills the placeholder in the locked-transfer string with
                    // userName, so a user named Ann appears by name in that toast.
                    ToastUtils.showToast(
                        String.format(
                            ResourceUtils.getString(
                                BaseApplication.getAppContext(),
                                R.string.base_err_group_transfer_locked
                            ), userName
                        )
                    )
                }
                else -> {
                    // Every other code, unknown ones included, shows the resource that
                    // RequestException.getMessageRes picks for it.
                    ToastUtils.showToastRes(RequestException.getMessageRes(code))
                }
            }
        }


    }


}
