/*
 * Backs a ListView of CountrySortModel rows with an alphabetical index, where each row's section
 * is the first character of its sortLetters. A row shows its catalog header only when it is the
 * first row of its section. getView finds this by asking getSectionForPosition for the row's
 * character and getPositionForSection for the first row holding it. The list must therefore be
 * grouped by sortLetters for each header to appear once per group. setModels swaps the list and
 * refreshes the view, and a null list becomes an empty one.
 */
package com.syralia.login.mvp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syralia.base.view.SortModel;
import com.syralia.login.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryIndexAdapter extends BaseAdapter implements SectionIndexer {
    private List<CountrySortModel> models;
    private Context context;
    LayoutInflater inflater;

    public CountryIndexAdapter(Context context, List<CountrySortModel> models) {
        this.context = context;
        if (models == null) {
            this.models = new ArrayList<>();
        } else {
            this.models = models;
        }
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void setModels(List<CountrySortModel> models) {
        if (models == null) {
            this.models = new ArrayList<>();
        } else {
            this.models = models;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // The '*' section always maps to the top row.
        if (sectionIndex == '*') {
            return 0;
        } else {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = models.get(i).sortLetters;
                // An empty sortLetters ends the scan at once with -1, even if a later row would
                // match.
                if (TextUtils.isEmpty(sortStr)) {
                    return -1;
                } else {
                    char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
                    if (firstChar == sectionIndex) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }


    @Override
    public int getSectionForPosition(int position) {
        if (TextUtils.isEmpty(models.get(position).sortLetters)) {
            return 0;
        }
        // Returns the raw char code, so 'B' gives 66. Rows with empty sortLetters get section 0,
        // for which getPositionForSection returns -1, so they never show a header.
        return models.get(position).sortLetters.charAt(0);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SortModel entry = models.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.login_country_item, null);
            holder.catalogView = convertView.findViewById(R.id.country_catalog);
            holder.nameView = convertView.findViewById(R.id.country_name);
            holder.numberView = convertView.findViewById(R.id.country_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int catalog = getSectionForPosition(position);
        // Example: rows 3 to 5 start with "B". For row 4 the section is 66 and the first row
        // holding it is 3, so row 4 hides the header and row 3 shows it.
        if (position == getPositionForSection(catalog)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(entry.sortLetters);
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }
        holder.nameView.setText(this.models.get(position).name);
        holder.numberView.setText(this.models.get(position).code);

        return convertView;
    }

    public static class ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public TextView catalogView;
    }
}
