-- Content rows for the grammar menu path: class b1, whose level has flag 1.
-- Chapters are lesson_group rows with level_id b1; question.level_id is the class id; every training
-- of this path carries its question_format_id and the rows its type needs (1 normal, 2 tense, 3 jubako, 4 utiyoso).
INSERT INTO lesson_group (id, lesson_group_name, lesson_group_name_e, level_id, sort) VALUES
 (9101, '第1課 あげる・くれる・もらう', 'Unit 1 Giving and receiving', 'b1', 1),
 (9102, '第2課 動詞の形', 'Unit 2 Verb forms', 'b1', 2);
INSERT INTO lesson (id, lesson_group_id, lesson_no, name, name_e, sort) VALUES
 (9101, 9101, '1', 'やりもらい', 'Giving and receiving', 1),
 (9102, 9102, '2', 'て形・た形', 'Te-form and ta-form', 1);
-- category_id: 1 品詞 (onHinshi), 2 文型 (onBunsyo), 3 表現 (onHyougen), 4 絵と音 (onEtoOto)
INSERT INTO question (id, category_id, level_id, name, sort) VALUES
 (9101, 1, 'b1', '動詞', 1),
 (9102, 2, 'b1', 'やりもらいの文', 1),
 (9103, 3, 'b1', 'お願いの表現', 1),
 (9104, 4, 'b1', 'あいさつ', 1);
INSERT INTO question_format (id, question_id, name, sort) VALUES
 (9101, 9101, '活用', 1),
 (9102, 9101, '選択', 2),
 (9103, 9102, '並べ替え', 1),
 (9104, 9103, '選択', 1),
 (9105, 9104, 'カード', 1);
INSERT INTO training (id, lesson_id, lesson_group_id, question_format_id, type, training_name, training_name_e, image_filename, voice_filename, sort) VALUES
 (9101, 9101, 9101, 9102, 1, 'あげる', 'ageru', 'b1_9101_a.png', 'b1_9101_a.mp3', 1),
 (9106, 9101, 9101, 9102, 1, 'くれる', 'kureru', 'b1_9106_a.png', 'b1_9106_a.mp3', 2),
 (9102, 9102, 9102, 9101, 2, '書く', 'kaku', 'b1_9102_a.png', 'b1_9102_a.mp3', 1),
 (9103, 9101, 9101, 9105, 3, 'おはようございます', 'ohayou gozaimasu', 'b1_9103_a.png', 'b1_9103_a.mp3', 1),
 (9104, 9101, 9101, 9103, 4, 'もらう', 'morau', 'b1_9104_a.png', 'b1_9104_a.mp3', 1),
 (9105, 9102, 9102, 9104, 1, '〜てください', 'te kudasai', 'b1_9105_a.png', 'b1_9105_a.mp3', 1);
-- type 1: question image/sound; choices with the answer slot they fill (0 = distractor)
INSERT INTO training_normal (id, training_id, image_filename, movie_filename, sound_filename) VALUES
 (9101, 9101, 'b1_9101_q.png', '', 'b1_9101_q.mp3'),
 (9106, 9106, 'b1_9106_q.png', '', 'b1_9106_q.mp3'),
 (9105, 9105, 'b1_9105_q.png', '', 'b1_9105_q.mp3');
INSERT INTO training_normal_choice (id, normal_id, word, answer_column, sort) VALUES
 (9101, 9101, 'あげました', 1, 1), (9102, 9101, 'くれました', 0, 2), (9103, 9101, 'もらいました', 0, 3),
 (9104, 9106, 'あげました', 0, 1), (9105, 9106, 'くれました', 1, 2), (9106, 9106, 'もらいました', 0, 3),
 (9107, 9105, '開けて', 1, 1), (9108, 9105, '開けた', 0, 2), (9109, 9105, '開ける', 0, 3);
-- type 2: slots 1-3 shown (answer1..7), hinshi_type 1 = verb; choice type 3 with answer = pre-filled example
INSERT INTO training_tense (id, training_id, tense_type, answer1, answer2, answer3, answer4, answer5, answer6, answer7, hinshi_type, sound_filename) VALUES
 (9102, 9102, 1, 1, 1, 1, 0, 0, 0, 0, 1, 'b1_9102_q.mp3');
INSERT INTO training_tense_choice (id, tense_id, type, answer, word, sort) VALUES
 (9101, 9102, 3, 1, '書く', 1), (9102, 9102, 0, 2, '書いて', 2), (9103, 9102, 0, 3, '書いた', 3), (9104, 9102, 0, 0, '書いで', 4);
-- type 3: cards on a 4x3 grid (x 1-4, y 1-3); type 3 = fixed example
INSERT INTO card (id, name, card_filename, jubako_drag_filename, jubako_back_filename) VALUES
 (9101, 'あいさつ', 'b1_card_9101.png', '', 'b1_card_9101_back.png');
INSERT INTO training_jubako (id, training_id, card_id, type, x, y, word, word_size, sort) VALUES
 (9101, 9103, 9101, 3, 1, 1, 'おはよう', 'おはよう', 1),
 (9102, 9103, 9101, 0, 2, 1, 'ございます', 'ございます', 2);
INSERT INTO training_jubako_sound (id, training_id, sound_filename) VALUES (9101, 9103, 'b1_9103_q.mp3');
-- type 4: column header drawables by name; position = row 1-3, group_number = column 1-3; type 3 = pre-placed example
INSERT INTO training_utiyoso (id, training_id, left_name, center_name, right_name, utiyoso_flag, sound_filename) VALUES
 (9104, 9104, 'utiyoso_label_uti.png', 'utiyoso_label_arrow.png', 'utiyoso_label_yoso.png', 0, 'b1_9104_q.mp3');
INSERT INTO training_utiyoso_choice (id, utiyoso_id, type, position, group_flg, group_number, word, sort) VALUES
 (9101, 9104, 3, 1, 1, 1, '私は', 1), (9102, 9104, 0, 1, 2, 2, '友達に', 2), (9103, 9104, 0, 1, 3, 3, '本をもらいました', 3);
