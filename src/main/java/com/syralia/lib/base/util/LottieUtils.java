package com.syralia.lib.base.util;

import android.graphics.BitmapFactory;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Plays Lottie animations from the app's assets or from downloaded files (JSON with an image folder).
 */
public class LottieUtils {

    public static void loadAnimation(LottieAnimationView view, String assetName) {
        loadAnimation(view, assetName, false);
    }

    public static void loadAnimation(LottieAnimationView view, String assetName, boolean loop) {
        if (view == null || assetName == null) return;
        view.setAnimation(assetName);
        view.setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
        view.playAnimation();
    }

    public static void loadAnimationWithImageFolder(LottieAnimationView view, String assetName, String imageFolder, boolean loop) {
        if (view == null) return;
        view.setImageAssetsFolder(imageFolder);
        loadAnimation(view, assetName, loop);
    }

    public static void loadAnimationFromFile(LottieAnimationView view, String jsonPath, String imageDir) {
        loadAnimationFromFile(view, jsonPath, imageDir, 0);
    }

    /** Plays the animation of the JSON file, its images read from {@code imageDir}, repeated {@code repeatCount} times more. */
    public static void loadAnimationFromFile(LottieAnimationView view, String jsonPath, String imageDir, int repeatCount) {
        if (view == null || jsonPath == null) return;
        FileInputStream in;
        try {
            in = new FileInputStream(jsonPath);
        } catch (FileNotFoundException e) {
            LogUtils.logError("lottie: " + jsonPath, e);
            return;
        }
        if (imageDir != null) {
            view.setImageAssetDelegate(asset -> BitmapFactory.decodeFile(new File(imageDir, asset.getFileName()).getAbsolutePath()));
        }
        LottieCompositionFactory.fromJsonInputStream(in, jsonPath).addListener(composition -> {
            view.setComposition(composition);
            view.setRepeatCount(repeatCount);
            view.playAnimation();
        });
    }

    public static void loadRepeatAnimationFromFile(LottieAnimationView view, String jsonPath, String imageDir, int repeatCount) {
        loadAnimationFromFile(view, jsonPath, imageDir, repeatCount);
    }
}
