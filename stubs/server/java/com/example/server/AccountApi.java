// Backend stand-in (stubs/server): not part of the app. Account routes: login, user info, verify
// codes (made and kept here, no SMS), password reset, registration, device id; and the kick that a
// login on another device sends to the old device's websocket. The device id tells the devices apart:
// the app sends it right after a manual login (and once a day), not after its silent re-login; a new
// device id for the user kicks the sockets that were opened before the user's last login.
//
// Seeded users (table "users" in seed.json; Password = MD5 hex of the plain password, as the app sends it):
//   Uid "1"  student (Role 2)  phone 13800000001  password abc123    (md5 e99a18c428cb38d5f260853678922e03)  Money 200
//   Uid "2"  teacher (Role 1)  phone 13800000002  password teach123  (md5 b96a660dba3176b85743eb7b28eb03e5)  Money 500
//   Uid "3"  student (Role 2)  phone 13800000003  password abc456    (md5 f5ca2d0fea818f7c46b004aa04214791)  Money 0
//
// Reply codes (inferred from the app's tips): 620 phone number malformed, 621 phone already registered,
// 622 phone not registered, 623 a code was sent less than 60 s ago, 624 verify code wrong (or none asked),
// 625 verify code expired (10 min), 626 wrong password / unknown token, 627 password not an MD5 hex.
package com.example.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class AccountApi {
	static final String KICK = "{\"Type\":0,\"Content\":\"kick\"}";
	static final long CODE_RESEND_MS = 60_000L;
	static final long CODE_VALID_MS = 10 * 60_000L;
	static final int TYPE_REGISTER = 1;
	static final int TYPE_RESET = 2;

	private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
	private static final Pattern MD5 = Pattern.compile("[0-9a-fA-F]{32}");
	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountApi() {
	}

	static void register(StubServer s) {
		// uid -> StubServer.mark() taken at the user's last login
		Map<String, Long> logins = new ConcurrentHashMap<>();

		// POST v1/users/login {Phone, Password(md5)} -> {code, token, userinfo}
		s.route("POST", "v1/users/login", r -> {
			String phone = r.str("Phone");
			String pw = r.str("Password");
			if (phone == null || !PHONE.matcher(phone).matches()) {
				return Reply.code(620);
			}
			if (pw == null || !MD5.matcher(pw).matches()) {
				return Reply.code(627);
			}
			JsonObject u = r.store.find("users", "Phone", phone);
			if (u == null) {
				return Reply.code(622);
			}
			if (!pw.equalsIgnoreCase(u.get("Password").getAsString())) {
				return Reply.code(626);
			}
			return login(s, logins, r, u);
		});

		// GET v1/users/?token=T -> {code, userinfo} (626 bad token); GET v1/users/<uid> -> that user's info
		s.route("GET", "v1/users", r -> {
			if (r.rest.isEmpty()) {
				JsonObject u = r.user();
				return u == null ? Reply.code(626) : Reply.ok().put("userinfo", userinfo(r, u));
			}
			if (r.rest.size() == 1) {
				JsonObject u = r.store.find("users", "Uid", r.rest.get(0));
				return u == null ? Reply.code(500) : Reply.ok().put("userinfo", userinfo(r, u));
			}
			return Reply.code(404);
		});

		// POST v1/users/verify {Phone, Type 1 register / 2 reset password}
		s.route("POST", "v1/users/verify", r -> {
			String phone = r.str("Phone");
			int type = r.num("Type", 0);
			if (phone == null || !PHONE.matcher(phone).matches()) {
				return Reply.code(620);
			}
			boolean known = r.store.find("users", "Phone", phone) != null;
			if (type == TYPE_REGISTER && known) {
				return Reply.code(621);
			}
			if (type == TYPE_RESET && !known) {
				return Reply.code(622);
			}
			if (type != TYPE_REGISTER && type != TYPE_RESET) {
				return Reply.code(500);
			}
			long now = System.currentTimeMillis();
			JsonObject last = lastCode(r.store, phone, type);
			if (last != null && now - last.get("Time").getAsLong() < CODE_RESEND_MS) {
				return Reply.code(623);
			}
			JsonObject row = new JsonObject();
			row.addProperty("Phone", phone);
			row.addProperty("Type", type);
			row.addProperty("Code", String.format("%06d", RANDOM.nextInt(1_000_000)));
			row.addProperty("Time", now);
			r.store.insert("verifycodes", row);
			return Reply.ok();
		});

		// POST v1/users/resetpasswd {Phone, Password(md5), Verifycode}
		s.route("POST", "v1/users/resetpasswd", r -> {
			String phone = r.str("Phone");
			String pw = r.str("Password");
			if (phone == null || !PHONE.matcher(phone).matches()) {
				return Reply.code(620);
			}
			JsonObject u = r.store.find("users", "Phone", phone);
			if (u == null) {
				return Reply.code(622);
			}
			if (pw == null || !MD5.matcher(pw).matches()) {
				return Reply.code(627);
			}
			int c = checkCode(r.store, phone, TYPE_RESET, r.str("Verifycode"));
			if (c != 200) {
				return Reply.code(c);
			}
			u.addProperty("Password", pw.toLowerCase());
			return Reply.ok();
		});

		// POST v1/users/register {Phone, Password(md5), Verifycode} -> {code} (the app then logs in)
		s.route("POST", "v1/users/register", r -> {
			String phone = r.str("Phone");
			String pw = r.str("Password");
			if (phone == null || !PHONE.matcher(phone).matches()) {
				return Reply.code(620);
			}
			if (r.store.find("users", "Phone", phone) != null) {
				return Reply.code(621);
			}
			if (pw == null || !MD5.matcher(pw).matches()) {
				return Reply.code(627);
			}
			int c = checkCode(r.store, phone, TYPE_REGISTER, r.str("Verifycode"));
			if (c != 200) {
				return Reply.code(c);
			}
			int id = r.store.nextId("users");
			JsonObject u = new JsonObject();
			u.addProperty("Id", id);
			u.addProperty("Uid", String.valueOf(id));
			u.addProperty("Phone", phone);
			u.addProperty("Password", pw.toLowerCase());
			u.addProperty("Role", 2);
			u.addProperty("Active", 1);
			u.addProperty("Avatar", "");
			u.addProperty("Nickname", "学员" + phone.substring(phone.length() - 4));
			u.addProperty("Userlevel", 0);
			u.addProperty("Money", 0);
			u.addProperty("Registertime", String.valueOf(System.currentTimeMillis() / 1000));
			u.addProperty("Sex", 0);
			u.addProperty("Deviceid", "");
			r.store.insert("users", u);
			return Reply.ok();
		});

		// POST v1/users/deviceid/?token=T {Deviceid}; another device than the stored one kicks the older sockets
		s.route("POST", "v1/users/deviceid", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			String d = r.str("Deviceid");
			if (d == null || d.isEmpty()) {
				return Reply.code(500);
			}
			String old = u.has("Deviceid") ? u.get("Deviceid").getAsString() : "";
			u.addProperty("Deviceid", d);
			if (!old.isEmpty() && !old.equals(d)) {
				String uid = u.get("Uid").getAsString();
				s.pushBefore(uid, logins.getOrDefault(uid, 0L), KICK, true);
			}
			return Reply.ok();
		});
	}

	/** A new token for this login (older tokens stop working); notes when it was, for the kick. */
	private static Reply login(StubServer s, Map<String, Long> logins, Req r, JsonObject u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		u.addProperty("Token", token);
		logins.put(u.get("Uid").getAsString(), s.mark());
		return Reply.ok().put("token", token).put("userinfo", userinfo(r, u));
	}

	/** The public user record the app reads as UserInfoVo: no Password/Token/Deviceid; Avatar made absolute. */
	static JsonObject userinfo(Req r, JsonObject u) {
		JsonObject c = r.withUrls(u, "Avatar");
		c.remove("Password");
		c.remove("Token");
		c.remove("Deviceid");
		return c;
	}

	/** The stored user with that Uid, or null. */
	static JsonObject userByUid(Store store, Object uid) {
		return store.find("users", "Uid", uid);
	}

	private static JsonObject lastCode(Store store, String phone, int type) {
		JsonObject last = null;
		for (JsonObject o : store.where("verifycodes", "Phone", phone)) {
			if (o.get("Type").getAsInt() == type) {
				last = o;
			}
		}
		return last;
	}

	/** 200 when code is the last one made for phone+type and still valid (it is then used up); else 624/625. */
	private static int checkCode(Store store, String phone, int type, String code) {
		JsonObject last = lastCode(store, phone, type);
		if (last == null || code == null || !last.get("Code").getAsString().equals(code.trim())) {
			return 624;
		}
		if (System.currentTimeMillis() - last.get("Time").getAsLong() > CODE_VALID_MS) {
			return 625;
		}
		List<JsonObject> rows = store.where("verifycodes", "Phone", phone);
		for (JsonObject o : rows) {
			if (o.get("Type").getAsInt() == type) {
				store.table("verifycodes").remove(o);
			}
		}
		return 200;
	}

	static String lastVerifyCode(Store store, String phone) {
		JsonObject last = null;
		for (JsonObject o : store.where("verifycodes", "Phone", phone)) {
			last = o;
		}
		return last == null ? null : last.get("Code").getAsString();
	}
}
