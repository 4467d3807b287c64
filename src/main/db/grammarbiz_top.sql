-- Top-screen dialogs: class rows for the class picker's rules. Class n3 has two levels (one row in the
-- picker) and order 0 in its name, so it sorts before b1/b2 although stored after them; the common grammar level is left out.
INSERT INTO level (id, level_id, level_name, contents_version, flag) VALUES (40, 'n3-01', 'N3-01,0', 1, 0);
INSERT INTO level (id, level_id, level_name, contents_version, flag) VALUES (41, 'n3-02', 'N3-02,0', 1, 0);
INSERT INTO level (id, level_id, level_name, contents_version, flag) VALUES (42, 'gra_common-01', 'Common-01,0', 1, 0);
