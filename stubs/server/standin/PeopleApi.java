/*
 * Stand-in for the app's own HTTP server (test code): accounts and devices. SMS codes, register,
 * login by password or code, passwords, user info; and per device (imei) the saved searches with
 * their matching cars, the push client id and the push settings.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import standin.Data.Car;
import standin.Data.Option;
import standin.StandIn.Handler;
import standin.State.Device;
import standin.State.Sub;
import standin.State.User;

import static standin.Data.map;

final class PeopleApi {
	/** what a saved search keeps: the car filter's keys */
	private static final String[] SUB_KEYS = {"brand_id", "series_id", "model_id", "deal_city_id", "price", "car_age"};

	private PeopleApi() {
	}

	static void register(Map<String, Handler> routes) {
		routes.put("user/sendCode", PeopleApi::sendCode);
		routes.put("sms/send", r -> {
			r.state.sendCode(r.need("mobile", "请输入手机号码"), r.get("type", ""));
			return 1;
		});
		routes.put("user/login", PeopleApi::login);
		routes.put("user/fastLogin", PeopleApi::fastLogin);
		routes.put("user/register", PeopleApi::register);
		routes.put("user/checkResetCode", r -> {
			User u = known(r);
			r.state.checkCode(u.phone, r.need("code", "请输入验证码"));
			return r.state.passport(u);
		});
		routes.put("user/changePassword", r -> newPassword(r, r.state.user(r)));
		routes.put("user/changePasswdByOld", r -> {
			User u = r.state.user(r);
			if (!r.get("old_passwd", "").equals(u.passwd)) {
				throw new ApiError(1, "原密码错误");
			}
			return newPassword(r, u);
		});
		routes.put("user/info", r -> {
			User u = r.state.user(r);
			return map("member_id", "" + u.memberId, "username", u.phone, "real_name", u.realName, "mobile", u.phone,
					"email", "", "address", "", "is_default_pw", u.passwd == null);
		});
		routes.put("user/updateInfo", PeopleApi::updateInfo);
		routes.put("subscribe/list", PeopleApi::subscriptions);
		routes.put("subscribe/add", r -> save(r, new Sub()));
		routes.put("subscribe/update", r -> {
			int id = r.num("id", 0);
			Sub sub = r.state.device(r).subs.stream().filter(s -> s.id == id).findFirst().orElseThrow(() -> new ApiError(1, "订阅不存在"));
			save(r, sub);
			return 1;
		});
		routes.put("subscribe/delete", r -> {
			List<String> ids = Arrays.asList(r.need("ids", "请选择订阅").split(","));
			List<Sub> subs = r.state.device(r).subs;
			int before = subs.size();
			subs.removeIf(s -> ids.contains("" + s.id));
			return before - subs.size();
		});
		routes.put("subscribe/carList", r -> subscribedCars(r, r.data.filter(r::get)));
		routes.put("subscribe/allCarList", r -> {
			Predicate<Car> any = c -> false;
			for (Sub s : r.state.device(r).subs) {
				any = any.or(r.data.filter(s.fields::get));
			}
			return subscribedCars(r, any);
		});
		routes.put("push/updateClientId", r -> {
			r.state.device(r).clientId = r.need("client_id", "缺少推送编号");
			return 1;
		});
		routes.put("push/settings", r -> {
			Device d = r.state.device(r);
			return map("status", d.status, "push_time", d.pushTime);
		});
		routes.put("push/updateSettings", PeopleApi::updateSettings);
		routes.put("config/serverTags", r -> r.data.server_tags);
	}

	private static User known(Req r) throws ApiError {
		User u = r.state.users.get(r.need("username", "请输入手机号码"));
		if (u == null) {
			throw new ApiError(1, "该手机号未注册");
		}
		return u;
	}

	private static Object sendCode(Req r) throws ApiError {
		String phone = r.need("username", "请输入手机号码");
		String type = r.get("type", "login");
		if ("register".equals(type) && r.state.users.containsKey(phone)) {
			throw new ApiError(1, "该手机号已注册，请直接登录");
		}
		if ("reset".equals(type) && !r.state.users.containsKey(phone)) {
			throw new ApiError(1, "该手机号未注册");
		}
		r.state.sendCode(phone, type);
		return 1;
	}

	private static Object login(Req r) throws ApiError {
		User u = r.state.users.get(r.get("username", ""));
		if (u == null || u.passwd == null || !u.passwd.equals(r.get("passwd"))) {
			throw new ApiError(1, "手机号或密码错误");
		}
		return r.state.passport(u);
	}

	/** login by SMS code; a new phone becomes a user without a password */
	private static Object fastLogin(Req r) throws ApiError {
		String phone = r.need("username", "请输入手机号码");
		r.state.checkCode(phone, r.need("code", "请输入验证码"));
		User u = r.state.users.containsKey(phone) ? r.state.users.get(phone) : r.state.newUser(phone);
		return map("member_id", "" + u.memberId, "passport", r.state.passport(u));
	}

	private static Object register(Req r) throws ApiError {
		String phone = r.need("username", "请输入手机号码");
		if (r.state.users.containsKey(phone)) {
			throw new ApiError(1, "该手机号已注册，请直接登录");
		}
		String passwd = r.need("passwd", "请输入密码");
		r.state.checkCode(phone, r.need("code", "请输入验证码"));
		User u = r.state.newUser(phone);
		u.passwd = passwd;
		return r.state.passport(u);
	}

	/** a new password ends the old passports and answers a new one */
	private static Object newPassword(Req r, User u) throws ApiError {
		u.passwd = r.need("passwd", "请输入新密码");
		r.state.logout(u.phone);
		return r.state.passport(u);
	}

	/** a new name answers "1"; a new phone, checked by the code sent to it, answers a new passport */
	private static Object updateInfo(Req r) throws ApiError {
		User u = r.state.user(r);
		String phone = r.get("new_username");
		if (phone == null) {
			u.realName = r.get("real_name", u.realName);
			return 1;
		}
		if (r.state.users.containsKey(phone)) {
			throw new ApiError(1, "该手机号已被使用");
		}
		r.state.checkCode(phone, r.need("code", "请输入验证码"));
		r.state.logout(u.phone);
		r.state.users.remove(u.phone);
		u.phone = phone;
		u.realName = r.get("real_name", u.realName);
		r.state.users.put(phone, u);
		return r.state.passport(u);
	}

	/** an option's own text, else the range as the app words it: "0-100000" in 万 is "10万以内" */
	private static String optionText(List<Option> options, String value, int per, String unit) {
		if (value == null || value.isEmpty()) {
			return "";
		}
		String[] b = value.split("-", 2);
		String lo = Data.num(Data.toInt(b[0], 0) / (double) per);
		String hi = b.length < 2 || b[1].isEmpty() ? "" : Data.num(Data.toInt(b[1], 0) / (double) per);
		String text = "0".equals(lo) ? hi + unit + "以内" : hi.isEmpty() ? lo + unit + "以上" : lo + "-" + hi + unit;
		return options.stream().filter(o -> o.search.equals(value)).map(o -> o.text).findFirst().orElse(text);
	}

	private static Object subscriptions(Req r) throws ApiError {
		Data d = r.data;
		List<Map<String, Object>> out = new ArrayList<>();
		for (Sub s : r.state.device(r).subs) {
			Map<String, String> f = s.fields;
			Data.Brand b = d.brand(Data.toInt(f.get("brand_id"), 0));
			Data.Series se = d.series(Data.toInt(f.get("series_id"), 0));
			Data.Model m = d.model(Data.toInt(f.get("model_id"), 0));
			String title = b == null ? "不限品牌" : b.name + (se == null ? "" : se.name) + (m == null ? "" : " " + m.sale_name);
			out.add(map("id", s.id, "brand_id", f.getOrDefault("brand_id", "0"), "series_id", f.getOrDefault("series_id", "0"),
					"model_id", f.getOrDefault("model_id", "0"), "title", title,
					"city_id", f.getOrDefault("deal_city_id", "0"), "city_name", d.cityName(Data.toInt(f.get("deal_city_id"), 0)),
					"price", f.getOrDefault("price", ""), "price_text", optionText(d.price, f.get("price"), 10000, "万"),
					"car_age", f.getOrDefault("car_age", ""), "car_age_text", optionText(d.car_age, f.get("car_age"), 1, "年"),
					"icon_path", b == null ? "" : Data.IMG + "brand_icon/" + b.id + ".png", "last_time", s.time));
		}
		return out;
	}

	/** the fields of a saved search, the city under whichever key the app used */
	private static Object save(Req r, Sub sub) throws ApiError {
		Device d = r.state.device(r);
		sub.fields.clear();
		for (String key : SUB_KEYS) {
			String v = r.get(key);
			if (v != null && !"0".equals(v)) {
				sub.fields.put(key, v);
			}
		}
		String city = r.get("city_id");
		if (city != null && !"0".equals(city)) {
			sub.fields.put("deal_city_id", city);
		}
		sub.time = State.now();
		if (sub.id == 0) {
			sub.id = r.state.nextId();
			d.subs.add(sub);
		}
		return sub.id;
	}

	/** the on-sale cars a saved search matches; a device without saved searches answers errorCode 1, "-1" */
	private static Object subscribedCars(Req r, Predicate<Car> match) throws ApiError {
		if (r.state.device(r).subs.isEmpty()) {
			throw new ApiError(1, "-1");
		}
		List<Car> cars = r.data.onSale().stream().filter(match).sorted(Data.sort(r.get("order")))
				.collect(Collectors.toList());
		return r.data.carList(cars, r::get);
	}

	private static Object updateSettings(Req r) throws ApiError {
		Device d = r.state.device(r);
		int status = r.num("status", -1);
		String time = r.get("push_time", "");
		if (status < 0 || status > 2 || (status > 0 && !time.matches("\\d{1,2}:\\d{2}(-\\d{1,2}:\\d{2})?"))) {
			throw new ApiError(1, "推送设置有误");
		}
		d.status = status;
		if (status > 0) {
			d.pushTime = time;
		}
		return 1;
	}
}
