/*
 * Keeps two SQLite files in the app's database directory: a main file, named grammar.sqlite or
 * grammarbiz.sqlite depending on TopActivity.promo, and grammar_memorization.sqlite. Both are
 * copied whole from bundled assets, so the helper's own onCreate and onUpgrade build nothing.
 * migrateDatabase rebuilds them both and then carries the user's rows over into the memorization
 * file. isDatabaseReady tells callers whether that has finished. The DAOs in this package open the
 * memorization file, so the migration has to run before they are used.
 */
package com.garrebex.vlj_g_b1.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrebex.vlj_common.connection.bean.TrainingList;
import com.garrebex.top.TopActivity;
import app.util.Logger;
import app.util.Prefs;
import app.util.Streams;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 文法数据库帮助类<br>
 * 数据库名根据版本选择（grammar.sqlite 或 grammarbiz.sqlite）<br>
 */
public class GrammarDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Set once, when the class is first initialized, from TopActivity.promo: true gives
	 * grammar.sqlite and false gives grammarbiz.sqlite. A later change to promo does not change
	 * this name.
	 */
	public static final String databaseName = chooseDatabaseName();
	/**
	 * The null initializer runs first because static initializers run in textual order; the static
	 * block at the end of the class then replaces it with the CREATE statement.
	 */
	private static String createUploadTableSql = null;

	/** 是否允许数据库导出标志 导出数据库到SD卡，[true]可导出；[false]不可导出；默认[false] 可导出的目录　sdcard0 */
	public static boolean exportEnabled = false;

	public static String chooseDatabaseName() {
		return TopActivity.promo ? "grammar.sqlite" : "grammarbiz.sqlite";
	}

	/**
	 * These tables are dropped from the memorization file and rebuilt there from the main database
	 * on every merge, in this order.
	 */
	private static final List<String> memoTableNames;

	static {
		List<String> tableNames = new ArrayList<String>();
		tableNames.add("card");
		tableNames.add("lesson_group");
		tableNames.add("grammar_card_position");
		tableNames.add("grammar_basic_pattern");
		tableNames.add("grammar_anime");
		tableNames.add("training_a_pattern");
		tableNames.add("particle");
		tableNames.add("localization_ui");
		tableNames.add("question_format");
		tableNames.add("category");
		tableNames.add("level");
		tableNames.add("training_normal_choice");
		tableNames.add("question");
		tableNames.add("training_jubako_sound");
		tableNames.add("training");
		tableNames.add("training_normal");
		tableNames.add("training_tense_choice");
		tableNames.add("training_utiyoso_choice");
		tableNames.add("training_utiyoso");
		tableNames.add("training_tense");
		tableNames.add("training_jubako");
		tableNames.add("lesson");
		tableNames.add("lang");
		memoTableNames = tableNames;
	}

	public GrammarDatabaseHelper(Context context, String name) {
		// Version 1, with empty onCreate and onUpgrade, because the schema and the data come from
		// the asset copies.
		super(context, name, null, 1);
	}

	/**
	 * 数据导出
	 */
	public static void exportDatabase(Activity activity, String backup) {
		if (exportEnabled) {
			FileChannel inChannel = null, outChannel = null;
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				// Copies the named file from the database directory to a fixed external path with
				// a single channel transfer. A missing source or a write error is printed and
				// otherwise ignored, and the finally block closes the streams on the error path as
				// well.
				String dbPath = activity.getDatabasePath(backup).getAbsolutePath();
				// 可导出的目录　sdcard0
				String bkupDBPath = "/storage/sdcard0/" + backup;
				File inFile = new File(dbPath);
				File outFile = new File(bkupDBPath);
				fis = new FileInputStream(inFile);
				fos = new FileOutputStream(outFile);
				inChannel = fis.getChannel();
				outChannel = fos.getChannel();
				inChannel.transferTo(0, inChannel.size(), outChannel);
				inChannel.close();
				outChannel.close();
				fis.close();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Streams.closeQuietly(fis);
				Streams.closeQuietly(fos);
			}
		}
	}

	/**
	 * Keeps the existing memorization file aside as grammar_memorization_old.sqlite and copies
	 * fresh assets in. It then merges the main tables into the new memorization file, imports the
	 * old rows, and deletes the backup. An IOException from an asset copy propagates, and in that
	 * case the update flag and the preferences below are left unchanged.
	 */
	public static void migrateDatabase(Activity activity, boolean importAllTables) throws IOException {
		boolean newDatabaseExists = databaseExists(activity, databaseName);
		boolean oldDatabaseExists = databaseExists(activity, "grammar_memorization.sqlite");
		// When both files already exist there is nothing to do. When only the main file exists, it
		// is deleted so the fresh asset copy below replaces it.
		if (newDatabaseExists && oldDatabaseExists) {
			return;
		}
		if (newDatabaseExists) {
			activity.getDatabasePath(GrammarDatabaseHelper.databaseName).delete();
		}
		copyAssetToDatabase(activity, databaseName);
		if (oldDatabaseExists) {
			// A backup left over from an earlier run is removed first, so the rename has a free
			// target.
			activity.getDatabasePath("grammar_memorization_old.sqlite").delete();
			activity.getDatabasePath("grammar_memorization.sqlite").renameTo(
					activity.getDatabasePath("grammar_memorization_old.sqlite"));
			GrammarDatabaseHelper.exportDatabase(activity, "grammar_memorization_old.sqlite");
		}
		copyAssetToDatabase(activity, "grammar_memorization.sqlite");
		mergeMemorizationTables(activity);
		if (oldDatabaseExists) {
			// Old rows replace fresh rows that conflict on a unique key. With importAllTables
			// false, only lang and localization_ui are brought back.
			copyTables(activity.getDatabasePath("grammar_memorization.sqlite").getAbsolutePath(),
					activity.getDatabasePath("grammar_memorization_old.sqlite").getAbsolutePath(), importAllTables);
			activity.getDatabasePath("grammar_memorization_old.sqlite").delete();
		}
		// Marks the migration as done; isDatabaseReady checks this flag together with the
		// existence of both files.
		TopActivity.databaseUpdateRequired = false;
		Prefs.putBoolean("DB", false);
		Prefs.putInt("DBVersion", 30320);
	}

	private static void copyAssetToDatabase(Context context, String database) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			GrammarDatabaseHelper helper = new GrammarDatabaseHelper(context, database);
			// Opening and closing a database through the helper creates the file and the databases
			// directory, so the FileOutputStream below has a parent to write into; the asset bytes
			// then overwrite that file.
			helper.getReadableDatabase().close();
			in = new BufferedInputStream(context.getAssets().open(database));
			out = new BufferedOutputStream(new FileOutputStream(context.getDatabasePath(database)));
			int ch;
			// Reads and writes one byte per call, and the buffered streams group the actual I/O
			// into larger blocks.
			while ((ch = in.read()) != -1) {
				out.write(ch);
			}
			out.flush();
		} finally {
			// Errors on close are swallowed, so a failure in the copy itself is the one that
			// reaches the caller.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void copyTables(String currentDatabasePath, String oldDatabasePath, boolean importAllTables) {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(currentDatabasePath, null, SQLiteDatabase.OPEN_READWRITE);
			db.execSQL("attach database '" + oldDatabasePath + "' as old;");

			db.beginTransaction();

			List<String> importTableNames = new ArrayList<String>();
			if (importAllTables) {
				// Lists every table in the attached old file. Any of them that is missing from the
				// current database fails its INSERT and is only logged.
				Cursor oldTableCursor = db.rawQuery("SELECT name FROM old.sqlite_master WHERE type = 'table';", null);
				while (oldTableCursor.moveToNext()) {
					importTableNames.add(oldTableCursor.getString(0));
				}
				oldTableCursor.close();
			} else {
				importTableNames.add("lang");
				importTableNames.add("localization_ui");
			}
			for (String tableName : importTableNames) {
				try {
					// SELECT * pairs columns by position, so the old and current tables need the
					// same column order.
					db.execSQL("INSERT OR REPLACE INTO " + tableName + " SELECT * FROM old." + tableName);
					Logger.logDebugWithTag("copy", "table  : " + tableName);
				} catch (Exception e) {
					Logger.logWarningWithTag("copy", "table is not found : " + tableName);
				}
			}
			// Reached only if nothing above threw; endTransaction then commits, and otherwise it
			// rolls the work back.
			db.setTransactionSuccessful();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 是否数据库数据Load结束<br/>
	 * 
	 * @param context
	 *            Context
	 * @return boolean true:Load结束 false:未结束
	 */
	public static boolean isDatabaseReady(final Context context) {
		boolean newDatabaseExists = databaseExists(context, databaseName);
		boolean oldDatabaseExists = databaseExists(context, "grammar_memorization.sqlite");
		return (!TopActivity.databaseUpdateRequired && newDatabaseExists && oldDatabaseExists);
	}

	private static void mergeMemorizationTables(Context context) {
		SQLiteDatabase db = null;
		try {
			File memorizationFile = context.getDatabasePath("grammar_memorization.sqlite");
			if (!memorizationFile.exists()) {
				return;
			}
			// The main database is opened and the memorization file is attached as memo, so
			// unqualified names refer to main tables and memo.-prefixed names refer to the
			// memorization copy.
			db = SQLiteDatabase.openDatabase(context.getDatabasePath(GrammarDatabaseHelper.databaseName)
					.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			db.execSQL("attach database '" + memorizationFile.getAbsolutePath() + "' as memo;");
			db.beginTransaction();

			for (String memoTableName : memoTableNames) {
				// Dropping first means the memo table always takes the main database's schema and
				// rows, in place of whatever the asset copy held.
				db.execSQL("DROP TABLE IF EXISTS memo." + memoTableName);
				Cursor ddlCursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE type = 'table' AND name = '"
						+ memoTableName + "'", null);
				if (ddlCursor.moveToFirst()) {
					String ddl = ddlCursor.getString(0);
					ddlCursor.close();
					// Example: CREATE TABLE "card" (...) loses its quotes to become CREATE TABLE
					// card (...), which the replace turns into CREATE TABLE memo.card (...). If
					// the name were still quoted, the replace would not match.
					ddl = ddl.replaceAll("\"", "");
					db.execSQL(ddl.replace("CREATE TABLE " + memoTableName, "CREATE TABLE memo." + memoTableName));
					db.execSQL("INSERT OR REPLACE INTO memo." + memoTableName + " SELECT * FROM " + memoTableName);
					Logger.logDebugWithTag("copy", "table  : " + memoTableName);
				} else {
					ddlCursor.close();
					Logger.logWarningWithTag("copy", "DDL is not found. table_name = " + memoTableName);
				}
			}
			// Reads promo at call time, unlike databaseName. The upload table is added only when
			// promo is false, and a failure there is printed without stopping the merge.
			if (!TopActivity.promo) {
				try {
					db.execSQL(createUploadTableSql);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			db.setTransactionSuccessful();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	private static boolean databaseExists(Context context, String databaseName) {
		// Checks only that the file is present, so an empty or damaged file still counts as
		// existing.
		File databasePath = context.getDatabasePath(databaseName);
		return databasePath.exists();
	}

	/**
	 * 插入训练数据
	 * 
	 * @param context
	 *            Context
	 * @param training
	 *            TrainingList
	 * @param db
	 *            SQLiteDatabase
	 */
	public void insertTraining(Context context, TrainingList training, SQLiteDatabase db) {
		// Adds one row per call on the caller's already-open database and neither opens, closes
		// nor starts a transaction on it. A failed insert returns -1, and that result is ignored
		// here.
		ContentValues values = new ContentValues();
		values.put("lesson_id", training.getTraining_lesson_id());
		values.put("training_id", training.getTraining_id());
		values.put("is_learned", training.getTraining_learned());
		db.insert("grammar_memorization", null, values);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 此处用不到。
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 此处用不到。
	}

	static {
		StringBuilder builder = new StringBuilder();
		// IF NOT EXISTS lets the statement run again on a memorization file that already has the
		// upload table.
		builder.append("CREATE TABLE IF NOT EXISTS memo.user_data_upload_grammar_memorization (");
		builder.append("id INTEGER PRIMARY KEY,");
		builder.append("lesson_id INTEGER NOT NULL,");
		builder.append("training_id INTEGER NOT NULL,");
		builder.append("is_learned INTEGER NOT NULL,");
		builder.append("flag INTEGER NOT NULL DEFAULT 0");
		builder.append(");");
		createUploadTableSql = builder.toString();
	}
}
