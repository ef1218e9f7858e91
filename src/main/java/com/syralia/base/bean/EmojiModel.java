/*
 * Models an emoji as a description plus an int code point, and supplies lists of them. getList
 * reads the JSON asset "emoji/EmojiList.json"; getEmojiList and getAllSystemEmojiList parse the
 * string-array resource base_emoji_list as decimal code points. getRecentList always returns a new
 * empty list.
 */
package com.syralia.base.bean;

import android.content.Context;

import com.syralia.base.R;
import com.syralia.comp.base.ui.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiModel {

    private String description;
    /**
     * Holds a Unicode code point, not a char. getUnicode turns it into text, and getCode returns
     * the raw int.
     */
    private int unicode;

    public EmojiModel() {
    }

    public EmojiModel(String name, int unicode) {
        this.description = name;
        this.unicode = unicode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUnicode(int unicode) {
        this.unicode = unicode;
    }

    /**
     * Character.toChars gives one char for code points up to 0xFFFF and a surrogate pair above it;
     * for example, 0x1F600 yields a String of length 2. Invalid code points throw
     * IllegalArgumentException.
     */
    public String getUnicode() {
        return String.valueOf(Character.toChars(unicode));
    }

    public int getCode() {
        return unicode;
    }

    @Override
    public String toString() {
        return "EmojiModel{" +
                "description='" + description + '\'' +
                ", unicode=" + unicode +
                '}';
    }

    /**
     * Expects a JSON object with an "emoji_list" array of objects carrying "name" and "unicode".
     * The result is null on a read or parse error, and an empty list when the array is absent.
     */
    public static List<EmojiModel> getList(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("emoji/EmojiList.json");
            // The buffer is sized from available() and filled with a single read call, so the
            // whole asset is expected to arrive at once.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            json = new String(buffer, "utf-8");

            List<EmojiModel> userList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("emoji_list");
            if (jsonArray == null) return userList;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject muser = jsonArray.optJSONObject(i);
                if (muser == null) continue;
                EmojiModel entity = new EmojiModel();
                entity.setDescription(muser.optString("name", ""));
                // A missing name becomes "" and a missing or non-numeric unicode becomes 0;
                // entries that are not objects are skipped.
                entity.setUnicode(muser.optInt("unicode", 0));
                userList.add(entity);
            }
            return userList;
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public  static List<EmojiModel> getRecentList(Context context) {
        return new ArrayList<>();
    }

    private String readAssetsFile(Context context,String name ){
        String json = "\u8bfb\u53d6\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u6587\u4ef6\u662f\u5426\u5b58\u5728";
        try {
            InputStream is = context.getAssets().open(name);
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            json = new String(buffer, "utf-8");
        }catch (IOException e){
            e.printStackTrace();
        }
        return json;
    }

    public  static  List<EmojiModel>  getEmojiList(Context context) {
        List<EmojiModel> userList = new ArrayList<>();
         String[] strings =  ResourceUtils.getStringArray2(context, R.array.base_emoji_list);
       for (String string : strings) {
           EmojiModel entity = new EmojiModel();
           entity.setDescription("");
           // Each entry is parsed as a decimal int, so a non-numeric item throws
           // NumberFormatException. Descriptions are left empty.
           entity.setUnicode(Integer.parseInt(string));
           userList.add(entity);
       }
       return  userList;
    }

    public   static  List<String>  getAllSystemEmojiList(Context context) {
        String[] strings =  ResourceUtils.getStringArray2(context, R.array.base_emoji_list);
        List<String> list= new ArrayList<>();
        for (String string : strings) {
            // Same parsing as getEmojiList, but the result holds the ready-to-show strings instead
            // of models.
            int unicode = Integer.parseInt(string);
            String emojiStr = String.valueOf(Character.toChars(unicode));
            list.add(emojiStr);
        }
       return  list;
    }

}
