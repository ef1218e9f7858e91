/*
 * Opens the legal and gift web pages in the in-app browser, and fills a TextView with a sentence
 * whose two linked phrases open the agreement and privacy pages. The agreement and privacy URL
 * constants hold a %s. Each opener, and each span when tapped, fills it with the current locale's
 * language and country joined by a hyphen. setProtocolText passes the localized sentence to
 * setProtocolSpan. That method finds the two phrase resources inside the sentence and attaches one
 * AgreementSpan to each.
 */
package com.syralia.base.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syralia.base.R;
import com.syralia.base.network.ServerConfig;
import com.syralia.base.storage.LocaleManager;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.router.navigation.RouteNavigator;

import java.util.Locale;

public class AgreementUtil {

    public static final String AGREEMENT_URL = "https://www.chatapp.example/agreement?lang=%s";
    public static final String PRIVACY_URL = "https://www.chatapp.example/privacyagreement?lang=%s";
    /**
     * Built once, when the class is first loaded, so the web base URL that ServerConfig reports at
     * that moment is used for the rest of the process.
     */
    public static final String GIFT_URL= ServerConfig.INSTANCE.getCurrentWebUrl()+"/giftdesc";

    public static void openUserAgreement(Context context) {
        Locale locale = LocaleManager.getCurrentLocale();
        // For English in the United States the tag is "en-US", so the URL ends in "lang=en-US". A
        // locale with no country gives "en-".
        String url = String.format(AGREEMENT_URL, locale.getLanguage() + "-" + locale.getCountry());
        RouteNavigator.openBrowserNoShare(url, ResourceUtils.getString3(context, R.string.login_user_service_agreement));
    }

    public static void openGiftIntro(Context context) {
        RouteNavigator.openBrowserNoShare(GIFT_URL, ResourceUtils.getString3(context, R.string.str_gift_intro));

    }

    public static void openPrivacyAgreement(Context context) {
        Locale locale = LocaleManager.getCurrentLocale();
        String url = String.format(PRIVACY_URL, locale.getLanguage() + "-" + locale.getCountry());
        RouteNavigator.openBrowserNoShare(url, ResourceUtils.getString3(context, R.string.login_user_service_agreement));
    }

    public static void setProtocolText(Context context, int color, TextView view) {
        String protocolTag = context.getString(R.string.protocol_tag);
        setProtocolSpan(context, color, view, protocolTag);
    }

    public static void setProtocolSpan(Context context, int color, TextView view,String protocolTag) {
        String protocolTag1 = context.getString(R.string.protocol_tag_part1);
        String protocolTag2 = context.getString(R.string.protocol_tag_part2);
        // Only the first occurrence of each phrase is linked. Both phrases must occur in
        // protocolTag: indexOf returns -1 on a miss, and setSpan throws when a span starts at -1.
        int start1 = protocolTag.indexOf(protocolTag1);
        int end1 = start1 + protocolTag1.length();
        int start2 = protocolTag.indexOf(protocolTag2);
        int end2 = start2 + protocolTag2.length();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(protocolTag);
        stringBuilder.setSpan(new AgreementSpan(AGREEMENT_URL, protocolTag1, color), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AgreementSpan(PRIVACY_URL, protocolTag2, color), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the spans' onClick. Without it the spans
        // only change the colour.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(stringBuilder);
    }

    private static class AgreementSpan extends ClickableSpan {

        String url;
        String text;
        int color;

        AgreementSpan(String url, String text, int color) {
            this.url = url;
            this.text = text;
            this.color = color;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Locale locale = LocaleManager.getCurrentLocale();
            // The %s in the stored pattern is filled at tap time, not when the text was set, and
            // the result replaces url.
            url = String.format(url, locale.getLanguage() + "-" + locale.getCountry());
            RouteNavigator.openBrowserNoShare(url, text);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super.updateDrawState is not called, so the link gets neither the default underline
            // nor the default link colour, only the given color.
            ds.setUnderlineText(false);
            ds.setColor(color);
        }
    }
}
