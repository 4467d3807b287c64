-- Content rows for the pager training (PatternTrainingActivity): a
-- lesson of class b2 holding a run of two normal trainings. The pager's fragments read the question image
-- from assets images/training/normal/<file> and the answer voice from assets sounds/training/<file>.
INSERT INTO lesson_group (id, lesson_group_name, lesson_group_name_e, level_id, sort) VALUES
 (8201, 'ページ練習', 'Paged training', 'b2', 91);
INSERT INTO lesson (id, lesson_group_id, lesson_no, name, name_e, sort) VALUES
 (8201, 8201, '9', 'あげる・くれる', 'Giving to me', 1);
INSERT INTO training (id, lesson_id, lesson_group_id, question_format_id, type, training_name, training_name_e, image_filename, voice_filename, sort) VALUES
 (8201, 8201, 8201, 0, 1, '友達がくれた', 'a friend gave me', 'tr_8201_a.png', 'tr_8201_a.wav', 1),
 (8202, 8201, 8201, 0, 1, '妹にあげた', 'I gave my sister', 'tr_8202_a.png', 'tr_8202_a.wav', 2);
INSERT INTO training_normal (id, training_id, image_filename, movie_filename, sound_filename) VALUES
 (8201, 8201, 'tr_8201_q.png', '', ''),
 (8202, 8202, 'tr_8202_q.png', '', '');
INSERT INTO training_normal_choice (id, normal_id, word, answer_column, sort) VALUES
 (8211, 8201, 'くれました', 1, 1), (8212, 8201, 'あげました', 0, 2), (8213, 8201, 'もらいました', 0, 3),
 (8221, 8202, 'あげました', 1, 1), (8222, 8202, 'くれました', 0, 2);
-- a jubako training on its own lesson: one fixed card (type 3) and two cards to fill, no distractor
INSERT INTO lesson (id, lesson_group_id, lesson_no, name, name_e, sort) VALUES
 (8202, 8201, '10', 'だれにあげる', 'Giving to whom', 2);
INSERT INTO training (id, lesson_id, lesson_group_id, question_format_id, type, training_name, training_name_e, image_filename, voice_filename, sort) VALUES
 (8203, 8202, 8201, 0, 3, 'わたしにあげる', 'giving to me', 'tr_8203_a.png', 'tr_8203_a.wav', 1);
INSERT INTO training_jubako (id, training_id, card_id, type, x, y, word, word_size, sort) VALUES
 (8311, 8203, 8101, 3, 1, 1, 'ともだち', 'ともだち', 1),
 (8312, 8203, 8102, 1, 1, 2, 'に', 'に', 2),
 (8313, 8203, 8103, 1, 1, 3, 'あげます', 'あげます', 3);
