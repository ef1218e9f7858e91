package com.syralia.gift.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.syralia.gift.R;

/**
 * Dialog to type the quantity of a gift (1 to 99); a valid number goes to the listener.
 */
public class GiftNumberDialog extends Dialog {

    private final String number;
    private GiftNumberListener listener;
    private EditText numberEdit;

    public GiftNumberDialog(@NonNull Context context, String number) {
        super(context);
        this.number = number;
    }

    public void setListener(GiftNumberListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_number_dialog);
        numberEdit = findViewById(R.id.gift_number_et);
        numberEdit.setText(number);
        numberEdit.setSelection(numberEdit.length());
        findViewById(R.id.gift_number_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.gift_number_confirm_tv).setOnClickListener(this::confirm);
    }

    private void confirm(View view) {
        String text = numberEdit.getText().toString().trim();
        // Only 1..99 is passed on, the same bounds as the +/- buttons; anything else keeps the
        // dialog open.
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
            return;
        }
        int quantity = Integer.parseInt(text);
        if (quantity < 1 || quantity > 99) {
            return;
        }
        if (listener != null) {
            listener.onQuantityInput(String.valueOf(quantity));
        }
        dismiss();
    }
}
