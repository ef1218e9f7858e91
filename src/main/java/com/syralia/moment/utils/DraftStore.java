/*
 * Keeps unsent moment text in the private "MOMENT_DRAFT" SharedPreferences file. There are two
 * kinds of entry. Drafts for the current user are keyed by "draft_" plus the user id returned by
 * AppPreferences, with "_<id>" appended for the per-id variant. Failed drafts are not split by
 * user: a string set under "fail_draft" lists their moment ids, and each text lives under
 * "fail_draft_<momentId>". Every write goes through apply(), which updates memory at once and
 * writes to disk in the background.
 */
package com.syralia.moment.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syralia.base.storage.AppPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DraftStore {
    public static boolean pendingSync = false ;
    private static final String PREFS_NAME ="MOMENT_DRAFT" ;
    private static final String DRAFT_KEY_PREFIX ="draft_" ;
    private static final String FAILED_DRAFTS_KEY ="fail_draft" ;

    public static void removeFailedDraft(Context context, String momentId) {
        SharedPreferences prefs =getPrefs(context) ;
        // The set returned by getStringSet must not be changed in place, so it is copied before
        // the id is removed and the copy is stored back.
        Set<String> failedDrafts =prefs.getStringSet(FAILED_DRAFTS_KEY,null);
        if (failedDrafts ==null)
            failedDrafts =new HashSet<>();
        else
            failedDrafts =new HashSet<>(failedDrafts);
        failedDrafts.remove(momentId) ;
        // The text entry and the id set are removed and written with two separate editors, so each
        // is applied on its own.
        removePref(context,FAILED_DRAFTS_KEY+"_"+momentId);
        putStringSet(context,FAILED_DRAFTS_KEY,failedDrafts);
    }

    public static String getDraft(Context context) {
        SharedPreferences prefs =getPrefs(context) ;
        // Returns an empty string, not null, when the current user has no saved draft.
        String draft =prefs.getString(DRAFT_KEY_PREFIX+AppPreferences.getInstance().getNowUserId(),"");
        return draft ;
    }
    public static Map<String,String> getFailedDrafts(Context context) {
        SharedPreferences prefs =getPrefs(context) ;
        Set<String> failedDrafts =prefs.getStringSet(FAILED_DRAFTS_KEY,null) ;
        // Returns null, not an empty map, when no failed drafts are recorded, so callers must
        // check for null.
        if(failedDrafts==null ||failedDrafts.isEmpty())
            return null ;
        Map<String,String> failed =new HashMap<>() ;
        // Ids whose text entry is missing are skipped, so the map can hold fewer entries than the
        // id set.
        for(String id : failedDrafts){
            String draft = prefs.getString(FAILED_DRAFTS_KEY+"_"+id,null);
            if(draft !=null)
                failed.put(id,draft) ;
        }
        return failed ;
    }

    public static String getDraftForId(Context context, long id) {
        SharedPreferences prefs =getPrefs(context) ;
        // For user "u1" and id 42 the key is "draft_u1_42"; an empty string comes back when
        // nothing is stored.
        String draft =prefs.getString(DRAFT_KEY_PREFIX+AppPreferences.getInstance().getNowUserId()+"_"+id,"");
        return draft ;
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.apply() ;
    }
    private static void putStringSet(Context context, String key, Set<String> values) {
        SharedPreferences.Editor editor =getPrefs(context).edit();
        editor.putStringSet(key,values);
        editor.apply();
    }



    public static void saveDraft(Context context, String draft) {
       // Overwrites any earlier draft for the current user; the key is the same one getDraft
       // reads.
       putString(context,DRAFT_KEY_PREFIX+AppPreferences.getInstance().getNowUserId(),draft);
    }

    public static void saveDraftForId(Context context, long id, String draft) {
        putString(context,DRAFT_KEY_PREFIX+AppPreferences.getInstance().getNowUserId()+"_"+id,draft);
    }

    private static void removePref(Context context, String key) {
        SharedPreferences.Editor editor =getPrefs(context).edit();
        editor.remove(key) ;
        editor.apply();
    }

    public static void addFailedDraft(Context context, String momentId, String draft) {
        SharedPreferences prefs =getPrefs(context) ;
        // Copied for the same reason as in removeFailedDraft; adding an id that is already present
        // leaves the set unchanged but still replaces its text.
        Set<String> failedDrafts =prefs.getStringSet(FAILED_DRAFTS_KEY,null);
        if (failedDrafts ==null)
            failedDrafts =new HashSet<>();
        else
            failedDrafts =new HashSet<>(failedDrafts);
        failedDrafts.add(momentId) ;
        putString(context,FAILED_DRAFTS_KEY+"_"+momentId,draft);
        putStringSet(context,FAILED_DRAFTS_KEY,failedDrafts);
    }

    public static void removeDraftForId(Context context, long id,long checkedId,String accessToken) {
       // Builds the same key as saveDraftForId, so only the entry for this user and id is removed.
       removePref(context,DRAFT_KEY_PREFIX+AppPreferences.getInstance().getNowUserId()+"_"+id);
    }


    private static SharedPreferences getPrefs(Context context){
        // MODE_PRIVATE limits the file to this app; each call asks the Context for the preferences
        // again.
        return  context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE) ;
    }

}
