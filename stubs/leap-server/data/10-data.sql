-- Stand-in LEAP server (stubs/leap-server): starting data. Loaded after 00-schema.sql at every start.

-- the account: test01 / qwe123 (password column = MD5 lowercase hex)
INSERT INTO leapusertable (id, userflag, password, fullname, positionid, positioncnname, areaid, orgsyscode, orgcnname, cardno, mobilephone)
  VALUES ('U001', 'test01', '200820e3227815ed1756a6b531e7e0d2', '梅林社区微型消防站', 'P001', '梅林社区微型消防站', '440306000000',
  '44030600100000', '宝安区新安街道', '', '13800000001');
INSERT INTO leappositionusermap (id, positionid, userid) VALUES ('PU001', 'P001', 'U001');

INSERT INTO leapappresource (resname, mustbind, watermarkenable, playmedia, sharescreen, usestatis, checknet)
  VALUES ('mhjy', 0, 0, 0, 1, 1, 0);
INSERT INTO leapagreement (id, systemname, systemarea, htmlurl, url) VALUES ('AG001', NULL, NULL, NULL, 'LEAP/Download/agreement/terms.html');
INSERT INTO leapmessage (id, title, content, userflag) VALUES ('MSG001', '警情通知', '新安街道宝城小区发生火警，请及时响应', 'test01');
INSERT INTO leapqrcode (qrid, status, source) VALUES ('QR0001', 0, 'web');

INSERT INTO leapuseraddressbook (id, name, orderid, mobilephone, photo, userid, simplephone, officephone, orgid, postname, fatherid, recordtype) VALUES
  ('AB000', '梅林社区微型消防站', 1, NULL, NULL, NULL, NULL, '0755-27770119', 'ORG001', NULL, NULL, 0),
  ('AB001', '陈建华', 1, '13800000001', NULL, 'U001', '6001', '0755-27770119', 'ORG001', '站长', 'AB000', 1),
  ('AB002', '李志强', 2, '13800000002', NULL, NULL, '6002', NULL, 'ORG001', '副站长', 'AB000', 1),
  ('AB003', '王海涛', 3, '13800000003', NULL, NULL, '6003', NULL, 'ORG001', '联络员', 'AB000', 1);

-- code values read by the vehicle pickers (sub-type codeids start with their type's codeid)
INSERT INTO leapcodevalue (id, codetypename, codeid, codevalue, orderid) VALUES
  ('CV01', 'nbafc_xfclx', '1', '水罐消防车', 1),
  ('CV02', 'nbafc_xfclx', '2', '泡沫消防车', 2),
  ('CV03', 'nbafc_xfclx', '3', '抢险救援消防车', 3),
  ('CV04', 'nbafc_xfclx', '4', '消防摩托车', 4),
  ('CV11', 'nbafc_xfclx_xlx', '11', '小型水罐消防车', 1),
  ('CV12', 'nbafc_xfclx_xlx', '12', '中型水罐消防车', 2),
  ('CV21', 'nbafc_xfclx_xlx', '21', '小型泡沫消防车', 1),
  ('CV22', 'nbafc_xfclx_xlx', '22', '压缩空气泡沫消防车', 2),
  ('CV31', 'nbafc_xfclx_xlx', '31', '小型抢险救援车', 1),
  ('CV41', 'nbafc_xfclx_xlx', '41', '两轮消防摩托车', 1),
  ('CV42', 'nbafc_xfclx_xlx', '42', '三轮消防摩托车', 2),
  ('CZ01', 'bafc_xfczt', '1', '执勤', 1),
  ('CZ02', 'bafc_xfczt', '2', '维修', 2),
  ('CZ03', 'bafc_xfczt', '3', '备用', 3),
  ('CZ04', 'bafc_xfczt', '4', '报废', 4);

-- rescue teams (types 4 = 社区微型消防站, 1 = 消防中队)
INSERT INTO bafc_mhjysj (id, zdmc, areaid, cnname, types, xyzd, sqjz, jzlxfs, rs, qyclqk, qywz, gisp_x, gisp_y, jzbm, jdmc, dz, sfzxxx, creator, createtime) VALUES
  ('ZD001', '梅林社区微型消防站', '440306000000', '新安派出所', '4', '宝安中队', '刘国庆', '13900000001', '8', '消防摩托车1辆', '水带10盘、灭火器20具',
   113.883500, 22.556200, '4403060010012300001', '新安街道', '宝安区新安街道梅林社区梅林路12号', '1', 'test01', TIMESTAMP '2024-03-01 09:00:00'),
  ('ZD002', '新安社区微型消防站', '440306000000', '新安派出所', '4', '宝安中队', '刘国庆', '13900000001', '6', '无', '水带6盘', 113.879200, 22.553100,
   '4403060010012300002', '新安街道', '宝安区新安街道新安社区新安二路8号', '1', NULL, TIMESTAMP '2024-03-01 09:00:00'),
  ('ZD003', '西乡社区微型消防站', '440306000000', '西乡派出所', '4', '西乡中队', '赵明', '13900000002', '7', '无', '水带8盘', 113.868400, 22.575600,
   '4403060020012300003', '西乡街道', '宝安区西乡街道西乡大道101号', '0', NULL, TIMESTAMP '2024-03-01 09:00:00'),
  ('ZD004', '宝安中队', '440306000000', NULL, '1', NULL, NULL, NULL, '30', '水罐车3辆', NULL, 113.890100, 22.561800,
   NULL, '新安街道', '宝安区新安街道创业一路1号', '1', NULL, TIMESTAMP '2024-03-01 09:00:00'),
  ('ZD009', '测试中队', '440306000000', NULL, '4', NULL, NULL, NULL, '1', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '0', NULL, TIMESTAMP '2024-03-01 09:00:00');
INSERT INTO bafc_rescueteamlxr (id, pid, name, lxdh, zw, creator, createtime) VALUES
  ('LXR001', 'ZD001', '陈建华', '13800000001', '队长', 'test01', TIMESTAMP '2024-03-01 09:00:00'),
  ('LXR002', 'ZD001', '李志强', '13800000002', '副队长', 'test01', TIMESTAMP '2024-03-01 09:00:00'),
  ('LXR003', 'ZD001', '王海涛', '13800000003', '联络员', 'test01', TIMESTAMP '2024-03-01 09:00:00');

-- incidents; the newest first in the menu
INSERT INTO bafc_jqxx (jid, ajbh, bjsj, zgzd, ajxq, gisp_x, gisp_y, wxxfz, processtype, createtime) VALUES
  ('JQ20240520001', 'A4403062024052000123', TIMESTAMP '2024-05-20 14:32:10', '宝安中队',
   '[已到达] 宝安区新安街道梅林社区梅林路18号一楼商铺起火，报警人电话13712345678', 113.883000, 22.555000, '梅林社区微型消防站', '1', TIMESTAMP '2024-05-20 14:32:10'),
  ('JQ20240518002', 'A4403062024051800087', TIMESTAMP '2024-05-18 09:15:42', '西乡中队',
   '宝安区西乡街道西乡大道105号垃圾桶起火，报警人电话13698765432', 113.868900, 22.575100, '西乡社区微型消防站', '2', TIMESTAMP '2024-05-18 09:15:42');
-- teams notified (createtime = when notified)
INSERT INTO bafc_respond (id, sid, jname, respjg, type, createtime) VALUES
  ('R001', 'JQ20240520001', '梅林社区微型消防站', '梅林社区微型消防站', '3', TIMESTAMP '2024-05-20 14:32:15'),
  ('R002', 'JQ20240520001', '新安社区微型消防站', '新安社区微型消防站', '2', TIMESTAMP '2024-05-20 14:32:15'),
  ('R003', 'JQ20240520001', '西乡社区微型消防站', '西乡社区微型消防站', '0', TIMESTAMP '2024-05-20 14:32:15'),
  ('R004', 'JQ20240520001', '宝安中队', '宝安中队', '3', TIMESTAMP '2024-05-20 14:32:15'),
  ('R005', 'JQ20240520001', '测试中队', '测试中队', '0', TIMESTAMP '2024-05-20 14:32:15'),
  ('R011', 'JQ20240518002', '西乡社区微型消防站', '西乡社区微型消防站', '3', TIMESTAMP '2024-05-18 09:15:50'),
  ('R012', 'JQ20240518002', '梅林社区微型消防站', '梅林社区微型消防站', '5', TIMESTAMP '2024-05-18 09:15:50');
-- incident log: 101 收到警情, 201 出发, 301 到达
INSERT INTO bafc_log (id, jid, role, eventtype, event, createtime) VALUES
  ('L001', 'JQ20240520001', '梅林社区微型消防站', '101', '梅林社区微型消防站收到警情', TIMESTAMP '2024-05-20 14:32:40'),
  ('L002', 'JQ20240520001', '梅林社区微型消防站', '201', '梅林社区微型消防站出发', TIMESTAMP '2024-05-20 14:33:20'),
  ('L003', 'JQ20240520001', '梅林社区微型消防站', '301', '梅林社区微型消防站到达', TIMESTAMP '2024-05-20 14:38:05'),
  ('L004', 'JQ20240520001', '新安社区微型消防站', '101', '新安社区微型消防站收到警情', TIMESTAMP '2024-05-20 14:33:02'),
  ('L005', 'JQ20240520001', '新安社区微型消防站', '201', '新安社区微型消防站出发', TIMESTAMP '2024-05-20 14:34:05'),
  ('L006', 'JQ20240520001', '宝安中队', '101', '宝安中队收到警情', TIMESTAMP '2024-05-20 14:32:20'),
  ('L007', 'JQ20240520001', '宝安中队', '201', '宝安中队出发', TIMESTAMP '2024-05-20 14:33:30'),
  ('L008', 'JQ20240520001', '宝安中队', '301', '宝安中队到达', TIMESTAMP '2024-05-20 14:41:48'),
  ('L011', 'JQ20240518002', '西乡社区微型消防站', '101', '西乡社区微型消防站收到警情', TIMESTAMP '2024-05-18 09:16:05'),
  ('L012', 'JQ20240518002', '西乡社区微型消防站', '201', '西乡社区微型消防站出发', TIMESTAMP '2024-05-18 09:17:00'),
  ('L013', 'JQ20240518002', '西乡社区微型消防站', '301', '西乡社区微型消防站到达', TIMESTAMP '2024-05-18 09:21:30');
-- a scene photo taken on arrival (formatLog's image rows: mphoto = the upload's UploadURI; the file is in files/)
INSERT INTO bafc_log (id, jid, role, event, type, stype, name, fullname, mphoto, createtime) VALUES
  ('L009', 'JQ20240520001', '梅林社区微型消防站', '梅林社区微型消防站上传现场图片', '0', '2', 'test01', '梅林社区微型消防站',
   '{"name":"7c1e5a9d3b2f4e6a8d0c1b2a3f4e5d6c.jpg","nameedPath":"ZSystemphoto/20240520","size":1458}', TIMESTAMP '2024-05-20 14:39:12');

-- buildings and hydrants around the incidents (three of each within reach of JQ20240520001, one farther)
INSERT INTO bafc_jzxx (id, jzbmxf, jzmc, jzdz, lxr, lxfs, hzwxxdj, jzgdm, dscs, xfsy, wxpcf, zdmj, jzytfl, gisp_x, gisp_y) VALUES
  ('JZ001', '4403060010012300018', '梅林路18号综合楼', '宝安区新安街道梅林路18号', '黄丽', '13511110001', '2', '24', '7', '1', '一楼商铺存放纸箱', '860', '1,5', 113.883200, 22.555300),
  ('JZ002', '4403060010012300025', '梅林花园3栋', '宝安区新安街道梅林路25号', '周涛', '13511110002', '3', '54', '18', '2', '无', '1200', '2', 113.884500, 22.554100),
  ('JZ003', '4403060010012300009', '梅林社区工业厂房', '宝安区新安街道梅林路9号', '吴刚', '13511110003', '1', '15', '3', '3', '仓库存放塑料制品', '2300', '8,9', 113.882000, 22.556000),
  ('JZ004', '4403060010012300107', '新安二路商业中心', '宝安区新安街道新安二路107号', '郑敏', '13511110004', '2', '36', '9', '1', '无', '5400', '5', 113.888000, 22.558000);
INSERT INTO bafc_firecockinfo (id, name, lx, syqk, zcyl, dz, gisp_x, gisp_y) VALUES
  ('XHS001', '梅林路18号市政消火栓', '地上式', '正常', '0.30MPa', '宝安区新安街道梅林路18号东侧', 113.883400, 22.555100),
  ('XHS002', '梅林花园消火栓', '地下式', '正常', '0.28MPa', '宝安区新安街道梅林路25号门口', 113.884100, 22.556200),
  ('XHS003', '梅林路口消火栓', '地上式', '维修中', '0.00MPa', '宝安区新安街道梅林路与新安二路交叉口', 113.881200, 22.554000),
  ('XHS004', '新安二路消火栓', '地上式', '正常', '0.32MPa', '宝安区新安街道新安二路120号', 113.889500, 22.559800);

INSERT INTO view_org_policestation (id, syscode, cnname) VALUES
  ('PS001', '1.021', '新安派出所'), ('PS002', '1.022', '西乡派出所'), ('PS003', '1.023', '福永派出所'), ('PS004', '1.031', '宝安机场派出所');

-- the station's equipment stock and records, vehicles, account requests
INSERT INTO bafc_mhjyjczb (id, parentid, wxxfzmc, zblx, zbsl, zbspsl, creator, createtime) VALUES
  ('KC001', 'P001', '梅林社区微型消防站', '6', 20, 16, 'test01', TIMESTAMP '2024-03-01 09:00:00'),
  ('KC002', 'P001', '梅林社区微型消防站', '1', 2, 2, 'test01', TIMESTAMP '2024-03-01 09:00:00'),
  ('KC003', 'P001', '梅林社区微型消防站', '7', 6, 5, 'test01', TIMESTAMP '2024-03-01 09:00:00');
INSERT INTO bafc_mhjyjczbmx (id, pid, parentid, zblx, rksj, rksl, zbglr, zbxn, sxsj, wxxfzmc, creator, createtime) VALUES
  ('RK001', 'KC001', 'P001', '6', '2024-03-01 10:00', '16', '陈建华', '良好', '2029-03-01', '梅林社区微型消防站', 'test01', TIMESTAMP '2024-03-01 10:00:00');
INSERT INTO bafc_mhjyjczbckmx (id, pid, parentid, zblx, cksj, cksl, zbclhry, zbxn, bz, zbglr, wxxfzmc, creator, createtime) VALUES
  ('CK001', 'KC003', 'P001', '7', '2024-04-02 15:00', '1', '李志强', '良好', '训练使用', '陈建华', '梅林社区微型消防站', 'test01', TIMESTAMP '2024-04-02 15:00:00');
INSERT INTO bafc_xfclb (id, cllx, clzt, cph, jggd, wxxfzmc, pid, shui, shuid, pm, pmd, gf, gfd, clzp, createtime) VALUES
  ('CL001', '41', '1', '粤B·F1190', '1.2', '梅林社区微型消防站', 'P001', '1', '0.1', '0', NULL, '0', NULL, NULL, TIMESTAMP '2024-03-05 11:00:00');
INSERT INTO bafc_clqcxx (id, pid, zbqcmc, zbspsl, createtime) VALUES
  ('QC001', 'CL001', '手提式灭火器', '2', TIMESTAMP '2024-03-05 11:00:00');
INSERT INTO bafc_mhjy_userapply (id, userflag, fullname, istrue, istype, remarks, positionid, sqsm, suretime, telephone, phonetype, createtime) VALUES
  ('SQ001', 'meilin02', '梅林社区微型消防站', '0', '1', NULL, 'P001', '新增队员账号', '2024-05-10 10:20:00', '13800000004', '1', TIMESTAMP '2024-05-10 10:20:00');
