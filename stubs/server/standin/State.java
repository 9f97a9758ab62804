/*
 * Stand-in for the app's own HTTP server (test code): what it remembers, in memory only. Users and
 * their passports, the SMS codes it sent, favourites, broker comments, each device's (imei's)
 * subscriptions, push id and push settings, and the forms submitted to it. StandIn.reset() starts over.
 */
package standin;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {
	static final long CODE_TTL = 10 * 60;
	static final long PASSPORT_TTL = 30L * 86400;

	static final class User {
		int memberId;
		String phone, passwd, realName = "";
		/** car id to the time it was added, oldest first */
		final Map<Integer, Long> favourites = new LinkedHashMap<>();
	}

	static final class Code {
		String code;
		long expires;
		boolean used;
	}

	static final class Session {
		String phone;
		long expires;
	}

	static final class Sub {
		int id;
		Map<String, String> fields = new HashMap<>();
		long time;
	}

	static final class Device {
		final List<Sub> subs = new ArrayList<>();
		String clientId = "";
		int status = 1;
		String pushTime = "09:00";
	}

	final Map<String, User> users = new HashMap<>();
	final Map<String, Session> passports = new HashMap<>();
	final Map<String, Code> codes = new HashMap<>();
	final Map<String, Device> devices = new HashMap<>();
	final List<Data.Comment> comments;
	final List<Map<String, String>> leads = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;

	State(Data data) {
		comments = new ArrayList<>(data.comments);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	int nextId() {
		return nextId++;
	}

	/** makes a code for the phone, keeps it and prints it, as the SMS gateway would send it */
	void sendCode(String phone, String type) throws ApiError {
		if (!phone.matches("1\\d{10}")) {
			throw new ApiError(1, "请输入正确的手机号码");
		}
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.expires = now() + CODE_TTL;
		codes.put(phone, c);
		System.out.println("[stand-in SMS] to " + phone + " (" + type + "): 验证码 " + c.code + "，10分钟内有效");
	}

	/** a code is good once, for the phone it was sent to, within its ten minutes */
	void checkCode(String phone, String code) throws ApiError {
		Code c = codes.get(phone);
		if (c == null || c.used || c.expires < now() || !c.code.equals(code)) {
			throw new ApiError(1, "验证码错误或已过期");
		}
		c.used = true;
	}

	User newUser(String phone) {
		User u = new User();
		u.memberId = 100000 + nextId();
		u.phone = phone;
		users.put(phone, u);
		return u;
	}

	String passport(User u) {
		String token = new BigInteger(130, random).toString(32);
		Session s = new Session();
		s.phone = u.phone;
		s.expires = now() + PASSPORT_TTL;
		passports.put(token, s);
		return token;
	}

	/** ends every passport of a phone, as a changed password or phone does */
	void logout(String phone) {
		passports.values().removeIf(s -> s.phone.equals(phone));
	}

	/** the user whose passport the request carries (and whose phone is its username, if sent), else errorCode 11 */
	User user(Req r) throws ApiError {
		Session s = passports.get(r.get("passport", ""));
		String name = r.get("username");
		if (s == null || s.expires < now() || (name != null && !name.equals(s.phone))) {
			throw new ApiError(11, "登录已过期，请重新登录");
		}
		return users.get(s.phone);
	}

	User userOrNull(Req r) {
		try {
			return user(r);
		} catch (ApiError e) {
			return null;
		}
	}

	Device device(Req r) throws ApiError {
		return devices.computeIfAbsent(r.need("imei", "缺少设备号"), k -> new Device());
	}

	/** keeps a submitted form, less its code and passport: its id, kind, time and fields (repeated ones joined by commas) */
	int lead(String kind, Req r) {
		Map<String, String> lead = new LinkedHashMap<>();
		int id = nextId();
		lead.put("id", "" + id);
		lead.put("kind", kind);
		lead.put("time", "" + now());
		r.params.forEach((k, v) -> lead.put(k.replace("[]", ""), String.join(",", v)));
		lead.keySet().removeAll(List.of("code", "passport"));
		leads.add(lead);
		return id;
	}
}
