-- Content tables for assets/grammarbiz.sqlite (non-promo; grammar.sqlite when TopActivity.promo).
-- Inferred from the queries in vlj_g_b1/database + vlj_g_b1/training/database and the callers.
-- Every CREATE must be plain "CREATE TABLE name (" (bare or double-quoted name) because
-- GrammarDatabaseHelper.mergeMemorizationTables rewrites "CREATE TABLE <name>" -> "CREATE TABLE memo.<name>".
CREATE TABLE level (id INTEGER PRIMARY KEY, level_id TEXT, level_name TEXT, contents_version INTEGER, flag INTEGER DEFAULT 0);
CREATE TABLE lesson_group (id INTEGER PRIMARY KEY, lesson_group_name TEXT, lesson_group_name_e TEXT, level_id TEXT, sort INTEGER);
-- lesson must NOT have level_id (LessonDao joins lesson_group/lesson with an unqualified "WHERE level_id = ?").
CREATE TABLE lesson (id INTEGER PRIMARY KEY, lesson_group_id INTEGER, lesson_no TEXT, name TEXT, name_e TEXT, sort INTEGER);
CREATE TABLE category (id INTEGER PRIMARY KEY, name TEXT, sort INTEGER);
CREATE TABLE question (id INTEGER PRIMARY KEY, category_id INTEGER, level_id TEXT, name TEXT, sort INTEGER);
CREATE TABLE question_format (id INTEGER PRIMARY KEY, question_id INTEGER, name TEXT, sort INTEGER);
CREATE TABLE training (id INTEGER PRIMARY KEY, lesson_id INTEGER, lesson_group_id INTEGER, question_format_id INTEGER, type INTEGER, training_name TEXT, training_name_e TEXT, image_filename TEXT, voice_filename TEXT, sort INTEGER);
CREATE TABLE training_normal (id INTEGER PRIMARY KEY, training_id INTEGER, image_filename TEXT, movie_filename TEXT, sound_filename TEXT);
CREATE TABLE training_normal_choice (id INTEGER PRIMARY KEY, normal_id INTEGER, word TEXT, answer_column INTEGER, sort INTEGER);
CREATE TABLE training_tense (id INTEGER PRIMARY KEY, training_id INTEGER, tense_type INTEGER, answer1 INTEGER, answer2 INTEGER, answer3 INTEGER, answer4 INTEGER, answer5 INTEGER, answer6 INTEGER, answer7 INTEGER, hinshi_type INTEGER, sound_filename TEXT);
CREATE TABLE training_tense_choice (id INTEGER PRIMARY KEY, tense_id INTEGER, type INTEGER, answer INTEGER, word TEXT, sort INTEGER);
CREATE TABLE card (id INTEGER PRIMARY KEY, name TEXT, card_filename TEXT, jubako_drag_filename TEXT, jubako_back_filename TEXT);
CREATE TABLE training_jubako (id INTEGER PRIMARY KEY, training_id INTEGER, card_id INTEGER, type INTEGER, x INTEGER, y INTEGER, word TEXT, word_size TEXT, sort INTEGER);
CREATE TABLE training_jubako_sound (id INTEGER PRIMARY KEY, training_id INTEGER, sound_filename TEXT);
CREATE TABLE training_utiyoso (id INTEGER PRIMARY KEY, training_id INTEGER, left_name TEXT, center_name TEXT, right_name TEXT, utiyoso_flag INTEGER, sound_filename TEXT);
CREATE TABLE training_utiyoso_choice (id INTEGER PRIMARY KEY, utiyoso_id INTEGER, type INTEGER, position INTEGER, group_flg INTEGER, group_number INTEGER, word TEXT, sort INTEGER);
CREATE TABLE lang (lang_id TEXT PRIMARY KEY, lang_name TEXT, version INTEGER, sort INTEGER);
CREATE TABLE localization_ui (id INTEGER PRIMARY KEY, identifier TEXT, lang TEXT, expression TEXT);
