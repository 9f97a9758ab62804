/*
 * Stand-in for the app's own HTTP server (test code, not part of the app): its data set.
 * Loads stubs/server/data/*.json (regions, car catalogue, stores and brokers, cars, settings), indexes
 * it, and holds what every endpoint shares: the JSON shapes of a car, broker and store, the car
 * filter, sort and paging, and the valuation. The data is read-only; what users change is in State.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Data {
	static final String IMG = "http://att.usedcars.example/";
	static final String PAGES = "http://m.usedcars.example/";
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	static final double YEAR = 365.25 * 86400;

	static class Province { int id, municipality; String name, full_spell; }
	static class City { int id, province_id, display_order; String name, full_name, full_spell, first_char, domain; }
	static class District { int id, city_id; String name, full_spell; }
	static class Named { int id; String name; }
	static class Brand { int id; String name, english_name, full_spell, initial; }
	static class Series { int id, brand_id, type_id, import_id; String name, english_name, full_spell, initial; }
	static class Model { int id, series_id, brand_id, maker_id, gearbox_type, new_price; String sale_name, model_year, displacement; }
	static class Store { int id, city, district; String dept_name, short_name, address, telephone, ext_phone, point, manager, opened; }
	static class Broker { int user_id, store, work_age, is_certified; String username, name, role, mobile, ext_phone, brief; }
	static class Tag { int tag_id, is_bad, tag_type; String tag_content; }
	static class Comment { int broker, is_bad; String content, mobile; List<Integer> tags = new ArrayList<>(); double days; long time; }
	static class News { int id, column; String title, author, summary; double days; }
	static class Option { String text, search; }
	static class Version { String version, msg; int force; }
	/** the home page's tiles: three pictures (multi), then a grid of brands and prices, as the home page shows them */
	static class QuickSearch { List<JsonObject> multi; List<Integer> brand; List<Option> price; }
	static class Page { String title, body; }
	static class Car {
		int id, model, price, km, city, district, plate, store, broker, color, body, photos;
		int status = 1, chegb, seven, loan, transfer, maint, use = 1;
		double listed, updated;
		String card, emission, check, insure, desc;
		List<String> tags = new ArrayList<>();
		JsonObject cond;
		transient Model m;
		transient Series s;
		transient Brand b;
		transient long created, updatedAt, cardTime;
	}

	List<Province> provinces;
	List<City> cities;
	List<District> districts;
	List<Integer> hot_cities, hot_brands;
	List<Named> car_types;
	List<Brand> brands;
	List<Series> series;
	List<Model> models;
	List<Store> stores;
	List<Broker> brokers;
	List<Car> cars;
	List<Option> price, car_age, kilometer;
	QuickSearch quick_search;
	List<JsonObject> banners, ad_banners, icon_links, server_tags, chegb_assurance, buying_process, skeleton;
	Map<String, Page> pages;
	List<Tag> comment_tags;
	List<Comment> comments;
	List<String> news_columns;
	List<News> news;
	List<Version> versions;
	JsonObject share;
	Map<String, Integer> recommend;
	String fix_num, min_version;

	/** the moment the data was loaded: every "days ago" in it counts back from here */
	transient long now;
	private transient Map<Integer, City> cityById;
	private transient Map<Integer, Province> provinceById;
	private transient Map<Integer, Brand> brandById;
	private transient Map<Integer, Series> seriesById;
	private transient Map<Integer, Model> modelById;
	private transient Map<Integer, Store> storeById;
	private transient Map<Integer, Broker> brokerById;
	private transient Map<Integer, Car> carById;

	static Data load(Path dir) throws IOException {
		JsonObject all = new JsonObject();
		for (String name : new String[] {"regions", "catalog", "stores", "cars", "config"}) {
			String text = new String(Files.readAllBytes(dir.resolve(name + ".json")), StandardCharsets.UTF_8);
			JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> all.add(e.getKey(), e.getValue()));
		}
		Data d = new Gson().fromJson(all, Data.class);
		d.now = System.currentTimeMillis() / 1000;
		d.cityById = byId(d.cities, c -> c.id);
		d.provinceById = byId(d.provinces, p -> p.id);
		d.brandById = byId(d.brands, b -> b.id);
		d.seriesById = byId(d.series, s -> s.id);
		d.modelById = byId(d.models, m -> m.id);
		d.storeById = byId(d.stores, s -> s.id);
		d.brokerById = byId(d.brokers, b -> b.user_id);
		d.carById = byId(d.cars, c -> c.id);
		for (Car c : d.cars) {
			c.m = d.modelById.get(c.model);
			c.s = d.seriesById.get(c.m.series_id);
			c.b = d.brandById.get(c.s.brand_id);
			c.created = d.ago(c.listed);
			c.updatedAt = d.ago(c.updated);
			c.cardTime = month(c.card);
			if (c.plate == 0) {
				c.plate = c.city;
			}
		}
		for (Comment c : d.comments) {
			c.time = d.ago(c.days);
		}
		return d;
	}

	private static <T> Map<Integer, T> byId(List<T> list, Function<T, Integer> id) {
		Map<Integer, T> map = new HashMap<>();
		list.forEach(t -> map.put(id.apply(t), t));
		return map;
	}

	long ago(double days) {
		return now - (long) (days * 86400);
	}

	/** "2018-05" as the seconds of that month's first day */
	static long month(String yearMonth) {
		String[] p = yearMonth.split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), 1).atStartOfDay(ZONE).toEpochSecond();
	}

	City city(int id) { return cityById.get(id); }
	Province province(int id) { return provinceById.get(id); }
	Brand brand(int id) { return brandById.get(id); }
	Series series(int id) { return seriesById.get(id); }
	Model model(int id) { return modelById.get(id); }
	Store store(int id) { return storeById.get(id); }
	Broker broker(int id) { return brokerById.get(id); }
	Car car(int id) { return carById.get(id); }

	String cityName(int id) {
		City c = city(id);
		return c == null ? "" : c.name;
	}

	Broker brokerOf(String userId, String username) {
		Broker b = broker(toInt(userId, 0));
		return b != null ? b : brokers.stream().filter(x -> x.username.equals(username)).findFirst().orElse(null);
	}

	/** the city ids a request names: city_id, else every city of province_id, else null (all) */
	List<Integer> region(String provinceId, String cityId) {
		if (toInt(cityId, 0) > 0) {
			return List.of(toInt(cityId, 0));
		}
		int p = toInt(provinceId, 0);
		return p > 0 ? cities.stream().filter(c -> c.province_id == p).map(c -> c.id).collect(Collectors.toList()) : null;
	}

	List<Car> onSale() {
		return cars.stream().filter(c -> c.status == 1).collect(Collectors.toList());
	}

	String title(Car c) {
		return c.b.name + c.s.name + " " + c.m.sale_name;
	}

	// ---- JSON shapes ----

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	JsonObject serverTag(String icon) {
		return server_tags.stream().filter(t -> icon.equals(t.get("icon").getAsString())).findFirst().orElse(null);
	}

	/** a car as the list parsers read it */
	Map<String, Object> carItem(Car c) {
		Broker br = broker(c.broker);
		List<Map<String, Object>> tagsInfo = new ArrayList<>();
		for (String icon : c.tags) {
			JsonObject t = serverTag(icon);
			tagsInfo.add(map("id", icon, "text", t.get("desc").getAsString(), "title", t.get("title").getAsString()));
		}
		return map("id", c.id, "create_time", c.created, "update_time", c.updatedAt,
				"cover_photo", "car/" + c.id + "/1.jpg", "title", title(c), "description", c.desc == null ? "" : c.desc,
				"kilometer", c.km, "card_time", c.cardTime, "price", c.price, "buy_price", c.m.new_price,
				"tags", c.tags, "tags_info", tagsInfo, "tag_title", tagsInfo.size() == 1 ? tagsInfo.get(0).get("title") : "",
				"seller_name", br.name, "follow_user_name", br.name, "telephone", br.mobile, "ext_phone", br.ext_phone,
				"plate_city_name", cityName(c.plate), "deal_city_name", cityName(c.city), "is_chegb", "" + c.chegb);
	}

	/** a page of cars with the totals and the brand/series the filter named */
	Map<String, Object> carList(List<Car> all, Function<String, String> param) {
		Map<String, Object> list = map("total", all.size(), "fix_num", fix_num,
				"info", Paging.of(param).page(all).stream().map(this::carItem).collect(Collectors.toList()));
		Series s = series(toInt(param.apply("series_id"), 0));
		Brand b = s != null ? brand(s.brand_id) : brand(toInt(param.apply("brand_id"), 0));
		if (b != null) {
			list.put("ext", map("brand_id", b.id, "brand_name", b.name,
					"series_id", s == null ? "" : s.id, "series_name", s == null ? "" : s.name));
		}
		return list;
	}

	List<Comment> commentsOf(List<Comment> all, Predicate<Broker> whose) {
		return all.stream().filter(c -> whose.test(broker(c.broker))).sorted(Comparator.comparingLong((Comment c) -> -c.time))
				.collect(Collectors.toList());
	}

	/** comment counts and the good rate as the broker and store pages show them */
	static Map<String, Object> commentCounts(List<Comment> list) {
		long good = list.stream().filter(c -> c.is_bad == 0).count();
		return map("total_comment", list.size(), "good_comment", good, "bad_comment", list.size() - good,
				"good_comment_rate", list.isEmpty() ? "0" : Math.round(100.0 * good / list.size()) + "%");
	}

	Map<String, Object> tagItem(Tag t) {
		return map("tag_id", t.tag_id, "tag_content", t.tag_content, "is_bad", t.is_bad, "tag_type", t.tag_type);
	}

	Map<String, Object> commentItem(Comment c) {
		String m = c.mobile == null ? "" : c.mobile;
		return map("content", c.content, "mobile", m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m,
				"broker_name", broker(c.broker).name, "is_bad", c.is_bad, "create_time", c.time,
				"tag", comment_tags.stream().filter(t -> c.tags.contains(t.tag_id)).map(this::tagItem).collect(Collectors.toList()));
	}

	/** each tag with how often the comments gave it */
	List<Map<String, Object>> tagCounts(List<Comment> list) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Tag t : comment_tags) {
			long n = list.stream().filter(c -> c.tags.contains(t.tag_id)).count();
			if (n > 0) {
				Map<String, Object> item = tagItem(t);
				item.put("num", "" + n);
				out.add(item);
			}
		}
		return out;
	}

	Map<String, Object> brokerItem(Broker b, List<Comment> comments) {
		Store s = store(b.store);
		Map<String, Object> m = map("user_id", b.user_id, "username", b.username, "name", b.name, "role", b.role,
				"dept_id", s.id, "dept_name", s.dept_name, "dept_name_short", s.short_name, "photo", IMG + "broker/" + b.user_id + ".jpg",
				"car_num", cars.stream().filter(c -> c.broker == b.user_id && c.status == 1).count(),
				"sale_num", cars.stream().filter(c -> c.broker == b.user_id && c.status != 1).count(),
				"work_age", b.work_age, "is_certified", b.is_certified, "brief", b.brief);
		m.putAll(commentCounts(commentsOf(comments, x -> x == b)));
		m.put("score", m.get("good_comment_rate"));
		return m;
	}

	/** a store as DepartmentParser reads it */
	Map<String, Object> storeItem(Store s) {
		City c = city(s.city);
		List<Car> own = onSale().stream().filter(x -> x.store == s.id).collect(Collectors.toList());
		return map("id", s.id, "dept_name", s.dept_name, "address", s.address, "telephone", s.telephone, "ext_phone", s.ext_phone,
				"fix_num", fix_num, "province", province(c.province_id).name, "city", c.name, "shop_point", s.point,
				"car_total", own.size(), "car_add_total", own.stream().filter(x -> now - x.created < 86400).count());
	}

	// ---- filter, sort, page ----

	static int toInt(String s, int def) {
		try {
			return s == null ? def : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** the cars a search names; keys the app sends for cars, with the id "0" meaning any */
	Predicate<Car> filter(Function<String, String> p) {
		Predicate<Car> f = c -> true;
		f = f.and(idIs(p, c -> c.status, "status"));
		f = f.and(idIs(p, c -> c.b.id, "brand_id")).and(idIs(p, c -> c.s.id, "series_id")).and(idIs(p, c -> c.m.id, "model_id"));
		f = f.and(idIs(p, c -> c.s.type_id, "type_id")).and(idIs(p, c -> c.m.gearbox_type, "gearbox_type"));
		f = f.and(idIs(p, c -> city(c.city).province_id, "deal_province_id", "province_id"));
		f = f.and(idIs(p, c -> c.city, "deal_city_id", "city_id")).and(idIs(p, c -> c.district, "deal_district_id", "district_id"));
		f = f.and(idIs(p, c -> c.store, "store_id", "dept_id"));
		Broker br = p.apply("user_id") != null || p.apply("username") != null ? brokerOf(p.apply("user_id"), p.apply("username")) : null;
		if (br != null) {
			f = f.and(c -> c.broker == br.user_id);
		}
		f = f.and(inRange(p.apply("price"), c -> (double) c.price));
		f = f.and(inRange(p.apply("kilometer"), c -> (double) c.km));
		f = f.and(inRange(p.apply("car_age"), c -> (now - c.cardTime) / YEAR));
		if ("1".equals(p.apply("cover_photo"))) {
			f = f.and(c -> c.photos > 0);
		}
		String kw = p.apply("kw");
		if (kw != null) {
			for (String word : kw.toLowerCase(Locale.ROOT).split("[\\s+]+")) {
				f = f.and(c -> (title(c) + " " + c.b.full_spell + " " + c.s.full_spell + " " + c.b.english_name)
						.toLowerCase(Locale.ROOT).contains(word));
			}
		}
		return f;
	}

	private static Predicate<Car> idIs(Function<String, String> p, Function<Car, Integer> field, String... keys) {
		for (String key : keys) {
			int id = toInt(p.apply(key), 0);
			if (id > 0) {
				return c -> field.apply(c) == id;
			}
		}
		return c -> true;
	}

	/** "lo-hi" with an empty or zero hi for "and above", as the option lists send it */
	static Predicate<Car> inRange(String range, Function<Car, Double> value) {
		if (range == null || !range.contains("-")) {
			return c -> true;
		}
		String[] b = range.split("-", 2);
		double lo = b[0].isEmpty() ? 0 : Double.parseDouble(b[0]);
		double hi = b[1].isEmpty() || Double.parseDouble(b[1]) <= lo ? Double.MAX_VALUE : Double.parseDouble(b[1]);
		return c -> value.apply(c) >= lo && value.apply(c) < hi;
	}

	/** a sort the app sends: "update_time-desc", "price-asc", "time_desc", "kilometer_asc" ... */
	static Comparator<Car> sort(String spec) {
		String s = spec == null ? "update_time-desc" : spec;
		int cut = s.contains("-") ? s.lastIndexOf('-') : s.lastIndexOf('_');
		String field = cut < 0 ? s : s.substring(0, cut);
		Comparator<Car> by;
		switch (field) {
			case "price": by = Comparator.comparingLong(c -> c.price); break;
			case "kilometer": by = Comparator.comparingLong(c -> c.km); break;
			case "card_time": by = Comparator.comparingLong(c -> c.cardTime); break;
			case "create_time": case "time": by = Comparator.comparingLong(c -> c.created); break;
			default: by = Comparator.comparingLong(c -> c.updatedAt);
		}
		if (!s.endsWith("asc")) {
			by = by.reversed();
		}
		return by.thenComparing(c -> -c.id);
	}

	List<Car> search(Function<String, String> p, String sortKey) {
		return cars.stream().filter(filter(p)).sorted(sort(p.apply(sortKey))).collect(Collectors.toList());
	}

	/** offset/limit (cars, news) or page/size from 1 (brokers, stores) */
	static final class Paging {
		final int offset, limit;

		private Paging(int offset, int limit) {
			this.offset = offset;
			this.limit = limit;
		}

		static Paging of(Function<String, String> p) {
			if (p.apply("offset") != null || p.apply("limit") != null) {
				return new Paging(Math.max(0, toInt(p.apply("offset"), 0)), toInt(p.apply("limit"), 20));
			}
			int size = toInt(p.apply("size"), 15);
			return new Paging((Math.max(1, toInt(p.apply("page"), 1)) - 1) * size, size);
		}

		<T> List<T> page(List<T> all) {
			return all.subList(Math.min(offset, all.size()), Math.min(offset + Math.max(limit, 0), all.size()));
		}
	}

	// ---- valuation ----

	/**
	 * What a model is worth, in yuan: the new price, less 15% at once and 10% a year after, then
	 * 1.5% for each 10,000 km over (or under) 15,000 km a year, kept within -20%..+10%.
	 */
	static double value(Model m, long cardTime, double km, long now) {
		double age = Math.max(0, (now - cardTime) / YEAR);
		double byKm = 1 - (km - 15000 * age) / 10000 * 0.015;
		return m.new_price * 0.85 * Math.pow(0.9, age) * Math.min(1.1, Math.max(0.8, byKm));
	}

	static String wan(double yuan) {
		return String.format(Locale.ROOT, "%.2f", yuan / 10000);
	}

	/** a number without a trailing ".0" */
	static String num(double n) {
		return n == Math.rint(n) ? "" + (long) n : "" + n;
	}
}
