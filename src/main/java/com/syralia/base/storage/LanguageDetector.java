package com.syralia.base.storage;

import android.text.TextUtils;

import com.google.common.base.Optional;

import g.g.a.h.a_2;
import g.g.a.i.c;
import g.g.a.j.e_2;
import g.g.a.k.g_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LanguageDetector {
    private g.g.a.b languageDetector;
    private g_2 textObjectFactory;

    private static LanguageDetector instance;

    /**
     * On load failure both fields stay null and detectLanguage returns "".
     */
    public LanguageDetector() {
        try {
            List<a_2> languages = new ArrayList<>();
            languages.add(a_2.b("zh-CN"));
            languages.add(a_2.b("ja"));
            languages.add(a_2.b("km"));
            languages.add(a_2.b("en"));
            languages.add(a_2.b("th"));

            // Only these five languages can be detected.
            List<g.g.a.j.b> languageProfile = (new e_2()).o(languages);

            languageDetector = g.g.a.c.d(c.b())
                    .n(languageProfile)
                    .f(0.5)
                    .c();

            textObjectFactory = g.g.a.k.b.a();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            languageDetector = null;
            textObjectFactory = null;
        }
    }

    /**
     * Any empty or unknown result, or a result differing from the app language, means translation
     * is needed.
     */
    public static boolean needsTranslation(final String text) {
        String detectedLang = getInstance().detectLanguage(text);
        if (TextUtils.isEmpty(detectedLang) || TextUtils.isEmpty(LanguageDetector.getInstance().normalizeLanguageCode(detectedLang))) {
            return true;
        }
        if (TextUtils.isEmpty(detectedLang) || !detectedLang.equals(LocaleManager.getAppLanguage())) {
            return true;
        }
        return false;
    }

    public static LanguageDetector getInstance() {
        // A failed detector is rebuilt on each call until it loads.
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
            Optional<a_2> lang = this.languageDetector.b(this.textObjectFactory.b(text));
            // No confident match yields "", which callers treat as untranslated.
            return lang.isPresent() ? lang.get().c() : "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps bare codes to region forms, e.g. "zh" becomes "zh-CN"; others pass through.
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
