/*
 * Bindable item that pairs a string payload with a coloured, clickable label. bindingData returns
 * the payload, and spannedText passes prefix plus name to UIUtil.makeUrlSpan together with that
 * payload, the colour resource and the click listener. The listener is set only after
 * construction, so until setListener is called the listener passed on is null.
 */
package com.syralia.base.bean;

import android.view.View;

import com.syralia.base.R;
import com.syralia.base.util.UIUtil;
import com.syralia.comp.base.d.Bindable;

public class SpannableData implements Bindable<String> {

    private static final String TAG = "SpannableData";
    private String name;
    private String id;
    private String prefix;
    private String data;
    private int colorId;
    private View.OnClickListener listener;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public SpannableData(String id, String name, String prefix,  String data) {
        this(id,name,prefix,data,R.color.base_blue_00a7ff);
    }

    public SpannableData(String id, String name, String prefix, String data, int colorId) {
        this.id = id;
        this.name = name;
        this.prefix = prefix;
        this.data = data;
        this.colorId = colorId;
    }

    @Override
    public String bindingData() {
        return data;
    }

    @Override
    public CharSequence spannedText() {
        // The span always covers the whole label: with prefix # and name ab the text is #ab and
        // the range runs from 0 to 3.
        return UIUtil.makeUrlSpan(prefix + name, bindingData(), 0, (prefix + name).length(), colorId, listener);
    }


}
