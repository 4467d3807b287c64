/*
 * Reads training content from the training tables of the grammar_memorization.sqlite database and
 * maps the rows into app objects. Each query method gets a readable database from the shared
 * helper, runs one query or join, and converts the cursor into beans, arrays or single objects.
 * Before returning it closes the cursor and either the database or the helper. The two methods
 * that report learning status create a GrammarMemorizationDao from the stored context for the call
 * and close it afterwards. The jubako, normal, tense and utiyoso loaders take a training id, and
 * each returns null when its join yields no rows.
 */
package com.garrebex.vlj_g_b1.training.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.Logger;
import com.garrebex.vlj_g_b1.bean.TrainingBean;
import com.garrebex.vlj_g_b1.database.GrammarDatabaseHelper;
import com.garrebex.vlj_g_b1.database.GrammarMemorization;
import com.garrebex.vlj_g_b1.localization.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * トレーニングＤＡＯクラス
 *
 */
public class TrainingDao {
    /**
     * Shared by every method, each of which gets a readable database from it and closes that
     * database or the helper when done; a later getReadableDatabase call reopens it.
     */
    private SQLiteOpenHelper helper;
    /**
     * Used only to build the GrammarMemorizationDao instances in findTrainingBeans and
     * getQuestionFormatStatus.
     */
    private Context mContext;


    /**
     * Binds the DAO to the fixed grammar_memorization.sqlite file through GrammarDatabaseHelper
     * and keeps the context for later DAO creation.
     */
    public TrainingDao(Context context) {
        mContext = context;
        helper = new GrammarDatabaseHelper(context, "grammar_memorization.sqlite");
    }

    /**
     * Counts the training rows with the given lesson_id using COUNT grouped by lesson_id. Because
     * of the GROUP BY, a lesson with no rows produces no result row at all rather than a row
     * holding 0, so an empty cursor is mapped to 0. When rows match there is one group row; for
     * example, five trainings for lesson 3 give one row with 5.
     */
    public int countByLesson(int lessonId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"COUNT(lesson_id)"};

        Cursor cursor = db.query("training", columns, "lesson_id = ?", new String[] {String.valueOf(lessonId)}, "lesson_id", null, null);
        try {
            if (cursor.getCount() <= 0) {
                Logger.logVerbose("training not found. ");
                return 0;
            } else {
                // The cursor starts before the first row, so it must move onto the single group
                // row before column 0 can be read.
                cursor.moveToNext();
                int count = cursor.getInt(0);
                Logger.logVerbose("count = " + count);
                return count;
            }
        } finally {
            // Runs on both return paths, so the cursor and the database are closed even after the
            // early return of 0.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Counts the training rows for a question format by fetching every matching row and taking the
     * cursor's row count, which is 0 when none match. The id is passed as a bound argument.
     */
    public int countByQuestionFormat(String questionFormatId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> params = new ArrayList<String>();

        params.add(questionFormatId);

        Cursor cursor = db.query("training", null, "question_format_id = ?", params.toArray(new String[0]), null, null, null);

        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        if (db != null) {
            db.close();
        }

        return count;
    }

    /**
     * トレーニングとグラマーメモリーゼーション
     */
    public ArrayList<TrainingBean> findTrainingBeans(String campusId, String questionFormatId)
    {
        // Loads every training row for the question format into TrainingBean objects and adds each
        // one's learning state. Each row's memorization record is looked up by lesson and training
        // id. If no record exists, isLearned is 0; otherwise it takes the record's getIsLearned
        // value.
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> params = new ArrayList<String>();

        params.add(questionFormatId);

        Cursor cursor = db.query("training", null, "question_format_id = ?", params.toArray(new String[0]), null, null, null);

        ArrayList<TrainingBean> trainings = new ArrayList<TrainingBean>();
        TrainingBean trainingBean;

        // A single memorization DAO serves the whole loop and is closed only after the last row
        // has been looked up.
        GrammarMemorizationDao vGrammarMemorizationDao = new GrammarMemorizationDao(mContext);

        while (cursor.moveToNext())
        {
            trainingBean = new TrainingBean();

            // Columns are located by name because the query selects all columns, so the mapping
            // does not depend on the table's column order.
            trainingBean.id = cursor.getLong(cursor.getColumnIndex("id"));
            trainingBean.lessonId = cursor.getLong(cursor.getColumnIndex("lesson_id"));
            trainingBean.type = cursor.getInt(cursor.getColumnIndex("type"));
            trainingBean.trainingName = cursor.getString(cursor.getColumnIndex("training_name"));
            trainingBean.trainingName_e = cursor.getString(cursor.getColumnIndex("training_name_e"));
            trainingBean.imageFilename = cursor.getString(cursor.getColumnIndex("image_filename"));
            trainingBean.voiceFilename = cursor.getString(cursor.getColumnIndex("voice_filename"));
            trainingBean.sort = cursor.getInt(cursor.getColumnIndex("sort"));
            trainingBean.questionFormatId = cursor.getLong(cursor.getColumnIndex("question_format_id"));
            trainingBean.lessonGroupId = cursor.getLong(cursor.getColumnIndex("lesson_group_id"));

            // The ids are read as longs but passed as ints. A value above Integer.MAX_VALUE wraps;
            // for example, 2147483648 becomes -2147483648.
            GrammarMemorization vGrammarMemorization = vGrammarMemorizationDao.findByLessonAndTraining((int)trainingBean.lessonId, (int)trainingBean.id);
            trainingBean.isLearned = (vGrammarMemorization == null) ? 0 : vGrammarMemorization.getIsLearned();

            trainings.add(trainingBean);
        }
        vGrammarMemorizationDao.close();
        cursor.close();
        // Closing the helper also closes the database obtained from it at the start of the method.
        helper.close();

        return trainings;
    }

    /**
     * Closes the shared helper and any database it holds open; a later query call reopens it
     * through getReadableDatabase.
     */
    public void close() {
        helper.close();
    }

    /**
     *
     * @param questionFormatId
     * @return
     * 未習＝0 , 合格＝1, 不適合＝2
     */
    public int getQuestionFormatStatus(String questionFormatId) {
        // Summarises the learning status of all trainings in a question format. Each training's
        // status comes from getLearnedByTraining and is tallied: i counts 0, k counts 1 and j
        // counts 2, while any other value is ignored. The result is 0 when no row is 1 or 2, which
        // includes a format with no trainings. It is 1 when every counted row is 1, and 2
        // otherwise.
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> params = new ArrayList<String>();

        params.add(questionFormatId);

        Cursor cursor = db.query("training", null, "question_format_id = ?", params.toArray(new String[0]), null, null, null);
        GrammarMemorizationDao vGrammarMemorizationDao = new GrammarMemorizationDao(mContext);
        int i = 0;
        int j = 0;
        int k = 0;
        while (cursor.moveToNext()) {
            int isLearned = vGrammarMemorizationDao.getLearnedByTraining(cursor.getLong(cursor.getColumnIndex("id")));
            // continue and break both lead straight to the next row here, because nothing follows
            // the switch inside the loop.
            switch (isLearned) {
                case 0:
                    i++;
                    continue;
                case 1:
                    k++;
                    break;
                case 2:
                    j++;
                    break;
                default:
                    continue;

            }
        }
        vGrammarMemorizationDao.close();
        cursor.close();
        db.close();
        // For example, statuses 1, 1, 1 give i=0, j=0, k=3, so the sum 3 equals k and 1 is
        // returned. Statuses 0 and 1 give i=1, k=1, and the sum 2 matches neither count, so 2 is
        // returned.
        if (i + j + k == i)
            return 0;
        else if (i + j + k == k)
            return 1;
        else
            return 2;
    }

    /**
     * Lists a lesson's trainings in ascending sort order, returning an empty array rather than
     * null when the lesson has none.
     */
    public Training[] getTrainingsByLesson(int lessonId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = {"id", "lesson_id", "type", "training_name", "training_name_e"};

        Cursor c = db.query("training", columns, "lesson_id = ?", new String[] {String.valueOf(lessonId)}, null, null, "sort");
        try {
            if (c.getCount() <= 0) {
                Logger.logVerbose("training not found. ");
                return new Training[] {};
            } else {
                List<Training> trainings = new ArrayList<Training>();

                while (c.moveToNext()) {
                    // Columns are read by position in the columns array: 0 is id, 2 is type, 3 is
                    // training_name and 4 is training_name_e. Position 1 (lesson_id) is skipped
                    // and the lessonId argument is used instead, so reordering that array changes
                    // what is read.
                    int id = c.getInt(0);
                    int type = c.getInt(2);
                    String trainingName = c.getString(3);
                    String trainingNameE = c.getString(4);

                    Training training = new Training(id, lessonId, type, trainingName, trainingNameE);
                    trainings.add(training);
                }
                return trainings.toArray(new Training[trainings.size()]);
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Loads all jubako rows of one training as TrainingJubako objects, ordered by
     * training_jubako.sort. The INNER JOIN makes a training with no jubako rows return null. The
     * LEFT OUTER JOIN to card keeps jubako rows that have no card, with their card columns NULL.
     */
    public TrainingJubako[] getJubakoTrainings(int trainingId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT training.id as training_id, training.lesson_id as lesson_id, training.image_filename as image_filename, training.training_name as training_name, training.voice_filename as voice_filename, training.sort as sort,   training_jubako.id as jubako_id,   training_jubako.type as jubako_type,   training_jubako.x as jubako_x,   training_jubako.y as jubako_y,   training_jubako.word as word,   training_jubako.word_size as word_size,   card.id as card_id,   card.name as card_name,   card.card_filename as card_filename,   card.jubako_back_filename as jubako_back_filename FROM training INNER JOIN training_jubako ON training.id = training_jubako.training_id LEFT OUTER JOIN card ON training_jubako.card_id = card.id WHERE training.id = ? ORDER BY training_jubako.sort";

        Cursor c = db.rawQuery(sql, new String[] {String.valueOf(trainingId)});
        try {
            if (c.moveToFirst()) {
                List<TrainingJubako> jubakos = new ArrayList<TrainingJubako>();
                // Training-level columns repeat on every joined row, so they are read once from
                // the first row and shared by every jubako built below.
                int lessonId = c.getInt(c.getColumnIndex("lesson_id"));
                String imageFilename = c.getString(c.getColumnIndex("image_filename"));
                String voiceFilename = c.getString(c.getColumnIndex("voice_filename"));
                String trainingName = c.getString(c.getColumnIndex("training_name"));
                // A sort value that StringUtils.isEmpty reports as empty becomes -1; otherwise it
                // is read as an int, so a stored 4 gives 4.
                int sort = StringUtils.isEmpty(c.getString(c.getColumnIndex("sort"))) ? -1 : c.getInt(c.getColumnIndex("sort"));

                // A do-while is used because moveToFirst has already positioned the cursor on the
                // first row, and that row must be included.
                do {
                    int id         = c.getInt(c.getColumnIndex("jubako_id"));
                    int type  = c.getInt(c.getColumnIndex("jubako_type"));
                    int y  = c.getInt(c.getColumnIndex("jubako_y"));
                    int x  = c.getInt(c.getColumnIndex("jubako_x"));
                    String word  = c.getString(c.getColumnIndex("word"));
                    String wordSize  = c.getString(c.getColumnIndex("word_size"));
                    int cardId     = c.getInt(c.getColumnIndex("card_id"));
                    String cardName     = c.getString(c.getColumnIndex("card_name"));
                    String cardFileName     = c.getString(c.getColumnIndex("card_filename"));
                    String jubakoBackFileName     = c.getString(c.getColumnIndex("jubako_back_filename"));

                    // A Card is built for every row, including rows where the card join found
                    // nothing, and its fourth argument is always an empty string.
                    Card card = new Card(cardId, cardName, cardFileName, "", jubakoBackFileName);

                    TrainingJubako jubako = new TrainingJubako(trainingId, lessonId, imageFilename, voiceFilename, sort, id, type, x, y, word, wordSize, card, trainingName);
                    jubakos.add(jubako);
                } while (c.moveToNext());
                return jubakos.toArray(new TrainingJubako[jubakos.size()]);
            } else {
                Logger.logVerbose("jubako training not found. trainingId = " + trainingId);
                // Callers must handle null here, whereas getTrainingsByLesson returns an empty
                // array.
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the sound_filename of the first training_jubako_sound row for the training, or null
     * when there is none. Only the first row is read, so any further rows for the same training
     * are ignored.
     */
    public String getJubakoSoundFilename(int trainingId) {
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = db.query("training_jubako_sound", null, "training_id = ?", new String[] {String.valueOf(trainingId)}, null, null, null);
        try {
            if (c.moveToFirst()) {
                String filename = c.getString(c.getColumnIndex("sound_filename"));
                return filename;
            } else {
                Logger.logVerbose("jubako training not found. trainingId = " + trainingId);
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Builds one TrainingNormal for the training, with all its choices ordered by
     * training_normal_choice.sort. Both joins are INNER, so a training with no normal row or no
     * choices returns null. The aliases take the answer image and voice file names from the
     * training table, while image_filename here comes from training_normal.
     */
    public TrainingNormal getNormalTraining(int trainingId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT training.id as training_id, training.lesson_id as lesson_id, training.image_filename as answer_image_filename, training.training_name as training_name, training.voice_filename as answer_voice_filename, training.sort as sort, training_normal.id as normal_id, training_normal.image_filename as image_filename, training_normal.movie_filename as movie_filename, training_normal.sound_filename as sound_filename, training_normal_choice.id as choice_id, training_normal_choice.word as word, training_normal_choice.answer_column as answer_column FROM training   INNER JOIN training_normal   ON training.id = training_normal.training_id INNER JOIN training_normal_choice    ON training_normal.id = training_normal_choice.normal_id WHERE training.id = ? ORDER BY training_normal_choice.sort";

        Cursor c = db.rawQuery(sql, new String[] {String.valueOf(trainingId)});
        try {
            if (c.moveToFirst()) {
                List<TrainingNormalChoice> choices = new ArrayList<TrainingNormalChoice>();

                // These header values come from the first joined row only; each row contributes
                // only its choice_id, word and answer_column to the choice list.
                int lessonId            = c.getInt(c.getColumnIndex("lesson_id"));
                String imageAnswerFilename      = c.getString(c.getColumnIndex("answer_image_filename"));
                String voiceAnswerFilename      = c.getString(c.getColumnIndex("answer_voice_filename"));
                int sort            = c.getInt(c.getColumnIndex("sort"));
                int id              = c.getInt(c.getColumnIndex("normal_id"));
                String imageFilename            = c.getString(c.getColumnIndex("image_filename"));
                String movieFilename            = c.getString(c.getColumnIndex("movie_filename"));
                String soundFilename            = c.getString(c.getColumnIndex("sound_filename"));
                String trainingName            = c.getString(c.getColumnIndex("training_name"));

                do {
                    int choiceId        = c.getInt(c.getColumnIndex("choice_id"));
                    String word                 = c.getString(c.getColumnIndex("word"));
                    int answerColumn    = c.getInt(c.getColumnIndex("answer_column"));

                    TrainingNormalChoice choice = new TrainingNormalChoice(choiceId, word, answerColumn);

                    choices.add(choice);
                } while (c.moveToNext());

                // The object is created after the loop so that it receives the complete choice
                // list.
                TrainingNormal normal = new TrainingNormal(trainingId, lessonId, imageAnswerFilename, voiceAnswerFilename, sort, id, imageFilename, choices, movieFilename, soundFilename, trainingName);
                return normal;
            } else {
                Logger.logVerbose("normal training not found. trainingId = " + trainingId);
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Builds one TrainingTense with its choices ordered by training_tense_choice.sort, or returns
     * null without logging when the joins find no rows. The seven answer columns and the other
     * tense fields come from the first row.
     */
    public TrainingTense getTenseTraining(int trainingId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT training.id as training_id, training.lesson_id as lesson_id, training.image_filename as image_filename, training.training_name as training_name, training.voice_filename as voice_filename, training_tense.sound_filename as sound_filename, training.sort as sort,   training_tense.id as tense_id, training_tense.tense_type as tense_type,   training_tense.answer1 as answer1,   training_tense.answer2 as answer2,   training_tense.answer3 as answer3,   training_tense.answer4 as answer4,   training_tense.answer5 as answer5,   training_tense.answer6 as answer6,   training_tense.answer7 as answer7,   training_tense.sound_filename as sound_filename_question,   training_tense_choice.id as choice_id,   training_tense_choice.type as choice_type,   training_tense_choice.answer as choice_answer,   training_tense_choice.word as choice_word,   training_tense.hinshi_type as hinshi_type  FROM training INNER JOIN training_tense      ON training.id = training_tense.training_id INNER JOIN training_tense_choice     ON training_tense.id = training_tense_choice.tense_id WHERE training.id = ? ORDER BY training_tense_choice.sort";

        Cursor c = db.rawQuery(sql, new String[] {String.valueOf(trainingId)});
        try {
            if (c.moveToFirst()) {
                List<TrainingTenseChoice> choices = new ArrayList<TrainingTenseChoice>();

                int lessonId            = c.getInt(c.getColumnIndex("lesson_id"));
                String imageFilename            = c.getString(c.getColumnIndex("image_filename"));
                String voiceFilename            = c.getString(c.getColumnIndex("voice_filename"));
                // The query selects training_tense.sound_filename twice, as sound_filename and as
                // sound_filename_question, so tenseSoundFilename and question always hold the same
                // value.
                String tenseSoundFilename       = c.getString(c.getColumnIndex("sound_filename"));
                String trainingName            = c.getString(c.getColumnIndex("training_name"));
                int sort            = c.getInt(c.getColumnIndex("sort"));

                int tenseId         = c.getInt(c.getColumnIndex("tense_id"));

                int tenseType = c.getInt(c.getColumnIndex("tense_type"));

                int answer_1 = c.getInt(c.getColumnIndex("answer1"));
                int answer_2 = c.getInt(c.getColumnIndex("answer2"));
                int answer_3 = c.getInt(c.getColumnIndex("answer3"));
                int answer_4 = c.getInt(c.getColumnIndex("answer4"));
                int answer_5 = c.getInt(c.getColumnIndex("answer5"));
                int answer_6 = c.getInt(c.getColumnIndex("answer6"));
                int answer_7 = c.getInt(c.getColumnIndex("answer7"));

                String question             = c.getString(c.getColumnIndex("sound_filename_question"));

                int hinshiType =           c.getInt(c.getColumnIndex("hinshi_type"));

                int choiceId;
                int choiceType;
                int choiceAnswer;
                String choiceWord;

                do {
                    choiceId        = c.getInt(c.getColumnIndex("choice_id"));
                    choiceType       = c.getInt(c.getColumnIndex("choice_type"));
                    choiceAnswer  = c.getInt(c.getColumnIndex("choice_answer"));
                    choiceWord        = c.getString(c.getColumnIndex("choice_word"));

                    TrainingTenseChoice choice = new TrainingTenseChoice(choiceId, choiceType, choiceAnswer, choiceWord);

                    choices.add(choice);
                } while (c.moveToNext());



                TrainingTense tense = new TrainingTense(trainingId, lessonId, imageFilename, voiceFilename, sort, tenseId, tenseType, answer_1, answer_2, answer_3,
                        answer_4, answer_5, answer_6, answer_7, choices, hinshiType, tenseSoundFilename, question, trainingName);
                return tense;
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Builds one TrainingUtiYoso with its choices ordered by training_utiyoso_choice.sort, or
     * returns null when the joins find no rows. As in getTenseTraining, both sound_filename and
     * sound_filename_question select training_utiyoso.sound_filename, so soundFilename and
     * soundQuestion hold the same value.
     */
    public TrainingUtiYoso getUtiYosoTraining(int trainingId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT training.id as training_id, training.lesson_id as lesson_id, training.image_filename as image_filename, training.training_name as training_name, training.voice_filename as voice_filename, training_utiyoso.sound_filename as sound_filename, training.sort as sort,   training_utiyoso.id as utiyoso_id,   training_utiyoso.left_name as utiyoso_left_name,   training_utiyoso.center_name as utiyoso_center_name,   training_utiyoso.right_name as utiyoso_right_name,   training_utiyoso.utiyoso_flag as utiyoso_flag,   training_utiyoso.sound_filename as sound_filename_question,  training_utiyoso_choice.id as utiyoso_choice_id,   training_utiyoso_choice.type as utiyoso_choice_type,   training_utiyoso_choice.position as utiyoso_choice_position,   training_utiyoso_choice.group_flg as utiyoso_group_flg,   training_utiyoso_choice.group_number as utiyoso_group_number,   training_utiyoso_choice.word as utiyoso_choice_word  FROM training   INNER JOIN training_utiyoso ON training.id = training_utiyoso.training_id   INNER JOIN training_utiyoso_choice ON training_utiyoso.id = training_utiyoso_choice.utiyoso_id WHERE training.id = ? ORDER BY training_utiyoso_choice.sort";

        Cursor c = db.rawQuery(sql, new String[] {String.valueOf(trainingId)});
        try {
            // The list is created before the row check, so on an empty result it is simply
            // discarded.
            List<TrainingUtiYosoChoice> choices = new ArrayList<TrainingUtiYosoChoice>();

            if (c.moveToFirst()) {

                int lessonId            = c.getInt(c.getColumnIndex("lesson_id"));
                String imageFilename            = c.getString(c.getColumnIndex("image_filename"));
                String voiceFilename            = c.getString(c.getColumnIndex("voice_filename"));
                String soundFilename     = c.getString(c.getColumnIndex("sound_filename"));
                String trainingName            = c.getString(c.getColumnIndex("training_name"));
                int sort            = c.getInt(c.getColumnIndex("sort"));

                int id              = c.getInt(c.getColumnIndex("utiyoso_id"));
                String leftName             = c.getString(c.getColumnIndex("utiyoso_left_name"));
                String centerName           = c.getString(c.getColumnIndex("utiyoso_center_name"));
                String rightName            = c.getString(c.getColumnIndex("utiyoso_right_name"));
                int utiyosoFlag     = c.getInt(c.getColumnIndex("utiyoso_flag"));
                String              soundQuestion     =c.getString(c.getColumnIndex("sound_filename_question"));

                int choiceId;
                int choiceType;
                int position;
                int groupFlag;
                int groupNumber;
                String choiceWord;

                do {
                    choiceId        = c.getInt(c.getColumnIndex("utiyoso_choice_id"));
                    choiceType      = c.getInt(c.getColumnIndex("utiyoso_choice_type"));
                    position        = c.getInt(c.getColumnIndex("utiyoso_choice_position"));
                    groupFlag       = c.getInt(c.getColumnIndex("utiyoso_group_flg"));
                    groupNumber     = c.getInt(c.getColumnIndex("utiyoso_group_number"));
                    choiceWord      = c.getString(c.getColumnIndex("utiyoso_choice_word"));

                    // Each choice also receives the parent utiyoso id and a constant 0 as its
                    // seventh argument.
                    TrainingUtiYosoChoice choice = new TrainingUtiYosoChoice(choiceId, id, choiceType, position, groupFlag, groupNumber,0, choiceWord);

                    choices.add(choice);
                } while (c.moveToNext());

                // The sixth argument is the constant 0, and utiyosoFlag and the names come from
                // the first row.
                TrainingUtiYoso utiyoso = new TrainingUtiYoso(trainingId, lessonId, imageFilename, voiceFilename, sort, id, 0, leftName, centerName, rightName, choices, soundFilename, utiyosoFlag, soundQuestion, trainingName);
                return utiyoso;
            } else {
                Logger.logVerbose("utiyoso training not found. trainingId = " + trainingId);
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}
