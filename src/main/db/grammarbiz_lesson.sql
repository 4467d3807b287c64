-- Content rows for the lesson path: the first lesson group of class b2
-- (flag 0) with the three relational-particle lessons へ, を, で. Their positions 0-2 in the group are the
-- scenes the learning and conversation screens show. Each lesson's training list holds normal trainings
-- (type 1) with their question rows, so a row opens a training screen that can start.
INSERT INTO lesson_group (id, lesson_group_name, lesson_group_name_e, level_id, sort) VALUES
 (8001, '関係助詞', 'Relational particles', 'b2', 1);
INSERT INTO lesson (id, lesson_group_id, lesson_no, name, name_e, sort) VALUES
 (8001, 8001, '1', 'へ', 'he (e)', 1),
 (8002, 8001, '2', 'を', 'wo', 2),
 (8003, 8001, '3', 'で', 'de', 3);
INSERT INTO training (id, lesson_id, lesson_group_id, question_format_id, type, training_name, training_name_e, image_filename, voice_filename, sort) VALUES
 (8001, 8001, 8001, 0, 1, '学校へ行きます', 'I go to school', 'tr_8001_a.png', 'tr_8001_a.mp3', 1),
 (8002, 8001, 8001, 0, 1, 'どこへ行きましたか', 'Where did you go?', 'tr_8002_a.png', 'tr_8002_a.mp3', 2),
 (8003, 8002, 8001, 0, 1, 'パンを食べます', 'I eat bread', 'tr_8003_a.png', 'tr_8003_a.mp3', 1),
 (8004, 8003, 8001, 0, 1, '図書館で勉強します', 'I study at the library', 'tr_8004_a.png', 'tr_8004_a.mp3', 1);
INSERT INTO training_normal (id, training_id, image_filename, movie_filename, sound_filename) VALUES
 (8001, 8001, 'tr_8101_q.png', '', ''),
 (8002, 8002, 'tr_8101_q.png', '', ''),
 (8003, 8003, 'tr_8101_q.png', '', ''),
 (8004, 8004, 'tr_8101_q.png', '', '');
INSERT INTO training_normal_choice (id, normal_id, word, answer_column, sort) VALUES
 (8011, 8001, 'へ', 1, 1), (8012, 8001, 'を', 0, 2), (8013, 8001, 'で', 0, 3),
 (8021, 8002, 'へ', 1, 1), (8022, 8002, 'を', 0, 2),
 (8031, 8003, 'を', 1, 1), (8032, 8003, 'へ', 0, 2),
 (8041, 8004, 'で', 1, 1), (8042, 8004, 'を', 0, 2);
