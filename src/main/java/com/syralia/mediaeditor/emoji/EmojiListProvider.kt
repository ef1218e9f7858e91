/*
 * Builds the emoji panel's tab list from fixed entries and locally stored database records, and
 * passes frame and prop queries through to MediaEditorRepository. getEmojiDataList puts tabs in a
 * fixed order: the system entry (-3), the default collection (-2), big emoji (-1), then one tab
 * per server catalog for the app language. Tab contents come from buildDefaultEmojis and
 * buildCatalogEmojis, which both read the media DAO directly on the calling thread.
 */
package com.syralia.mediaeditor.emoji

import com.syralia.base.bean.QueryResult
import com.syralia.base.storage.LocaleManager
import com.syralia.comp.base.g.a.a.MvpContract
import com.syralia.database.DatabaseManager
import com.syralia.media.ui.widget.emoji.EmojiData
import com.syralia.mediaeditor.R
import com.syralia.mediaeditor.bean.FrameData
import com.syralia.mediaeditor.bean.PropData
import com.syralia.mediaeditor.e.MediaEditorRepository
import io.reactivex.Observable
import java.io.File

class EmojiListProvider : MvpContract.BaseModel<Any>() {
    private val emojiItems = ArrayList<EmojiData>()

    fun getEmojiDataList(): List<EmojiData> {

        val result = ArrayList<EmojiData>()
        // Catalogs are filtered by the app language, so a language change changes which server
        // tabs appear.
        val catalogs = DatabaseManager.getMediaDao().listExtsByTag(LocaleManager.getAppLanguage())
        val items = ArrayList<EmojiData>()

        // 表情包入口
        items.add(
            EmojiData(
                -3,
                iconResId = R.drawable.media_ui_emoji_ic_system
            )
        )



        //默认
        items.add(buildDefaultEmojis())

        // 大表情
        items.add(
            EmojiData(
                -1,
                name = "big Emoji",
                iconResId = R.drawable.media_ui_emoji_ic_big_system,
                data = buildCatalogEmojis(-1)
            )
        )

        //服务器的表情
        catalogs.forEach {
            // Each server tab uses its catalog id both as the tab id and to fetch its stickers
            // with type 2.
            val data = EmojiData(
                it.catalogId,
                name = it.catalogName,
                iconUrl = it.catalogIcon,
                iconPath = it.catalogPath,
                data = buildCatalogEmojis(it.catalogId),
            )
            items.add(data)
        }
        result.addAll(items)

        return result
    }

    private fun buildDefaultEmojis(): EmojiData {
        val defaultEmoji = EmojiData(
            -2,
            iconResId = R.drawable.media_ui_emoji_ic_collect
        )

        // The two fixed game items come first, then stored gifs, then the add button, then a
        // delete button.
        val emojis = ArrayList<EmojiData>()
        emojis.add(
            EmojiData(
                id = -2,
                type = 1,
                iconResId = R.drawable.message_ic_game_1
            )
        )
        emojis.add(
            EmojiData(
                id = -2,
                type = 1,
                iconResId = R.drawable.message_ic_game_2s
            )
        )

        val dao = DatabaseManager.getMediaDao()
        val defaultGifs = dao.findByType(0)
        // Reversed, so stored rows show in the opposite order to the one findByType returns.
        defaultGifs?.reverse()

        // Files that no longer exist on disk are dropped from the database
        defaultGifs?.forEach {
            if (File(it.path).exists()) {
                emojis.add(
                    EmojiData(
                        id = -2,
                        iconPath = it.path
                    )
                )
            } else {
                dao.delete(it)
            }
        }

        emojis.add(
            EmojiData.createAddItem(
                R.drawable.media_ui_emoji_ic_add
            )
        )

        // Added only when findByType returned at least one row, counted before the file check
        // above.
        if (defaultGifs.isNotEmpty()) {
            val deleteBtn = EmojiData.createDeleteItem(
                R.drawable.media_ui_emoji_ic_delete_btn,
                R.drawable.media_ui_emoji_ic_delete_finish
            )

            emojis.add(deleteBtn)
        }

        defaultEmoji.data = emojis

        return defaultEmoji;
    }

    private fun buildCatalogEmojis(catalogId: Long): List<EmojiData> {
        // Catalog -1 is the big-emoji tab and reads type 1 keys; every other catalog reads type 2,
        // so catalogId 7 gives listKeys(2, 7).
        val type = if (catalogId == -1L) 1 else 2

        val stickers = ArrayList<EmojiData>()
        val cartoons = DatabaseManager.getMediaDao().listKeys(type, catalogId)
        cartoons.forEach {
            // Each key becomes an item tagged with its catalog id and loaded from iconUrl.
            val stickerData = EmojiData(
                catalogId,
                iconUrl = it
            )
            stickers.add(stickerData)
        }
        return stickers
    }

    /**
     * These calls only return the repository's Observables; nothing here subscribes or picks a
     * scheduler.
     */
    fun getFrameData(type: String?): Observable<QueryResult<List<FrameData>>> {
        return MediaEditorRepository.INSTANCE.getFrameList(type)
    }

    /**
     * The default variants fetch the category lists rather than the list for a given type.
     */
    fun getDefaultFrameData(): Observable<QueryResult<List<FrameData>>> {
        return MediaEditorRepository.INSTANCE.getFrameCategories()
    }

    fun getPropData(type: String?): Observable<QueryResult<List<PropData>>> {
        return MediaEditorRepository.INSTANCE.getPropList(type)
    }

    fun getDefaultPropData(): Observable<QueryResult<List<PropData>>> {
        return MediaEditorRepository.INSTANCE.getPropCategories()
    }

}
