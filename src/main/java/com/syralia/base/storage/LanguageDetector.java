/*
 * Detects the language of a text with the optimaize n-gram detector, limited to five profiles, and
 * uses the result to decide whether a text differs from the app language. A lazily built shared
 * instance holds the detector. If building it failed, detection returns an empty string and the
 * next getInstance call tries again.
 */
package com.syralia.base.storage;

import android.text.TextUtils;

import com.google.common.base.Optional;

import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.i18n.LdLocale;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.optimaize.langdetect.text.TextObjectFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LanguageDetector {
    private com.optimaize.langdetect.LanguageDetector languageDetector;
    private TextObjectFactory textObjectFactory;

    private static LanguageDetector instance;

    public LanguageDetector() {
        try {
            List<LdLocale> languages = new ArrayList<>();
            languages.add(LdLocale.fromString("zh-CN"));
            languages.add(LdLocale.fromString("ja"));
            languages.add(LdLocale.fromString("km"));
            languages.add(LdLocale.fromString("en"));
            languages.add(LdLocale.fromString("th"));

            // Loads the library's built-in profiles for these locales only, so any other text is
            // either matched to one of them or left undetected.
            List<com.optimaize.langdetect.profiles.LanguageProfile> languageProfile = (new LanguageProfileReader()).readBuiltIn(languages);

            // Results below 0.5 confidence count as no detection, which yields an empty string.
            languageDetector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(languageProfile)
                    .minimalConfidence(0.5)
                    .build();

            textObjectFactory = CommonTextObjectFactories.forDetectingOnLargeText();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            languageDetector = null;
            textObjectFactory = null;
        }
    }

    /**
     * Returns true when nothing is detected or the detected code differs from the app language.
     * For example, detected zh with app language zh gives false, and detected en with app language
     * zh gives true.
     */
    public static boolean needsTranslation(final String text) {
        String detectedLang = getInstance().detectLanguage(text);
        // normalizeLanguageCode returns any nonempty code either mapped or unchanged, so its test
        // only repeats the empty check.
        if (TextUtils.isEmpty(detectedLang) || TextUtils.isEmpty(LanguageDetector.getInstance().normalizeLanguageCode(detectedLang))) {
            return true;
        }
        if (TextUtils.isEmpty(detectedLang) || !detectedLang.equals(LocaleManager.getAppLanguage())) {
            return true;
        }
        return false;
    }

    public static LanguageDetector getInstance() {
        if (instance == null || instance.languageDetector == null || instance.textObjectFactory == null) {
            synchronized (LanguageDetector.class) {
                LanguageDetector.instance = new LanguageDetector();
            }
        }
        return LanguageDetector.instance;
    }

    public String detectLanguage(String text) {
        if (languageDetector == null || textObjectFactory == null) {
            return "";
        }
        try {
            Optional<LdLocale> lang = this.languageDetector.detect(this.textObjectFactory.forText(text));
            // Returns only the language part, for example zh for the zh-CN profile, which is the
            // form getAppLanguage stores.
            return lang.isPresent() ? lang.get().getLanguage() : "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps bare codes to the regional tags used elsewhere, for example th to th-TH; empty or
     * unknown codes come back unchanged.
     */
    public String normalizeLanguageCode(String originLangCode) {
        if (TextUtils.isEmpty(originLangCode)) {
            return originLangCode;
        }
        switch (originLangCode) {
            case "zh":
                return "zh-CN";
            case "en":
                return "en-US";
            case "th":
                return "th-TH";
            case "km":
                return "km-KH";
            default:
                return originLangCode;
        }
    }
}
