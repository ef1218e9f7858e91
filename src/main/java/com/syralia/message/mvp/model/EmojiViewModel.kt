/*
 * Loads emoji categories and their resources from the local database or from the paged remote API,
 * and publishes them to observers through two read-only LiveData streams backed by private mutable
 * ones. Remote category pages are chained by saving the cursor returned with each page and sending
 * it with the next request. A download runs through MessageAgencyWorker while a dialog is shown,
 * and a private callback dismisses that dialog and posts event 2110 when the flag it watches turns
 * on. Deleting an emoji posts the same event code with an extra argument.
 */
package com.syralia.message.mvp.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import com.syralia.base.bean.RequestResult
import com.syralia.base.bean.requestApi
import com.syralia.base.storage.LocaleManager
import com.syralia.database.DatabaseManager
import com.syralia.database.beanextra.EmojiExt
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.lib.base.util.JsonUtils
import com.syralia.lib_agency.work.callback.FlagCallback
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher
import com.syralia.message.bean.request.FetchEmojiPackage
import com.syralia.message.bean.response.EmojiPackage
import com.syralia.message.mvp.ui.dialog.EmojiDownloadDialog
import com.syralia.message.repository.MessageApiHolder
import com.syralia.message.service.MessageAgencyWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmojiViewModel() : ViewModel() {

    private val categoryData = MutableLiveData<RequestResult<List<EmojiPackage.Category>>>()
    val categoryLiveData: LiveData<RequestResult<List<EmojiPackage.Category>>> = categoryData
    private val resourceData = MutableLiveData<RequestResult<List<EmojiPackage.Resource>>>()
    val resourceLiveData: LiveData<RequestResult<List<EmojiPackage.Resource>>> = resourceData
    /**
     * This is the paging cursor for queryCategories. It is null before the first response and is
     * overwritten by every response, so a null response resets it.
     */
    private var offset: String? = null

    fun startDownload(
        category: EmojiPackage.Category,
        downloadDialog: EmojiDownloadDialog,
        function: (() -> Unit)? = null
    ) {
        downloadDialog.show()
        // Closing the dialog calls cancelDownload. The listener passed below dismisses this same
        // dialog when the work flag changes.
        downloadDialog.setOnCloseListener {
            cancelDownload()
        }
        MessageAgencyWorker().downloadEmojiPackage(category, EmojiDownloadListener(downloadDialog))
    }

    /**
     * 取消下载
     */
    fun cancelDownload() {
        MessageAgencyWorker().startEmojiPackageWorker()
    }

    fun removeEmoji(emojiId: Long) {
        // This runs on the caller's thread, unlike the loaders below, which switch to
        // Dispatchers.IO.
        DatabaseManager.getEmojiDao().deleteById(emojiId)
        EventBusHelper.postEvent(2110, 4)
    }

    fun loadLocalCategories() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val list = DatabaseManager.getEmojiDao().findGroupEmojisByTag(LocaleManager.getAppLanguage())
                // Rows are grouped by the category rebuilt from each row's JSON extra. Rows whose
                // categories are equal as map keys share one list, so three rows with catalogs A,
                // A and B give A a total of 2 and B a total of 1.
                val categoryList = mutableMapOf<EmojiPackage.Category, MutableList<EmojiPackage.Resource>>()
                list.forEach {
                    val extra = JsonUtils.fromJson(String(it.extra), EmojiExt::class.java)
                    val category = EmojiPackage.Category(extra.catalogIcon, extra.catalogId, extra.catalogName)
                    val emoji = EmojiPackage.Resource(url = it.url, md5 = it.md5, sequence = it.sort)
                    val resources = categoryList.getOrPut(category) { mutableListOf() }
                    resources.add(emoji)
                }
                val categories = mutableListOf<EmojiPackage.Category>()
                categoryList.keys.forEach {
                    // The list is looked up in the map before the key object is modified, and
                    // total is then taken from its size.
                    it.resources = categoryList[it]
                    it.resources?.let { resources -> it.total = resources.size }
                    categories.add(it)
                }
                categoryData.postValue(RequestResult.success(categories))
            }
        }

    }

    fun queryCategories() {
        viewModelScope.launch {
            val result: RequestResult<List<EmojiPackage.Category>> = requestApi(
                function = {
                    val fep = FetchEmojiPackage(offset)
                    MessageApiHolder.getCoroutineApi().listEmojiPackagesPage(fep)
                },
                mapper = {
                    offset = it?.offset
                    it?.categories ?: mutableListOf()
                })
            categoryData.postValue(result)
        }

    }

    fun queryDetail(categoryId: Long) {
        viewModelScope.launch {
            // Whatever requestApi returns, success or failure, is posted without any mapping.
            val result =
                requestApi(function = { MessageApiHolder.getCoroutineApi().fetchEmojiPackageDetail(categoryId) })
            resourceData.postValue(result)
        }
    }

    fun queryLocal(categoryId: Long) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val list = DatabaseManager.getEmojiDao().listGroupEmojis(categoryId).map {
                    EmojiPackage.Resource(url = it.url, md5 = it.md5, sequence = it.sort, id = it.emojiId)
                }
                // An empty result posts nothing, so observers keep the previous value.
                if (list.isNotEmpty()) {
                    resourceData.postValue(RequestResult.success(list))
                }

            }
        }
    }


    private class EmojiDownloadListener(val dialog: EmojiDownloadDialog) : FlagCallback {
        /**
         * The dialog is dismissed on every flag change, and event 2110 is posted only when the
         * flag turns on.
         */
        override fun onEnabledChanged(enabled: Boolean) {
            dialog.dismiss()
            if (enabled) {
                EventBusHelper.postEvent(2110)
            }
        }

        override fun onWorkInfo(info: WorkInfo) {
            WorkInfoDispatcher.dispatchWorkInfo(this, info)
        }
    }
}
