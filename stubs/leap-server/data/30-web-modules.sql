-- The app's (mhjy) modules that are not Java: the web module 工具箱 (type 4, a page hosted in files/web that calls
-- the app's JS bridge), shown in the menu with its icons (hosted in files/icons); and the weex module 值班表 (type 5,
-- a zip of its page hosted in files/modules, resourcecode = its MD5), not in the menu (isvalid 0): it opens by name
-- (event -30) in the activity the app names for weex. The install row's url is the weex page's path in the zip.
INSERT INTO leapappinstall (id, resname, name, showname, icon, onicon, url, linktemplate, isvalid, orderid) VALUES
  ('MI030', 'mhjy', 'com.quarador.mhjy.module.web.toolbox', '工具箱', 'LEAP/Download/icons/mhjy_web_toolbox.png', 'LEAP/Download/icons/mhjy_web_toolbox_on.png',
   NULL, 'com.quarador.mhjy.module.web.toolbox', 1, 30),
  ('MI031', 'mhjy', 'com.quarador.mhjy.module.weex.duty', '值班表', NULL, NULL, 'index.js',
   'com.quarador.mhjy.module.weex.duty', 0, 31);
INSERT INTO leapappdefine (id, resname, name, showname, appversion, resourceapptype, downloadurl, resourcecode, createtime) VALUES
  ('MD030', 'mhjy', 'com.quarador.mhjy.module.web.toolbox', '工具箱', 1, 4, 'LEAP/Download/web/toolbox.html', NULL,
   TIMESTAMP '2024-06-15 00:00:00'),
  ('MD031', 'mhjy', 'com.quarador.mhjy.module.weex.duty', '值班表', 1, 5, 'LEAP/Download/modules/com.quarador.mhjy.module.weex.duty.zip',
   'eb3d92bee7f92bc3e755ff012fb7f54c', TIMESTAMP '2024-06-15 00:00:00');
