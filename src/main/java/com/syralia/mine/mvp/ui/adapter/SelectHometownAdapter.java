/*
 * Lists countries grouped by the first letter of their sort key and acts as a SectionIndexer in
 * which a section index is a character code. Each bind shows the name, code and letter, and shows
 * the letter header only on the first row of its letter group. When a search keyword is set, it
 * colors the first case-insensitive match in the name and, optionally, in the phone code. The
 * flags and keyword are read only at bind time, so the caller must refresh after changing them.
 */
package com.syralia.mine.mvp.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.bean.Country;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.mine.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectHometownAdapter extends BaseQuickAdapter<Country, BaseViewHolder> implements SectionIndexer {

    private String keyword;

    private boolean showCatalog = true;

    private boolean showPlaceholder = true;

    /**
     * Off for the two-flag constructor, which chains to the one-flag form with false.
     */
    private boolean showPhoneCode;

    public SelectHometownAdapter() {
        this(false);
    }

    public SelectHometownAdapter(boolean showPhoneCode) {
        super(R.layout.mine_item_select_hometown);
        this.showPhoneCode = showPhoneCode;
    }

    public SelectHometownAdapter(boolean showCatalog, boolean showPlaceholder) {
        this(false);
        this.showCatalog = showCatalog;
        this.showPlaceholder = showPlaceholder;
    }

    @Override
    public Object[] getSections() {
        // Returns no sections, so section lookup relies only on the two position methods below.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // '*' always maps to the top of the list.
        if (sectionIndex == '*') {
            return 0;
        } else {
            // Scans from the top and returns the first row whose uppercased sort key starts with
            // the given character; an empty sort key stops the scan with -1, hiding any later
            // match.
            for (int i = 0; i < getItemCount(); i++) {
                String sortStr = getData().get(i).sortLetter;
                if (TextUtils.isEmpty(sortStr)) {
                    return -1;
                }
                char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character of the sort key as an int, or 0 when the key is empty; the
        // character is not uppercased here.
        if (TextUtils.isEmpty(getData().get(position).sortLetter)) {
            return 0;
        }
        return getData().get(position).sortLetter.charAt(0);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, Country item) {
        // The name is reset to plain text on each bind, which clears a highlight left on a
        // recycled row.
        helper.setText(R.id.countryName, item.name);
        helper.setText(R.id.countryCode, item.unicode);
        helper.setText(R.id.countryCatalog, item.sortLetter.substring(0, 1));

        int pos = helper.getLayoutPosition();
        // For example, with sort keys A, A, B, row 1 maps to section 'A', whose first row is 0, so
        // isFirst is false and its header is hidden, while row 2 is the first row for 'B'.
        boolean isFirst = pos == getPositionForSection(getSectionForPosition(pos));
        helper.setGone(R.id.countryCatalog, isFirst && showCatalog);
        // setGone shows the view when true, so the placeholder appears whenever showPlaceholder is
        // set.
        helper.setGone(R.id.placeholderView, showPlaceholder);

        if (!TextUtils.isEmpty(keyword)) {
            // The keyword is quoted, so characters such as '+' or '.' match literally.
            Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            SpannableString nameSpan = new SpannableString(item.name);
            Matcher nameMatcher = p.matcher(nameSpan);
            // Only the first match is colored because of the break; when nothing matches, the
            // plain name set above stays.
            while (nameMatcher.find()) {
                // 找到了
                int start = nameMatcher.start();
                int end = nameMatcher.end();
                nameSpan.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(mContext, com.syralia.base.R.color.blue_3bc3ff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.countryName, nameSpan);
                break;
            }


            if (showPhoneCode) {
                // The code is matched with a leading '+', so a keyword starting with '+' can
                // match; on a match the code view switches from unicode to this '+' form.
                SpannableString codeSpan = new SpannableString("+" + item.code);
                Matcher codeMatcher = p.matcher(codeSpan);
                while (codeMatcher.find()) {
                    // 找到了
                    int start = codeMatcher.start();
                    int end = codeMatcher.end();
                    codeSpan.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(mContext, com.syralia.base.R.color.blue_3bc3ff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.countryCode, codeSpan);
                    break;
                }
            }
        }
    }


    /**
     * Nothing is rebound here; the caller must refresh the list for the new keyword to show.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setShowCatalog(boolean showCatalog) {
        this.showCatalog = showCatalog;
    }

    public void setShowPlaceholder(boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
    }
}
