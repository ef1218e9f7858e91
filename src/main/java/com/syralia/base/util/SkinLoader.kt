/*
 * Imports and removes UI skins kept in DatabaseManager's extra store. importSkin picks one density
 * folder under an unpacked skin directory and records the absolute path of each known image or
 * animation found there into a Skin. It also reads three text files as color strings, then saves
 * the record only when Skin.isValidResource accepts it. A missing file simply leaves its Skin
 * field unset. removeSkin deletes a stored skin by id and does nothing if none exists.
 */
package com.syralia.base.util

import com.syralia.base.BaseApplication
import com.syralia.comp.base.ui.DensityUtil
import com.syralia.comp.base.ui.FileUtils
import com.syralia.database.DatabaseManager
import com.syralia.database.bean.Skin
import com.syralia.lib.base.util.LogUtils
import java.io.File

object SkinLoader {

    /**
     * These file names are looked up inside the chosen density folder, and each one fills one Skin
     * field in importSkin.
     */
    const val MINE_OFFICIAL_IMAGE = "mine_official.png"
    const val MINE_CALL_SHOW_IMAGE = "mine_call_show.png"
    const val MINE_SERVICES_IMAGE = "mine_services.png"
    const val MINE_SETTING_IMAGE = "mine_setting.png"

    /**
     * Text files whose contents, not their paths, are stored as color strings.
     */
    const val MAIN_MSG_TOP_TEXT_COLOR_FILE = "main_msg_top_text_color.txt"
    const val TAB_SELECTED_COLOR_FILE = "tab_selected_color.txt"
    const val TAB_DEFAULT_COLOR_FILE = "tab_default_color.txt"
    const val PNG_SUFFIX = ".png"
    const val TXT_SUFFIX = ".txt"

    const val PLACE_HOLDER_IMAGE = "place_holder.png"

    const val MAIN_TOP_BACKGROUND_IMAGE = "main_top_background.png"
    const val MAIN_BOTTOM_BACKGROUND_IMAGE = "main_bottom_background.png"

    const val MAIN_MSG_DEFAULT_IMAGE = "main_msg_default.png"
    const val MAIN_MSG_SELECTED_IMAGE = "main_msg_selected.png"
    /**
     * Unlike the images, these names have no extension and are checked exactly as written.
     * File.exists is true for a directory as well as a file, so either form is accepted.
     */
    const val MAIN_MSG_ANIM = "main_msg_anim"

    const val MAIN_MSG_SECRET_DEFAULT_ANIM = "main_msg_secret_default_anim"
    const val MAIN_MSG_SECRET_SELECT_ANIM = "main_msg_secret_select_anim"

    const val MAIN_MEET_DEFAULT_IMAGE = "main_meet_default.png"
    const val MAIN_MEET_SELECTED_IMAGE = "main_meet_selected.png"
    const val MAIN_MEET_ANIM = "main_meet_anim"

    const val MAIN_POST_BUTTON = "main_post_button"

    const val MAIN_COMMUNITY_DEFAULT_IMAGE = "main_community_default.png"
    const val MAIN_COMMUNITY_SELECTED_IMAGE = "main_community_selected.png"
    const val MAIN_COMMUNITY_ANIM = "main_community_anim"

    const val MAIN_MINE_DEFAULT_IMAGE = "main_mine_default.png"
    const val MAIN_MINE_SELECTED_IMAGE = "main_mine_selected.png"
    const val MAIN_MINE_ANIM = "main_mine_anim"

    const val MINE_AVATAR_BACKGROUND_IMAGE = "mine_avatar_background.png"
    const val MINE_WALLET_IMAGE = "mine_wallet.png"
    const val MINE_INVITATION_IMAGE = "mine_invitation.png"
    const val MINE_MAIN_PAGE_IMAGE = "mine_main_page.png"
    const val MINE_COMMUNITY_IMAGE = "mine_community.png"
    const val MINE_GROUP_CHAT_IMAGE = "mine_group_chat.png"

    /**
     * The stored object is loaded first so deleteSkin gets it, and an unknown id is a no-op.
     */
    fun removeSkin(id: Long) {
        val old = DatabaseManager.getExtraStore().getSkin(id)
        if (old != null) {
            DatabaseManager.getExtraStore().deleteSkin(old)
        }
    }


    /**
     * Returns true only when the record passed the validity check and was saved. An invalid skin
     * or any exception thrown during lookup, reading or saving gives false, and the reason is
     * logged.
     */
    fun importSkin(resultFile: File, id: Long): Boolean {
        try {
            var isImported = false
            // 确定加载一种dpi下的
            val screenDensity = DensityUtil.getDensityDpi(BaseApplication.getAppContext())
            LogUtils.logDebug("skin_problem-----screenDensity=$screenDensity")
            // This default is kept for densities from 321 to 480, because no branch below changes
            // it.
            var dpiPath = "xxh_dpi"
            // Worked cases: 160 or 240 gives h_dpi, 320 gives xh_dpi, 420 or 480 keeps xxh_dpi,
            // and 560 or 640 gives xxxh_dpi. The third branch is reached only above 320, since
            // lower values are caught earlier, so its inner check is what limits it to densities
            // above 480.
            when {
                screenDensity <= 240 -> {
                    dpiPath = "h_dpi"
                }
                screenDensity > 240 && screenDensity <= 320 -> {
                    dpiPath = "xh_dpi"
                }
                screenDensity <= 320 || screenDensity > 480 -> {
                    if (screenDensity > 480) {
                        dpiPath = "xxxh_dpi"
                    }
                }
            }
            // The leading separator lets the folder be appended to the root's absolute path, so
            // root R with xh_dpi becomes R/xh_dpi.
            val dpi = File.separator + dpiPath

            // Only id is set up front, and every other field keeps its default unless its file is
            // found below.
            val skin = Skin()
            skin.id = id
            // Each resource follows the same pattern: build the path inside the density folder,
            // then copy its absolute path into the matching field only if it exists. No other
            // density folder is tried as a fallback.
            val placeHolder = File(resultFile.absolutePath + dpi, PLACE_HOLDER_IMAGE)
            if (placeHolder.exists()) {
                skin.placeHolder = placeHolder.absolutePath
            }
            val mainTopBackground = File(resultFile.absolutePath + dpi, MAIN_TOP_BACKGROUND_IMAGE)
            if (mainTopBackground.exists()) {
                skin.mainTopBackground = mainTopBackground.absolutePath
            }
            val mainBottomBackground = File(resultFile.absolutePath + dpi, MAIN_BOTTOM_BACKGROUND_IMAGE)
            if (mainBottomBackground.exists()) {
                skin.mainBottomBackground = mainBottomBackground.absolutePath
            }
            val mainMsgDefault = File(resultFile.absolutePath + dpi, MAIN_MSG_DEFAULT_IMAGE)
            if (mainMsgDefault.exists()) {
                skin.mainMsgDefault = mainMsgDefault.absolutePath
            }
            val mainMsgSelected = File(resultFile.absolutePath + dpi, MAIN_MSG_SELECTED_IMAGE)
            if (mainMsgSelected.exists()) {
                skin.mainMsgSelected = mainMsgSelected.absolutePath
            }
            val mainMsgAnim = File(resultFile.absolutePath + dpi, MAIN_MSG_ANIM)
            if (mainMsgAnim.exists()) {
                skin.mainMsgAnim = mainMsgAnim.absolutePath
            }
            val mainMsgSecretDefaultAnim = File(resultFile.absolutePath + dpi, MAIN_MSG_SECRET_DEFAULT_ANIM)
            if (mainMsgSecretDefaultAnim.exists()) {
                skin.mainMsgSecretDefaultAnim = mainMsgSecretDefaultAnim.absolutePath
            }
            val mainMsgSecretSelectAnim = File(resultFile.absolutePath + dpi, MAIN_MSG_SECRET_SELECT_ANIM)
            if (mainMsgSecretSelectAnim.exists()) {
                skin.mainMsgSecretSelectAnim = mainMsgSecretSelectAnim.absolutePath
            }
            val mainMeetDefault = File(resultFile.absolutePath + dpi, MAIN_MEET_DEFAULT_IMAGE)
            if (mainMeetDefault.exists()) {
                skin.mainMeetDefault = mainMeetDefault.absolutePath
            }
            val mainMeetSelected = File(resultFile.absolutePath + dpi, MAIN_MEET_SELECTED_IMAGE)
            if (mainMeetSelected.exists()) {
                skin.mainMeetSelected = mainMeetSelected.absolutePath
            }
            val mainMeetAnim = File(resultFile.absolutePath + dpi, MAIN_MEET_ANIM)
            if (mainMeetAnim.exists()) {
                skin.mainMeetAnim = mainMeetAnim.absolutePath
            }

            val mainPostButton = File(resultFile.absolutePath + dpi, MAIN_POST_BUTTON)
            if (mainPostButton.exists()) {
                skin.mainPostButton = mainPostButton.absolutePath
            }

            val mainCommunityDefault = File(resultFile.absolutePath + dpi, MAIN_COMMUNITY_DEFAULT_IMAGE)
            if (mainCommunityDefault.exists()) {
                skin.mainCommunityDefault = mainCommunityDefault.absolutePath
            }
            val mainCommunitySelected = File(resultFile.absolutePath + dpi, MAIN_COMMUNITY_SELECTED_IMAGE)
            if (mainCommunitySelected.exists()) {
                skin.mainCommunitySelected = mainCommunitySelected.absolutePath
            }
            val mainCommunityAnim = File(resultFile.absolutePath + dpi, MAIN_COMMUNITY_ANIM)
            if (mainCommunityAnim.exists()) {
                skin.mainCommunityAnim = mainCommunityAnim.absolutePath
            }
            val mainMineDefault = File(resultFile.absolutePath + dpi, MAIN_MINE_DEFAULT_IMAGE)
            if (mainMineDefault.exists()) {
                skin.mainMineDefault = mainMineDefault.absolutePath
            }
            val mainMineSelected = File(resultFile.absolutePath + dpi, MAIN_MINE_SELECTED_IMAGE)
            if (mainMineSelected.exists()) {
                skin.mainMineSelected = mainMineSelected.absolutePath
            }
            val mainMineAnim = File(resultFile.absolutePath + dpi, MAIN_MINE_ANIM)
            if (mainMineAnim.exists()) {
                skin.mainMineAnim = mainMineAnim.absolutePath
            }
            // The profile page images follow, and each one is optional on its own.
            val mineAvatarBackground = File(resultFile.absolutePath + dpi, MINE_AVATAR_BACKGROUND_IMAGE)
            if (mineAvatarBackground.exists()) {
                skin.mineAvatarBackground = mineAvatarBackground.absolutePath
            }

            val mineWallet = File(resultFile.absolutePath + dpi, MINE_WALLET_IMAGE)
            if (mineWallet.exists()) {
                skin.mineWallet = mineWallet.absolutePath
            }

            val mineInvitation = File(resultFile.absolutePath + dpi, MINE_INVITATION_IMAGE)
            if (mineInvitation.exists()) {
                skin.mineInvitation = mineInvitation.absolutePath
            }

            val mineMainPage = File(resultFile.absolutePath + dpi, MINE_MAIN_PAGE_IMAGE)
            if (mineMainPage.exists()) {
                skin.mineMainPage = mineMainPage.absolutePath
            }

            val mineCommunity = File(resultFile.absolutePath + dpi, MINE_COMMUNITY_IMAGE)
            if (mineCommunity.exists()) {
                skin.mineCommunity = mineCommunity.absolutePath
            }

            val mineGroupChat = File(resultFile.absolutePath + dpi, MINE_GROUP_CHAT_IMAGE)
            if (mineGroupChat.exists()) {
                skin.mineGroupChat = mineGroupChat.absolutePath
            }

            val mineOfficial = File(resultFile.absolutePath + dpi, MINE_OFFICIAL_IMAGE)
            if (mineOfficial.exists()) {
                skin.mineOfficial = mineOfficial.absolutePath
            }
            val mineCallShow= File(resultFile.absolutePath + dpi, MINE_CALL_SHOW_IMAGE)
            if (mineCallShow.exists()) {
                skin.mineCallShow = mineCallShow.absolutePath
            }
            val mineServices= File(resultFile.absolutePath + dpi, MINE_SERVICES_IMAGE)
            if (mineServices.exists()) {
                skin.mineServices = mineServices.absolutePath
            }
            val mineSetting= File(resultFile.absolutePath + dpi, MINE_SETTING_IMAGE)
            if (mineSetting.exists()) {
                skin.mineSetting = mineSetting.absolutePath
            }

            // If the file is present but empty, or readFileToString returns null, the field gets
            // the string "0". A missing file leaves the field unset.
            val mainMsgTopTextColor = File(resultFile.absolutePath + dpi, MAIN_MSG_TOP_TEXT_COLOR_FILE)
            if (mainMsgTopTextColor.exists()) {
                // The contents are stored as read, with no trimming or parsing, so a trailing
                // newline stays in the string.
                val msgTopColortextColor = FileUtils.readFileToString(mainMsgTopTextColor)
                if (msgTopColortextColor?.isNotEmpty() == true) {
                    skin.mainMsgTopTextColor = msgTopColortextColor
                } else {
                    skin.mainMsgTopTextColor = "0"
                }
            }

            // Uses the same rule as the message top text color: the file's text, or "0" when it is
            // empty.
            val tabSelectedColor = File(resultFile.absolutePath + dpi, TAB_SELECTED_COLOR_FILE)
            if (tabSelectedColor.exists()) {
                val tabSelectedText = FileUtils.readFileToString(tabSelectedColor)
                if (tabSelectedText?.isNotEmpty() == true) {
                    skin.tabSelectedColor = tabSelectedText
                } else {
                    skin.tabSelectedColor = "0"
                }
            }

            val tabDefaultColor = File(resultFile.absolutePath + dpi, TAB_DEFAULT_COLOR_FILE)
            if (tabDefaultColor.exists()) {
                val tabDefaultText = FileUtils.readFileToString(tabDefaultColor)
                if (tabDefaultText?.isNotEmpty() == true) {
                    skin.tabDefaultColor = tabDefaultText
                } else {
                    skin.tabDefaultColor = "0"
                }
            }
            // 判断是否是有效的
            if (skin.isValidResource) {
                // Reached only when isValidResource accepts the gathered fields. Otherwise nothing
                // is written and the method returns false.
                DatabaseManager.getExtraStore().saveSkin(skin)
                isImported = true
            } else {
                LogUtils.logDebug("skin_problem------解析入库的时候失败了,无效资源")
            }
            // isImported is true only after saveSkin returns without throwing.
            return isImported
        } catch (e: Exception) {
            // Any failure is logged here and turned into false by the return below, including
            // failures from the density lookup or saveSkin.
            LogUtils.logDebug("skin_problem------解析入库的时候失败了,exception=$e")
        }
        return false
    }
}
