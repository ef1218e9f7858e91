package com.syralia.mine.mvp.ui.adapter;

import static org.junit.Assert.assertEquals;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.mine.bean.Label;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Personal tags: the chosen-tags row keeps each tag id once and tells the screen of changes.
 */
@RunWith(AndroidJUnit4.class)
public class LabelAdapterTest {

    private static Label label(String id, String name) {
        Label label = new Label();
        label.setId(id);
        label.setName(name);
        return label;
    }

    @Test
    public void addsEachTagIdOnceAndRemovesById() {
        int[] changes = {0};
        LabelAdapter adapter = new LabelAdapter(() -> changes[0]++);

        adapter.addLabel(label("101", "Running"));
        adapter.addLabel(label("201", "Pop"));
        adapter.addLabel(label("101", "Running again"));
        assertEquals(2, adapter.getData().size());
        assertEquals("Running", adapter.getData().get(0).getName());
        assertEquals(2, changes[0]);

        adapter.removeLabelById("101");
        adapter.removeLabelById("999");
        assertEquals(1, adapter.getData().size());
        assertEquals("201", adapter.getData().get(0).getId());
        assertEquals(3, changes[0]);
    }
}
