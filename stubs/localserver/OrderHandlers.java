/*
 * OrderHandlers: the buying TAGs of the local stand-in server (cart, favourite goods, addresses,
 * order confirm/pay/submit/list/detail, coupons, goods reviews).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHandlers extends Handlers
{
	/** Seconds an unpaid order waits for its payment. */
	static final int PAY_SECONDS = 1800;
	static final double FREE_POST = 99, POSTAGE = 10, FAR_POSTAGE = 20;

	OrderHandlers(Store st)
	{
		super(st);
	}

	@Override
	String[] tags()
	{
		return new String[] { "TROLLERY", "TROLLERY_ADD", "TROLLERY_DEL", "COLLECT", "COLLECT_DELETE", "COLLECT_LIST",
				"ADDRESS", "ADDRESS_ADD", "ADDRESS_DEL", "ADDRESS_DEFAULT", "CONFIRM_ORDER", "ORDER_POST", "ORDER_PAY_LIST",
				"SUBMIT_ORDER", "ORDER_LIST", "ORDER_DETAIL", "ORDER_MANAGER", "ORDER_RECOMMEND", "COUPON", "ADD_COMMENT",
				"COMMENT_SHOP_LIST" };
	}

	@Override
	void handle(String tag, Req r, JsonObject out)
	{
		if (tag.equals("TROLLERY"))
		{
			out.add("ARRAY", cartItems(st.where("carts", "U_ID", s(me(r), "U_ID"))));
		}
		else if (tag.equals("TROLLERY_ADD"))
		{
			JsonObject u = me(r);
			if (r.has("ARRAY"))
			{
				for (JsonElement e : r.arr("ARRAY"))
				{
					JsonObject l = e.getAsJsonObject();
					addCart(u, s(l, "TROLLERY_ID"), s(l, "SHOP_ID"), s(l, "PRODUCT_ID"), i(l, "SHOP_NUM"), 0, "");
				}
				out.addProperty("MSG", "购物车已更新");
			}
			else
			{
				addCart(u, r.s("CAR_ID"), r.s("SHOP_ID"), r.s("SHOP_CLASS_ID"), r.i("SHOP_NUM"), r.i("IS_SOLD"), r.s("POSTS_ID"));
				out.addProperty("MSG", "已加入购物车");
			}
		}
		else if (tag.equals("TROLLERY_DEL"))
		{
			String uid = s(me(r), "U_ID");
			List<String> ids = r.strs("ARRAY");
			ids.add(r.s("CAR_ID"));
			for (JsonObject c : st.where("carts", "U_ID", uid))
			{
				if (ids.contains(s(c, "CART_ID")))
				{
					st.list("carts").remove(c);
				}
			}
		}
		else if (tag.equals("COLLECT") || tag.equals("COLLECT_DELETE"))
		{
			String uid = s(r.me(), "U_ID");
			for (String id : r.strs("SHOP_ID_LIST"))
			{
				JsonObject f = null;
				for (JsonObject x : st.where("favourites", "U_ID", uid))
				{
					f = s(x, "SHOP_ID").equals(id) ? x : f;
				}
				if (tag.equals("COLLECT") && f == null && st.goods(id) != null)
				{
					f = new JsonObject();
					f.addProperty("U_ID", uid);
					f.addProperty("SHOP_ID", id);
					st.list("favourites").add(f);
				}
				else if (tag.equals("COLLECT_DELETE") && f != null)
				{
					st.list("favourites").remove(f);
				}
			}
		}
		else if (tag.equals("COLLECT_LIST"))
		{
			List<JsonObject> goods = new ArrayList<JsonObject>();
			for (JsonObject f : st.where("favourites", "U_ID", s(r.me(), "U_ID")))
			{
				if (st.goods(s(f, "SHOP_ID")) != null)
				{
					goods.add(st.goods(s(f, "SHOP_ID")));
				}
			}
			out.add("ARRAY", st.shopItems(goods));
		}
		else if (tag.startsWith("ADDRESS"))
		{
			address(tag, r, out);
		}
		else if (tag.equals("CONFIRM_ORDER"))
		{
			confirm(r, out);
		}
		else if (tag.equals("ORDER_POST"))
		{
			out.addProperty("ORDER_POST", postage(r.i("P_ID"), r.d("SHOP_ALL_PRICE"), false));
		}
		else if (tag.equals("ORDER_PAY_LIST"))
		{
			payList(r, out);
		}
		else if (tag.equals("SUBMIT_ORDER"))
		{
			submit(r, out);
		}
		else if (tag.equals("ORDER_LIST"))
		{
			String uid = s(r.me(), "U_ID");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : st.where("orders", "U_ID", uid))
			{
				if (i(o, "STATE") >= 0)
				{
					l.add(0, orderItem(o));
				}
			}
			l = r.page(l, 20);
			out.add("ARRAY", arr(l));
		}
		else if (tag.equals("ORDER_DETAIL"))
		{
			JsonObject o = order(r, null);
			for (java.util.Map.Entry<String, JsonElement> e : orderItem(o).entrySet())
			{
				out.add(e.getKey(), e.getValue());
			}
			out.addProperty("ORDER_TIME", s(o, "TIME"));
			out.addProperty("ORDER_SHOP_PRICE", d(o, "SUB"));
			out.addProperty("ORDER_POST", d(o, "POST"));
			out.addProperty("ORDER_PRE", Store.money(d(o, "COUPON") + d(o, "GOLD") / 100));
			out.addProperty("ORDER_GOLD", i(o, "GOLD"));
			out.add("PRESENT_ARRAY", presents(d(o, "SUB")));
		}
		else if (tag.equals("ORDER_MANAGER"))
		{
			manage(r, out);
		}
		else if (tag.equals("ORDER_RECOMMEND"))
		{
			JsonObject o = st.find("orders", "ORDER_ID", r.s("ORDER_ID"));
			List<JsonObject> l = Store.sort(st.list("goods"), 3);
			if (o != null)
			{
				for (JsonElement e : Store.a(o, "LINES"))
				{
					l.remove(st.goods(s(e.getAsJsonObject(), "SHOP_ID")));
				}
			}
			out.add("ARRAY", st.shopItems(l.subList(0, Math.min(6, l.size()))));
		}
		else if (tag.equals("COUPON"))
		{
			coupons(r, out);
		}
		else if (tag.equals("ADD_COMMENT"))
		{
			JsonObject u = r.me();
			if (st.goods(r.s("SHOP_ID")) == null || r.s("CONTENTS").trim().length() == 0)
			{
				throw new Req.Fail("评价失败");
			}
			JsonObject c = new JsonObject();
			c.addProperty("ID", st.nextId());
			c.addProperty("SHOP_ID", r.s("SHOP_ID"));
			c.addProperty("U_ID", s(u, "U_ID"));
			c.addProperty("POINT", Math.max(1, Math.min(5, r.i("POINT"))));
			c.addProperty("CONTENT", r.s("CONTENTS"));
			c.addProperty("TIME", Store.now());
			st.list("reviews").add(c);
			st.point(u, 10, "评价商品");
			out.addProperty("MSG", "评价成功！");
		}
		else if (tag.equals("COMMENT_SHOP_LIST"))
		{
			String uid = s(r.me(), "U_ID");
			List<JsonObject> goods = new ArrayList<JsonObject>();
			for (JsonObject o : st.where("orders", "U_ID", uid))
			{
				for (JsonElement e : Store.a(o, "LINES"))
				{
					JsonObject g = st.goods(s(e.getAsJsonObject(), "SHOP_ID"));
					if (i(o, "STATE") == 4 && g != null && !goods.contains(g) && !reviewed(uid, s(g, "SHOP_ID")))
					{
						goods.add(g);
					}
				}
			}
			out.add("ARRAY", st.shopItems(goods));
		}
	}

	private boolean reviewed(String uid, String shopId)
	{
		for (JsonObject c : st.reviews(shopId))
		{
			if (s(c, "U_ID").equals(uid))
			{
				return true;
			}
		}
		return false;
	}

	// ---- cart ----------------------------------------------------------------------------

	private double linePrice(JsonObject g, JsonObject sku, boolean sold)
	{
		JsonObject session = sold ? st.soldOf(g) : null;
		return session != null ? d(Store.soldLine(session, g), "PRICE") : st.price(g, sku);
	}

	private JsonArray cartItems(List<JsonObject> lines)
	{
		JsonArray a = new JsonArray();
		for (JsonObject c : lines)
		{
			JsonObject g = st.goods(s(c, "SHOP_ID"));
			JsonObject sku = st.sku(g, s(c, "SKU"));
			JsonObject o = st.shopItem(g);
			o.addProperty("CART_ID", s(c, "CART_ID"));
			o.addProperty("CLASS_ID", s(sku, "CLASS_ID"));
			o.addProperty("SHOP_CLASS", st.skuText(sku));
			o.addProperty("SHOP_NUM", i(c, "NUM"));
			o.addProperty("SHOP_PRICE", linePrice(g, sku, i(c, "IS_SOLD") == 1));
			o.addProperty("STOCK", i(sku, "STOCK"));
			a.add(o);
		}
		return a;
	}

	/** Adds num to the line of (shop, sku), or sets the num of a known cart line. */
	private void addCart(JsonObject u, String cartId, String shopId, String skuId, int num, int sold, String postId)
	{
		String uid = s(u, "U_ID");
		JsonObject line = null;
		for (JsonObject c : st.where("carts", "U_ID", uid))
		{
			if (s(c, "CART_ID").equals(cartId))
			{
				line = c;
			}
		}
		boolean set = line != null;
		JsonObject g = st.goods(set ? s(line, "SHOP_ID") : shopId);
		if (g == null)
		{
			throw new Req.Fail("商品不存在");
		}
		JsonObject sku = st.sku(g, set ? s(line, "SKU") : skuId);
		if (!set)
		{
			for (JsonObject c : st.where("carts", "U_ID", uid))
			{
				if (s(c, "SHOP_ID").equals(s(g, "SHOP_ID")) && s(c, "SKU").equals(s(sku, "CLASS_ID")))
				{
					line = c;
				}
			}
		}
		int total = set ? num : (line == null ? 0 : i(line, "NUM")) + Math.max(1, num);
		if (set && num <= 0)
		{
			st.list("carts").remove(line);
			return;
		}
		if (total > i(sku, "STOCK"))
		{
			throw new Req.Fail("库存不足");
		}
		if (i(g, "LIMIT") > 0 && total > i(g, "LIMIT"))
		{
			throw new Req.Fail("该商品每人限购" + i(g, "LIMIT") + "件");
		}
		if (line == null)
		{
			line = new JsonObject();
			line.addProperty("CART_ID", st.nextId());
			line.addProperty("U_ID", uid);
			line.addProperty("SHOP_ID", s(g, "SHOP_ID"));
			line.addProperty("SKU", s(sku, "CLASS_ID"));
			line.addProperty("IS_SOLD", sold);
			line.addProperty("POSTS_ID", postId);
			st.list("carts").add(line);
		}
		line.addProperty("NUM", total);
	}

	/** The caller; a guest (no user named) is kept by the device's IMEI, as U_ID "IMEI:<imei>". */
	private JsonObject me(Req r)
	{
		if (r.user("UID", "U_ID", "USER_ID") != null)
		{
			return r.me();
		}
		JsonObject guest = new JsonObject();
		guest.addProperty("U_ID", "IMEI:" + r.s("PELROMEX_IMEI", "IMEI"));
		return guest;
	}

	// ---- addresses -----------------------------------------------------------------------

	private void address(String tag, Req r, JsonObject out)
	{
		String uid = s(me(r), "U_ID");
		List<JsonObject> mine = st.where("addresses", "U_ID", uid);
		JsonObject a = null;
		for (JsonObject x : mine)
		{
			a = i(x, "ADDRESS_ID") == r.i("ADDRESS_ID") ? x : a;
		}
		if (tag.equals("ADDRESS"))
		{
			JsonArray l = new JsonArray();
			for (JsonObject x : mine)
			{
				JsonObject o = x.deepCopy();
				o.remove("U_ID");
				o.addProperty("PROVINCE_VAL", st.regionName(i(x, "PROVINCE")));
				o.addProperty("CITY_VAL", st.regionName(i(x, "CITY")));
				o.addProperty("AREA_VAL", st.regionName(i(x, "AREA")));
				l.add(o);
			}
			out.add("ARRAY", l);
			return;
		}
		if (tag.equals("ADDRESS_ADD"))
		{
			if (r.i("FLAG") != 2 || a == null)
			{
				a = new JsonObject();
				a.addProperty("ADDRESS_ID", Integer.parseInt(st.nextId()));
				a.addProperty("U_ID", uid);
				a.addProperty("DEFAULT", mine.isEmpty() ? 1 : 0);
				st.list("addresses").add(a);
			}
			if (r.s("ACCEPT_NAME").trim().length() == 0 || !r.s("MOBILE").matches("^1\\d{10}$"))
			{
				st.list("addresses").remove(a);
				throw new Req.Fail("请填写正确的收货人和手机号");
			}
			for (String k : new String[] { "ACCEPT_NAME", "MOBILE", "ADDRESS" })
			{
				a.addProperty(k, r.s(k));
			}
			for (String k : new String[] { "PROVINCE", "CITY", "AREA" })
			{
				a.addProperty(k, r.i(k));
			}
			return;
		}
		if (a == null)
		{
			throw new Req.Fail("地址不存在");
		}
		if (tag.equals("ADDRESS_DEL"))
		{
			st.list("addresses").remove(a);
			mine.remove(a);
			if (i(a, "DEFAULT") == 1 && !mine.isEmpty())
			{
				mine.get(0).addProperty("DEFAULT", 1);
			}
		}
		else
		{
			for (JsonObject x : mine)
			{
				x.addProperty("DEFAULT", x == a ? 1 : 0);
			}
		}
	}

	// ---- orders --------------------------------------------------------------------------

	double postage(int provinceId, double sub, boolean allFree)
	{
		if (allFree || sub >= FREE_POST)
		{
			return 0;
		}
		JsonObject p = st.find("regions", "ID", String.valueOf(provinceId));
		return p != null && i(p, "FAR") == 1 ? FAR_POSTAGE : POSTAGE;
	}

	private JsonArray presents(double sub)
	{
		JsonArray a = new JsonArray();
		for (JsonObject p : st.list("presents"))
		{
			if (d(p, "FULL") <= sub)
			{
				JsonObject o = new JsonObject();
				o.addProperty("PRESENT_ICON", s(p, "PRESENT_ICON"));
				o.addProperty("PRESENT_INTRO", s(p, "PRESENT_INTRO"));
				a.add(o);
			}
		}
		return a;
	}

	private JsonArray pays()
	{
		return arr(st.list("pays")).deepCopy();
	}

	/** The lines (shop, sku, num, price, text) of cart lines. */
	private JsonArray lines(List<JsonObject> cart)
	{
		JsonArray l = new JsonArray();
		for (JsonObject c : cart)
		{
			JsonObject g = st.goods(s(c, "SHOP_ID"));
			JsonObject sku = st.sku(g, s(c, "SKU"));
			JsonObject o = new JsonObject();
			o.addProperty("CART_ID", s(c, "CART_ID"));
			o.addProperty("SHOP_ID", s(g, "SHOP_ID"));
			o.addProperty("SKU", s(sku, "CLASS_ID"));
			o.addProperty("TEXT", st.skuText(sku));
			o.addProperty("NUM", i(c, "NUM"));
			o.addProperty("PRICE", linePrice(g, sku, i(c, "IS_SOLD") == 1));
			l.add(o);
		}
		return l;
	}

	private static double sub(JsonArray lines)
	{
		double sum = 0;
		for (JsonElement e : lines)
		{
			sum += d(e.getAsJsonObject(), "PRICE") * i(e.getAsJsonObject(), "NUM");
		}
		return Store.money(sum);
	}

	private boolean allFree(JsonArray lines)
	{
		for (JsonElement e : lines)
		{
			if (i(st.goods(s(e.getAsJsonObject(), "SHOP_ID")), "FREE") != 1)
			{
				return false;
			}
		}
		return true;
	}

	/** Prices the user's whole cart into a draft order (state -1) and answers it. */
	private void confirm(Req r, JsonObject out)
	{
		JsonObject u = me(r);
		String uid = s(u, "U_ID");
		List<JsonObject> cart = st.where("carts", "U_ID", uid);
		if (cart.isEmpty())
		{
			throw new Req.Fail("购物车是空的");
		}
		for (JsonObject o : st.where("orders", "U_ID", uid))
		{
			if (i(o, "STATE") == -1)
			{
				st.list("orders").remove(o);
			}
		}
		JsonArray lines = lines(cart);
		double sub = sub(lines), weight = 0;
		int count = 0;
		for (JsonElement e : lines)
		{
			JsonObject l = e.getAsJsonObject();
			count += i(l, "NUM");
			weight += i(l, "NUM") * Math.max(0.2, d(st.goods(s(l, "SHOP_ID")), "WEIGHT"));
		}
		JsonObject draft = new JsonObject();
		draft.addProperty("ORDER_ID", st.nextId());
		draft.addProperty("U_ID", uid);
		draft.addProperty("STATE", -1);
		draft.add("LINES", lines);
		draft.addProperty("SUB", sub);
		draft.addProperty("CREATED", System.currentTimeMillis());
		st.list("orders").add(draft);
		out.addProperty("SHOP_ALL_PRICE", sub);
		out.addProperty("COUNT", count);
		out.addProperty("ORDER_EVENT", 0);
		out.addProperty("ORDER_COUPON_NUM", usableCoupons(uid, sub).size());
		out.addProperty("WIGHT", Store.money(weight));
		out.addProperty("POINT", i(u, "INTEGRAL"));
		out.addProperty("ORDER_POST", postage(0, sub, allFree(lines)));
		out.addProperty("FREE_FREIGHT", allFree(lines) || sub >= FREE_POST ? 1 : 0);
		out.addProperty("ORDER_ID", s(draft, "ORDER_ID"));
		out.addProperty("ZERO_NUM", "0");
		out.add("PAY_LIST", pays());
		out.add("PRESENT_ARRAY", presents(sub));
		out.add("SHOP_ARRAY", cartItems(cart));
	}

	private JsonObject order(Req r, String uid)
	{
		JsonObject o = st.find("orders", "ORDER_ID", r.s("ORDER_ID"));
		if (o == null || (uid != null && !s(o, "U_ID").equals(uid)))
		{
			throw new Req.Fail("订单不存在");
		}
		return o;
	}

	private void payList(Req r, JsonObject out)
	{
		JsonObject u = me(r);
		out.add("PAY_LIST", pays());
		if (r.s("ORDER_ID").length() == 0)
		{
			return;
		}
		JsonObject o = order(r, s(u, "U_ID"));
		int left = PAY_SECONDS - (int) ((System.currentTimeMillis() - (long) d(o, "CREATED")) / 1000);
		out.addProperty("ORDER_TIME", i(o, "STATE") == 1 || i(o, "STATE") == -1 ? Math.max(0, left) : 0);
		if (i(o, "STATE") == -1)
		{
			// a draft knows no coupon, gold or address yet: the pay page keeps the confirm page's amounts
			return;
		}
		out.addProperty("ORDER_SUB_PRICE", Store.money(d(o, "SUB") - d(o, "COUPON") - d(o, "GOLD") / 100));
		// the address's postage: the pay page frees it by its pay way's threshold (ORDER_PAY_PRE_PRICE)
		out.addProperty("ORDER_POSTAL", d(o, "POSTAGE"));
		out.addProperty("ORDER_GOLD", i(o, "GOLD") / 100);
	}

	/** POST and PRICE as the pay page shows them: postage is free when the confirm page freed it or the pay way's threshold is reached. */
	private void price(JsonObject o, int pay)
	{
		double sub = d(o, "SUB"), paid = sub - d(o, "COUPON");
		double pre = Double.MAX_VALUE;
		for (JsonObject p : st.list("pays"))
		{
			pre = i(p, "ORDER_PAY_TYPE") == pay ? d(p, "ORDER_PAY_PRE_PRICE") : pre;
		}
		double post = pre <= paid ? 0 : d(o, "POSTAGE");
		o.addProperty("POST", post);
		o.addProperty("PRICE", Store.money(Math.max(0, paid - i(o, "GOLD") / 100.0) + post));
	}

	private void submit(Req r, JsonObject out)
	{
		JsonObject u = me(r);
		String uid = s(u, "U_ID");
		int pay = r.i("ORDER_PAY_TYPE");
		JsonObject o = st.find("orders", "ORDER_ID", r.s("ORDER_ID"));
		if (o != null && s(o, "U_ID").equals(uid) && i(o, "STATE") == 1)
		{
			o.addProperty("PAY", pay);
			o.addProperty("STATE", pay == 1 ? 2 : 1);
			price(o, pay);
		}
		else
		{
			o = create(r, u, o != null && s(o, "U_ID").equals(uid) && i(o, "STATE") == -1 ? o : null);
		}
		out.addProperty("ORDER_ID", s(o, "ORDER_ID"));
		out.addProperty("ORDER_NO", s(o, "ORDER_NO"));
		out.addProperty("ORDER_TIME", s(o, "ARRIVE"));
		out.addProperty("ORDER_STATE", i(o, "STATE"));
		out.addProperty("MSG", "订单提交成功");
	}

	/** Turns the draft (or the whole cart) into an order: stock, cart lines, gold and coupon are taken. */
	private JsonObject create(Req r, JsonObject u, JsonObject draft)
	{
		String uid = s(u, "U_ID");
		List<JsonObject> cart = new ArrayList<JsonObject>();
		for (JsonObject c : st.where("carts", "U_ID", uid))
		{
			boolean inDraft = draft == null;
			for (JsonElement e : draft == null ? new JsonArray() : Store.a(draft, "LINES"))
			{
				inDraft |= s(e.getAsJsonObject(), "CART_ID").equals(s(c, "CART_ID"));
			}
			if (inDraft)
			{
				cart.add(c);
			}
		}
		if (cart.isEmpty())
		{
			throw new Req.Fail("没有要结算的商品");
		}
		if (r.s("ORDER_CONSIGNEE").trim().length() == 0 || r.s("ORDER_PHONE").length() == 0)
		{
			throw new Req.Fail("请填写收货地址");
		}
		JsonArray lines = lines(cart);
		for (JsonElement e : lines)
		{
			JsonObject l = e.getAsJsonObject();
			if (i(st.sku(st.goods(s(l, "SHOP_ID")), s(l, "SKU")), "STOCK") < i(l, "NUM"))
			{
				throw new Req.Fail("商品库存不足");
			}
		}
		double sub = sub(lines);
		double coupon = 0;
		JsonObject c = null;
		for (JsonObject x : usableCoupons(uid, sub))
		{
			c = s(x, "COUPON_ID").equals(r.s("ORDER_COUPON_ID")) ? x : c;
		}
		if (c != null)
		{
			coupon = d(c, "PRICE");
		}
		int gold = Math.max(0, Math.min(r.i("ORDER_GOLD"), i(u, "INTEGRAL")));
		gold = (int) Math.min(gold, Math.max(0, sub - coupon) * 100);
		double post = postage(r.i("ORDER_PID"), sub, allFree(lines));
		for (JsonElement e : lines)
		{
			JsonObject l = e.getAsJsonObject();
			JsonObject g = st.goods(s(l, "SHOP_ID"));
			JsonObject sku = st.sku(g, s(l, "SKU"));
			sku.addProperty("STOCK", i(sku, "STOCK") - i(l, "NUM"));
			g.addProperty("SALES", i(g, "SALES") + i(l, "NUM"));
		}
		st.list("carts").removeAll(cart);
		if (c != null)
		{
			c.addProperty("USED", 1);
		}
		if (gold > 0)
		{
			u.addProperty("INTEGRAL", i(u, "INTEGRAL") - gold);
			st.ledger(u, "order", -gold, "购物抵扣");
		}
		JsonObject o = draft != null ? draft : new JsonObject();
		if (draft == null)
		{
			o.addProperty("ORDER_ID", st.nextId());
			o.addProperty("U_ID", uid);
			st.list("orders").add(o);
		}
		String id = s(o, "ORDER_ID");
		o.addProperty("ORDER_NO", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
		o.addProperty("CREATED", System.currentTimeMillis());
		o.addProperty("TIME", Store.now());
		o.addProperty("ARRIVE", "预计" + new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis() + 3 * 86400000L)) + "前送达");
		o.addProperty("PAY", r.i("ORDER_PAY_TYPE"));
		o.addProperty("STATE", r.i("ORDER_PAY_TYPE") == 1 ? 2 : 1);
		o.add("LINES", lines);
		o.addProperty("SUB", sub);
		o.addProperty("POSTAGE", post);
		o.addProperty("COUPON", coupon);
		o.addProperty("COUPON_ID", c == null ? "" : s(c, "COUPON_ID"));
		o.addProperty("GOLD", gold);
		price(o, r.i("ORDER_PAY_TYPE"));
		o.addProperty("MSG", r.s("ORDER_MSG"));
		JsonObject a = new JsonObject();
		a.addProperty("ORDER_CONSIGNEE", r.s("ORDER_CONSIGNEE"));
		a.addProperty("ORDER_PHONE", r.s("ORDER_PHONE"));
		a.addProperty("ORDER_ADDRESS", r.s("ORDER_ADDRESS"));
		String[][] ids = { { "P", "ORDER_PID" }, { "C", "ORDER_CID" }, { "A", "ORDER_AID" } };
		for (String[] k : ids)
		{
			a.addProperty("ORDER_" + k[0] + "_ID", r.i(k[1]));
			a.addProperty("ORDER_" + k[0] + "_NAME", st.regionName(r.i(k[1])));
		}
		o.add("ADDR", a);
		st.point(u, (int) sub, "购物");
		return o;
	}

	private JsonObject orderItem(JsonObject o)
	{
		JsonObject x = new JsonObject();
		x.addProperty("ORDER_ID", s(o, "ORDER_ID"));
		x.addProperty("ORDER_NO", s(o, "ORDER_NO"));
		x.addProperty("ORDER_PRICE", d(o, "PRICE"));
		x.addProperty("ORDER_STATE", i(o, "STATE"));
		x.addProperty("ORDER_PAY", i(o, "PAY"));
		JsonArray a = new JsonArray();
		int num = 0;
		for (JsonElement e : Store.a(o, "LINES"))
		{
			JsonObject l = e.getAsJsonObject();
			JsonObject g = st.goods(s(l, "SHOP_ID"));
			JsonObject item = st.shopItem(g);
			item.addProperty("CLASS_ID", s(l, "SKU"));
			item.addProperty("SHOP_CLASS", s(l, "TEXT"));
			item.addProperty("SHOP_NUM", i(l, "NUM"));
			item.addProperty("SHOP_PRICE", d(l, "PRICE"));
			num += i(l, "NUM");
			a.add(item);
		}
		x.addProperty("ORDER_NUM", num);
		x.add("ARRAY", a);
		if (o.has("ADDR"))
		{
			x.add("ORDER_ADDRESS", o.get("ADDR").deepCopy());
		}
		return x;
	}

	/** TYPE 1 cancel, 2 confirm receipt, 3 delete. */
	private void manage(Req r, JsonObject out)
	{
		JsonObject o = order(r, s(r.me(), "U_ID"));
		int type = r.i("TYPE"), state = i(o, "STATE");
		if (type == 1 && (state == 0 || state == 1 || state == 2))
		{
			for (JsonElement e : Store.a(o, "LINES"))
			{
				JsonObject l = e.getAsJsonObject();
				JsonObject sku = st.sku(st.goods(s(l, "SHOP_ID")), s(l, "SKU"));
				sku.addProperty("STOCK", i(sku, "STOCK") + i(l, "NUM"));
			}
			JsonObject u = st.user(s(o, "U_ID"));
			if (i(o, "GOLD") > 0)
			{
				u.addProperty("INTEGRAL", i(u, "INTEGRAL") + i(o, "GOLD"));
				st.ledger(u, "order", i(o, "GOLD"), "取消订单退回金币");
			}
			JsonObject c = st.find("coupons", "COUPON_ID", s(o, "COUPON_ID"));
			if (c != null)
			{
				c.addProperty("USED", 0);
			}
			o.addProperty("STATE", 5);
			out.addProperty("MSG", "订单已取消");
		}
		else if (type == 2 && (state == 3 || state == 7))
		{
			o.addProperty("STATE", 4);
			out.addProperty("MSG", "已确认收货");
		}
		else if (type == 3 && (state == 4 || state == 5 || state == 6))
		{
			st.list("orders").remove(o);
			out.addProperty("MSG", "订单已删除");
		}
		else
		{
			throw new Req.Fail("当前订单状态不能进行该操作");
		}
	}

	// ---- coupons -------------------------------------------------------------------------

	private List<JsonObject> usableCoupons(String uid, double sum)
	{
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : st.where("coupons", "U_ID", uid))
		{
			if (i(c, "USED") == 0 && s(c, "END").compareTo(Store.today()) >= 0 && (sum <= 0 || d(c, "FULL") <= sum))
			{
				l.add(c);
			}
		}
		return l;
	}

	private void coupons(Req r, JsonObject out)
	{
		String uid = s(r.me(), "U_ID");
		List<JsonObject> usable = usableCoupons(uid, r.d("FINAL_SUM"));
		JsonArray a = new JsonArray();
		for (JsonObject c : st.where("coupons", "U_ID", uid))
		{
			if (usable.contains(c) == (r.i("TYPE") != 2))
			{
				JsonObject o = new JsonObject();
				o.addProperty("COUPON_ID", s(c, "COUPON_ID"));
				o.addProperty("COUPON_PRICE", i(c, "PRICE"));
				o.addProperty("COUPON_FULL", s(c, "FULL"));
				o.addProperty("COUPON_NAME", s(c, "NAME"));
				o.addProperty("COUPON_TIME", "有效期至" + s(c, "END"));
				o.addProperty("COUPON_CONDITION", i(c, "USED") == 1 ? "已使用"
						: s(c, "END").compareTo(Store.today()) < 0 ? "已过期" : "满" + s(c, "FULL") + "元可用");
				a.add(o);
			}
		}
		out.add("ARRAY", a);
	}
}
