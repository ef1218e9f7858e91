/*
 * Binds Country items to login_item_country rows, showing the name and a "+"-prefixed code. When a
 * filter keyword is set, the first case-insensitive literal match in the name and in the code text
 * is colored blue. enableCatalog adds a letter header on the first row of each sortLetter group,
 * and enablePlaceholder shows the placeholder view on every row. The flags and the keyword are
 * read at bind time, so they affect only rows bound after they change.
 */
package com.syralia.login.mvp.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.bean.Country;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.login.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountryListAdapter extends BaseQuickAdapter<Country, BaseViewHolder> {

    private List<String> cachedList;

    private boolean showCatalog;
    private boolean showPlaceholder;

    /**
     * 当前使用的筛选关键词
     */
    private String filterKeyword;

    public CountryListAdapter() {
        super(R.layout.login_item_country);
    }

    @Override
    protected void convert(BaseViewHolder helper, Country item) {
        helper.setText(R.id.countryName, item.name);
        helper.setText(R.id.countryCode, "+" + item.code);
        if (!TextUtils.isEmpty(filterKeyword)) {
            // Pattern.quote keeps the keyword literal, so "+8" matches "+86" rather than acting as
            // a regex. Only the first match is highlighted, and without a match the plain text set
            // above stays.
            Pattern pattern = Pattern.compile(Pattern.quote(filterKeyword), Pattern.CASE_INSENSITIVE);
            SpannableString spannableString = new SpannableString(item.name);
            Matcher matcher = pattern.matcher(spannableString);
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(mContext, com.syralia.base.R.color.blue_3bc3ff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.countryName, spannableString);
            }

            SpannableString codeSpannableString = new SpannableString("+" + item.code);
            Matcher codeMatcher = pattern.matcher(codeSpannableString);
            if (codeMatcher.find()) {
                int start = codeMatcher.start();
                int end = codeMatcher.end();
                codeSpannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor3(mContext, com.syralia.base.R.color.blue_3bc3ff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.countryCode, codeSpannableString);

            }
        }

        // With this library's BaseViewHolder, setGone(id, true) shows the view and false hides it;
        // the catalog setting made here is refined below.
        helper.setGone(R.id.countryCatalog, showCatalog);
        helper.setGone(R.id.placeholderView, showPlaceholder);

        if (showCatalog) {
            // Needs a non-empty sortLetter on every item. With letters "A", "A", "B", row 0 shows
            // "A", row 1 matches row 0 and hides its header, and row 2 shows "B".
            int position = helper.getLayoutPosition();
            if (position == 0) {
                helper.setGone(R.id.countryCatalog, true);
                helper.setText(R.id.countryCatalog, item.sortLetter.substring(0, 1));
            } else if (position > 0) {
                Country preCountry = mData.get(position - 1);
                if (preCountry.sortLetter.charAt(0) != item.sortLetter.charAt(0)) {
                    helper.setGone(R.id.countryCatalog, true);
                    helper.setText(R.id.countryCatalog, item.sortLetter.substring(0, 1));
                } else {
                    helper.setGone(R.id.countryCatalog, false);
                }
            } else {
                helper.setGone(R.id.countryCatalog, false);
            }
        }
    }

    /**
     * 设置筛选的关键词
     */
    public void setFilterKeyword(String keyword) {
        // Only stores the keyword; rows already on screen keep their old highlight until they are
        // rebound.
        filterKeyword = keyword;
    }

    public void enableCatalog() {
        showCatalog = true;
    }

    public void enablePlaceholder() {
        showPlaceholder = true;
    }

    @Override
    public void setNewData(@Nullable List<Country> data) {
        if (cachedList != null) {
            cachedList.clear();
        }
        cachedList = null;
        super.setNewData(data);
    }
}
