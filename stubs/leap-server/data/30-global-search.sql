-- A global search entry (studio_globalSearchAll): the older incident, opened in the incident module with its record.
INSERT INTO leapglobalsearch (id, title, subtitle, keywords, linkservicetype, linkresid, linkresname, linkclsname, params, orderid) VALUES
  ('GS001', 'A4403062024051800087', '宝安区西乡街道西乡大道105号垃圾桶起火', '西乡 垃圾桶 火情', 0, 'MI001', 'com.quarador.mhjy.module.jqxx',
   'com.quarador.mhjy.module.jqxx.JQXXMainView',
   '{"jid":"JQ20240518002","ajbh":"A4403062024051800087","bjsj":"2024-05-18 09:15:42","zgzd":"西乡中队","ajxq":"宝安区西乡街道西乡大道105号垃圾桶起火，报警人电话13698765432","gisp_x":113.8689,"gisp_y":22.5751,"wxxfz":"西乡社区微型消防站","processtype":"2"}',
   1);
