-- The app's (mhjy) module rows: the menu items its menu module shows (MenuMainView loads the menu of
-- the app resource "mhjy"). name = module name, url = entry class, linktemplate = main module,
-- detailtemplate = base modules; the module files themselves ship with the app (assets/modules).
-- icon/onicon = the entry's normal and selected icons (placeholders in files/icons), relative to the server URL.
INSERT INTO leapappinstall (id, resname, name, showname, icon, onicon, url, linktemplate, detailtemplate, isvalid, orderid) VALUES
  ('MI001', 'mhjy', 'com.quarador.mhjy.module.jqxx', '警情信息', 'LEAP/Download/icons/jqxx.png', 'LEAP/Download/icons/jqxx_on.png',
   'com.quarador.mhjy.module.jqxx.JQXXMainView',
   'com.quarador.mhjy.module.jqxx',
   'com.quarador.mhjy.module.jqxx.images|com.quarador.mhjy.module.common.images|com.quarador.mhjy.module.common|QuaradorAndroidWidgetZxing',
   1, 1),
  ('MI002', 'mhjy', 'com.quarador.mhjy.module.xxgl', '信息管理', 'LEAP/Download/icons/xxgl.png', 'LEAP/Download/icons/xxgl_on.png',
   'com.quarador.mhjy.module.xxgl.XXGLMainView',
   'com.quarador.mhjy.module.xxgl',
   'com.quarador.mhjy.module.xxgl.images|com.quarador.mhjy.module.xxdj.images|com.quarador.mhjy.module.xxdj|com.quarador.mhjy.module.common.images|com.quarador.mhjy.module.common|QuaradorAndroidWidgetZxing',
   1, 2);
-- Module definitions of the app's group "mhjy" (the client syncs them at start and downloads a module whose
-- appversion is above its own when it next loads it): the common images, version 2 (a new alarm logo), hosted in
-- files/modules; resourcecode = the file's MD5.
INSERT INTO leapappdefine (id, resname, name, showname, appversion, resourceapptype, downloadurl, resourcecode, createtime) VALUES
  ('MD001', 'mhjy', 'com.quarador.mhjy.module.common.images', '公共图片', 2, 2, 'LEAP/Download/modules/com.quarador.mhjy.module.common.images.zip',
   '9485e423bc8a51ecf873f3ea2c14f144', TIMESTAMP '2024-06-15 00:00:00');
