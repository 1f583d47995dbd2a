-- Stand-in LEAP server (stubs/leap-server): the schema of its embedded H2 database (MODE=Oracle).
-- Loaded at every start, then 10-data.sql, 20-app-modules.sql, ... in file-name order.
-- Column names are the bean keys the client reads and writes (lowercase); bean name = table name.

-- ===== framework: users, devices, app switches =====
-- login accounts: password = MD5 lowercase hex (as the client sends it); positioncnname/orgsyscode/orgcnname feed UserInfo
CREATE TABLE leapusertable (id VARCHAR2(64) PRIMARY KEY, userflag VARCHAR2(100) NOT NULL UNIQUE, password VARCHAR2(64),
  fullname VARCHAR2(200), positionid VARCHAR2(64), positioncnname VARCHAR2(200), areaid VARCHAR2(20),
  orgsyscode VARCHAR2(40), orgcnname VARCHAR2(200), cardno VARCHAR2(40), mobilephone VARCHAR2(40),
  createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE leappositionusermap (id VARCHAR2(64) PRIMARY KEY, positionid VARCHAR2(64), userid VARCHAR2(64));
-- studiov2_searchEquipment: one row per (appname, equipmentno); bindstatus 0 pending, 1 bound, 2 revoked (erase)
CREATE TABLE leapequipment (id VARCHAR2(64) PRIMARY KEY, appname VARCHAR2(100), equipmentno VARCHAR2(200),
  bindstatus NUMBER(2) DEFAULT 0, userflag VARCHAR2(100), createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- studiov2_app_searchAppResource / searchEquipment: per app resource name, the switches (1 on, 0 off)
CREATE TABLE leapappresource (resname VARCHAR2(100) PRIMARY KEY, mustbind NUMBER(1) DEFAULT 0,
  watermarkenable NUMBER(1) DEFAULT 0, playmedia NUMBER(1) DEFAULT 0, sharescreen NUMBER(1) DEFAULT 0,
  usestatis NUMBER(1) DEFAULT 0, checknet NUMBER(1) DEFAULT 0);

-- ===== framework: modules and menus (rows for the app's modules: 20-app-modules.sql) =====
-- MODULE TABLE leapappinstall: menu items / module install rows (studiov2_app_searchInstall(resname) lists the rows of
-- group "resname" by orderid; studiov2_app_searchProjectResource(name) gives the row with that "name";
-- studiov2_app_searchMenuResource(resname, keyword) searches showname/title). Columns = LModuleHelper keys:
-- id, name, showname, title, icon, onicon (relative URLs), url (class path), linktemplate (main module name),
-- detailtemplate (base module name), activityname, customize (login parameter), definename, footconfig, publishurl,
-- remarks, syscode, defaultcolor, selectedcolor, defaultimgcolor, selectimgcolor, fontsize, isvalid, levels,
-- logintype, orderid, sourcetype, width, height.
CREATE TABLE leapappinstall (id VARCHAR2(64) PRIMARY KEY, resname VARCHAR2(100) NOT NULL, name VARCHAR2(200),
  showname VARCHAR2(200), title VARCHAR2(200), icon VARCHAR2(500), onicon VARCHAR2(500), url VARCHAR2(500),
  linktemplate VARCHAR2(500), detailtemplate VARCHAR2(500), activityname VARCHAR2(500), customize VARCHAR2(1000),
  definename VARCHAR2(200), footconfig VARCHAR2(500), publishurl VARCHAR2(500), remarks VARCHAR2(1000),
  syscode VARCHAR2(100), defaultcolor VARCHAR2(20), selectedcolor VARCHAR2(20), defaultimgcolor VARCHAR2(20),
  selectimgcolor VARCHAR2(20), fontsize NUMBER(4) DEFAULT 0, isvalid NUMBER(1) DEFAULT 1, levels NUMBER(4) DEFAULT 0,
  logintype NUMBER(4) DEFAULT 0, orderid NUMBER(6) DEFAULT 0, sourcetype NUMBER(4) DEFAULT 0,
  width NUMBER(6) DEFAULT 0, height NUMBER(6) DEFAULT 0);
-- MODULE TABLE leapappdefine: module definitions of group "resname" (studiov2_app_searchDefine(resname, null, true);
-- studiov2_app_searchMaxDefineTime gives the newest of updatetime/createtime in epoch ms). Columns = LModuleHelper keys:
-- name, showname, remarks, appversion, resourceapptype (0 dex, 1 so, 2 zip, 3 apk, 4 url, 5/6 weex), downloadurl and
-- libdownloadurl (relative to the server URL, e.g. LEAP/Download/modules/x.zip), resourcecode and libresourcecode
-- (MD5 of those files), createtime, updatetime.
CREATE TABLE leapappdefine (id VARCHAR2(64) PRIMARY KEY, resname VARCHAR2(100) NOT NULL, name VARCHAR2(200),
  showname VARCHAR2(200), remarks VARCHAR2(1000), appversion NUMBER(8) DEFAULT 0, resourceapptype NUMBER(2) DEFAULT 0,
  downloadurl VARCHAR2(500), libdownloadurl VARCHAR2(500), resourcecode VARCHAR2(64), libresourcecode VARCHAR2(64),
  createtime TIMESTAMP DEFAULT LOCALTIMESTAMP, updatetime TIMESTAMP);

-- ===== framework: terms, start images/video, logs, tracker, push, messages, QR, address book, search =====
-- studiov6_app_searchAgreeMent: the agreement of a system (null systemname/systemarea = any); urls relative
CREATE TABLE leapagreement (id VARCHAR2(64) PRIMARY KEY, systemname VARCHAR2(100), systemarea VARCHAR2(100),
  htmlurl VARCHAR2(500), url VARCHAR2(500));
-- studiov6_app_saveAgreeMent: devices that accepted
CREATE TABLE leapagreementread (id VARCHAR2(64) PRIMARY KEY, deviceid VARCHAR2(200), userflag VARCHAR2(100),
  createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE leapstartimage (id VARCHAR2(64) PRIMARY KEY, appname VARCHAR2(100), name VARCHAR2(200),
  md5code VARCHAR2(64), title VARCHAR2(200), url VARCHAR2(500), width NUMBER(6), height NUMBER(6),
  begintime TIMESTAMP, endtime TIMESTAMP, orderid NUMBER(6) DEFAULT 0);
CREATE TABLE leapstartvideo (id VARCHAR2(64) PRIMARY KEY, appname VARCHAR2(100), name VARCHAR2(200),
  title VARCHAR2(200), md5code VARCHAR2(64), url VARCHAR2(500), orderid NUMBER(6) DEFAULT 0);
-- studiov2_app_uploadlog (type 0 login, 1 error, 2 business) and the legacy loginlog/errorlog
CREATE TABLE leapapplog (id VARCHAR2(64) PRIMARY KEY, resname VARCHAR2(100), type NUMBER(2), subtype NUMBER(4),
  loginfo CLOB, versionno VARCHAR2(40), versionname VARCHAR2(100), equipmentno VARCHAR2(200), phoneno VARCHAR2(40),
  emei VARCHAR2(100), emsi VARCHAR2(100), iccid VARCHAR2(100), phonemodel VARCHAR2(500), userflag VARCHAR2(100),
  createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- app_uploadAppLog: usage statistics
CREATE TABLE leaptracker (id VARCHAR2(64) PRIMARY KEY, name VARCHAR2(200), showname VARCHAR2(200), route VARCHAR2(500),
  sysid VARCHAR2(100), syscode VARCHAR2(100), resname VARCHAR2(100), device VARCHAR2(200), time TIMESTAMP,
  userflag VARCHAR2(100), createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- app_sendToken: one row per (device, name)
CREATE TABLE leappushtoken (id VARCHAR2(64) PRIMARY KEY, name VARCHAR2(100), token VARCHAR2(500),
  packagename VARCHAR2(200), launchername VARCHAR2(200), appid VARCHAR2(200), appsectet VARCHAR2(200),
  device VARCHAR2(200), userflag VARCHAR2(100), createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- studiov2_app_messageRead: pushed messages, readstatus 0/1
CREATE TABLE leapmessage (id VARCHAR2(64) PRIMARY KEY, title VARCHAR2(200), content VARCHAR2(2000),
  userflag VARCHAR2(100), readstatus NUMBER(1) DEFAULT 0, readtime TIMESTAMP, createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- app_scanQrBack: QR codes shown by a web login, status 0 waiting, else the type the app confirmed with
CREATE TABLE leapqrcode (qrid VARCHAR2(64) PRIMARY KEY, status NUMBER(2) DEFAULT 0, userflag VARCHAR2(100),
  source VARCHAR2(200), confirmtime TIMESTAMP, createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- address book (phone-book CSV export, search by name, avatar by login name); recordtype 0 department, 1 person
CREATE TABLE leapuseraddressbook (id VARCHAR2(64) PRIMARY KEY, name VARCHAR2(200), orderid NUMBER(6) DEFAULT 0,
  mobilephone VARCHAR2(40), photo VARCHAR2(500), userid VARCHAR2(64), simplephone VARCHAR2(40),
  officephone VARCHAR2(40), orgid VARCHAR2(64), postname VARCHAR2(200), fatherid VARCHAR2(64), recordtype NUMBER(1));
-- studio_globalSearchAll: searchable entries (keywords matched with LIKE); params = JSON object text
CREATE TABLE leapglobalsearch (id VARCHAR2(64) PRIMARY KEY, title VARCHAR2(500), subtitle VARCHAR2(500),
  keywords VARCHAR2(1000), linkservicetype NUMBER(2) DEFAULT 0, linkresid VARCHAR2(64), linkresname VARCHAR2(200),
  linkclsname VARCHAR2(500), params VARCHAR2(2000), orderid NUMBER(6) DEFAULT 0);
CREATE TABLE leapcodevalue (id VARCHAR2(64) PRIMARY KEY, codetypename VARCHAR2(100), codeid VARCHAR2(40),
  codevalue VARCHAR2(200), orderid NUMBER(6) DEFAULT 0);

-- ===== the app (mhjy) =====
CREATE TABLE bafc_jqxx (jid VARCHAR2(64) PRIMARY KEY, ajbh VARCHAR2(64), bjsj TIMESTAMP, zgzd VARCHAR2(200),
  ajxq VARCHAR2(1000), gisp_x NUMBER(12,6), gisp_y NUMBER(12,6), wxxfz VARCHAR2(200), processtype VARCHAR2(10),
  createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- teams notified of an incident: sid = bafc_jqxx.jid; type 0 未响应 1 收到警情 2 已出发 3 已到达 5 不属于本辖区
CREATE TABLE bafc_respond (id VARCHAR2(64) PRIMARY KEY, sid VARCHAR2(64), jname VARCHAR2(200), respjg VARCHAR2(200),
  type VARCHAR2(2), createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- incident log: eventtype 101 收到警情, 201 出发, 301 到达; image rows (formatLog) carry mphoto (UploadURI JSON)
CREATE TABLE bafc_log (id VARCHAR2(64) PRIMARY KEY, jid VARCHAR2(64), role VARCHAR2(200), eventtype VARCHAR2(10),
  event VARCHAR2(1000), type VARCHAR2(10), stype VARCHAR2(10), name VARCHAR2(100), fullname VARCHAR2(200),
  mphoto VARCHAR2(1000), createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- rescue teams / fire stations; types 1..6 (4 = 社区微型消防站); photo columns hold UploadURI JSON
CREATE TABLE bafc_mhjysj (id VARCHAR2(64) PRIMARY KEY, zdmc VARCHAR2(200), areaid VARCHAR2(20), cnname VARCHAR2(200),
  types VARCHAR2(2), xyzd VARCHAR2(200), sqjz VARCHAR2(100), jzlxfs VARCHAR2(40), rs VARCHAR2(20), qyclqk VARCHAR2(1000),
  qywz VARCHAR2(1000), wgqmzp VARCHAR2(1000), xfdbgszp VARCHAR2(1000), xfckzp VARCHAR2(1000), zbsnbzp VARCHAR2(1000),
  bqszp VARCHAR2(1000), dwjhz VARCHAR2(1000), gisp_x NUMBER(12,6), gisp_y NUMBER(12,6), jzbm VARCHAR2(40),
  jdmc VARCHAR2(200), dz VARCHAR2(500), sfzxxx VARCHAR2(2), gxsj VARCHAR2(40), creator VARCHAR2(100),
  updater VARCHAR2(100), updatetime TIMESTAMP, createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE bafc_rescueteamlxr (id VARCHAR2(64) PRIMARY KEY, pid VARCHAR2(64), name VARCHAR2(100), lxdh VARCHAR2(40),
  zw VARCHAR2(40), creator VARCHAR2(100), createtime TIMESTAMP DEFAULT LOCALTIMESTAMP, updater VARCHAR2(100),
  updatetime TIMESTAMP);
-- incident feedback and its fire-fighting people (bafc_mhry.sid = bafc_mhfk.id)
CREATE TABLE bafc_mhfk (id VARCHAR2(64) PRIMARY KEY, jid VARCHAR2(64), mhqk VARCHAR2(2000), mhrs VARCHAR2(20),
  qhyy VARCHAR2(500), carinfo VARCHAR2(500), userflag VARCHAR2(100), fullname VARCHAR2(200), tfire VARCHAR2(2),
  mhtype VARCHAR2(2), mhhurt VARCHAR2(2), mhsj VARCHAR2(40), mhcount VARCHAR2(20), hjfshj VARCHAR2(2),
  jzbm VARCHAR2(40), fwbm VARCHAR2(60), gisp_x NUMBER(12,6), gisp_y NUMBER(12,6), createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE bafc_mhry (id VARCHAR2(64) PRIMARY KEY, sid VARCHAR2(64), jid VARCHAR2(64), name VARCHAR2(200),
  createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- push tokens; method 1 Huawei, 2 Getui, 3 vivo
CREATE TABLE bafc_huaweipush (id VARCHAR2(64) PRIMARY KEY, userflag VARCHAR2(100), fullname VARCHAR2(200),
  token VARCHAR2(500), brands VARCHAR2(100), model VARCHAR2(100), version VARCHAR2(100), method VARCHAR2(2),
  clientid VARCHAR2(200), createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE bafc_mhgisp (id VARCHAR2(64) PRIMARY KEY, creator VARCHAR2(200), jgcode VARCHAR2(40), gisp_x NUMBER(12,6),
  gisp_y NUMBER(12,6), userflag VARCHAR2(200), jid VARCHAR2(64), createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- hydrants (searchFireMap): name 名称, lx 类型, syqk 使用情况, zcyl 正常压力
CREATE TABLE bafc_firecockinfo (id VARCHAR2(64) PRIMARY KEY, name VARCHAR2(200), lx VARCHAR2(100), syqk VARCHAR2(100),
  zcyl VARCHAR2(40), dz VARCHAR2(500), gisp_x NUMBER(12,6), gisp_y NUMBER(12,6));
-- buildings (searchMap, getbuildingInfo by jzbmxf)
CREATE TABLE bafc_jzxx (id VARCHAR2(64) PRIMARY KEY, jzbmxf VARCHAR2(40), jzmc VARCHAR2(200), jzdz VARCHAR2(500),
  lxr VARCHAR2(100), lxfs VARCHAR2(40), hzwxxdj VARCHAR2(2), jzgdm VARCHAR2(20), dscs VARCHAR2(10), xfsy VARCHAR2(2),
  wxpcf VARCHAR2(500), zdmj VARCHAR2(20), jzytfl VARCHAR2(100), gisp_x NUMBER(12,6), gisp_y NUMBER(12,6));
-- equipment stock per station and type (zblx = xxgl.util.EquipmentType key): zbsl 应配, zbspsl 实配 (kept by getparentId)
CREATE TABLE bafc_mhjyjczb (id VARCHAR2(64) PRIMARY KEY, parentid VARCHAR2(64), wxxfzmc VARCHAR2(200), zblx VARCHAR2(10),
  zbsl NUMBER(10) DEFAULT 0, zbspsl NUMBER(10) DEFAULT 0, creator VARCHAR2(100), updatetime TIMESTAMP,
  createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- stock out / in / scrap / lend-return / maintenance records (pid = bafc_mhjyjczb.id, parentid = its parentid)
CREATE TABLE bafc_mhjyjczbckmx (id VARCHAR2(64) PRIMARY KEY, pid VARCHAR2(64), parentid VARCHAR2(64), zblx VARCHAR2(10),
  cksj VARCHAR2(40), cksl VARCHAR2(20), zbclhry VARCHAR2(100), zbxn VARCHAR2(200), bz VARCHAR2(500),
  zbglr VARCHAR2(100), wxxfzmc VARCHAR2(200), creator VARCHAR2(100), updatetime TIMESTAMP,
  createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE bafc_mhjyjczbmx (id VARCHAR2(64) PRIMARY KEY, pid VARCHAR2(64), parentid VARCHAR2(64), zblx VARCHAR2(10),
  rksj VARCHAR2(40), rksl VARCHAR2(20), zbglr VARCHAR2(100), zbxn VARCHAR2(200), sxsj VARCHAR2(40),
  wxxfzmc VARCHAR2(200), creator VARCHAR2(100), updatetime TIMESTAMP, createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE bafc_zbwzbf (id VARCHAR2(64) PRIMARY KEY, pid VARCHAR2(64), parentid VARCHAR2(64), zblx VARCHAR2(10),
  zbmc VARCHAR2(200), zbsl VARCHAR2(20), azrq VARCHAR2(40), gnyt VARCHAR2(500), bfyy VARCHAR2(500),
  wxxfzmc VARCHAR2(200), creator VARCHAR2(100), updatetime TIMESTAMP, createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE bafc_zbwzlyghrecord (id VARCHAR2(64) PRIMARY KEY, pid VARCHAR2(64), parentid VARCHAR2(64),
  zblx VARCHAR2(10), lysj VARCHAR2(40), lysl VARCHAR2(20), lyry VARCHAR2(100), yjghsj VARCHAR2(40), ghry VARCHAR2(100),
  ghsl VARCHAR2(20), sjghsj VARCHAR2(40), bz VARCHAR2(500), wxxfzmc VARCHAR2(200), creator VARCHAR2(100),
  updatetime TIMESTAMP, createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE bafc_zbwzwb (id VARCHAR2(64) PRIMARY KEY, clbh VARCHAR2(100), zbxx VARCHAR2(200), zblx VARCHAR2(10),
  gzyy VARCHAR2(500), sccj VARCHAR2(200), sqry VARCHAR2(100), bz VARCHAR2(500), wxxfzmc VARCHAR2(200),
  creator VARCHAR2(100), updatetime TIMESTAMP, createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- vehicles and their equipment (bafc_clqcxx.pid = bafc_xfclb.id); cllx/clzt = leapcodevalue codeids
CREATE TABLE bafc_xfclb (id VARCHAR2(64) PRIMARY KEY, cllx VARCHAR2(10), clzt VARCHAR2(10), cph VARCHAR2(40),
  jggd VARCHAR2(40), wxxfzmc VARCHAR2(200), pid VARCHAR2(64), shui VARCHAR2(10), shuid VARCHAR2(40), pm VARCHAR2(10),
  pmd VARCHAR2(40), gf VARCHAR2(10), gfd VARCHAR2(40), clzp VARCHAR2(1000), createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE bafc_clqcxx (id VARCHAR2(64) PRIMARY KEY, pid VARCHAR2(64), zbqcmc VARCHAR2(200), zbspsl VARCHAR2(20),
  mpzp VARCHAR2(1000), qczp VARCHAR2(1000), createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
-- account requests: istrue 0 pending 1 passed 2 rejected; istype 1 add 2 deregister
CREATE TABLE bafc_mhjy_userapply (id VARCHAR2(64) PRIMARY KEY, userflag VARCHAR2(100), fullname VARCHAR2(200),
  istrue VARCHAR2(2), istype VARCHAR2(2), remarks VARCHAR2(500), positionid VARCHAR2(64), sqsm VARCHAR2(500),
  suretime VARCHAR2(40), telephone VARCHAR2(40), photo VARCHAR2(1000), phonetype VARCHAR2(2),
  createtime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE view_org_policestation (id VARCHAR2(64) PRIMARY KEY, syscode VARCHAR2(40), cnname VARCHAR2(200));
-- home gallery photos (lbcp_getAppImage(type)); uploadurl = UploadURI JSON
CREATE TABLE lbcp_appimage (id VARCHAR2(64) PRIMARY KEY, type VARCHAR2(4), orderid NUMBER(6) DEFAULT 0,
  uploadurl VARCHAR2(1000));
