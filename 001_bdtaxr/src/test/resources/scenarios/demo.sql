-- demo table
CREATE TABLE t_demo (id INT PRIMARY KEY, name VARCHAR(50))
/* the seeded row:
   one name */
INSERT INTO t_demo VALUES (1, 'first') /* seeded row */
