/*
 * Sets up app-wide state when the process starts: it resets startCount, initialises Prefs and sets
 * the logger tag. Unless TopActivity.promo is set, it opens grammar_memorization.sqlite for
 * reading, loads LangCache from it, then closes both the database and its helper. It stores itself
 * in the static instance last.
 */
package com.garrebex.lesson;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.lang.update.LangCache;
import app.util.Logger;
import app.util.Prefs;

import com.garrebex.vlj_g_b1.database.GrammarDatabaseHelper;
import com.garrebex.top.TopActivity;

public class MainApplication extends Application {
    private static MainApplication instance;

    private int startCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        startCount = 0;
        Prefs.init(getApplicationContext());
        Logger.setTag("grammar");

        if (!TopActivity.promo) {
            GrammarDatabaseHelper helper = new GrammarDatabaseHelper(getApplicationContext(),
                    "grammar_memorization.sqlite");

            SQLiteDatabase db = helper.getReadableDatabase();
            LangCache.load(getApplicationContext(), db);

            db.close();
            helper.close();
        }

        instance = this;
    }
}
