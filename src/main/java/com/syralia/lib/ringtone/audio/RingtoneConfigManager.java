/*
 * Supplies the call, message and secret-message ringtone choices from paired string arrays in app
 * resources, either as an ordered Ringtone list or as a display-name to resource-name map, and
 * keeps each user's selection in preferences under a fixed key. Every getter re-reads the arrays,
 * so only the shared instance is kept. Reverse lookups from a stored resource name go through
 * findKeyByValue. ensureRingtoneFile copies a raw resource to a path only when nothing exists
 * there yet.
 */
package com.syralia.lib.ringtone.audio;

import android.content.Context;

import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.lib.ringtone.R;
import com.syralia.lib.ringtone.bean.Ringtone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RingtoneConfigManager {
    private static final String logTag = "RingtoneConfigManager";
    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully constructed instance,
     * not a partly published one.
     */
    private static volatile RingtoneConfigManager instance = null;

    private RingtoneConfigManager() {
    }

    public static RingtoneConfigManager getInstance() {
        if (instance == null) {
            synchronized (RingtoneConfigManager.class){
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null){
                    instance = new RingtoneConfigManager();
                }
            }

        }

        return instance;
    }

    /**
     * Pairs the arrays by index, so resNames needs at least names.length entries; names {A, B}
     * with resNames {a, b} gives [Ringtone(A, a), Ringtone(B, b)] in array order.
     */
    private List<Ringtone> createRingtoneList(String[] names, String[] resNames) {
        List<Ringtone> ringtones = new ArrayList();

        for (int i = 0; i < names.length; ++i) {
            ringtones.add(new Ringtone(names[i], resNames[i]));
        }

        return ringtones;
    }

    /**
     * If a display name appears twice, the later pair overwrites the earlier one.
     */
    private Map<String, String> createResNameMap(String[] names, String[] resNames) {
        Map<String, String> ringtonesMap = new HashMap();

        for (int i = 0; i < names.length; ++i) {
            ringtonesMap.put(names[i], resNames[i]);
        }

        return ringtonesMap;
    }

    private void copyRawResourceToFile(Context context, String rawResName, String dstPath) {
        try {
            // For the value system the method returns before any resource lookup, so no file is
            // created.
            if ("system".equals(rawResName)) {
                return;
            }

            int resId = ResourceUtils.getRawId(context, rawResName);
            InputStream is = context.getResources().openRawResource(resId);
            FileOutputStream fos = new FileOutputStream(dstPath);
            // Copies in 1 KB chunks until read returns -1 at end of stream, writing only the bytes
            // actually read on each pass.
            byte[] buffer = new byte[1024];

            int byteRead;
            while ((byteRead = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteRead);
            }

            fos.flush();
            is.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a stored resource name back to its call-ringtone display name, or null when no entry
     * has that resource name.
     */
    public String getCallRingtoneKey(Context context, String resName) {
        Map callRingtoneMap = this.getCallRingtoneMap(context);
        return this.findKeyByValue(callRingtoneMap, resName);
    }

    public List<Ringtone> getCallRingtones(Context context) {
        String[] ringtoneNames = ResourceUtils.getStringArray2(context, R.array.ringtone_call_names);
        String[] ringtoneResNames = ResourceUtils.getStringArray2(context, R.array.ringtone_call_res_names);
        return this.createRingtoneList(ringtoneNames, ringtoneResNames);
    }

    public Map<String, String> getCallRingtoneMap(Context context) {
        String[] ringtoneNames = ResourceUtils.getStringArray2(context, R.array.ringtone_call_names);
        String[] ringtoneResNames = ResourceUtils.getStringArray2(context, R.array.ringtone_call_res_names);
        return this.createResNameMap(ringtoneNames, ringtoneResNames);
    }

    public String getMessageRingtoneKey(Context context, String resName) {
        Map messageRingtoneMap = this.getMessageRingtoneMap(context);
        return this.findKeyByValue(messageRingtoneMap, resName);
    }

    public List<Ringtone> getMessageRingtones(Context context) {
        String[] ringtoneNames = ResourceUtils.getStringArray2(context, R.array.ringtone_msg_names);
        String[] ringtoneResNames = ResourceUtils.getStringArray2(context, R.array.ringtone_msg_res_names);
        return this.createRingtoneList(ringtoneNames, ringtoneResNames);
    }

    public Map<String, String> getMessageRingtoneMap(Context context) {
        String[] ringtoneNames = ResourceUtils.getStringArray2(context, R.array.ringtone_msg_names);
        String[] ringtoneResNames = ResourceUtils.getStringArray2(context, R.array.ringtone_msg_res_names);
        return this.createResNameMap(ringtoneNames, ringtoneResNames);
    }

    /**
     * Scans entries in the map's iteration order and returns the key of the first entry whose
     * value equals value; an empty map or no match gives null. value must be non-null because
     * equals is called on it, and with duplicate values the key returned depends on HashMap order.
     */
    public String findKeyByValue(Map<String, String> map, String value) {
        Iterator iterator = map.entrySet().iterator();

        Map.Entry entry;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            entry = (Map.Entry)iterator.next();
        } while(!value.equals(entry.getValue()));

        return (String)entry.getKey();
    }

    public String getSecretMessageRingtoneKey(Context context, String resName) {
        Map ringtoneMap = this.getSecretMessageRingtoneMap(context);
        return this.findKeyByValue(ringtoneMap, resName);
    }

    public List<Ringtone> getSecretMessageRingtones(Context context) {
        String[] ringtoneNames = ResourceUtils.getStringArray2(context, R.array.ringtone_secret_msg_names);
        String[] ringtoneResNames = ResourceUtils.getStringArray2(context, R.array.ringtone_secret_msg_res_names);
        return this.createRingtoneList(ringtoneNames, ringtoneResNames);
    }

    public Map<String, String> getSecretMessageRingtoneMap(Context context) {
        String[] ringtoneNames = ResourceUtils.getStringArray2(context, R.array.ringtone_secret_msg_names);
        String[] ringtoneResNames = ResourceUtils.getStringArray2(context, R.array.ringtone_secret_msg_res_names);
        return this.createResNameMap(ringtoneNames, ringtoneResNames);
    }

    /**
     * ringtoneKey serves as the raw resource name, and the path is returned whether or not the
     * copy succeeded.
     */
    public String ensureRingtoneFile(Context context, String ringtoneKey, String rawPath) {
        File file = new File(rawPath);
        if (!file.exists()) {
            this.copyRawResourceToFile(context, ringtoneKey, rawPath);
        }

        return rawPath;
    }

    public String getCallRingtone(Context context, String userCode) {
        // The default is the first configured call ringtone's resource name, so the call arrays
        // must not be empty or get(0) throws.
        String defaultRingtone = this.getCallRingtones(context).get(0).getResName();
        return PrefsUtils.getString2(context, userCode, "CONFIG_CALL_RINGTONE", defaultRingtone);
    }

    public String getMessageRingtone(Context context, String userCode) {
        String defaultRingtone = this.getMessageRingtones(context).get(0).getResName();
        return PrefsUtils.getString2(context, userCode, "CONFIG_MESSAGE_RINGTONE", defaultRingtone);
    }

    public String getSecretMessageRingtone(Context context, String userCode) {
        // Unlike the call and message defaults, this one is a fixed name rather than the first
        // array entry.
        String defaultRingtone = "secret_message";
        return PrefsUtils.getString2(context, userCode, "CONFIG_SECRET_MESSAGE_RINGTONE", defaultRingtone);
    }

    /**
     * Stores value as given, without checking it against the configured resource names.
     */
    public void setCallRingtone(Context context, String userCode, String value) {
        PrefsUtils.putString(context, userCode, "CONFIG_CALL_RINGTONE", value);
    }

    public void setMessageRingtone(Context context, String userCode, String value) {
        PrefsUtils.putString(context, userCode, "CONFIG_MESSAGE_RINGTONE", value);
    }

    public void setSecretMessageRingtone(Context context, String userCode, String value) {
        PrefsUtils.putString(context, userCode, "CONFIG_SECRET_MESSAGE_RINGTONE", value);
    }

    public void setSecretMessageRingtoneIfValid(Context context, String userCode, String newValue, String defaultValue) {
        Map ringtoneMap = this.getSecretMessageRingtoneMap(context);
        // Only a resource name present in the secret-message arrays is saved; anything else, such
        // as foo, stores secret_message instead.
        PrefsUtils.putString(context, userCode, "CONFIG_SECRET_MESSAGE_RINGTONE", ringtoneMap.containsValue(newValue) ? newValue : "secret_message");
    }
}
