/*
 * Reads and writes learning status in the grammar_memorization table and copies it into
 * user_data_upload_grammar_memorization, from which getUploadList builds TrainingList objects. All
 * methods share one SQLiteOpenHelper opened on grammar_memorization.sqlite, and each call fetches
 * a database from it; close releases it. Progress rows hold an is_learned value per lesson and
 * training. getLessonStatus folds a lesson's rows into one value. exportToUploadTable and
 * syncUploadFlags copy rows into the upload table, with flag 0 and 1 respectively.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.Logger;

import com.garrebex.vlj_common.connection.bean.TrainingList;
import com.garrebex.vlj_g_b1.database.GrammarDatabaseHelper;
import com.garrebex.vlj_g_b1.database.GrammarMemorization;

import java.util.ArrayList;

public class GrammarMemorizationDao {

    /**
     * Shared by every method; close() on the DAO closes it for all of them.
     */
    private SQLiteOpenHelper dbHelper;

    public GrammarMemorizationDao(Context context) {
        dbHelper = new GrammarDatabaseHelper(context, "grammar_memorization.sqlite");
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Counts the lesson's rows whose is_learned is not null, whatever the value, because
     * COUNT(column) skips only nulls: rows with is_learned 0, 1 and 0 give 3. The WHERE and the
     * GROUP BY use the same lesson_id, so there is at most one group. When no row matches there is
     * no group at all, so getCount is 0 and the method returns 0.
     */
    public int countLearnedByLesson(int lessonId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = {"COUNT(is_learned)"};
        String whereClause = "lesson_id = ?";
        String[] whereArgs = {String.valueOf(lessonId)};

        String[] groupBy = {"lesson_id"};
        Cursor c = db.query(
                "grammar_memorization",
                columns,
                whereClause,
                whereArgs,
                groupBy[0],
                null, null);
        try {
            if (c.getCount() <= 0) {
                Logger.logError("grammar_memorization not found. lessonId = " + lessonId);
                return 0;
            }
            c.moveToNext();
            int count = c.getInt(0);
            Logger.logError("count = " + count);
            return count;
        } finally {
            c.close();
        }
    }

    /**
     * Returns is_learned from the first row with this training_id, in whatever order SQLite
     * returns them, or 0 when no row matches.
     */
    public int getLearnedByTraining(long trainingId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = "training_id = ?";
        String[] selectionArgs = {String.valueOf(trainingId)};
        Cursor c = db.query("grammar_memorization", null, selection, selectionArgs, null, null, null);
        int learned = 0;
        if (c.moveToNext()) {
            learned = c.getInt(c.getColumnIndex("is_learned"));
        }
        c.close();
        return learned;
    }

    /**
     * Only id and is_learned are selected, so getInt(0) and getInt(1) follow the order of the
     * columns array. Returns null when no row matches; when several match, only the first is used.
     */
    public GrammarMemorization findByLessonAndTraining(int lessonId, int trainingId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = {
                "id",
                "is_learned",
        };
        String whereClause = "lesson_id = ? AND training_id = ?";
        String[] whereArgs = {String.valueOf(lessonId), String.valueOf(trainingId)};

        Cursor c = db.query(
                "grammar_memorization",
                columns,
                whereClause,
                whereArgs,
                null, null, null); // 集計しない
        try {
            if (c.getCount() <= 0) {
                Logger.logError("grammar_memorization not found. lessonId = " + lessonId + ", training_id = "
                        + trainingId);
                return null;
            }
            c.moveToNext();
            int id = c.getInt(0);
            int learned = c.getInt(1);
            return new GrammarMemorization(id,
                    lessonId,
                    trainingId,
                    learned);
        } finally {
            if (c != null) {
                c.close();
            }
            // Closing the database here also closes it for the other methods until their next
            // getReadableDatabase or getWritableDatabase call opens it again.
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure instead of throwing, which is why success is
     * judged by a row id of at least 0.
     */
    public boolean insertMemorization(int lessonId, int trainingId, int isLearned) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("lesson_id", lessonId); // レッスンID
        values.put("training_id", trainingId); // トレーニングID
        values.put("is_learned", isLearned); // 完了＆未完了
        long newId = db.insert("grammar_memorization", null, values);
        boolean result = newId >= 0;
        if (!result) {
            Logger.logVerbose("failed store grammer_memorization"
                    + ". lessonId = " + lessonId
                    + ", trainingId = " + trainingId
                    + ", isLearned = " + isLearned);
            return false;
        }
        return true;
    }

    /**
     * replace runs INSERT OR REPLACE, so putting the entity's id in the values overwrites the row
     * with that id, or inserts one if none exists; failure is detected by the same -1 check as in
     * insertMemorization.
     */
    public boolean replaceMemorization(GrammarMemorization entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", entity.getId()); // ID
        values.put("lesson_id", entity.getLessonId()); // レッスンID
        values.put("training_id", entity.getTrainingId()); // トレーニングID
        values.put("is_learned", entity.getIsLearned()); // 完了＆未完了
        long newId = db.replace("grammar_memorization", null, values);
        boolean result = newId >= 0;
        if (!result) {
            Logger.logVerbose("failed store grammer_memorization"
                    + ". entity = " + entity);
            return false;
        }
        return true;
    }


    /**
     * 該当のレッスンが完了しているかどうかを取得する。
     */
    public GrammarMemorization getLessonStatus(int lesson_id) {

        // Folds all of the lesson's is_learned values into one: all 0 gives 0, all 1 gives 1, and
        // any 2 or any mix of 0 and 1 gives 2. Because every mix ends at 2, the result does not
        // depend on row order, which the query leaves unspecified. [0, 1] reaches 2 through the
        // check after the loop, and [1, 0] reaches it through the break.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = {"is_learned"};
        String whereClause = "lesson_id = ?";
        String[] whereArgs = {String.valueOf(lesson_id)};

        Cursor c = db.query(
                "grammar_memorization",
                columns,
                whereClause,
                whereArgs,
                null, null, null); // 集計しない
        try {
            // A lesson with no rows returns null rather than a status of 0.
            if (c.getCount() <= 0) {
                Logger.logError("grammar_memorization not found. lessonId = " + lesson_id);
                return null;
            }
            int learned = 0;
            boolean flag = false;
            while (c.moveToNext()) {
                int current = c.getInt(0);
                Logger.logError("learned = " + current);
                // 2 の場合、または 1・2 の後に 0 が現れた場合は 2 とする
                if (2 == current || (0 == current) && (2 == learned || 1 == learned)) {
                    learned = 2;
                    break;
                } else if (0 == current) {
                    //未完了のものが含まれていた場合に未完了としてフラグを立てる。
                    flag = true;
                }
                learned = current;
            }
            if (1 == learned && flag) {
                // 0 の後に 1 が現れた場合も 2 とする
                learned = 2;
            }
            // Id and training id are 0 because the value describes the whole lesson, not one row.
            return new GrammarMemorization(
                    0,
                    lesson_id,
                    0,
                    learned);
        } finally {
            c.close();
        }
    }

    /**
     * 送信用テーブルへ学習完了状況を登録し、変換後の値で更新する。
     */

    public void exportToUploadTable() {
        // For each progress row, inserts a copy into the upload table with the converted
        // is_learned and flag 0, then writes the same converted value back into the progress row.
        // A second call converts the stored values again: 0 becomes 1 on the first call and 2 on
        // the second, and 1 becomes 2 and then 0.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.query("grammar_memorization", null, null, null, null, null, null);
        while (c.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("lesson_id", c.getInt(c.getColumnIndex("lesson_id")));
            values.put("training_id", c.getInt(c.getColumnIndex("training_id")));
            // サーバーに登録する値は未学習→[1],完了→[2]となるようにする。
            int upload_is_learned = toUploadLearnedValue(c.getInt(c.getColumnIndex("is_learned")));
            values.put("is_learned", upload_is_learned); // 完了＆未完了
            values.put("flag", 0);
            db.insert("user_data_upload_grammar_memorization", null, values);

            ContentValues updateValues = new ContentValues();
            updateValues.put("is_learned", upload_is_learned); // 完了＆未完了
            db.update("grammar_memorization", updateValues,
                    "id = ?",
                    new String[]{String.valueOf(c.getInt(c.getColumnIndex("id")))});
        }
        c.close();
    }

    /**
     * Works like insertMemorization but for the upload table, and always stores flag 0.
     */
    public boolean insertUploadRecord(int lessonId, int trainingId, int isLearned) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("lesson_id", lessonId); // レッスンID
        values.put("training_id", trainingId); // トレーニングID
        values.put("is_learned", isLearned); // 完了＆未完了
        values.put("flag", 0);
        long newId = db.insert("user_data_upload_grammar_memorization", null, values);
        boolean result = newId >= 0;
        if (!result) {
            Logger.logVerbose("failed store user_data_upload_grammer_memorization"
                    + ". lessonId = " + lessonId
                    + ", trainingId = " + trainingId
                    + ", isLearned = " + isLearned);
            return false;
        }
        return true;
    }

    /**
     * Overwrites or inserts the upload row keyed by the entity's id, and sets its flag back to 0.
     */
    public boolean replaceUploadRecord(GrammarMemorization entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", entity.getId()); // ID
        values.put("lesson_id", entity.getLessonId()); // レッスンID
        values.put("training_id", entity.getTrainingId()); // トレーニングID
        values.put("is_learned", entity.getIsLearned()); // 完了＆未完了
        values.put("flag", 0);
        long newId = db.replace("user_data_upload_grammar_memorization", null, values);
        boolean result = newId >= 0;
        if (!result) {
            Logger.logVerbose("failed store user_data_upload_grammar_memorization"
                    + ". entity = " + entity);
            return false;
        }
        return true;
    }

    /**
     * The delete runs inside a transaction. If it throws, setTransactionSuccessful is skipped,
     * endTransaction rolls the delete back, and the method still returns normally without passing
     * the exception on.
     */
    public void clearUploadRecords() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("user_data_upload_grammar_memorization", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // do nothing
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Maps each upload row to a TrainingList, passing flag in as the delete value; an empty table
     * gives an empty list.
     */
    public ArrayList<TrainingList> getUploadList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("user_data_upload_grammar_memorization", null, null, null, null, null, null);
        ArrayList<TrainingList> list = new ArrayList<>();
        while (c.moveToNext()) {
            TrainingList t = new TrainingList();
            t.setTraining_id(c.getInt(c.getColumnIndex("training_id")));
            t.setTraining_learned(c.getInt(c.getColumnIndex("is_learned")));
            t.setTraining_lesson_id(c.getInt(c.getColumnIndex("lesson_id")));
            t.setTraining_delete(c.getInt(c.getColumnIndex("flag")));
            list.add(t);
        }
        c.close();
        return list;
    }

    /**
     * 学習状況を送信用テーブルと同期する。
     *
     * @return 処理に成功した場合は true
     */
    public boolean syncUploadFlags() {
        // Everything runs in one transaction. First every upload row gets flag 1. Then each
        // progress row whose is_learned is not 0 is written to the upload row with the same id,
        // inserted if missing and updated otherwise, again with flag 1. is_learned is copied as
        // stored, not passed through toUploadLearnedValue. On any exception the transaction rolls
        // back and false is returned.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // 保存されているレコードをすべて削除フラグを立てる
            ContentValues values = new ContentValues();
            values.put("flag", 1);
            db.update("user_data_upload_grammar_memorization", values, null, null);

            // 学習ステータスがセットされていたら保存するレコードを更新
            String selection = "not is_learned = ?";
            String[] params = {String.valueOf(0)};
            Cursor c = db.query("grammar_memorization", null, selection, params, null, null, null);
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("id"));
                int lessonId = c.getInt(c.getColumnIndex("lesson_id"));
                int trainingId = c.getInt(c.getColumnIndex("training_id"));
                int isLearned = c.getInt(c.getColumnIndex("is_learned"));
                // レコードが無ければ新規作成する
                String where = "id = ?";
                String[] condition = {String.valueOf(id)};
                Cursor customers = db.query("user_data_upload_grammar_memorization", null, where, condition, null, null, null);
                ContentValues newValues = new ContentValues();
                newValues.put("id", id);
                newValues.put("lesson_id", lessonId);
                newValues.put("training_id", trainingId);
                newValues.put("is_learned", isLearned);
                newValues.put("flag", 1);
                if (customers.getCount() == 0) {
                    db.insert("user_data_upload_grammar_memorization", null, newValues);
                } else {
                    db.update("user_data_upload_grammar_memorization", newValues, where, condition);
                }
                customers.close();
            }
            c.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    //データを初期化する。
    public boolean resetLearnedStatus() {
        // update returns the number of changed rows, which is at least 0, so the result is true
        // whenever the update completes, including 0 rows on an empty table.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_learned", 0);
        long newId = db.update("grammar_memorization", values, null, null);
        boolean result = newId >= 0;
        return result;
    }

    /**
     * Maps 1 to 2 and 0 to 1; any other value, including an already converted 2, maps to 0.
     */
    private int toUploadLearnedValue(int learnedValue) {
        int uploadVal = 0;
        switch (learnedValue) {
            case 1:
//                完了
                uploadVal = 2;
                break;
            case 0:
//                未学習
                uploadVal = 1;
                break;
            default:
                break;
        }
        return uploadVal;
    }
}
