/*
 * Returns the response's list, or null for a null response.
 */
package com.syralia.contact.viewModel

import com.syralia.contact.bean.ResponseBlockList

internal fun blockedFriends(responseBlockList: ResponseBlockList?) = responseBlockList?.list
