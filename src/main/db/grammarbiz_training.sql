-- Content rows for the training screens: one lesson of
-- class b2 whose training list holds one training of each type (1 normal, 2 tense, 3 jubako,
-- 4 uchi/yoso). training.image_filename / voice_filename are the answer image and voice of the answer
-- dialog; the question images, voices and card images are files of the downloaded content
-- (files/images/<name>, files/sounds/<name>).
INSERT INTO lesson_group (id, lesson_group_name, lesson_group_name_e, level_id, sort) VALUES
 (8101, 'トレーニング', 'Training', 'b2', 90);
INSERT INTO lesson (id, lesson_group_id, lesson_no, name, name_e, sort) VALUES
 (8101, 8101, '8', 'あげる・もらう', 'Giving and receiving', 1),
 (8102, 8101, '8-2', 'くれる', 'Giving to me', 2);
INSERT INTO training (id, lesson_id, lesson_group_id, question_format_id, type, training_name, training_name_e, image_filename, voice_filename, sort) VALUES
 (8101, 8101, 8101, 0, 1, '本をあげる', 'giving a book', 'tr_8101_a.png', 'tr_8101_a.mp3', 1),
 (8102, 8101, 8101, 0, 2, '書く', 'kaku', 'tr_8102_a.png', 'tr_8102_a.mp3', 2),
 (8103, 8101, 8101, 0, 3, 'だれに', 'to whom', 'tr_8103_a.png', 'tr_8103_a.mp3', 3),
 (8104, 8101, 8101, 0, 4, 'うち・よそ', 'uchi and yoso', 'tr_8104_a.png', 'tr_8104_a.mp3', 4),
 (8105, 8102, 8101, 0, 1, 'くれました', 'gave me', 'tr_8105_a.png', 'tr_8105_a.mp3', 1);
-- type 1: question image and voice (8105 has neither voice nor movie); answer_column = the blank a
-- choice fills (0 = distractor)
INSERT INTO training_normal (id, training_id, image_filename, movie_filename, sound_filename) VALUES
 (8101, 8101, 'tr_8101_q.png', '', 'tr_8101_q.mp3'),
 (8105, 8105, 'tr_8105_q.png', '', '');
INSERT INTO training_normal_choice (id, normal_id, word, answer_column, sort) VALUES
 (8101, 8101, 'あげました', 1, 1), (8102, 8101, 'もらいました', 2, 2),
 (8103, 8101, 'くれました', 0, 3), (8104, 8101, 'しました', 0, 4),
 (8105, 8105, 'くれました', 1, 1), (8106, 8105, 'あげました', 0, 2);
-- type 2: answer1..7 = slots shown (1), hinshi_type 1 = verb diagram; choice type 3 = fixed example,
-- answer = the slot number it belongs to (0 = distractor)
INSERT INTO training_tense (id, training_id, tense_type, answer1, answer2, answer3, answer4, answer5, answer6, answer7, hinshi_type, sound_filename) VALUES
 (8102, 8102, 1, 1, 1, 1, 1, 0, 0, 0, 1, 'tr_8102_q.mp3');
INSERT INTO training_tense_choice (id, tense_id, type, answer, word, sort) VALUES
 (8201, 8102, 3, 1, '書く', 1), (8202, 8102, 1, 2, '書いた', 2), (8203, 8102, 1, 3, '書かない', 3),
 (8204, 8102, 1, 4, '書かなかった', 4), (8205, 8102, 1, 0, '書きます', 5);
-- type 3: card images on the 4x3 grid (x 1-4, y 1-3); type 3 = fixed example; x 10 = the wide
-- special card (shown at x 2, hides cell 3,1); x 0, y 0 = distractor
INSERT INTO card (id, name, card_filename, jubako_drag_filename, jubako_back_filename) VALUES
 (8101, 'だれ', 'tr_card_8101.png', '', 'tr_card_8101_back.png'),
 (8102, 'に', 'tr_card_8102.png', '', 'tr_card_8102_back.png'),
 (8103, 'あげる', 'tr_card_8103.png', '', 'tr_card_8103_back.png');
INSERT INTO training_jubako (id, training_id, card_id, type, x, y, word, word_size, sort) VALUES
 (8301, 8103, 8101, 3, 1, 1, 'わたし', 'わたし', 1),
 (8302, 8103, 8102, 1, 10, 1, 'に', 'に', 2),
 (8303, 8103, 8103, 1, 4, 1, 'あげます', 'あげます', 3),
 (8304, 8103, 8101, 1, 1, 2, 'ともだち', 'ともだち', 4),
 (8305, 8103, 0, 1, 0, 0, 'を', 'を', 5);
INSERT INTO training_jubako_sound (id, training_id, sound_filename) VALUES (8103, 8103, 'tr_8103_q.mp3');
-- type 4: column header drawables by name; position = row 1-3, group_number = column 1-3 (1 left,
-- 2 center, 3 right); type 3 = pre-placed example, type 1 = distractor (not judged)
INSERT INTO training_utiyoso (id, training_id, left_name, center_name, right_name, utiyoso_flag, sound_filename) VALUES
 (8104, 8104, 'utiyoso_label_uti.png', 'utiyoso_label_arrow.png', 'utiyoso_label_yoso.png', 0, 'tr_8104_q.mp3');
INSERT INTO training_utiyoso_choice (id, utiyoso_id, type, position, group_flg, group_number, word, sort) VALUES
 (8401, 8104, 3, 1, 1, 1, '私は', 1), (8402, 8104, 0, 1, 2, 2, '友達に', 2), (8403, 8104, 0, 1, 3, 3, '本をあげました', 3),
 (8404, 8104, 3, 2, 1, 1, '友達は', 4), (8405, 8104, 0, 2, 2, 2, '私に', 5), (8406, 8104, 0, 2, 3, 3, '本をくれました', 6),
 (8407, 8104, 1, 0, 0, 0, 'もらいました', 7);
