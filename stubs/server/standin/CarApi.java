/*
 * Stand-in for the app's own HTTP server (test code): the car endpoints. Search, detail, similar
 * cars, messages, favourites, the search options and auto-complete, the accident-check items,
 * valuation, and the forms a buyer or seller sends (sell, offer, call-back, report, price feedback).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import standin.Data.Brand;
import standin.Data.Car;
import standin.Data.Model;
import standin.Data.Series;
import standin.StandIn.Handler;

import static standin.Data.map;

final class CarApi {
	private CarApi() {
	}

	static void register(Map<String, Handler> routes) {
		routes.put("car/list", r -> r.data.carList(r.data.search(r::get, "sort"), r::get));
		routes.put("car/detail", CarApi::detail);
		routes.put("message/pull", CarApi::messages);
		routes.put("evaluate/similarCars", CarApi::similar);
		routes.put("evaluate/submit", CarApi::evaluate);
		routes.put("car/skeleton", r -> r.data.skeleton);
		routes.put("favorite/list", CarApi::favourites);
		routes.put("favorite/add", CarApi::addFavourite);
		routes.put("favorite/cancel", CarApi::cancelFavourite);
		routes.put("option/brand", CarApi::brands);
		routes.put("option/hotBrand", r -> r.data.hot_brands.stream().map(id -> brand(r.data, r.data.brand(id))).collect(Collectors.toList()));
		routes.put("option/series", CarApi::series);
		routes.put("option/model", CarApi::models);
		routes.put("option/autoComplete", CarApi::autoComplete);
		routes.put("option/price", r -> r.data.price);
		routes.put("option/carAge", r -> r.data.car_age);
		routes.put("option/kilometer", r -> r.data.kilometer);
		routes.put("option/carType", r -> r.data.car_types.stream().map(t -> map("id", t.id, "name", t.name, "text", t.name,
				"icon", Data.IMG + "car_type/" + t.id + ".png"))
				.collect(Collectors.toList()));
		routes.put("sale/submit", CarApi::sell);
		routes.put("car/toPrice", CarApi::offer);
		routes.put("car/report", CarApi::report);
		routes.put("evaluate/feedback", r -> {
			r.need("price_c", "缺少估价");
			r.state.lead("price_feedback", r);
			return 1;
		});
	}

	static Car car(Req r, String key) throws ApiError {
		Car c = r.data.car(r.num(key, 0));
		if (c == null) {
			throw new ApiError(1, "车源不存在或已下架");
		}
		return c;
	}

	private static Object detail(Req r) throws ApiError {
		Data d = r.data;
		Car c = car(r, "id");
		Data.Broker br = d.broker(c.broker);
		Data.Store st = d.store(c.store);
		Data.City plate = d.city(c.plate);
		State.User u = r.state.userOrNull(r);
		Map<String, Object> m = d.carItem(c);
		m.putAll(map("user_id", br.user_id, "follow_user_id", br.username, "fix_num", d.fix_num,
				"is_payment_divided", c.loan == 1, "new_price", c.m.new_price,
				"evaluate_price", Math.round(Data.value(c.m, c.cardTime, c.km, d.now)),
				"car_body_type", "" + c.body, "car_color", "" + c.color, "gearbox_type", "" + c.m.gearbox_type,
				"displacement", c.m.displacement, "emission_name", c.emission, "transfer_num", "" + c.transfer,
				"maintain_address", "" + c.maint, "use_type", c.use, "is_seven", c.seven,
				"year_check_title", "年检到期", "year_check_text", c.check,
				"safe_force_title", "交强险到期", "safe_force_text", c.insure,
				"busi_insur_title", "商业险到期", "busi_insur_text", c.insure,
				"brand_name", c.b.name, "series_name", c.s.name, "model_name", c.m.sale_name,
				"plate_province_id", "" + plate.province_id, "plate_city_id", "" + plate.id, "deal_city_id", "" + c.city,
				"store_id", st.id, "dept_name", st.dept_name, "dept_addr", st.address, "dept_telephone", st.telephone,
				"shop_point", st.point, "dept_ext_phone", map("fix_num", d.fix_num, "ext_phone", st.ext_phone),
				"is_approve", br.is_certified, "is_favorite", u != null && u.favourites.containsKey(c.id) ? 1 : 0,
				"is_look_ck", c.cond == null ? 0 : 1, "page_count", "" + c.photos,
				"images", IntStream.rangeClosed(1, c.photos).mapToObj(i -> map("file_path", "car/" + c.id + "/" + i + ".jpg",
						"is_cover", i == 1 ? "1" : "0")).collect(Collectors.toList())));
		if (c.cond != null) {
			JsonObject cond = c.cond.deepCopy();
			if (cond.getAsJsonArray("scratches").size() == 0) {
				cond.add("scratches", new JsonPrimitive(false));
			}
			m.put("condition_id", "" + c.id);
			m.put("condition_info", cond);
		}
		if (c.chegb == 1) {
			m.put("chegb_assurance", withImages(d.chegb_assurance));
			m.put("buying_process", withImages(d.buying_process));
		}
		if (c.loan == 1) {
			double first = c.price * 0.3;
			double rate = 0.08 / 12;
			double monthly = (c.price - first) * rate / (1 - Math.pow(1 + rate, -36));
			m.putAll(map("min_first_pay", Data.wan(first), "month_pay_default", "" + Math.round(monthly),
					"loadUrl", Data.PAGES + "page/loan?car_id=" + c.id));
		}
		// similar prices: within a fifth, nearest first; the same kind: same series, else same body type
		List<Car> others = d.onSale().stream().filter(x -> x != c).collect(Collectors.toList());
		m.put("price_suggest_car", others.stream().filter(x -> Math.abs(x.price - c.price) <= c.price / 5)
				.sorted(Comparator.comparingInt(x -> Math.abs(x.price - c.price))).limit(4).map(d::carItem).collect(Collectors.toList()));
		m.put("type_suggest_car", others.stream().filter(x -> x.s == c.s || x.s.type_id == c.s.type_id)
				.sorted(Comparator.comparingInt(x -> x.s == c.s ? 0 : 1)).limit(4).map(d::carItem).collect(Collectors.toList()));
		return m;
	}

	private static List<JsonObject> withImages(List<JsonObject> items) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : items) {
			JsonObject copy = o.deepCopy();
			copy.addProperty("icon", Data.IMG + o.get("icon").getAsString());
			out.add(copy);
		}
		return out;
	}

	/**
	 * new cars since the client's last pull, with the server's time for the next pull: a message for each
	 * (type 1, its car id) when there are a few, else one message listing the newest (type 2, the cars; the id
	 * of the newest)
	 */
	private static Object messages(Req r) {
		long since = r.num("time", 0);
		long now = State.now();
		List<Car> fresh = r.data.onSale().stream().filter(c -> c.created > since)
				.sorted(Comparator.comparingLong((Car c) -> -c.created)).limit(10).collect(Collectors.toList());
		List<Map<String, Object>> info = fresh.stream()
				.map(c -> map("id", c.id, "title", "新上架：" + r.data.title(c), "type", 1, "car_info", "" + c.id,
						"description", r.data.cityName(c.city) + " " + Data.wan(c.price) + "万", "create_time", c.created))
				.collect(Collectors.toList());
		if (fresh.size() > 3) {
			info = List.of(map("id", fresh.get(0).id, "title", fresh.size() + "辆新车上架", "type", 2,
					"car_info", fresh.stream().map(r.data::carItem).collect(Collectors.toList()),
					"description", "最新：" + r.data.title(fresh.get(0)), "create_time", now));
		}
		return map("info", info, "time", now);
	}

	/** the car a valuation form describes: its model, first registration and mileage (10,000 km) */
	private static double valueOf(Req r, Model m) throws ApiError {
		int year = r.num("year", 0);
		int month = r.num("month", 0);
		if (year < 1990 || month < 1 || month > 12) {
			throw new ApiError(1, "请选择上牌时间");
		}
		double km = Double.parseDouble(r.need("kilometer", "请填写行驶里程")) * 10000;
		return Data.value(m, Data.month(year + "-" + month), km, r.data.now);
	}

	/** the on-sale cars of the form's series (else its city), nearest in price to its valuation first */
	private static Object similar(Req r) throws ApiError {
		Data d = r.data;
		Model m = d.model(r.num("model_id", 0));
		Predicate<Car> like = m != null ? c -> c.s.id == m.series_id : c -> c.city == r.num("city", 0);
		double value = m == null ? 0 : valueOf(r, m);
		List<Car> cars = d.onSale().stream().filter(like).sorted(Comparator.comparingDouble(c -> Math.abs(c.price - value)))
				.collect(Collectors.toList());
		Map<String, Object> list = d.carList(cars, r::get);
		Map<String, Object> body = map("errorCode", 0, "errorMessge", "", "total", list.remove("total"),
				"fix_num", list.remove("fix_num"), "data", map("info", list.remove("info")));
		if (m != null) {
			Series s = d.series(m.series_id);
			body.put("ext", map("brand_id", s.brand_id, "brand_name", d.brand(s.brand_id).name, "series_id", s.id, "series_name", s.name));
		}
		return Reply.json(body);
	}

	private static Object evaluate(Req r) throws ApiError {
		Data d = r.data;
		Model m = d.model(r.num("model_id", 0));
		if (m == null) {
			throw new ApiError(1, "请选择车型");
		}
		double value = valueOf(r, m);
		Series s = d.series(m.series_id);
		List<Car> same = d.onSale().stream().filter(c -> c.s == s).collect(Collectors.toList());
		String low = Data.wan(value * 0.95);
		String high = Data.wan(value * 1.05);
		return Reply.json(map("errorCode", 0, "errorMessge", "", "data", map(
				"price", Data.wan(value), "low_price", low, "high_price", high, "price_range", low + "-" + high + "万",
				"price_c", same.isEmpty() ? "" : Data.wan(same.stream().mapToInt(c -> c.price).average().getAsDouble()),
				"head", d.brand(s.brand_id).name + s.name + " " + m.sale_name + "，" + r.get("year") + "年" + r.get("month") + "月上牌，"
						+ r.get("kilometer") + "万公里，" + d.cityName(r.num("city", 0)),
				"kilometer", r.get("kilometer"), "factory_price_title", "新车指导价", "factory_price", Data.wan(m.new_price))));
	}

	private static Object favourites(Req r) throws ApiError {
		State.User u = r.state.user(r);
		List<Car> cars = new ArrayList<>();
		u.favourites.keySet().forEach(id -> cars.add(0, r.data.car(id)));
		return r.data.carList(cars, r::get);
	}

	private static Object addFavourite(Req r) throws ApiError {
		State.User u = r.state.user(r);
		u.favourites.put(car(r, "car_id").id, State.now());
		return 1;
	}

	private static Object cancelFavourite(Req r) throws ApiError {
		State.User u = r.state.user(r);
		List<String> ids = new ArrayList<>(r.all("car_id[]"));
		ids.addAll(r.all("car_id"));
		return ids.stream().filter(id -> u.favourites.remove(Data.toInt(id, 0)) != null).count();
	}

	static Map<String, Object> brand(Data d, Brand b) {
		String types = d.series.stream().filter(s -> s.brand_id == b.id)
				.flatMap(s -> d.car_types.stream().filter(t -> t.id == s.type_id)).map(t -> t.name).distinct().collect(Collectors.joining(","));
		return map("id", b.id, "text", b.name, "full_spell", b.full_spell, "initial", b.initial, "vehicle_type", types,
				"icon_path", Data.IMG + "brand_icon/" + b.id + ".png", "type", 0);
	}

	/** brands, or those with a series of type_id */
	private static Object brands(Req r) {
		int type = r.num("type_id", 0);
		return r.data.brands.stream().filter(b -> type == 0 || r.data.series.stream().anyMatch(s -> s.brand_id == b.id && s.type_id == type))
				.map(b -> brand(r.data, b)).collect(Collectors.toList());
	}

	private static Object series(Req r) throws ApiError {
		int brand = r.num("brand_id", 0);
		int type = r.num("type_id", 0);
		if (r.data.brand(brand) == null) {
			throw new ApiError(1, "品牌不存在");
		}
		return r.data.series.stream().filter(s -> s.brand_id == brand && (type == 0 || s.type_id == type))
				.map(s -> map("id", s.id, "full_name", s.name, "full_spell", s.full_spell, "initial", s.initial, "brand_id", s.brand_id,
						"types", s.import_id == 1 ? "进口" : "国产", "import_id", s.import_id))
				.collect(Collectors.toList());
	}

	private static Object models(Req r) throws ApiError {
		Series s = r.data.series(r.num("series_id", 0));
		if (s == null) {
			throw new ApiError(1, "车系不存在");
		}
		return r.data.models.stream().filter(m -> m.series_id == s.id)
				.sorted(Comparator.comparing((Model m) -> m.model_year).reversed())
				.map(m -> map("id", "" + m.id, "brand_id", "" + m.brand_id, "maker_id", "" + m.maker_id, "series_name", s.name,
						"sale_name", m.sale_name, "produce_year", m.model_year, "model_year", m.model_year,
						"model_name", s.name + " " + m.sale_name, "displacement", m.displacement, "gearbox_type", "" + m.gearbox_type,
						"text", m.sale_name))
				.collect(Collectors.toList());
	}

	/** brands and series whose name holds the keyword, or whose spelling or English name starts with it */
	private static Object autoComplete(Req r) throws ApiError {
		Data d = r.data;
		String kw = r.need("keyword", "请输入关键字").toLowerCase();
		List<Map<String, Object>> out = new ArrayList<>();
		for (Brand b : d.brands) {
			if (b.name.contains(kw) || b.full_spell.startsWith(kw) || b.english_name.toLowerCase().startsWith(kw)) {
				out.add(map("title", b.name, "brand_id", "" + b.id, "series_id", ""));
			}
		}
		for (Series s : d.series) {
			Brand b = d.brand(s.brand_id);
			if ((b.name + s.name).contains(kw) || s.full_spell.startsWith(kw) || s.english_name.toLowerCase().startsWith(kw)) {
				out.add(map("title", b.name + s.name, "brand_id", "" + b.id, "series_id", "" + s.id));
			}
		}
		return out.stream().limit(10).collect(Collectors.toList());
	}

	/** a seller's form: a code for the mobile unless the seller is logged in */
	private static Object sell(Req r) throws ApiError {
		String mobile = r.need("mobile", "请输入手机号码");
		if (r.data.city(r.num("city_id", 0)) == null) {
			throw new ApiError(1, "请选择城市");
		}
		if (r.state.userOrNull(r) == null) {
			r.state.checkCode(mobile, r.need("code", "请输入验证码"));
		}
		return r.state.lead("sale", r);
	}

	/** an offer (source 2, with a price in yuan) or a booking to see the car (source 5, with a note) */
	private static Object offer(Req r) throws ApiError {
		Car c = car(r, "car_id");
		String mobile = r.need("mobile", "请输入手机号码");
		if (!mobile.matches("1\\d{10}")) {
			throw new ApiError(1, "请输入正确的手机号码");
		}
		if (!"5".equals(r.get("source")) && Data.toInt(r.get("price"), 0) <= 0) {
			throw new ApiError(1, "请输入您的出价");
		}
		r.state.lead("offer", r);
		return c.id;
	}

	/** a buyer's report on a car: only an unknown car or no reason fails, with errorCode 2 */
	private static Object report(Req r) throws ApiError {
		if (r.data.car(r.num("car_id", 0)) == null || r.get("types", "").replace(",", "").isEmpty()) {
			throw new ApiError(2, "举报失败，请选择举报原因");
		}
		r.state.lead("report", r);
		return 1;
	}

	/** the free call-back form, which answers {code, msg} */
	static Object freeCall(Req r) {
		String mobile = r.get("mobile", "");
		if (r.data.car(r.num("car_id", 0)) == null) {
			return Reply.json(map("code", "1", "msg", "车源不存在或已下架"));
		}
		if (!mobile.matches("1\\d{10}")) {
			return Reply.json(map("code", "1", "msg", "请输入正确的手机号码"));
		}
		r.state.lead("call_back", r);
		return Reply.json(map("code", "0", "msg", "提交成功，顾问将尽快给您回电"));
	}
}
