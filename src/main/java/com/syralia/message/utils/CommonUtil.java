/*
 * Static helpers for a messaging UI. Some build and launch Android intents: opening a file,
 * picking an image or document, taking a photo, dialing, and sending media keys. The picker and
 * camera ones sit behind RxPermissions checks and show a settings dialog when a permission is
 * refused. Others format durations, dates, message timestamps and file sizes, or normalize and
 * classify text by Unicode range and app language. Apart from constants, the only static state is
 * the block set read by isCjkChar, and every date formatter is created per call. Launchers using
 * startActivityForResult report back through the caller activity's onActivityResult under the
 * request code passed in.
 */
package com.syralia.message.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppForegroundChecker;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    /**
     * Opens the file with whichever app handles ACTION_VIEW for mimeType. On Android N and later
     * the path must lie under a root configured for the provider authority used below, because
     * getUriForFile runs outside the try and throws IllegalArgumentException otherwise. Only
     * failures from startActivity, such as no matching app, are caught and turned into a toast.
     */
    public static void openFile(Context context, String file, String mimeType) {
        Intent dataIntent = new Intent();
        File videoFile = new File(file);
        dataIntent.setAction(Intent.ACTION_VIEW);

        Uri fileUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, "com.syralia.messager.fileprovider", videoFile);
            dataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            dataIntent.setDataAndType(fileUri, mimeType);
        } else {
            fileUri = Uri.fromFile(videoFile);
            dataIntent.setDataAndType(fileUri, mimeType);
        }
        try {
            context.startActivity(dataIntent);
        } catch (Exception e) {
            LogUtils.logInfo(e.getMessage());
            ToastUtils.showToast(R.string.base_err_no_support_file);
        }
    }

    public static void scanMediaFile(String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        scanIntent.setData(contentUri);
        BaseApplication.getAppContext().sendBroadcast(scanIntent);
    }

    /**
     * Requests storage permission, then opens the system image picker; the chosen image returns to
     * the activity under requestCode. A refusal shows a dialog leading to the app settings page,
     * and an error from the permission stream is only logged.
     */
    public static void pickImage(RxPermissions rxPermissions, Activity activity, int requestCode) {
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        showPickDeniedDialog(activity);
                    }
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                });
    }

    /**
     * Same flow as pickImage but with the camera permission: granted starts the capture via
     * startCamera, refused shows the camera dialog.
     */
    public static void takePhoto(RxPermissions rxPermissions, Activity activity, int requestCode, Uri uri){
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                if (granted) {
                    startCamera(activity, requestCode, uri);
                } else {
                    showCameraDeniedDialog(activity);
                }
                }, throwable -> {
                    LogUtils.logInfo(throwable.getMessage());
                });
    }

    /**
     * Requests storage permission and, when granted, opens a chooser for any openable file of any
     * type; the picked content URI returns under requestCode.
     */
    public static void pickDocument(RxPermissions rxPermissions, Activity activity, int requestCode){
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        Intent intentTxt = new Intent(Intent.ACTION_GET_CONTENT);
                        intentTxt.setType("*/*");
                        intentTxt.addCategory(Intent.CATEGORY_OPENABLE);
                        activity.startActivityForResult(intentTxt, requestCode);
                    }
                });
    }

    /**
     * Launches an image-capture app that writes its photo to uri, which the caller must create
     * beforehand; the picture is read from uri after the result arrives under requestCode.
     */
    public static void startCamera(Activity activity, int requestCode, Uri uri) {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        i.putExtra("noFaceDetection", false);
        i.putExtra("return-data", true);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Pads 0 to 9 to two characters, e.g. 7 gives "07"; negative values and values of 10 or more
     * pass through unchanged.
     */
    private static String twoDigits(int n) {
        return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : Integer.toString(n);
    }

    /**
     * Formats a second count as mm:ss below one hour and hh:mm:ss from one hour on, with zero or
     * negative input giving "00:00". For 125: 2 minutes, 5 left, "02:05". For 3725: 1 hour, 125
     * left, 2 minutes, 5 left, "01:02:05".
     */
    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        }

        int remainingSeconds = seconds;

        // seconds / 60 < 60 holds exactly when seconds < 3600, so the hour field appears from 3600
        // on.
        if (seconds / 60 < 60) {
            int minutes = seconds / 60;
            remainingSeconds = remainingSeconds - minutes * 60;
            return twoDigits(minutes) + ":" + twoDigits(remainingSeconds);
        } else {
            int hours = seconds / 3600;
            // From 360000 seconds (100 hours) on, the result is clamped to a fixed maximum so the
            // hour field stays two digits.
            if (hours > 99) {
                return "99:59:59";
            }

            remainingSeconds = remainingSeconds - hours * 3600;
            int minutes = remainingSeconds / 60;
            remainingSeconds = remainingSeconds - minutes * 60;

            return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(remainingSeconds);
        }
    }

    /**
     * Asks the user to pick content of mimeType, narrowed to mimeTypes when given.
     * ACTION_OPEN_DOCUMENT is tried first; when no activity handles it, the same intent is reused
     * with only the action swapped to ACTION_GET_CONTENT, so type and extra carry over. If neither
     * resolves, a toast is shown and nothing reaches onActivityResult.
     */
    public static void openDocument(Activity activity, @NonNull String mimeType, @Nullable String[] mimeTypes, int requestCode) {
        final Intent intent = new Intent();
        intent.setType(mimeType);
        if (mimeTypes != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (final ActivityNotFoundException e) {
            LogUtils.logAssert("couldn't complete ACTION_OPEN_DOCUMENT, no activity found. falling back.");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (final ActivityNotFoundException e1) {
                LogUtils.logAssert("couldn't complete ACTION_GET_CONTENT intent, no activity found. falling back.");
                Toast.makeText(activity, "Can\\'t find an app to select media.", Toast.LENGTH_LONG).show();
                // couldn't handle it, fail
            }
        }
    }


    /**
     * Simulates pressing and releasing a media key by broadcasting an ACTION_DOWN event, then an
     * ACTION_UP event; without the up event, receivers would see a press that never ends. Nothing
     * is sent when no music is playing.
     */
    public static void sendMediaKey(Context context, int keycode) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am.isMusicActive()) {
            KeyEvent key;
            key = new KeyEvent(KeyEvent.ACTION_DOWN, keycode);
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, key);
            context.sendOrderedBroadcast(intent, null);

            key = new KeyEvent(KeyEvent.ACTION_UP, keycode);
            intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, key);
            context.sendOrderedBroadcast(intent, null);
        }
    }

    /**
     * Shown after the camera permission is refused. It can't be dismissed by touching outside,
     * cancel only closes it, and the positive button opens this app's settings page so the user
     * can grant the permission.
     */
    private static void showCameraDeniedDialog(Activity activity) {
        new CommonDialog(activity)
                .setContentRes(R.string.base_no_permission_camera_hint)
                .setNegativeButtonWithListener(activity.getResources().getString(R.string.base_cancel), null)
                .setPositiveButtonWithListener(activity.getResources().getString(R.string.base_goto_setting), view -> AppForegroundChecker.openAppSettings(activity))
                .setCanceledOnTouch(false).show();
    }

    /**
     * Same dialog as showCameraDeniedDialog, with the storage-pick hint text.
     */
    private static void showPickDeniedDialog(Activity activity) {
        new CommonDialog(activity)
                .setContentRes(R.string.base_no_permission_pick)
                .setNegativeButtonWithListener(activity.getResources().getString(R.string.base_cancel), null)
                .setPositiveButtonWithListener(activity.getResources().getString(R.string.base_goto_setting), view -> AppForegroundChecker.openAppSettings(activity))
                .setCanceledOnTouch(false).show();
    }


    /**
     * Shows view as a full-width popup pinned to the bottom of the window anchor belongs to, dims
     * the activity window while it is open, and slides it up into place. The caller gets the popup
     * back to dismiss it; dismissal by any route, including an outside touch, restores the window
     * alpha.
     */
    public static PopupWindow showAnchoredPopup(final Activity activity, View anchor, View view){
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background is set together with outside-touchable so touches outside the popup can
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Moves the content from one parent height below its final spot (y from 1.0 to 0.0) up to
        // it, with x fixed.
        TranslateAnimation mShowAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        mShowAnimation.setInterpolator(new AccelerateInterpolator());
        mShowAnimation.setDuration(200);
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The same params object is captured by the dismiss listener, which sets alpha back to
        // 1.0; without that listener the activity would stay dimmed after the popup closes.
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;

                activity.getWindow().setAttributes(params);
            }
        });
        // anchor supplies only the window token; placement is bottom and centered, with zero
        // offsets.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        view.startAnimation(mShowAnimation);
        return popupWindow;
    }

    /**
     * origin must be non-null; each replaceAll returns a new string, so the caller's string is
     * left unchanged.
     */
    public static String normalizeBrackets(String origin) {
        //替换全角中括号为半角
        origin = origin.replaceAll("\u3010", "[").replaceAll("\u3011", "]");
        //替换全角中叹号为半角
        origin = origin.replaceAll("\uFF01", "!");
        //替换全角中冒号为半角
        origin = origin.replaceAll("\uFF1A", ":");
        // After the replacements above, every 『 and 』 is deleted and outer whitespace trimmed,
        // e.g. "【A】『B』 " becomes "[A]B".
        Pattern p = Pattern.compile("[『』]");
        Matcher m = p.matcher(origin);
        origin = m.replaceAll("").trim();

        return origin;
    }



    /**
     * 把全角字符转化为半角字符
     */
    public static String toHalfWidth(String input) {
        // Works on a char copy, so input itself is untouched; each char is converted
        // independently, and null input throws.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') { //全角的空格
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') { //其他全角
                // Full-width forms U+FF01..U+FF5E sit 65248 (0xFEE0) above ASCII 0x21..0x7E, so
                // subtracting maps them one to one: U+FF21 (65313) minus 65248 gives 65, 'A'. The
                // strict bounds leave U+FF00 and U+FF5F unchanged.
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }


    /**
     * Cuts text to what fits on one line of the TextView and appends "..." when the result differs
     * from text. The view is measured with UNSPECIFIED specs, so the width is its natural content
     * width rather than one imposed by a parent. Only the part before the first newline is
     * considered, after carriage returns are removed.
     */
    public static String ellipsize(TextView TextView, String text){

        Paint paint = TextView.getPaint();
        int tvWidth = 0;
        String callString = "";
        StringBuilder result = new StringBuilder();

        int tw = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int th = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        TextView.measure(tw, th);

        tvWidth = TextView.getMeasuredWidth();

        String formatOne = text.replaceAll("\r", "");
        String arrays[] = formatOne.split("\n");
        formatOne = arrays[0];

        // When the whole first line fits it is kept as is, yet "..." is still added below if text
        // had further lines or carriage returns, since the comparison is against the original
        // text.
        if (paint.measureText(formatOne) <= tvWidth) {
            result.append(formatOne);
        } else {
            float lineWidth = 0;
            int cnt = 0;
            // Accumulates the width of each char measured alone and stops at the first one that
            // would push the total past tvWidth.
            while (cnt != formatOne.length()) {
                char ch = formatOne.charAt(cnt);
                lineWidth += paint.measureText(String.valueOf(ch));

                if (lineWidth <= tvWidth) {
                    result.append(ch);
                } else {
                    break;
                }
                cnt++;
            }
        }

        callString = result.toString();

        if (!callString.equals(text)) {
            callString += "...";
        }

        return callString;
    }

    /**
     * Opens the dialer with phones prefilled through a tel: URI; ACTION_DIAL leaves the user to
     * place the call, so no call permission is needed. Any failure, such as no dialer app, is only
     * logged.
     */
    public static void dialPhone(Context context, String phones) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phones);
            intent.setData(data);
            context.startActivity(intent);

        } catch (Exception e) {
            LogUtils.logInfo("无法调起拨打电话");
        }

    }



    /**
     * Blocks that isCjkChar accepts. Besides the ideograph blocks, it includes general
     * punctuation, CJK symbols and punctuation, and the half-width/full-width forms, so full-width
     * letters and marks also count. It is filled once by the instance initializer of an anonymous
     * HashSet subclass.
     */
    private static Set<Character.UnicodeBlock> CJK_BLOCKS = new HashSet<Character.UnicodeBlock>() {
        {
            add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
            add(Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS);
            add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A);
            add(Character.UnicodeBlock.GENERAL_PUNCTUATION);
            add(Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION);
            add(Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS);
        }
    };

    /**
     * 去掉空格
     */
    private static String removeWhitespace(String srcStr) {
        //去除空格 \r \n
        if (TextUtils.isEmpty(srcStr)) {
            return "";
        }
        // \s* also matches empty strings, which are replaced by nothing, so the net effect is
        // deleting every whitespace character.
        String regEx = "\\s*|\t|\r|\n";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(srcStr);
        srcStr = m.replaceAll("");
        return srcStr;
    }

    /**
     * 去掉数字
     */
    private static String removeDigits(String srcStr) {
        //去除数字
        srcStr = srcStr.replaceAll("\\d+", "");
        // Digit runs are deleted, then the ends trimmed: "a1 b22 " gives "a b".
        return srcStr.trim();
    }

    /**
     * 去掉各类标点符号
     */
    private static String removePunctuation(String srcStr) {
        String str = "";
        // Every single character listed inside the brackets is deleted wherever it occurs; the
        // class mixes ASCII and full-width marks, and the hyphen at the end is taken literally.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：\"_”“’。，、？-]";

        str = srcStr.replaceAll(regEx, "");
        return str;

    }

    /**
     * Formats a millisecond timestamp as a date with unpadded month and day. The pattern choice
     * follows the app locale from LocaleManager, while the formatter itself uses the device
     * default locale and time zone.
     */
    public static String formatDate(long timeStamp) {
        String pattern = "yyyy/M/d";

        Locale locale = LocaleManager.getCurrentLocale();
        Locale zh = new Locale("zh");

        if (locale.getLanguage().equals(zh.getLanguage())) {
            pattern = "yyyy年M月d日";
        } else {
            pattern = "yyyy/M/d";
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date(timeStamp));
    }


    /**
     * 计算图片合适的显示大小
     *
     * @param sideMax 最大边实际大小
     * @return 宽高数组
     */
    public static int[] scaledSize(int imgWidth, int imgHeight, float sideMax, float sideMin) {
        // Worked cases with sideMin 200 and sideMax 400: 100x50 scales up to 200x100, 300x200
        // stays as is, and 800x600 scales down to 400x300. Both sides share one scale, so the
        // aspect ratio is kept.
        float scale;
        if (imgWidth == 0 || imgHeight == 0) { // 默认情况
            // A zero side gives no usable ratio, so a square of sideMax is returned; this also
            // guards the division below.
            return new int[]{(int) sideMax, (int) sideMax};
        }

        float bigger = Math.max(imgWidth, imgHeight);
        float smaller = Math.min(imgWidth, imgHeight);
        float widthHeightScale = bigger / smaller;
        // 如果图片是细长形的，则采取不同的策略
        if (widthHeightScale >= 3) {
            // A ratio of 3:1 or more gets a fixed frame whatever the real size: 900x300 with
            // sideMax 400 gives 400x133, with the long side following the image's orientation.
            return imgWidth > imgHeight ? new int[]{(int) sideMax, (int) (sideMax / 3)} : new int[]{(int) (sideMax / 3), (int) sideMax};
        }

        if (bigger <= sideMin) { // 太小的图片，扩大显示
            // scale is at most 1 here, so dividing enlarges the image until its longer side equals
            // sideMin.
            scale = bigger / sideMin;
            return new int[]{(int) (imgWidth / scale), (int) (imgHeight / scale)};
        } else if (bigger <= sideMax) { //不是最大的边，实际像素显示
            return new int[]{imgWidth, imgHeight};
        } else { //最大的边，缩小
            scale = bigger / sideMax;
            return new int[]{(int) (imgWidth / scale), (int) (imgHeight / scale)};
        }
    }


    /**
     * @return 00:00 或 00:00:00
     */
    public static String formatTime(int seconds) {
        // Unlike formatDuration, there is no clamp or zero check: 59 gives "00:59", 3725 gives
        // "01:02:05", and hours can exceed two digits, e.g. 360000 gives "100:00:00".
        String time = null;
        if (seconds >= 3600) { // 大于1小时
            time = String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, (seconds % 60));
        } else {
            time = String.format("%02d:%02d", seconds / 60, seconds % 60);
        }
        return time;
    }

    /**
     * Derives the MIME type from the extension at the end of url; returns null when the platform
     * has no mapping for it.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * 一周的毫秒数
     */
    public static final long ONE_WEEK_MILLIS = 7 * 24 * 3600 * 1000;

    /**
     * Returns the day of month, 1 to 31, of the timestamp in the device's default time zone, by
     * formatting with pattern d and parsing the text back.
     */
    public static int getDayOfMonth(long mTimeStamp){
        SimpleDateFormat format = new SimpleDateFormat("d", Locale.getDefault());

        return Integer.parseInt(format.format(new Date(mTimeStamp)));
    }

    /**
     * Builds the time label for a message. Today gets the clock time, the previous day the
     * yesterday word, and two to six days back within the same calendar week a weekday name;
     * everything else gets a full date. When inComplete is true, the clock time is appended to the
     * non-today labels and zh can use the Chinese date pattern; when false, only the day or date
     * is shown.
     */
    public static String formatMessageTime(Context context, long timestamp, boolean inComplete) {
        String[] weekdays2 = ResourceUtils.getStringArray2(context, R.array.message_week);
        Calendar calendar = Calendar.getInstance();
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(timestamp);

        Locale locale = LocaleManager.getCurrentLocale();
        Locale chineseLocale = new Locale("zh");
        Locale englishLocale = new Locale("en");

        SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());

        // The hour of day, 0..23 in the default time zone, picks the period word below: 0-5 wee,
        // 6-11 keeps am, 12-13 noon, 14-17 pm, 18-23 night.
        Integer hour = Integer.parseInt(hourFormat.format(new Date(timestamp)));
        SimpleDateFormat dateFormat0 = new SimpleDateFormat("h:mm", Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat nextDateFormat = new SimpleDateFormat("M/d", Locale.getDefault());
        SimpleDateFormat nextDateFormat2;

        if (inComplete && locale.getLanguage().equals(chineseLocale.getLanguage())) {
            nextDateFormat2 = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
        } else {
            nextDateFormat2 = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());
        }

        String time = dateFormat0.format(new Date(timestamp));
        String yearTime = dateFormat.format(new Date(timestamp));
        String monthTime = nextDateFormat.format(new Date(timestamp));
        String noYearTime = nextDateFormat2.format(new Date(timestamp));

        String yesterday = ResourceUtils.getString3(context, R.string.message_yestarday);
        String am = ResourceUtils.getString3(context, R.string.message_am);
        String pm = ResourceUtils.getString3(context, R.string.message_pm);
        String noon = ResourceUtils.getString3(context, R.string.message_noon);
        String wee = ResourceUtils.getString3(context, R.string.message_wee);
        String night = ResourceUtils.getString3(context, R.string.message_night);

        if (hour >= 0 && hour < 6) {
            am = wee;
        } else if (hour >= 6 && hour < 12) {


        } else if (hour >= 12 && hour < 14) {
            am = noon;
        } else if (hour >= 14 && hour < 18) {
            am = pm;
        } else if (hour >= 18 && hour < 24) {
            am = night;
        }

        // English uses a plain AM/PM suffix split at noon instead of the five period words.
        String am1 = "AM";
        if (hour >= 0 && hour < 12) {
            am1 = "AM";
        } else {
            am1 = "PM";
        }

        // The 12-hour display applies unless the system setting is "24". At hour 15, English gives
        // "3:05 PM", while other languages put the pm word before "3:05".
        boolean is24 = is24HourFormat(context);
        String time1;
        if (!is24) {
            if (locale.getLanguage().equals(englishLocale.getLanguage())) {
                time1 = time + " " + am1;
            } else {
                time1 = am + time;
            }
        } else {
            time1 = yearTime;
        }
        String next = "";
        if (inComplete) {
            next = " " + time1;
        }

        boolean sameYear = calendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR);
        if (sameYear) {
            boolean sameMonth = calendar.get(Calendar.MONTH) == targetCalendar.get(Calendar.MONTH);
            if (sameMonth) {
                // Counts days apart within the same month. A previous day across a month or year
                // boundary therefore gets the full date, and a future timestamp gives a negative
                // value, which also reaches default.
                int mount = calendar.get(Calendar.DAY_OF_MONTH) - targetCalendar.get(Calendar.DAY_OF_MONTH);
                switch (mount) {
                    case 0:
                        return time1;
                    case 1:
                        return yesterday + next;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // A weekday name is used only when both days fall in the same
                        // WEEK_OF_MONTH. With today Wednesday and target Monday of that week, the
                        // difference is 2 and DAY_OF_WEEK is 2 (MONDAY), so weekdays2[1] is used.
                        // Sunday targets get the date instead.
                        if (targetCalendar.get(Calendar.WEEK_OF_MONTH) == calendar.get(Calendar.WEEK_OF_MONTH)) {
                            switch (targetCalendar.get(Calendar.DAY_OF_WEEK)) {
                                case Calendar.SUNDAY:
                                    return noYearTime + next;

                                default:
                                    return weekdays2[targetCalendar.get(Calendar.DAY_OF_WEEK) - 1] + next;
                            }
                        } else {
                            return noYearTime + next;
                        }
                    default:
                        return noYearTime + next;
                }
            } else {
                return noYearTime + next;
            }

        } else {
            return noYearTime + next;
        }
    }

    /**
     * Builds a string of 50 to 149 characters (nextInt(100) is 0..99, plus 50), each from
     * randomGbkChar; a fresh Random is created per call.
     */
    public static String randomString() {
        Random r = new Random();
        StringBuilder s = new StringBuilder();
        int num = r.nextInt(100) + 50;
        for (int i = 0; i < num; i++) {
            s.append(randomGbkChar());
        }
        return s.toString();
    }

    /**
     * Makes one character by decoding a two-byte pair with the GBK charset, the first byte in
     * 176..214 and the second in 161..253. If the runtime lacks GBK, an empty string is returned
     * and the stack trace printed.
     */
    private static String randomGbkChar() {
        Random r = new Random();
        int highPos, lowPos;
        highPos = (176 + Math.abs(r.nextInt(39)));
        lowPos = (161 + Math.abs(r.nextInt(93)));
        byte[] b = new byte[2];
        // byteValue keeps the low eight bits, so values above 127 become negative bytes with the
        // same bit pattern, which is what the decoder reads.
        b[0] = (Integer.valueOf(highPos).byteValue());
        b[1] = (Integer.valueOf(lowPos).byteValue());
        String ret = "";
        try {
            ret = new String(b, "GBK");
        } catch (UnsupportedEncodingException e) {
            ret = "";
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取显示图片的通用RequestOptions，它会尝试使用本地缓存来获取图片。
     *
     * @return RequestOptions
     */
    public static RequestOptions imageRequestOptions() {
        // RESOURCE caches the decoded, transformed image on disk rather than the source bytes, and
        // dontAnimate drops the fade-in. A new options object is returned on each call, so callers
        // may modify it.
        return new RequestOptions()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();
    }

    /**
     * 格式化文件大小
     *
     * @param data 文件大小(byte)
     * @return 文件大小字符串。eg：2.00M、14K、500B
     */
    public static String formatFileSize(int data) {
        // Megabytes keep two decimals, while kilobytes are truncated by integer division: 1048576
        // gives "1.00M", 1536 gives "1K", 500 gives "500B".
        if (data >= 1024*1024) {
            return String.format("%.2f", data / (1024.000f*1024.000f)) + "M";
        } else if (data >= 1024) {
            return data / 1024 + "K";
        } else {
            return data + "B";
        }
    }

    /**
     * Picks a file extension for a media MIME type. Image types use the platform mapping with jpg
     * as fallback, and video types fall back to mp4; null, empty or any other type gives jpg.
     */
    public static String defaultExtension(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return "jpg";
        }
        if (mime.startsWith("image")) {
            return extensionFromMime(mime, "jpg");
        } else if (mime.startsWith("video")) {
            return extensionFromMime(mime, "mp4");
        } else {
            return "jpg";
        }
    }

    /**
     * Returns the platform's extension for mime, e.g. png for image/png, or defaultExt when mime
     * is empty or unmapped.
     */
    public static String extensionFromMime(String mime, String defaultExt) {
        if (TextUtils.isEmpty(mime)) {
            return defaultExt;
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (TextUtils.isEmpty(ext)) {
            return defaultExt;
        }
        return ext;
    }

  /**
   * True only when the system TIME_12_24 setting reads "24"; an unset value counts as 12-hour.
   */
  private static boolean is24HourFormat(Context context) {
    String value = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
    if (TextUtils.isEmpty(value)) return false;
    return "24".equals(value);
  }

    /**
     * True when any char lies in U+4E00..U+9FA5; null and empty strings give false. This range is
     * narrower than CJK_BLOCKS, so full-width punctuation alone gives false here.
     */
    public static boolean containsChinese(String str) {
        if (str == null) return false;
        char[] ch = str.toCharArray();
        for (char s : ch) {
            if (isChineseChar(s)) return true;
        }
        return false;
    }

    private static boolean isCjkChar(char c) {
        // Copies the shared set on each call and tests whether the char's Unicode block is in it;
        // a char with no block yields null, which is not in the set, so the result is false.
        Set<Character.UnicodeBlock> block = new HashSet<Character.UnicodeBlock>(CJK_BLOCKS);
        Character.UnicodeBlock currentBlock = Character.UnicodeBlock.of(c);
        if (block.contains(currentBlock)) return true;
        return false;
    }

    private static boolean isLettersOnly(String text) {
        // Whole-string match of one or more ASCII letters and nothing else, so an empty string
        // gives false.
        return text.matches("[a-zA-Z]+");
    }

    /**
     * Reports whether srcStr holds text outside the app language once punctuation, digits and
     * whitespace are removed. For en that means any char that isn't an ASCII letter; for zh, any
     * char outside CJK_BLOCKS. Other languages, and strings left empty, give false. With zh, "你好
     * xyz" becomes "你好xyz" and 'x' gives true.
     */
    public static boolean isOtherLanguage(String srcStr) {
        String l = LocaleManager.getAppLanguage();
        srcStr = removePunctuation(srcStr);
        srcStr = removeDigits(srcStr);
        srcStr = removeWhitespace(srcStr);

        if (srcStr.length() > 0) {
            if ("en".equals(l)) {
                if (!isLettersOnly(srcStr)) {
                    return true;
                }
            } else if ("zh".equals(l)) {
                for (int i = 0; i < srcStr.length(); i++) {
                    if (!isCjkChar(srcStr.charAt(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when target is at least one minute after src. Otherwise the minute-of-hour fields are
     * compared: 10:15:50 then 10:16:05 gives 16 > 15, true, while two times both within 10:15 give
     * false.
     */
    public static boolean isNewMinute(long src, long target) {
        if (target - src >= 60 * 1000) return true;
        SimpleDateFormat format1 = new SimpleDateFormat("mm", Locale.getDefault());
        Integer min1 = Integer.valueOf(format1.format(new Date(src)));
        Integer min2 = Integer.valueOf(format1.format(new Date(target)));
        return min2 > min1;
    }

    /**
     * Tests only the ideograph range U+4E00..U+9FA5; punctuation and other CJK blocks are outside
     * it.
     */
    private static boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Accepts 0x00, tab, line feed, carriage return, 0x20..0xD7FF and 0xE000..0xFFFD. Surrogate
     * code units 0xD800..0xDFFF, the other control characters, 0xFFFE and 0xFFFF give false.
     */
    public static boolean isValidXmlChar(char c) {
        return (c == 0x00) || (c == 0x09) || (c == 0x0A) || (c == 0x0D) || ((c >= 0x20) && (c <= 0xD7FF)) || ((c >= 0xE000) && (c <= 0xFFFD));
    }
}
