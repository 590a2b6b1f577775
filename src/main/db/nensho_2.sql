-- Bundled database nensho_2.db in its fresh-install state (flags: 0 = yes/on, -1 = no/off).

-- Settings. The 3rd column is written only by position ('17' for sensor_position).
create table profile_data (profile_name TEXT PRIMARY KEY, profile_value TEXT, profile_no INTEGER);
insert into profile_data (profile_name, profile_value) values
 ('user_name',''),('user_age',''),('user_weight',''),('twitter_id',''),('token',''),('token_secret',''),
 ('alarm_time',''),('alarm_flg','-1'),('sensor_flg','-1'),('sensor_level','0'),('first_start','0'),('language_mode','0');

-- Settings list: row order = dialog id; switch 0 shows the toggle.
create table profile (profile_name TEXT, switch INTEGER, next INTEGER, profile_index INTEGER);
insert into profile values ('Name',-1,0,0),('Age',-1,0,1),('Weight',-1,0,2),('Twitter',-1,0,3),('Alarm',0,0,4),('Sensor',0,0,5);

-- Story: total_index n plays ja_scenario_<nn>_story.plist (n as 2 digits).
create table episode (total_index INTEGER, episode_index INTEGER, category INTEGER, title TEXT, descriptions TEXT,
 enabled INTEGER, clear INTEGER, new INTEGER, point INTEGER, point_lock INTEGER);
insert into episode values
 (0,0,0,'Episode 1','The first run.',0,-1,0,0,0),
 (1,1,0,'Episode 2','The second run.',-1,-1,0,100,-1),
 (2,2,0,'Episode 3','The third run.',-1,-1,0,200,-1);
create table episode_category (category TEXT, category_index INTEGER, addon INTEGER);
insert into episode_category values ('Story',0,0);
create table point_system (point_system INTEGER PRIMARY KEY, point INTEGER);
insert into point_system values (0,0),(1,0);

-- Voices: voice is a res/raw name; mayu '' keeps the expression.
create table voice_category (category_title TEXT, category_type TEXT, category_index INTEGER);
insert into voice_category values ('Start','start',0),('Tap','tap',1),('Failed','failed',2),('Succeed','succeed',3),
 ('Cheer','cheer',4),('Halt','halt',5),('Pace down','pacedown',6),('Chase','chase',7),('Passed','passed',8),
 ('Overtake','overtake',9),('New record','newrecord',10),('Count up','countup',11),('Pace','pace',12),
 ('Best','best',13),('Breath','breath',14);
create table voice_collection (voice_index INTEGER, total_index INTEGER, mode INTEGER DEFAULT 0, type TEXT,
 level INTEGER DEFAULT 0, addon INTEGER DEFAULT 0, on_off INTEGER DEFAULT 0, new INTEGER DEFAULT 0, serifu TEXT,
 voice TEXT, face_type TEXT DEFAULT '0', mayu TEXT DEFAULT '', eye TEXT DEFAULT '', cheek TEXT DEFAULT '', mouth TEXT DEFAULT '');
insert into voice_collection (voice_index, total_index, type, serifu, voice, mayu, eye, cheek, mouth) values
 (0,0,'start','Let us go, $$$$!','voice_start','eyebrowNormal','eyeNormal1','cheekNormal','mouthNormal1');
insert into voice_collection (voice_index, total_index, type, serifu, voice) values
 (1,1,'tap','Yes?','voice_tap'),(2,2,'failed','Time is up.','voice_failed'),(3,3,'succeed','Goal!','voice_succeed'),
 (4,4,'cheer','Almost there!','voice_cheer'),(5,5,'halt','Stopped?','voice_halt'),(6,6,'pacedown','Slower now.','voice_pacedown'),
 (7,7,'chase','Catch up!','voice_chase'),(8,8,'passed','You passed me!','voice_passed'),(9,9,'overtake','I am ahead!','voice_overtake'),
 (10,10,'newrecord','New record!','voice_newrecord'),
 (11,11,'countup','100 m','voice_countup'),(12,12,'countup','500 m','voice_countup'),(13,13,'countup','1 km','voice_countup'),
 (14,14,'countup','1.5 km','voice_countup'),(15,15,'countup','2 km','voice_countup'),(16,16,'countup','2.5 km','voice_countup'),
 (17,17,'countup','3 km','voice_countup'),(18,18,'countup','3.5 km','voice_countup'),(19,19,'countup','4 km','voice_countup'),
 (20,20,'countup','4.5 km','voice_countup'),(21,21,'countup','5 km','voice_countup'),(22,22,'countup','6 km','voice_countup'),
 (23,23,'countup','7 km','voice_countup'),(24,24,'countup','8 km','voice_countup'),(25,25,'countup','9 km','voice_countup'),
 (26,26,'countup','10 km','voice_countup'),
 (27,27,'pace','Pace 0','voice_pace'),(28,28,'pace','Pace 1','voice_pace'),(29,29,'pace','Pace 2','voice_pace'),
 (30,30,'pace','Pace 3','voice_pace'),(31,31,'pace','Pace 4','voice_pace'),
 (32,32,'best','Best 0','voice_best'),(33,33,'best','Best 1','voice_best'),(34,34,'best','Best 2','voice_best'),
 (35,35,'best','Best 3','voice_best'),(36,36,'best','Best 4','voice_best'),
 (37,37,'breath','Walk','voice_breath'),(38,38,'breath','Run','voice_breath'),(39,39,'breath','Fast','voice_breath');

-- Gallery: files gfx/<image>.jpg and gfx/<thum>.jpg.
create table still_collection (image TEXT, thum TEXT, level INTEGER, still_index INTEGER);
insert into still_collection values ('still_0','still_0_thum',0,0);

-- Add-ons: table addon_<mode>; enabled NULL = not owned; addon_code = Play SKU (NULL: not sold).
create table addon_category (category TEXT, category_index INTEGER);
insert into addon_category values ('Voice',0),('Costume',1),('System',2);
create table addon_0 (total_index INTEGER, mode INTEGER, title TEXT, description TEXT, icon TEXT, enabled TEXT, addon_code TEXT, addon_type INTEGER);
insert into addon_0 values (2,0,'Episode 3 voice','Voice for episode 3.','icon',NULL,'voice_2',2);
-- Costumes in list order: 0 default, 1 review reward, 2 follow reward, 3 sold.
create table addon_1 (total_index INTEGER, mode INTEGER, title TEXT, description TEXT, icon TEXT, enabled TEXT, addon_code TEXT, addon_type INTEGER);
insert into addon_1 values (0,1,'Default','Default costume.','icon',NULL,NULL,0),(1,1,'Review gift','Thanks for a review.','icon',NULL,NULL,2),
 (2,1,'Follow gift','Thanks for a follow.','icon',NULL,NULL,2),(3,1,'Costume 3','A new costume.','icon',NULL,'costume_3',2);
create table addon_2 (total_index INTEGER, mode INTEGER, title TEXT, description TEXT, icon TEXT, enabled TEXT, addon_code TEXT, addon_type INTEGER);
insert into addon_2 values (0,2,'Player','Music playback and save.','icon',NULL,'system_0',2),(1,2,'Calendar','Calendar and graph.','icon',NULL,'system_1',2);

-- Courses in course_index order; 99 is the free run. distance in m, time in s, pace in km/h.
create table course_info (course_index INTEGER, course_data TEXT, course_title TEXT, course_sub_title TEXT, course_map TEXT,
 map_scale REAL, per_meter REAL, distance REAL, image_front TEXT, image_second TEXT, image_back TEXT, time INTEGER, pace INTEGER, level INTEGER);
insert into course_info values
 (0,'course_0','Course 1','100 m','map_0.png',1.0,0.8,100,'ex_t_comm_00_00_00.png','ex_t_comm_01_00_00.png','ex_t_comm_02_00_00.png',600,6,0),
 (99,'course_99','Free run','800 m lap','map_0.png',1.0,0.8,800,'ex_t_comm_00_00_00.png','ex_t_comm_01_00_00.png','ex_t_comm_02_00_00.png',1800,6,99);
-- Point tables (map px): each row starts a segment (radian: 0 right, -pi/2 down); the last row is the goal.
create table course_0 (c_index INTEGER, point_x REAL, point_y REAL, radian REAL, point_length REAL, point_length_total REAL);
insert into course_0 values (0,40,40,0,40,40),(1,80,40,-1.5707963,40,80),(2,80,80,0,0,80);
create table course_99 (c_index INTEGER, point_x REAL, point_y REAL, radian REAL, point_length REAL, point_length_total REAL);
insert into course_99 values (0,40,40,0,160,160),(1,200,40,-1.5707963,160,320),(2,200,200,3.1415927,160,480),
 (3,40,200,1.5707963,160,640),(4,40,40,0,0,640);

-- Training menu: sub category rows are course, free, costume.
create table traning_category (title TEXT, enabled INTEGER);
insert into traning_category values ('Running',0);
create table traning_sub_category (title TEXT, enabled INTEGER);
insert into traning_sub_category values ('Course',0),('Free',0),('Costume',0);

-- Run history and records (record_<course_data> tables are made by the app).
create table traning_timestamp (time_group TEXT, timestamp TEXT, traning_mode INTEGER, traning_time INTEGER,
 traning_distance REAL, traning_cal REAL, traning_pace REAL);
create table record_course_tmp (record_index INTEGER, course_total REAL, clock INTEGER, m_by_sec REAL);
create table best_record (record_index INTEGER PRIMARY KEY, record_time INTEGER, record_type INTEGER);

create table db_version (db_no INTEGER);
insert into db_version values (2);

-- Collection: one voice and one still unlocked by clearing episode 2 (level 1).
insert into voice_collection (voice_index, total_index, type, level, serifu, voice) values (40,40,'start',1,'Welcome back!','voice_start');
insert into still_collection values ('still_1','still_1_thum',1,1);
