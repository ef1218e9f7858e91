/*
 * Binds phone-contact rows in one of two modes chosen at construction: a grouped list with catalog
 * headers, or search results with the matched query highlighted. Each row has a status button
 * whose text and background come from two parallel arrays indexed by item.state, and clicks on
 * that button are forwarded as child clicks. In search mode the caller sets searchKey before
 * binding. Its patterns decide which of number, nickname or remark ends up on the second line and
 * which part of it is colored.
 */
package com.syralia.contact.mvp.ui.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.base.bean.ValidPhone
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.contact.R
import com.syralia.database.bean.SearchKey
import java.util.regex.Pattern

class MobileContactsAdapter(val isSearch: Boolean = false) :
    BaseQuickAdapter<ValidPhone, BaseViewHolder>(R.layout.contact_item_mobile_contact) {

    /**
     * Indexed by ValidPhone.state together with statusBackgrounds, so both arrays must keep the
     * same order and length as the state values in use.
     */
    private val statusTexts = intArrayOf(
        R.string.contact_invite,
        R.string.follow,
        R.string.already_attention,
        R.string.contact_already_mask
    )
    private val statusBackgrounds = intArrayOf(
        R.drawable.base_bg_corner_blue_3bc3ff_50,
        R.drawable.base_bg_corner_blue_3bc3ff_50,
        R.drawable.base_bg_corner_e6e6e6_50,
        R.drawable.base_bg_corner_666666_50
    )

    /**
     * Read on every bind in search mode. When it is null or its originKey is empty, rows keep the
     * plain name and displayName set at the top of convert.
     */
    var searchKey: SearchKey? = null

    override fun convert(helper: BaseViewHolder, item: ValidPhone) {
        helper.setText(R.id.contact_status_tv, statusTexts[item.state])
        helper.setBackgroundRes(R.id.contact_status_tv, statusBackgrounds[item.state])
        helper.addOnClickListener(R.id.contact_status_tv)
        helper.setText(R.id.contact_name_tv, item.name)
        helper.setText(R.id.contact_mobile_tv, item.displayName)
        // setGone shows the view when its flag is true, so the spacer appears only outside search
        // and the catalog header only in the grouped list.
        helper.setGone(R.id.space_view, !isSearch)
        if (isSearch) {
            helper.setGone(R.id.contact_catalog_tv, false)
            searchKey?.let {
                if (!TextUtils.isEmpty(it.originKey)) {
                    val text = SpannableString(item.name)
                    // Only the first match is colored, because find is called once. Name, nickname
                    // and remark use matchRexKeys, while the number uses matchRexKey.
                    val m = Pattern.compile(
                        it.matchRexKeys,
                        Pattern.CASE_INSENSITIVE
                    ).matcher(text)
                    if (m.find()) {
                        text.setSpan(
                            ForegroundColorSpan(
                                ResourceUtils.getColor3(
                                    mContext,
                                    R.color.base_colorAccent
                                )
                            ),
                            m.start(),
                            m.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    helper.setText(R.id.contact_name_tv, text)
                    val text2 = SpannableString(item.orginNumber)
                    val m2 = Pattern.compile(
                        it.matchRexKey,
                        Pattern.CASE_INSENSITIVE
                    ).matcher(text2)
                    // flag records a number match and nickMatched records a nickname match.
                    // Together they decide whether the later plain fallbacks may overwrite the
                    // second line.
                    var flag = false
                    var nickMatched = false
                    if (m2.find()) {
                        text2.setSpan(
                            ForegroundColorSpan(
                                ResourceUtils.getColor3(
                                    mContext,
                                    R.color.base_colorAccent
                                )
                            ),
                            m2.start(),
                            m2.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        flag = true
                    }
                    helper.setText(R.id.contact_mobile_tv, text2)
                    // contact_mobile_tv is written several times and the last write wins. The
                    // result follows this order: remark match, then nickname match, then number
                    // match, then plain remark, then plain nickname, then plain number. With no
                    // match at all and both names set, for example, the plain remark is shown.
                    if (!TextUtils.isEmpty(item.nickName)) {
                        val text3 = SpannableString(item.nickName)
                        val m3 = Pattern.compile(
                            it.matchRexKeys,
                            Pattern.CASE_INSENSITIVE
                        ).matcher(text3)
                        val match = "${ResourceUtils.getString3(mContext, R.string.contact_nick)}"
                        if (m3.find()) {
                            nickMatched = true
                            // The span is shifted by the prefix length. With a 5-character prefix
                            // and a match at 0..2 in the nickname, the colored range is 5..7 of
                            // the combined text.
                            val el = SpannableString(match + item.nickName)
                            el.setSpan(
                                ForegroundColorSpan(
                                    ResourceUtils.getColor3(
                                        mContext,
                                        R.color.base_colorAccent
                                    )
                                ),
                                m3.start() + match.length,
                                m3.end() + match.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            helper.setText(R.id.contact_mobile_tv, el)
                        } else {
                            // A plain nickname replaces the number only when the number did not
                            // match, so a highlighted number stays visible.
                            if (!flag) {
                                helper.setText(
                                    R.id.contact_mobile_tv,
                                    match + item.nickName
                                )
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(item.realName)) {

                        val text4 = SpannableString(item.realName)
                        val m4 = Pattern.compile(
                            it.matchRexKeys,
                            Pattern.CASE_INSENSITIVE
                        ).matcher(text4)
                        val math2 = "${ResourceUtils.getString3(mContext, R.string.contact_remark)}"
                        if (m4.find()) {

                            val el4 = SpannableString(math2 + item.realName)
                            el4.setSpan(
                                ForegroundColorSpan(
                                    ResourceUtils.getColor3(
                                        mContext,
                                        R.color.base_colorAccent
                                    )
                                ),
                                m4.start() + math2.length,
                                m4.end() + math2.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            helper.setText(R.id.contact_mobile_tv, el4)

                        } else if (!nickMatched && !flag) {
                            helper.setText(
                                R.id.contact_mobile_tv,
                                math2 + item.realName
                            )
                        }

                    }

                }
            }

        } else {
            // Headers mark where a group starts. The first row always shows one, and later rows
            // show one only when their sortKey differs from the previous item's. For sortKeys A,
            // A, B, rows 0 and 2 show headers.
            helper.setText(R.id.contact_catalog_tv, item.sortKey)
            val position = helper.layoutPosition
            if (position > 0) {
                val preKey = data[position - 1].sortKey
                val key = item.sortKey
                if (key == preKey) {
                    helper.setGone(R.id.contact_catalog_tv, false)
                } else {
                    helper.setGone(R.id.contact_catalog_tv, true)
                }

            } else {
                helper.setGone(R.id.contact_catalog_tv, true)
            }
        }
    }

}
