-- assets/grammar_memorization.sqlite: the working database. GrammarDatabaseHelper merges the
-- content tables of grammarbiz.sqlite into it and creates the upload table.
CREATE TABLE grammar_memorization (id INTEGER PRIMARY KEY, lesson_id INTEGER, training_id INTEGER, is_learned INTEGER);
