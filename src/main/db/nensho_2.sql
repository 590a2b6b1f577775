create table db_version (db_no INTEGER); insert into db_version values (2);
