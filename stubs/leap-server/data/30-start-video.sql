-- Start media of the app resource "mhjy" (studiov2_app_searchStartVideo): one short video, hosted in
-- files/startvideo (a placeholder MP4 shell: file-type and empty media boxes); md5code = the file's MD5.
-- The framework downloads it at each start and its floating player plays it.
INSERT INTO leapstartvideo (id, appname, name, title, md5code, url, orderid) VALUES
  ('SV001', 'mhjy', 'intro.mp4', '消防安全宣传片', '11f5874badba6b4f0de83b445f774227', 'LEAP/Download/startvideo/intro.mp4', 1);
