/*
 * Looks up UI text in the localization_ui table of the grammar database by identifier and
 * language, serving as the Resolver for the base activities. One instance is kept in a static
 * field and shared. resolve queries the database on every call, while a per-language map is filled
 * through reload only while the loaded flag is set. Each query opens a readable connection and
 * closes it before returning.
 */
package com.garrebex.vlj_g_b1.localization;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import app.lang.update.LangCache;
import app.lookup.Resolver;

import com.garrebex.vlj_g_b1.database.GrammarDatabaseHelper;

import java.util.HashMap;
import java.util.Map;

public class LocalizationManager extends Resolver {

    /**
     * Built by the first getInstance call and kept for the life of the process, along with the
     * activity it was built from.
     */
    private static LocalizationManager instance;
    
    /**
     * Holds the identifier-to-expression pairs of at most one language, because loadLanguage
     * clears it before each fill.
     */
    private Map<String, String> cache;

    private GrammarDatabaseHelper dbHelper;

    private SharedPreferences prefs;
    
    private boolean loaded = false;
    
    private FragmentActivity context;
    
    private LocalizationManager(FragmentActivity context) {

        dbHelper = new GrammarDatabaseHelper(context, "grammar_memorization.sqlite");
        prefs = context.getSharedPreferences("grammer", Context.MODE_PRIVATE);
        cache = new HashMap<String, String>();
        this.context = context;
        
        final String key = "select_lang";
        String language = prefs.getString(key, null);
        if (loaded) {
            loadLanguage(language);
        }
    }

    /**
     * The first call builds the instance from the given activity. Later calls ignore their
     * argument and clear loaded, so reload does nothing until the flag is set again.
     */
    public static LocalizationManager getInstance(FragmentActivity context) {
        if (instance == null) {
            instance = new LocalizationManager(context);
        } else {
            instance.setLoaded(false);
        }
        return instance;
    }
    
    private void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Returns the expression of the first matching row. The result is an empty string when the
     * database is not ready, no row matches, or the query throws SQLiteException. An empty
     * identifier throws IllegalArgumentException, and an empty language falls back to the cached
     * Japanese code.
     */
    private String queryExpression(String identifier, String language) {
    	
    	if(!GrammarDatabaseHelper.isDatabaseReady(context))	return "";
    	
        String result = "";

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("Invalid parameter.");
        }

        if (TextUtils.isEmpty(language)) {
            language = LangCache.getJapanese().getLanguage();
        }

        try {
            String table = "localization_ui";
            String[] columns = { "expression" };
            String selection = "identifier = ? AND lang = ?";
            String[] args = { identifier, language };

            Cursor cursor = db.query(table, columns, selection, args, null, null, null);
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    private void loadLanguage(String language) {
        cache.clear();

        Map<String, String> map = loadExpressions(language);
        cache.putAll(map);
    }

    /**
     * Reads every row of one language into a fresh map, where a repeated identifier keeps the row
     * read last. On SQLiteException, the rows read so far are returned.
     */
    private Map<String, String> loadExpressions(String language) {
        Map<String, String> result = new HashMap<String, String>();
        
        if(!GrammarDatabaseHelper.isDatabaseReady(context))	return result;
        

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (TextUtils.isEmpty(language)) {
            language = LangCache.getJapanese().getLanguage();
        }

        try {
            String table = "localization_ui";
            String[] columns = { "identifier", "expression" };
            String selection = "lang = ?";
            String[] args = { language };

            Cursor cursor = db.query(table, columns, selection, args, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    result.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }
    
    @Override
    public String resolve(String identifier, String language) {
        return queryExpression(identifier, language);
    }
    
    /**
     * Called when select_lang is saved; it replaces the cached map only while loaded is true.
     */
    public void reload(String language) {
        if (loaded) {
            loadLanguage(language);
        }
    }

}
