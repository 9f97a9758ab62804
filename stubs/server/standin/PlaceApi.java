/*
 * Stand-in for the app's own HTTP server (test code): people and places. Brokers and their cars,
 * comments, deals and leads; stores and theirs; cities; the home page; news; and the app's own
 * endpoints (share, upgrade, recommend, feedback). Also the web pages the answers link to.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;

import standin.Data.Broker;
import standin.Data.Car;
import standin.Data.City;
import standin.Data.Comment;
import standin.Data.Store;
import standin.StandIn.Handler;

import static standin.Data.map;

final class PlaceApi {
	private PlaceApi() {
	}

	static void register(Map<String, Handler> routes) {
		routes.put("broker/list", r -> brokers(r, b -> {
			List<Integer> region = r.data.region(null, r.get("city_id"));
			String kw = r.get("kw", "");
			return (region == null || region.contains(r.data.store(b.store).city))
					&& (b.name + b.username + r.data.store(b.store).dept_name).contains(kw);
		}));
		routes.put("broker/detail", PlaceApi::brokerDetail);
		routes.put("broker/carList", r -> r.data.carList(r.data.search(r.with("status", "1", "user_id", "" + broker(r).user_id), "order"), r::get));
		routes.put("broker/commentList", r -> {
			Broker b = broker(r);
			return comments(r, x -> x == b);
		});
		routes.put("broker/commentTags", r -> r.data.comment_tags.stream().map(r.data::tagItem).collect(Collectors.toList()));
		routes.put("broker/bargainList", r -> deals(r, broker(r).user_id, 0));
		routes.put("broker/autoComplete", PlaceApi::brokerKeywords);
		routes.put("broker/evaluate", PlaceApi::comment);
		routes.put("broker/entrust", r -> {
			broker(r);
			r.state.checkCode(r.need("mobile", "请输入手机号码"), r.need("code", "请输入验证码"));
			r.state.lead("entrust", r);
			return 1;
		});
		routes.put("broker/sellCar", r -> {
			String id = "" + broker(r).user_id;
			return r.state.leads.stream().filter(l -> l.get("kind").equals("entrust") && id.equals(l.get("user_id")))
					.collect(Collectors.toList());
		});
		routes.put("dept/list", PlaceApi::stores);
		routes.put("dept/carNum", r -> r.data.storeItem(store(r, "store_id")));
		routes.put("dept/detail", PlaceApi::storeDetail);
		routes.put("dept/carList", r -> r.data.carList(r.data.search(r.with("status", "1", "store_id", "" + store(r, "dept_id").id), "order"), r::get));
		routes.put("dept/brokerList", r -> {
			Store s = store(r, "dept_id");
			return brokers(r, b -> b.store == s.id);
		});
		routes.put("dept/commentList", r -> {
			Store s = store(r, "dept_id");
			return comments(r, b -> b.store == s.id);
		});
		routes.put("dept/bargainList", r -> deals(r, 0, store(r, "dept_id").id));
		routes.put("city/info", PlaceApi::cityInfo);
		routes.put("city/listByProvince", r -> r.data.cities.stream().filter(c -> c.province_id == r.num("p_id", 0))
				.map(c -> map("id", c.id, "name", c.name, "full_spell", c.full_spell,
						"dept_num", r.data.stores.stream().filter(s -> s.city == c.id).count()))
				.collect(Collectors.toList()));
		routes.put("option/hotCity", r -> r.data.hot_cities.stream().map(id -> r.data.city(id))
				.map(c -> map("id", c.id, "name", c.name, "domain", c.domain)).collect(Collectors.toList()));
		routes.put("home/index", PlaceApi::home);
		routes.put("news/list", PlaceApi::news);
		routes.put("app/share", r -> map("url", Data.PAGES + "page/" + r.data.share.get("page").getAsString(),
				"img", Data.IMG + r.data.share.get("img").getAsString()));
		routes.put("app/upgrade", PlaceApi::upgrade);
		routes.put("app/isShowRecommend", r -> map("show", r.data.recommend.getOrDefault(r.get("identity", ""), 0)));
		routes.put("app/feedback", r -> {
			r.need("content", "请输入反馈内容");
			r.state.lead("feedback", r);
			return 1;
		});
	}

	static Broker broker(Req r) throws ApiError {
		Broker b = r.data.brokerOf(r.get("user_id"), r.get("username", ""));
		if (b == null) {
			throw new ApiError(1, "经纪人不存在");
		}
		return b;
	}

	static Store store(Req r, String key) throws ApiError {
		Store s = r.data.store(r.num(key, 0));
		if (s == null) {
			throw new ApiError(1, "门店不存在");
		}
		return s;
	}

	/** brokers that match, certified only if asked, in the order asked (all, car_num, sale_num, good_comment_rate) */
	private static Object brokers(Req r, Predicate<Broker> match) {
		List<Map<String, Object>> list = r.data.brokers.stream().filter(match)
				.filter(b -> r.num("is_certified", 0) == 0 || b.is_certified == 1)
				.map(b -> r.data.brokerItem(b, r.state.comments)).collect(Collectors.toList());
		String order = r.get("order", "all");
		if (!"all".equals(order)) {
			list.sort(Comparator.comparingDouble((Map<String, Object> m) -> -Data.toInt(("" + m.get(order)).replace("%", ""), 0)));
		}
		return map("info", Data.Paging.of(r::get).page(list));
	}

	private static Object brokerDetail(Req r) throws ApiError {
		Broker b = broker(r);
		Map<String, Object> m = r.data.brokerItem(b, r.state.comments);
		m.putAll(map("fix_num", r.data.fix_num, "ext_phone", b.ext_phone, "share_url", Data.PAGES + "broker/" + b.user_id,
				"tags", r.data.tagCounts(r.data.commentsOf(r.state.comments, x -> x == b))));
		return m;
	}

	/** comments on the brokers that match: type 0 good, 1 bad, 2 all; with counts and tags over all of them */
	private static Object comments(Req r, Predicate<Broker> whose) {
		List<Comment> all = r.data.commentsOf(r.state.comments, whose);
		int type = r.num("type", 2);
		List<Comment> shown = all.stream().filter(c -> type == 2 || c.is_bad == type).collect(Collectors.toList());
		Map<String, Object> counts = Data.commentCounts(all);
		return map("info", Data.Paging.of(r::get).page(shown).stream().map(r.data::commentItem).collect(Collectors.toList()),
				"count_info", map("total", counts.get("total_comment"), "good", counts.get("good_comment"), "bad", counts.get("bad_comment")),
				"tags", r.data.tagCounts(all));
	}

	/** a comment on a broker, shown from then on in the broker's and the store's lists */
	private static Object comment(Req r) throws ApiError {
		Comment c = new Comment();
		c.broker = broker(r).user_id;
		c.content = r.need("content", "请输入评价内容");
		c.mobile = r.get("mobile", "");
		c.is_bad = r.num("is_bad", 0) == 1 ? 1 : 0;
		r.all("tag[]").forEach(t -> c.tags.add(Data.toInt(t, 0)));
		c.time = State.now();
		r.state.comments.add(c);
		return 1;
	}

	/** the sold cars of a broker or a store, latest first */
	private static Object deals(Req r, int broker, int store) {
		List<Map<String, Object>> list = r.data.cars.stream().filter(c -> c.status != 1 && (c.broker == broker || c.store == store))
				.sorted(Comparator.comparingLong((Car c) -> -c.updatedAt))
				.map(c -> map("title", r.data.title(c), "price", c.price, "broker_name", r.data.broker(c.broker).name,
						"create_time", c.updatedAt))
				.collect(Collectors.toList());
		return map("info", Data.Paging.of(r::get).page(list));
	}

	private static Object brokerKeywords(Req r) throws ApiError {
		String kw = r.need("keyword", "请输入关键字");
		List<Map<String, Object>> out = new ArrayList<>();
		r.data.brokers.stream().filter(b -> (b.name + b.username).contains(kw)).forEach(b -> out.add(map("title", b.name)));
		r.data.stores.stream().filter(s -> s.dept_name.contains(kw)).forEach(s -> out.add(map("title", s.dept_name)));
		return out;
	}

	/** a city's stores; near the caller first when the caller is in that city */
	private static Object stores(Req r) {
		List<Integer> region = r.data.region(null, r.get("city_id"));
		double lat = Double.parseDouble(r.get("latitude", "0"));
		double lng = Double.parseDouble(r.get("longitude", "0"));
		Function<Store, Double> distance = s -> {
			String[] p = s.point.split(",");
			double dy = (Double.parseDouble(p[1]) - lat) * 111000;
			double dx = (Double.parseDouble(p[0]) - lng) * 111000 * Math.cos(Math.toRadians(lat));
			return Math.sqrt(dx * dx + dy * dy);
		};
		return r.data.stores.stream().filter(s -> region == null || region.contains(s.city))
				.sorted(Comparator.comparingDouble(s -> "1".equals(r.get("is_same")) ? distance.apply(s) : s.id))
				.map(s -> {
					Map<String, Object> m = r.data.storeItem(s);
					m.put("distance", Math.round(distance.apply(s)));
					return m;
				}).collect(Collectors.toList());
	}

	private static Object storeDetail(Req r) throws ApiError {
		Store s = store(r, "dept_id");
		Map<String, Object> m = r.data.storeItem(s);
		m.putAll(Data.commentCounts(r.data.commentsOf(r.state.comments, b -> b.store == s.id)));
		m.putAll(map("shop_pic", Data.IMG + "store/" + s.id + ".jpg", "insert_time", s.opened, "manager_name", s.manager,
				"share_url", Data.PAGES + "store/" + s.id, "car_num", m.get("car_total"),
				"broker_num", r.data.brokers.stream().filter(b -> b.store == s.id).count(),
				"sale_num", r.data.cars.stream().filter(c -> c.store == s.id && c.status != 1).count()));
		return m;
	}

	/** the city a location names ("上海" or "上海市") */
	private static Object cityInfo(Req r) throws ApiError {
		String name = r.need("city_name", "请提供城市名");
		City c = r.data.cities.stream().filter(x -> name.equals(x.name) || name.equals(x.full_name)).findFirst()
				.orElseThrow(() -> new ApiError(1, "暂未开通该城市"));
		return map("id", c.id, "name", c.name, "domain", c.domain);
	}

	/** the home page of a province, a city, or everywhere */
	private static Object home(Req r) {
		Data d = r.data;
		List<Integer> region = d.region(r.get("province_id"), r.get("city_id"));
		Predicate<Integer> in = city -> region == null || region.contains(city);
		List<Store> stores = d.stores.stream().filter(s -> in.test(s.city)).collect(Collectors.toList());
		List<Car> cars = d.onSale().stream().filter(c -> in.test(c.city)).collect(Collectors.toList());
		Data.QuickSearch quick = d.quick_search;
		List<Map<String, Object>> multi = new ArrayList<>();
		for (int i = 0; i < quick.multi.size(); i++) {
			Map<String, Object> item = Reply.GSON.fromJson(quick.multi.get(i), Map.class);
			item.put("img", Data.IMG + "home/quick" + (i + 1) + ".png");
			multi.add(item);
		}
		Map<String, Object> directSearch = map("multi", multi,
				"brand", quick.brand.stream().map(d::brand).map(b -> map("text", b.name, "sub_text", "",
						"img", Data.IMG + "brand_icon/" + b.id + ".png", "search", map("brand_id", "" + b.id))).collect(Collectors.toList()),
				"price", quick.price.stream().map(o -> map("text", o.text, "sub_text", "",
						"img", Data.IMG + "home/price/" + o.search + ".png", "search", map("price", o.search))).collect(Collectors.toList()));
		Function<List<com.google.gson.JsonObject>, List<Map<String, Object>>> banners = list -> list.stream()
				.map(b -> map("img", Data.IMG + b.get("img").getAsString(), "url", Data.PAGES + "page/" + b.get("page").getAsString()))
				.collect(Collectors.toList());
		return map("direct_search", directSearch, "shop_num", stores.size(), "car_num", cars.size(),
				"banners", banners.apply(d.banners), "ad_banners", banners.apply(d.ad_banners),
				"icon_links", d.icon_links.stream().map(l -> map("title", l.get("title").getAsString(), "name", l.get("name").getAsString(),
						"url", Data.PAGES + "page/" + l.get("title").getAsString())).collect(Collectors.toList()),
				"broker_list", d.brokers.stream().filter(b -> in.test(d.store(b.store).city)).map(b -> d.brokerItem(b, r.state.comments))
						.sorted(Comparator.comparingLong(m -> -(long) m.get("car_num"))).limit(4).collect(Collectors.toList()),
				"dept_list", stores.stream().map(s -> map("id", s.id, "dept_name", s.dept_name,
						"car_num", cars.stream().filter(c -> c.store == s.id).count(), "back_pic", Data.IMG + "store/" + s.id + ".jpg"))
						.limit(4).collect(Collectors.toList()),
				"chain_city", stores.isEmpty() ? 0 : 1);
	}

	private static Object news(Req r) {
		Data d = r.data;
		int column = r.num("column_id", 0);
		List<Data.News> list = d.news.stream().filter(n -> n.column == column).sorted(Comparator.comparingDouble(n -> n.days))
				.collect(Collectors.toList());
		return map("total", list.size(), "info", Data.Paging.of(r::get).page(list).stream()
				.map(n -> map("id", "" + n.id, "title", n.title, "column_name", d.news_columns.get(n.column), "summary", n.summary,
						"image", Data.IMG + "news/" + n.id + ".jpg", "url", Data.PAGES + "news/" + n.id, "author", n.author,
						"create_time", d.ago(n.days)))
				.collect(Collectors.toList()));
	}

	/** "4.10.0" after "4.9.2": compared number by number */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = Data.toInt(i < x.length ? x[i] : "0", 0) - Data.toInt(i < y.length ? y[i] : "0", 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/** the newest version if it is newer than the caller's (forced below the least supported one), else [] */
	private static Object upgrade(Req r) {
		String current = r.get("version", "0");
		Data.Version newest = r.data.versions.stream().max((a, b) -> compareVersions(a.version, b.version)).get();
		if (compareVersions(newest.version, current) <= 0) {
			return new ArrayList<>();
		}
		boolean force = newest.force == 1 || compareVersions(current, r.data.min_version) < 0;
		return map("version", newest.version, "msg", newest.msg,
				"url", "http://" + StandIn.API_HOST + "/app/download/car-" + newest.version + ".apk", "force", force ? 1 : 0);
	}

	/** the web pages the answers link to: a page of the settings (the site's root is "about"), a car's condition report, a news item, a broker, a store */
	static Reply page(Req r) {
		Data d = r.data;
		if (r.path.isEmpty() && "checkReport".equals(r.get("_act"))) {
			return report(d, d.car(r.num("report_id", 0)));
		}
		String[] p = (r.path.isEmpty() ? "page/about" : r.path).split("/");
		String kind = p[0];
		String key = p.length > 1 ? p[1] : "";
		int id = Data.toInt(key, 0);
		if (kind.equals("page") && d.pages.containsKey(key)) {
			return Reply.html(200, d.pages.get(key).title, "<p>" + d.pages.get(key).body + "</p>");
		}
		Data.News n = d.news.stream().filter(x -> x.id == id).findFirst().orElse(null);
		if (kind.equals("news") && n != null) {
			return Reply.html(200, n.title, "<p>" + n.author + " · " + d.news_columns.get(n.column) + "</p><p>" + n.summary + "</p>");
		}
		if (kind.equals("broker") && d.broker(id) != null) {
			Broker b = d.broker(id);
			return Reply.html(200, b.name + " · " + d.store(b.store).dept_name, "<p>" + b.brief + "</p>");
		}
		if (kind.equals("store") && d.store(id) != null) {
			Store s = d.store(id);
			return Reply.html(200, s.dept_name, "<p>" + s.address + "</p><p>" + s.telephone + "</p>");
		}
		return Reply.html(404, "页面不存在", "");
	}

	/** a car's condition report from its condition data: the skeleton parts scratched, then the soaked, engine and odometer checks ("2" is yes) */
	private static Reply report(Data d, Car c) {
		if (c == null || c.cond == null) {
			return Reply.html(404, "检测报告不存在", "");
		}
		List<String> parts = new ArrayList<>();
		for (JsonElement code : c.cond.getAsJsonArray("scratches")) {
			d.skeleton.stream().filter(p -> p.get("code").equals(code)).forEach(p -> parts.add(p.get("name").getAsString()));
		}
		StringBuilder body = new StringBuilder("<p>骨架划痕: " + (parts.isEmpty() ? "无" : String.join("、", parts)) + "</p>");
		String[][] checks = {{"soaked", "泡水"}, {"engine_fixed", "发动机维修"}, {"odometer_fixed", "调表"}};
		for (String[] check : checks) {
			body.append("<p>").append(check[1]).append(": ").append("2".equals(c.cond.get(check[0]).getAsString()) ? "有" : "无").append("</p>");
		}
		return Reply.html(200, c.b.name + c.s.name + " 检测报告", body.toString());
	}
}
