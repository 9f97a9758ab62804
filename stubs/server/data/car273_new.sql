-- The bundled read-only database (src/main/res/raw/car273_new), made from the stand-in's data:
--   sqlite3 src/main/res/raw/car273_new < stubs/server/data/car273_new.sql
-- Tables and columns as buss/ExtendsDbManager, db/CarDatabase, db/CityDatabase and model/CarVehicle read them.
-- Province ids keep clear of 11, 16, 43 and 52: ExtendsDbManager.getMunicipalityId takes those for municipalities.
CREATE TABLE province (id INTEGER PRIMARY KEY, name TEXT, full_spell TEXT, municipality INTEGER);
CREATE TABLE city (id INTEGER PRIMARY KEY, name TEXT, full_name TEXT, province_id INTEGER, full_spell TEXT, first_char TEXT, domain TEXT, display_order INTEGER);
CREATE TABLE district (id INTEGER PRIMARY KEY, name TEXT, full_spell TEXT, city_id INTEGER);
CREATE TABLE car_brand (id INTEGER PRIMARY KEY, name TEXT, english_name TEXT);
CREATE TABLE car_series (id INTEGER PRIMARY KEY, name TEXT, english_name TEXT);
CREATE TABLE car_model (id INTEGER PRIMARY KEY, brand_id INTEGER, maker_id INTEGER, series_id INTEGER, sale_name TEXT, model_year TEXT);
INSERT INTO province (id, name, full_spell, municipality) VALUES
 (1, '北京', 'beijing', 1),
 (2, '上海', 'shanghai', 1),
 (14, '浙江', 'zhejiang', 0),
 (12, '江苏', 'jiangsu', 0),
 (13, '广东', 'guangdong', 0);
INSERT INTO city (id, name, full_name, province_id, full_spell, first_char, domain, display_order) VALUES
 (1, '北京', '北京市', 1, 'beijing', 'B', 'bj', 1),
 (2, '上海', '上海市', 2, 'shanghai', 'S', 'sh', 2),
 (101, '杭州', '杭州市', 14, 'hangzhou', 'H', 'hz', 3),
 (102, '宁波', '宁波市', 14, 'ningbo', 'N', 'nb', 8),
 (103, '南京', '南京市', 12, 'nanjing', 'N', 'nj', 5),
 (104, '苏州', '苏州市', 12, 'suzhou', 'S', 'su', 6),
 (105, '广州', '广州市', 13, 'guangzhou', 'G', 'gz', 4),
 (106, '深圳', '深圳市', 13, 'shenzhen', 'S', 'sz', 7);
INSERT INTO district (id, name, full_spell, city_id) VALUES
 (1001, '朝阳区', 'chaoyang', 1),
 (1002, '海淀区', 'haidian', 1),
 (1003, '浦东新区', 'pudong', 2),
 (1004, '徐汇区', 'xuhui', 2),
 (1005, '西湖区', 'xihu', 101),
 (1006, '滨江区', 'binjiang', 101),
 (1007, '鄞州区', 'yinzhou', 102),
 (1008, '鼓楼区', 'gulou', 103),
 (1009, '姑苏区', 'gusu', 104),
 (1010, '天河区', 'tianhe', 105),
 (1011, '南山区', 'nanshan', 106);
INSERT INTO car_brand (id, name, english_name) VALUES
 (1, '大众', 'Volkswagen'),
 (2, '丰田', 'Toyota'),
 (3, '本田', 'Honda'),
 (4, '日产', 'Nissan'),
 (5, '别克', 'Buick'),
 (6, '现代', 'Hyundai'),
 (7, '福特', 'Ford'),
 (8, '奥迪', 'Audi'),
 (9, '宝马', 'BMW'),
 (10, '奔驰', 'Mercedes-Benz');
INSERT INTO car_series (id, name, english_name) VALUES
 (101, '朗逸', 'Lavida'),
 (102, '途观', 'Tiguan'),
 (201, '卡罗拉', 'Corolla'),
 (202, 'RAV4', 'RAV4'),
 (301, '雅阁', 'Accord'),
 (302, 'CR-V', 'CR-V'),
 (401, '轩逸', 'Sylphy'),
 (501, '英朗', 'Excelle GT'),
 (502, 'GL8', 'GL8'),
 (601, '朗动', 'Elantra'),
 (701, '福克斯', 'Focus'),
 (801, 'A4L', 'A4L'),
 (802, 'Q5', 'Q5'),
 (901, '3系', '3 Series'),
 (902, 'X3', 'X3'),
 (1001, 'C级', 'C-Class');
INSERT INTO car_model (id, brand_id, maker_id, series_id, sale_name, model_year) VALUES
 (1011, 1, 11, 101, '2018款 1.6L 自动舒适版', '2018'),
 (1012, 1, 11, 101, '2015款 1.6L 手动风尚版', '2015'),
 (1021, 1, 11, 102, '2017款 1.8TSI 自动两驱舒适版', '2017'),
 (1022, 1, 11, 102, '2013款 2.0TSI 自动四驱豪华版', '2013'),
 (2011, 2, 21, 201, '2019款 1.2T CVT GL-i', '2019'),
 (2012, 2, 21, 201, '2014款 1.6L 手动GL', '2014'),
 (2021, 2, 21, 202, '2018款 2.0L CVT两驱风尚版', '2018'),
 (2022, 2, 21, 202, '2013款 2.4L 自动四驱豪华版', '2013'),
 (3011, 3, 31, 301, '2018款 260TURBO 精英版', '2018'),
 (3012, 3, 31, 301, '2014款 2.0L LX 舒适版', '2014'),
 (3021, 3, 31, 302, '2017款 240TURBO CVT两驱都市版', '2017'),
 (3022, 3, 31, 302, '2012款 2.0L 两驱经典版', '2012'),
 (4011, 4, 41, 401, '2019款 1.6XL CVT豪华版', '2019'),
 (5011, 5, 51, 501, '2018款 18T 自动精英型', '2018'),
 (5012, 5, 51, 501, '2015款 1.5L 手动进取型', '2015'),
 (5021, 5, 51, 502, '2017款 28T 豪华型', '2017'),
 (5022, 5, 51, 502, '2013款 2.4L 舒适版', '2013'),
 (6011, 6, 61, 601, '2015款 1.6L 自动尊贵型', '2015'),
 (7011, 7, 71, 701, '2017款 1.6L 自动舒适型', '2017'),
 (8011, 8, 81, 801, '2019款 40 TFSI 时尚型', '2019'),
 (8012, 8, 81, 801, '2013款 35 TFSI 自动舒适型', '2013'),
 (8021, 8, 81, 802, '2018款 40 TFSI 技术型', '2018'),
 (8022, 8, 81, 802, '2013款 40 TFSI 舒适型', '2013'),
 (9011, 9, 91, 901, '2019款 325Li M运动套装', '2019'),
 (9012, 9, 91, 901, '2014款 320Li 时尚型', '2014'),
 (9021, 9, 91, 902, '2018款 xDrive25i 豪华套装', '2018'),
 (9022, 9, 91, 902, '2014款 xDrive20i 领先型', '2014'),
 (10011, 10, 101, 1001, '2018款 C 200 L 运动版', '2018');
