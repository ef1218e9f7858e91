package com.syralia.messager.mvp.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.messager.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Tab badges: a count above 99 reads "...", a count hides the small dot, zero hides the count. */
@RunWith(AndroidJUnit4.class)
public class TabCustomViewTest {

    @Test
    public void redDotNumberRules() {
        TabCustomView tab = new TabCustomView(ApplicationProvider.getApplicationContext());
        TextView number = tab.findViewById(R.id.numberRedDot);
        TextView dot = tab.findViewById(R.id.smallRedDot);

        tab.setSmallRedDotVisibility(true);
        assertEquals(View.VISIBLE, dot.getVisibility());

        tab.setRedDotNumber(120);
        assertEquals("...", number.getText().toString());
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals(View.INVISIBLE, dot.getVisibility());

        tab.setRedDotNumber(0);
        assertEquals(View.INVISIBLE, number.getVisibility());
    }
}
