/*
 * Holds the language list read from the local lang table in a static map keyed by lang_id, shared
 * process-wide. Until load has read at least one row, isLoaded is false, getAll returns an empty
 * array and getJapanese and getEnglish return null.
 */
package app.lang.update;

import android.support.v4.util.ArrayMap;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrebex.vlj_common.bean.LangConfBean;

import java.util.Iterator;

public class LangCache {
    /**
     * Never cleared, so repeated load calls overwrite entries by lang_id and keep ones no longer
     * in the table.
     */
    private static ArrayMap<String, LangConfBean> langs = new ArrayMap<String, LangConfBean>();

    public static boolean isLoaded() {
        if (langs == null || langs.size() == 0) {
            return false;
        }

        return true;
    }

    public static LangConfBean[] getAll() {
        // Sized from the key count and filled in the map's own iteration order, which need not
        // follow the sort column.
        LangConfBean[] beans = new LangConfBean[langs.keySet().size()];
        Iterator<String> itr = langs.keySet().iterator();
        int index = 0;
        while (itr.hasNext()) {
            String key = itr.next();
            beans[index++] = langs.get(key);
        }
        return beans;
    }


    public static LangConfBean getJapanese() {
        return langs.get("ja");
    }

    public static LangConfBean getEnglish() {
        return langs.get("en");
    }

    public static void load(Context context, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("lang", null, null, null, null, null, "sort asc");
            while (cursor.moveToNext()) {
                LangConfBean bean = new LangConfBean();
                String lang_id = cursor.getString(cursor.getColumnIndex("lang_id"));
                bean.langName = cursor.getString(cursor.getColumnIndex("lang_id"));
                bean.dispName = cursor.getString(cursor.getColumnIndex("lang_name"));
                bean.version = cursor.getInt(cursor.getColumnIndex("version"));
                bean.sortOrder = cursor.getInt(cursor.getColumnIndex("sort"));
                bean.resourceIdentifier = "";
                langs.put(lang_id, bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
