package com.syralia.lib.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.gson.reflect.TypeToken;
import com.syralia.comp.base.bean.media.Image;
import com.syralia.comp.base.bean.media.Video;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

/** A moment's images and video travel as JSON in its extra (feed). */
@RunWith(AndroidJUnit4.class)
public class JsonUtilsTest {

    @Test
    public void momentImagesRoundTripWithTheServerKeys() {
        List<Image> images = Arrays.asList(new Image(640, 480, "http://127.0.0.1/t.jpg", "http://127.0.0.1/i.jpg"));

        String json = JsonUtils.toJson(images);

        assertTrue(json, json.contains("\"width\":640") && json.contains("\"thumbnail\":\"http://127.0.0.1/t.jpg\""));
        List<Image> back = JsonUtils.fromJsonList(json, Image.class);
        assertEquals(1, back.size());
        assertEquals("http://127.0.0.1/i.jpg", back.get(0).getUrl());
        assertEquals("http://127.0.0.1/t.jpg", back.get(0).getThumbnail());
    }

    @Test
    public void videoReadsBackThroughAGenericType() {
        String json = JsonUtils.toJson(Arrays.asList(new Video("c.jpg", "v.mp4", 720, 1280, 2048, 15)));

        List<Video> back = JsonUtils.fromJson(json, new TypeToken<List<Video>>() {}.getType());

        assertEquals("v.mp4", back.get(0).getUrl());
        assertEquals(1280, back.get(0).getHeight());
        assertEquals(2048, back.get(0).getSize());
    }

    @Test
    public void emptyOrBrokenJsonGivesNull() {
        assertNull(JsonUtils.fromJson("", Image.class));
        assertNull(JsonUtils.fromJson(null, Image.class));
        assertNull(JsonUtils.fromJson("{\"width\":", Image.class));
        assertNull(JsonUtils.fromJson("[1,", new TypeToken<List<Video>>() {}.getType()));
    }
}
