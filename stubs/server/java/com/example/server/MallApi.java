// Backend stand-in (stubs/server): not part of the app. Routes of the mall tab: product lists,
// purchases with diamonds (美钻) or coupons, delivery addresses, purchase records, and recharge orders
// whose payment only the payment provider can confirm.
//
// Tables (seed.json):
//   "classinfo" / "ebookinfo" {Id, Typeid 0 course / 1 ebook, Name, Maintitle, Subtitle, Image, Url (sales
//     page), RealUrl (the content), SaleMoney, NormalMoney (美钻), Stock, Total}; a classinfo Id is the class's
//     Id (the question feed opens classinfo by a question's Classid; a bought course is a class of the net school);
//   "paintinfo" / "bookinfo" {the same with Typeid 2 / 3, plus "Infos": [{Id, Name, Maintitle, Subtitle, Image,
//     Url, SaleMoney, NormalMoney, Stock, Total}], the variants that are bought};
//   "address" {Id, Uid, Name, Phone, Address, Isdefault 0/1};
//   "couponinfo" {Id, Type 1 book / 2 paint / 3 course / 4 ebook, Money (美钻 it covers), Name, Description};
//   "mycoupon" {Id, Uid, Couponid, Time (valid until, Unix seconds as text), Used 0/1};
//   "classbuyrecord" / "ebookbuyrecord" {Id, Uid, Productid (and Classid for a course: the net school counts
//     the buyer into that class; a member of the class ("class_members") cannot buy it), Money paid, Couponid,
//     Status 0, Time (s)}; "paintbuyrecord" / "bookbuyrecord" {Id, Uid, Productid, Infoid, Count, Money paid,
//     Couponid, Name, Phone, Address, Remark, Status 1 not received / 3 received, Time};
//   "alipay" (recharge orders) {Id, Prepayid (the order at the payment provider), Uid, Price (元), Money
//     (= Price * 10 美钻), Status 1 unpaid / 3 paid and credited, Orderdt "yyyy-MM-dd HH:mm:ss"}.
//
// Replies: lists {"code":200, "<Key>":[...]} with keys ClassInfo, EbookInfo, PaintInfo, BookInfo (variants under
// "Infos"), AddressList, MyCoupon ({Id, Time, CouponInfo:{Type, Money, Name, Description}}), Records (each with
// its product under "ClassInfo" for courses, "ProductInfo" otherwise), Alipay. Adding an address answers its "id".
// Codes: 626 no or unknown token, 403 not the owner, 500 bad input or unknown record, 603 already bought,
// 634 not enough 美钻, 636 coupon not usable (not the user's, used, expired, wrong type, or worth less than the
// price), 650 not enough stock.
//
// Recharge: POST v1/products/alipay creates an unpaid order, placed with the payment provider
// (com.tencent.mm.opensdk.PayProvider), and answers its Id and Prepayid. The provider answers the app unpaid;
// only when it confirms the payment (a test's own call) does its notice reach this server, which then marks
// the order paid and credits the diamonds. The app learns it from GET v1/products/alipay/<id>.
package com.example.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.tencent.mm.opensdk.PayProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MallApi {
	static final int STATUS_UNPAID = 1;
	static final int STATUS_PAID = 3;
	static final int RATE = 10; // 美钻 per 元
	private static final List<Integer> PRESET_PRICES = Arrays.asList(10, 20, 50, 100, 200);

	static final int COUPON_BOOK = 1;
	static final int COUPON_PAINT = 2;
	static final int COUPON_COURSE = 3;
	static final int COUPON_EBOOK = 4;

	private MallApi() {
	}

	static void register(StubServer s) {
		// product lists (Beego GetAll style: query, sortby, order, limit, offset, fields)
		s.route("GET", "v1/products/classinfo", r -> listProducts(r, "classinfo", "ClassInfo"));
		s.route("GET", "v1/products/ebookinfo", r -> listProducts(r, "ebookinfo", "EbookInfo"));
		s.route("GET", "v1/products/paintinfo", r -> listProducts(r, "paintinfo", "PaintInfo"));
		s.route("GET", "v1/products/bookinfo", r -> listProducts(r, "bookinfo", "BookInfo"));

		// purchases
		s.route("POST", "v1/products/class", r -> buyOne(r, "classinfo", "classbuyrecord", "classid", 0));
		s.route("POST", "v1/products/ebook", r -> buyOne(r, "ebookinfo", "ebookbuyrecord", "ebookid", 0));
		s.route("POST", "v1/products/class/coupon", r -> buyOne(r, "classinfo", "classbuyrecord", "classid", COUPON_COURSE));
		s.route("POST", "v1/products/ebook/coupon", r -> buyOne(r, "ebookinfo", "ebookbuyrecord", "ebookid", COUPON_EBOOK));
		s.route("POST", "v1/products/paint", r -> buyMulti(r, "paintinfo", "paintbuyrecord", 0));
		s.route("POST", "v1/products/book", r -> buyMulti(r, "bookinfo", "bookbuyrecord", 0));
		s.route("POST", "v1/products/paint/coupon/multi", r -> buyMulti(r, "paintinfo", "paintbuyrecord", COUPON_PAINT));
		s.route("POST", "v1/products/book/coupon/multi", r -> buyMulti(r, "bookinfo", "bookbuyrecord", COUPON_BOOK));

		// purchase records: ?uid=U&sortby=Id&order=desc&limit=10&offset=N
		s.route("GET", "v1/products/classbuyrecord", r -> records(r, "classbuyrecord", "classinfo", "ClassInfo"));
		s.route("GET", "v1/products/ebookbuyrecord", r -> records(r, "ebookbuyrecord", "ebookinfo", "ProductInfo"));
		s.route("GET", "v1/products/paintbuyrecord", r -> records(r, "paintbuyrecord", "paintinfo", "ProductInfo"));
		s.route("GET", "v1/products/bookbuyrecord", r -> records(r, "bookbuyrecord", "bookinfo", "ProductInfo"));

		// my usable coupons: ?token=T
		s.route("GET", "v1/products/mycoupon", MallApi::myCoupons);

		// addresses: list by ?query=Uid:U, add; edit, set default and delete address by id under v1/products/<id>
		s.route("GET", "v1/products/address", MallApi::listAddress);
		s.route("POST", "v1/products/address", MallApi::addAddress);
		s.route("PUT", "v1/products", MallApi::updateAddress);
		s.route("DELETE", "v1/products", MallApi::deleteAddress);

		// recharge orders: create (unpaid), list (?query=Uid:U,Status:3), one order (v1/products/alipay/<id>?token=T)
		s.route("POST", "v1/products/alipay", MallApi::createRecharge);
		s.route("GET", "v1/products/alipay", MallApi::rechargeOrders);
	}

	// ------------------------------------------------------------------ products

	private static Reply listProducts(Req r, String table, String key) {
		List<JsonObject> rows = r.store.where(table, o -> matches(o, r.where()));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : r.page(sort(r, rows))) {
			out.add(fields(r, productOut(r, o)));
		}
		return Reply.ok().put(key, out);
	}

	/** A copy of a product with its picture and page addresses made absolute, variants too. */
	static JsonObject productOut(Req r, JsonObject o) {
		JsonObject c = r.withUrls(o, "Image", "Url", "RealUrl");
		JsonElement infos = c.get("Infos");
		if (infos != null && infos.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement e : infos.getAsJsonArray()) {
				a.add(r.withUrls(e.getAsJsonObject(), "Image", "Url"));
			}
			c.add("Infos", a);
		}
		return c;
	}

	/** Only the fields named by ?fields=A,B (any case), or the whole row. */
	private static JsonObject fields(Req r, JsonObject o) {
		String f = r.query.get("fields");
		if (f == null || f.isEmpty()) {
			return o;
		}
		JsonObject c = new JsonObject();
		for (String name : f.split(",")) {
			String k = key(o, name.trim());
			if (k != null) {
				c.add(k, o.get(k));
			}
		}
		return c;
	}

	/** The variant with that Id among the products of the table, as {product, variant}, or null. */
	private static JsonObject[] findVariant(Store store, String table, String id) {
		for (JsonObject p : store.rows(table)) {
			JsonElement infos = p.get("Infos");
			if (infos != null && infos.isJsonArray()) {
				for (JsonElement e : infos.getAsJsonArray()) {
					if (Store.eq(e.getAsJsonObject().get("Id"), id)) {
						return new JsonObject[] { p, e.getAsJsonObject() };
					}
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ purchases

	/** A course or ebook, paid with 美钻 (couponType 0) or with a coupon of that type. */
	private static Reply buyOne(Req r, String table, String recordTable, String idParam, int couponType) {
		JsonObject u = r.user();
		if (u == null) {
			return Reply.code(626);
		}
		String uid = u.get("Uid").getAsString();
		JsonObject p = r.store.find(table, "Id", r.q(idParam, ""));
		if (p == null) {
			return Reply.code(500);
		}
		int productId = p.get("Id").getAsInt();
		if (!r.store.where(recordTable, o -> Store.eq(o.get("Uid"), uid) && Store.eq(o.get("Productid"), productId)).isEmpty()) {
			return Reply.code(603);
		}
		// a course is a class of the net school: a student already in that class has it
		if (table.equals("classinfo") && !r.store.where("class_members",
				o -> Store.eq(o.get("Uid"), uid) && Store.eq(o.get("Classid"), productId)).isEmpty()) {
			return Reply.code(603);
		}
		if (num(p, "Stock") <= 0) {
			return Reply.code(650);
		}
		int price = num(p, "SaleMoney");
		JsonObject coupon = null;
		if (couponType != 0) {
			coupon = usableCoupon(r.store, uid, r.q("couponid", ""), couponType, price);
			if (coupon == null) {
				return Reply.code(636);
			}
		} else if (num(u, "Money") < price) {
			return Reply.code(634);
		}

		int paid = pay(u, coupon, price);
		p.addProperty("Stock", num(p, "Stock") - 1);
		JsonObject rec = new JsonObject();
		rec.addProperty("Uid", uid);
		rec.addProperty("Productid", productId);
		if (table.equals("classinfo")) {
			rec.addProperty("Classid", productId);
		}
		rec.addProperty("Count", 1);
		rec.addProperty("Money", paid);
		rec.addProperty("Couponid", coupon == null ? 0 : coupon.get("Id").getAsInt());
		rec.addProperty("Status", 0);
		rec.addProperty("Time", now());
		r.store.insert(recordTable, rec);
		return Reply.ok();
	}

	/**
	 * Paint or book variants: body {Address, Name, Phone, Remark, Productid "7,9", Productcount "2,1"}, paid with
	 * 美钻 (couponType 0) or with one coupon of that type covering the whole order.
	 */
	private static Reply buyMulti(Req r, String table, String recordTable, int couponType) {
		JsonObject u = r.user();
		if (u == null) {
			return Reply.code(626);
		}
		String uid = u.get("Uid").getAsString();
		String address = r.str("Address");
		String name = r.str("Name");
		String phone = r.str("Phone");
		String ids = r.str("Productid");
		String counts = r.str("Productcount");
		if (empty(address) || empty(name) || empty(phone) || empty(ids) || empty(counts)) {
			return Reply.code(500);
		}
		String[] idList = ids.split(",");
		String[] countList = counts.split(",");
		if (idList.length != countList.length) {
			return Reply.code(500);
		}
		List<JsonObject[]> lines = new ArrayList<>();
		List<Integer> numbers = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		int total = 0;
		for (int i = 0; i < idList.length; i++) {
			JsonObject[] pv = findVariant(r.store, table, idList[i].trim());
			int n;
			try {
				n = Integer.parseInt(countList[i].trim());
			} catch (NumberFormatException e) {
				return Reply.code(500);
			}
			if (pv == null || n <= 0 || !seen.add(idList[i].trim())) {
				return Reply.code(500);
			}
			if (num(pv[1], "Stock") < n) {
				return Reply.code(650);
			}
			lines.add(pv);
			numbers.add(n);
			total += num(pv[1], "SaleMoney") * n;
		}
		JsonObject coupon = null;
		if (couponType != 0) {
			coupon = usableCoupon(r.store, uid, r.q("couponid", ""), couponType, total);
			if (coupon == null) {
				return Reply.code(636);
			}
		} else if (num(u, "Money") < total) {
			return Reply.code(634);
		}

		pay(u, coupon, total);
		long time = now();
		for (int i = 0; i < lines.size(); i++) {
			JsonObject product = lines.get(i)[0];
			JsonObject variant = lines.get(i)[1];
			int n = numbers.get(i);
			variant.addProperty("Stock", num(variant, "Stock") - n);
			JsonObject rec = new JsonObject();
			rec.addProperty("Uid", uid);
			rec.addProperty("Productid", product.get("Id").getAsInt());
			rec.addProperty("Infoid", variant.get("Id").getAsInt());
			rec.addProperty("Count", n);
			rec.addProperty("Money", coupon == null ? num(variant, "SaleMoney") * n : 0);
			rec.addProperty("Couponid", coupon == null ? 0 : coupon.get("Id").getAsInt());
			rec.addProperty("Name", name);
			rec.addProperty("Phone", phone);
			rec.addProperty("Address", address);
			rec.addProperty("Remark", r.str("Remark") == null ? "" : r.str("Remark"));
			rec.addProperty("Status", 1);
			rec.addProperty("Time", time);
			r.store.insert(recordTable, rec);
		}
		return Reply.ok();
	}

	/** Takes the price from the balance, or uses up the coupon; returns the 美钻 paid. */
	private static int pay(JsonObject u, JsonObject coupon, int price) {
		if (coupon != null) {
			coupon.addProperty("Used", 1);
			return 0;
		}
		u.addProperty("Money", num(u, "Money") - price);
		return price;
	}

	/** The user's unused, unexpired coupon of that type worth at least price, or null. */
	private static JsonObject usableCoupon(Store store, String uid, String couponId, int type, int price) {
		JsonObject mine = store.find("mycoupon", "Id", couponId);
		if (mine == null || !Store.eq(mine.get("Uid"), uid) || !usable(mine)) {
			return null;
		}
		JsonObject info = store.find("couponinfo", "Id", mine.get("Couponid"));
		if (info == null || num(info, "Type") != type || num(info, "Money") < price) {
			return null;
		}
		return mine;
	}

	private static boolean usable(JsonObject mine) {
		return num(mine, "Used") == 0 && Long.parseLong(mine.get("Time").getAsString()) > now();
	}

	// ------------------------------------------------------------------ records and coupons

	private static Reply records(Req r, String recordTable, String productTable, String productKey) {
		String uid = r.q("uid", "");
		if (uid.isEmpty()) {
			return Reply.code(500);
		}
		List<JsonObject> rows = r.store.where(recordTable, o -> Store.eq(o.get("Uid"), uid));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject rec : r.page(sort(r, rows))) {
			JsonObject product;
			if (rec.has("Infoid")) {
				JsonObject[] pv = findVariant(r.store, productTable, rec.get("Infoid").getAsString());
				product = pv == null ? null : variantAsProduct(pv[0], pv[1]);
			} else {
				product = r.store.find(productTable, "Id", rec.get("Productid"));
			}
			if (product == null) {
				continue;
			}
			JsonObject c = rec.deepCopy();
			c.add(productKey, productOut(r, product));
			out.add(c);
		}
		return Reply.ok().put("Records", out);
	}

	/** A bought paint or book variant shown as a product of its own. */
	private static JsonObject variantAsProduct(JsonObject product, JsonObject variant) {
		JsonObject c = variant.deepCopy();
		c.add("Typeid", product.get("Typeid"));
		c.add("RealUrl", product.get("RealUrl"));
		return c;
	}

	private static Reply myCoupons(Req r) {
		JsonObject u = r.user();
		if (u == null) {
			return Reply.code(626);
		}
		String uid = u.get("Uid").getAsString();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject mine : r.page(r.store.where("mycoupon", o -> Store.eq(o.get("Uid"), uid) && usable(o)))) {
			JsonObject info = r.store.find("couponinfo", "Id", mine.get("Couponid"));
			if (info == null) {
				continue;
			}
			JsonObject c = new JsonObject();
			c.add("Id", mine.get("Id"));
			c.addProperty("Time", mine.get("Time").getAsString());
			JsonObject ci = new JsonObject();
			ci.add("Type", info.get("Type"));
			ci.add("Money", info.get("Money"));
			ci.add("Name", info.get("Name"));
			ci.add("Description", info.get("Description"));
			c.add("CouponInfo", ci);
			out.add(c);
		}
		return Reply.ok().put("MyCoupon", out);
	}

	// ------------------------------------------------------------------ addresses

	private static Reply listAddress(Req r) {
		Map<String, String> where = r.where();
		if (key(where, "Uid") == null) {
			return Reply.code(500);
		}
		List<JsonObject> rows = r.store.where("address", o -> matches(o, where));
		return Reply.ok().put("AddressList", r.page(sort(r, rows)));
	}

	private static Reply addAddress(Req r) {
		String uid = r.str("Uid");
		String name = r.str("Name");
		String phone = r.str("Phone");
		String address = r.str("Address");
		if (empty(uid) || r.store.find("users", "Uid", uid) == null || empty(name) || empty(phone) || empty(address)) {
			return Reply.code(500);
		}
		int isDefault = bodyNum(r, "Isdefault", 0) == 1 ? 1 : 0;
		if (isDefault == 1) {
			clearDefault(r.store, uid);
		}
		JsonObject row = new JsonObject();
		row.addProperty("Uid", uid);
		row.addProperty("Name", name);
		row.addProperty("Phone", phone);
		row.addProperty("Address", address);
		row.addProperty("Isdefault", isDefault);
		r.store.insert("address", row);
		return Reply.ok().put("id", row.get("Id").getAsInt());
	}

	/** PUT v1/products/<id>: changes only the fields sent (keys in any case); Uid must be the owner's. */
	private static Reply updateAddress(Req r) {
		if (r.rest.size() != 1) {
			return Reply.code(404);
		}
		JsonObject row = r.store.find("address", "Id", r.rest.get(0));
		if (row == null) {
			return Reply.code(500);
		}
		String uid = bodyStr(r, "Uid");
		if (uid == null || !Store.eq(row.get("Uid"), uid)) {
			return Reply.code(403);
		}
		for (String f : new String[] { "Name", "Phone", "Address" }) {
			String v = bodyStr(r, f);
			if (v != null) {
				if (v.isEmpty()) {
					return Reply.code(500);
				}
				row.addProperty(f, v);
			}
		}
		if (bodyStr(r, "Isdefault") != null) {
			int isDefault = bodyNum(r, "Isdefault", 0) == 1 ? 1 : 0;
			if (isDefault == 1) {
				clearDefault(r.store, uid);
			}
			row.addProperty("Isdefault", isDefault);
		}
		return Reply.ok();
	}

	/** DELETE v1/products/<id> */
	private static Reply deleteAddress(Req r) {
		if (r.rest.size() != 1) {
			return Reply.code(404);
		}
		return r.store.remove("address", "Id", r.rest.get(0)) > 0 ? Reply.ok() : Reply.code(500);
	}

	private static void clearDefault(Store store, String uid) {
		for (JsonObject o : store.where("address", "Uid", uid)) {
			o.addProperty("Isdefault", 0);
		}
	}

	// ------------------------------------------------------------------ recharge

	/** POST v1/products/alipay?token=T {Price (元), Type 1 preset / 2 other amount}: a new unpaid order. */
	private static Reply createRecharge(Req r) {
		JsonObject u = r.user();
		if (u == null) {
			return Reply.code(626);
		}
		int price = r.num("Price", 0);
		boolean valid = r.num("Type", 2) == 1 ? PRESET_PRICES.contains(price) : price >= 5 && price <= 9999;
		if (!valid) {
			return Reply.code(500);
		}
		JsonObject order = new JsonObject();
		order.addProperty("Uid", u.get("Uid").getAsString());
		order.addProperty("Price", price);
		order.addProperty("Money", price * RATE);
		order.addProperty("Status", STATUS_UNPAID);
		order.addProperty("Orderdt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// the provider's payment notice: the order is paid, the user gets its 美钻
		order.addProperty("Prepayid", PayProvider.order(() -> {
			synchronized (r.store) {
				order.addProperty("Status", STATUS_PAID);
				u.addProperty("Money", num(u, "Money") + price * RATE);
			}
		}));
		r.store.insert("alipay", order);
		return Reply.ok().put("Id", order.get("Id")).put("Prepayid", order.get("Prepayid"));
	}

	/** GET v1/products/alipay?query=Uid:U,Status:3 (a list) or v1/products/alipay/<id>?token=T (one order). */
	private static Reply rechargeOrders(Req r) {
		if (r.rest.size() == 1) {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			JsonObject order = r.store.find("alipay", "Id", r.rest.get(0));
			if (order == null || !Store.eq(order.get("Uid"), u.get("Uid").getAsString())) {
				return Reply.code(500);
			}
			return Reply.ok().put("Status", order.get("Status")).put("Money", num(u, "Money"));
		}
		Map<String, String> where = r.where();
		if (key(where, "Uid") == null) {
			return Reply.code(500);
		}
		return Reply.ok().put("Alipay", r.page(sort(r, r.store.where("alipay", o -> matches(o, where)))));
	}

	// ------------------------------------------------------------------ helpers

	/** Beego-style query terms against a row, field names in any case ("id" matches "Id"). */
	private static boolean matches(JsonObject row, Map<String, String> conds) {
		for (Map.Entry<String, String> c : conds.entrySet()) {
			String k = key(row, c.getKey());
			if (k == null || !Store.eq(row.get(k), c.getValue())) {
				return false;
			}
		}
		return true;
	}

	/** Rows sorted by ?sortby (field names in any case) and ?order. */
	private static List<JsonObject> sort(Req r, List<JsonObject> rows) {
		String sortby = r.query.get("sortby");
		if (sortby == null || sortby.isEmpty()) {
			return rows;
		}
		String[] fields = sortby.split(",");
		String[] orders = r.q("order", "asc").split(",");
		Comparator<JsonObject> cmp = null;
		for (int i = 0; i < fields.length; i++) {
			final String f = fields[i].trim();
			Comparator<JsonObject> c = (a, b) -> {
				String ka = key(a, f);
				String kb = key(b, f);
				return Req.compare(ka == null ? null : a.get(ka), kb == null ? null : b.get(kb));
			};
			if ("desc".equalsIgnoreCase(orders[Math.min(i, orders.length - 1)].trim())) {
				c = c.reversed();
			}
			cmp = cmp == null ? c : cmp.thenComparing(c);
		}
		rows.sort(cmp);
		return rows;
	}

	/** The row's own spelling of a field name given in any case, or null. */
	private static String key(JsonObject o, String name) {
		if (o.has(name)) {
			return name;
		}
		for (String k : o.keySet()) {
			if (k.equalsIgnoreCase(name)) {
				return k;
			}
		}
		return null;
	}

	private static String key(Map<String, String> m, String name) {
		for (String k : m.keySet()) {
			if (k.equalsIgnoreCase(name)) {
				return k;
			}
		}
		return null;
	}

	/** A body field given in any case ("isDefault" and "Isdefault"), as text; null when absent. */
	private static String bodyStr(Req r, String name) {
		String k = key(r.body, name);
		return k == null ? null : r.str(k);
	}

	private static int bodyNum(Req r, String name, int def) {
		String k = key(r.body, name);
		return k == null ? def : r.num(k, def);
	}

	private static int num(JsonObject o, String field) {
		JsonElement v = o.get(field);
		if (v == null || v.isJsonNull()) {
			return 0;
		}
		try {
			return v.getAsInt();
		} catch (NumberFormatException e) {
			return (int) Double.parseDouble(v.getAsString());
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
