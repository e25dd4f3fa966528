CREATE TABLE t_bad (id INT)
INSERT INTO no_such_table VALUES (1)
