/*
 * ShopHandlers: the catalog TAGs of the local stand-in server (banners, home feed, category and
 * goods lists, flash sales, promotions and specials, search, goods detail, comments, lottery).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class ShopHandlers extends Handlers
{
	private final Random random = new Random();

	ShopHandlers(Store st)
	{
		super(st);
	}

	@Override
	String[] tags()
	{
		return new String[] { "BANNER", "CHOICE", "CLASS_TAB", "CLASSIFY_LIST", "NEW_LIST", "FREE_SHOP", "SHOP_LIST",
				"SPECIAL_LIST", "SOLD_LIST", "ENEVT", "ENEVT_DETAIL_OTHER", "TREND_SEARCH", "SEARCH", "PUBLISH_SEARCH",
				"SHOP_DETAIL", "SHOP_MYLIKE", "SHOP_RECOMMEND", "COMMENT", "ROLL", "ROLL_HINT" };
	}

	@Override
	void handle(String tag, Req r, JsonObject out)
	{
		if (tag.equals("BANNER"))
		{
			JsonArray a = new JsonArray();
			for (JsonObject e : st.list("events"))
			{
				if (Store.contains(Store.a(e, "SLOTS"), r.s("TYPE")))
				{
					a.add(st.eventItem(e));
				}
			}
			out.addProperty("TYPE", r.i("TYPE"));
			out.add("ARRAY", a);
		}
		else if (tag.equals("CHOICE"))
		{
			JsonArray a = new JsonArray();
			for (JsonObject sec : r.page(st.list("sections"), 5))
			{
				JsonObject o = new JsonObject();
				o.addProperty("TYPE", i(sec, "TYPE"));
				o.addProperty("TITLE", s(sec, "TITLE"));
				JsonArray items = new JsonArray();
				if (i(sec, "TYPE") == 9)
				{
					items = st.shopItems(st.goodsByIds(Store.a(sec, "GOODS")));
				}
				else
				{
					for (JsonElement id : Store.a(sec, "EVENTS"))
					{
						JsonObject e = st.find("events", "EID", id.getAsString());
						if (e != null)
						{
							items.add(st.eventItem(e));
						}
					}
				}
				o.add("ARRAY", items);
				a.add(o);
			}
			out.add("CHOICE_ARRAY", a);
		}
		else if (tag.equals("CLASS_TAB"))
		{
			String tab = r.s("TAB_TYPE");
			List<JsonObject> goods = new ArrayList<JsonObject>();
			JsonArray classes = new JsonArray();
			for (JsonObject c : st.list("categories"))
			{
				if (s(c, "TAB").equals(tab))
				{
					JsonObject o = new JsonObject();
					o.addProperty("CLASS_ID", s(c, "CLASS_ID"));
					o.addProperty("CLASS_NAME", s(c, "CLASS_NAME"));
					classes.add(o);
					String want = r.s("CLASS_ID");
					if (want.length() == 0 || want.equals("0") || want.equals(s(c, "CLASS_ID")))
					{
						goods.addAll(st.goodsOfClass(s(c, "CLASS_ID")));
					}
				}
			}
			out.add("ARRAY", st.shopItems(r.page(Store.sort(goods, r.i("TYPE")), 10)));
			out.add("CLASS_ARRAY", classes);
		}
		else if (tag.equals("CLASSIFY_LIST"))
		{
			list(r, out, st.goodsOfClass(r.s("CLASS_ID")), 15);
		}
		else if (tag.equals("NEW_LIST"))
		{
			List<JsonObject> l = new ArrayList<JsonObject>(st.list("goods"));
			Collections.sort(l, new Comparator<JsonObject>()
			{
				@Override
				public int compare(JsonObject x, JsonObject y)
				{
					return s(y, "NEW").compareTo(s(x, "NEW"));
				}
			});
			list(r, out, l.subList(0, Math.min(l.size(), 10)), 15);
		}
		else if (tag.equals("FREE_SHOP"))
		{
			list(r, out, st.where("goods", "FREE", "1"), 20);
		}
		else if (tag.equals("SHOP_LIST") || tag.equals("SPECIAL_LIST"))
		{
			String kind = r.s("KIND_ID", "CLASS_ID");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject g : st.list("goods"))
			{
				if (Store.contains(Store.a(g, "KINDS"), kind))
				{
					l.add(g);
				}
			}
			list(r, out, l.isEmpty() ? st.goodsOfClass(kind) : l, 20);
		}
		else if (tag.equals("SOLD_LIST"))
		{
			sold(r, out);
		}
		else if (tag.equals("ENEVT"))
		{
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject e : st.where("enevts", "TYPE", r.s("TYPE")))
			{
				JsonObject o = new JsonObject();
				o.addProperty("ID", s(e, "ID"));
				o.addProperty("NAME", s(e, "NAME"));
				o.addProperty("IMAGE_URL", "/img/enevt/" + s(e, "ID") + ".png");
				o.addProperty("TYPE", i(e, "TYPE"));
				o.addProperty("INTRO", s(e, "INTRO"));
				l.add(o);
			}
			out.add("ARRAY", arr(r.page(l, 20)));
		}
		else if (tag.equals("ENEVT_DETAIL_OTHER"))
		{
			enevtDetail(r, out);
		}
		else if (tag.equals("TREND_SEARCH"))
		{
			List<JsonObject> words = st.list("hotwords");
			int batch = 8, pages = Math.max(1, (words.size() + batch - 1) / batch);
			int from = (Math.abs(r.i("TIME")) % pages) * batch;
			JsonArray a = new JsonArray();
			for (JsonObject w : words.subList(from, Math.min(words.size(), from + batch)))
			{
				a.add(w.deepCopy());
			}
			out.add("ARRAY", a);
		}
		else if (tag.equals("SEARCH") || tag.equals("PUBLISH_SEARCH"))
		{
			String key = r.s("KEY").trim();
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject g : st.list("goods"))
			{
				if (key.length() > 0 && (s(g, "SHOP_NAME").contains(key) || s(g, "INTRO").contains(key)))
				{
					l.add(g);
				}
			}
			list(r, out, l, 10);
		}
		else if (tag.equals("SHOP_DETAIL"))
		{
			detail(r, out);
		}
		else if (tag.equals("SHOP_MYLIKE"))
		{
			JsonObject g = goodsOf(r);
			List<JsonObject> l = new ArrayList<JsonObject>(st.where("goods", "CLASS_ID", s(g, "CLASS_ID")));
			l.addAll(Store.sort(st.list("goods"), 3));
			List<JsonObject> like = new ArrayList<JsonObject>();
			for (JsonObject x : l)
			{
				if (x != g && !like.contains(x) && like.size() < 6)
				{
					like.add(x);
				}
			}
			out.add("ARRAY", st.shopItems(like));
		}
		else if (tag.equals("SHOP_RECOMMEND"))
		{
			JsonObject g = goodsOf(r);
			List<JsonObject> l = Store.sort(st.list("goods"), 3);
			l.remove(g);
			out.add("ARRAY", st.shopItems(r.page(l, 10)));
		}
		else if (tag.equals("COMMENT"))
		{
			comments(r, out);
		}
		else if (tag.equals("ROLL"))
		{
			roll(r, out);
		}
		else if (tag.equals("ROLL_HINT"))
		{
			JsonArray a = new JsonArray();
			List<JsonObject> wins = st.list("wins");
			for (int k = wins.size() - 1; k >= 0 && a.size() < 20; k--)
			{
				JsonObject w = wins.get(k);
				JsonObject o = new JsonObject();
				o.addProperty("USER_SURNAME", st.name(st.user(s(w, "U_ID"))));
				o.addProperty("ROLL_SHOP", s(w, "NAME"));
				o.addProperty("ROLL_TIME", s(w, "TIME"));
				a.add(o);
			}
			out.add("ARRAY", a);
		}
	}

	private void list(Req r, JsonObject out, List<JsonObject> goods, int size)
	{
		out.add("ARRAY", st.shopItems(r.page(Store.sort(goods, r.i("TYPE")), size)));
	}

	private JsonObject goodsOf(Req r)
	{
		JsonObject g = st.goods(r.s("SHOP_ID"));
		if (g == null)
		{
			throw new Req.Fail("商品不存在");
		}
		return g;
	}

	/** Seconds left in the session's current round (rounds of DURATION seconds). */
	static int soldTime(JsonObject session)
	{
		long dur = Math.max(60, i(session, "DURATION"));
		return (int) (dur - (System.currentTimeMillis() / 1000) % dur);
	}

	private void sold(Req r, JsonObject out)
	{
		List<JsonObject> sessions = st.where("sold", "TYPE", r.s("TYPE"));
		if (sessions.isEmpty())
		{
			throw new Req.Fail("暂无活动");
		}
		JsonObject session = sessions.get(0);
		for (JsonObject x : sessions)
		{
			if (s(x, "SOLD_TYPE").equals(r.s("SOLD_TYPE")))
			{
				session = x;
			}
		}
		List<JsonObject> a = new ArrayList<JsonObject>();
		for (JsonElement e : Store.a(session, "GOODS"))
		{
			JsonObject sg = e.getAsJsonObject();
			JsonObject g = st.goods(s(sg, "SHOP_ID"));
			if (g != null)
			{
				JsonObject o = st.shopItem(g);
				o.addProperty("SHOP_PRICE", d(sg, "PRICE"));
				o.addProperty("SHOP_DISCOUNT", Math.round(d(sg, "PRICE") * 100 / d(g, "MARKET")) / 10.0);
				o.addProperty("SHOP_LIMIT_NUM", i(sg, "LIMIT"));
				a.add(o);
			}
		}
		out.addProperty("SOLD_TIME", soldTime(session));
		out.addProperty("SOLD_TYPE", i(session, "SOLD_TYPE"));
		out.addProperty("SOLD_IMAGE", "/img/sold/" + (r.i("TYPE") == 1 ? 2 : 1) + ".png");
		out.add("ARRAY", arr(r.page(a, 15)));
	}

	private void enevtDetail(Req r, JsonObject out)
	{
		JsonObject e = st.find("enevts", "ID", r.s("ID"));
		if (e == null)
		{
			e = st.find("enevts", "ID", r.s("PAST_ID"));
		}
		if (e == null)
		{
			throw new Req.Fail("活动不存在");
		}
		int type = i(e, "TYPE");
		JsonArray ids = Store.a(e, "GOODS");
		JsonArray past = new JsonArray();
		for (JsonElement pe : Store.a(e, "PAST"))
		{
			JsonObject p = pe.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("ID", i(p, "ID"));
			o.addProperty("NAME", s(p, "NAME"));
			past.add(o);
			if (s(p, "ID").equals(r.s("PAST_ID")))
			{
				ids = Store.a(p, "GOODS");
			}
		}
		out.addProperty("TYPE", type);
		out.addProperty("BANNER", "/img/enevt/banner_" + s(e, "ID") + ".png");
		out.addProperty("IMAGE_URL", "/img/enevt/gift_" + s(e, "ID") + ".png");
		out.addProperty("INTRO", s(e, "INTRO"));
		out.addProperty("TITLE", s(e, "NAME"));
		out.add("PAST_ARRAY", past);
		JsonArray a = new JsonArray();
		for (JsonObject g : r.page(st.goodsByIds(ids), 20))
		{
			JsonObject o = st.shopItem(g);
			if (type == 2)
			{
				o.addProperty("PROMOTION_INTRO", s(e, "PROMOTION_INTRO"));
			}
			a.add(o);
		}
		out.add("ARRAY", a);
	}

	private void detail(Req r, JsonObject out)
	{
		JsonObject g = goodsOf(r);
		String id = s(g, "SHOP_ID");
		for (java.util.Map.Entry<String, JsonElement> e : st.shopItem(g).entrySet())
		{
			out.add(e.getKey(), e.getValue());
		}
		out.addProperty("SHOP_GOOD_ID", "G" + id);
		out.addProperty("SHOP_NO", "NO" + id);
		JsonArray gallery = new JsonArray();
		JsonArray urls = new JsonArray();
		for (int k = 1; k <= 3; k++)
		{
			gallery.add("/img/goods/" + id + "_" + k + ".png");
			JsonObject u = new JsonObject();
			u.addProperty("URL", "/img/detail/" + id + "_" + k + ".png");
			u.addProperty("SCALE", 0.75);
			urls.add(u);
		}
		out.add("SHOP_IMAGE", gallery);
		out.add("SHOP_URL", urls);
		JsonArray classes = new JsonArray();
		for (JsonElement se : Store.a(g, "SPECS"))
		{
			JsonObject sku = se.getAsJsonObject();
			JsonObject c = new JsonObject();
			double p = st.price(g, sku);
			c.addProperty("CLASS_ID", s(sku, "CLASS_ID"));
			c.addProperty("CLASS_GOOD_ID", "G" + id);
			c.addProperty("CLASS_DISCOUNT", Math.round(p * 100 / d(g, "MARKET")) / 10.0);
			c.addProperty("CLASS_PRICE", p);
			c.addProperty("CLASS_PRE_PRICE", d(g, "MARKET"));
			c.addProperty("CLASS_STOCK", i(sku, "STOCK"));
			JsonArray dims = new JsonArray();
			int k = 0;
			for (JsonElement de : Store.a(sku, "DIMS"))
			{
				JsonArray dim = de.getAsJsonArray();
				JsonObject o = new JsonObject();
				o.addProperty("CLASS_SEC_ID", String.valueOf(++k));
				o.addProperty("CLASS_SEC_TYPE", String.valueOf(k));
				o.addProperty("CLASS_SEC_NAME", dim.get(0).getAsString());
				o.addProperty("CLASS_SEC_VALUE", dim.get(1).getAsString());
				dims.add(o);
			}
			c.add("ARRAY", dims);
			classes.add(c);
		}
		out.add("CLASS_ARRAY", classes);
		out.addProperty("COMMENT_ALL", st.reviews(id).size());
		JsonObject session = st.soldOf(g);
		out.addProperty("IS_SOLD", session != null ? 1 : 0);
		if (session != null)
		{
			out.addProperty("SOLD_TIME", soldTime(session));
		}
		out.addProperty("SHARE_LNK", "/pages/share.html?id=" + id);
	}

	private void comments(Req r, JsonObject out)
	{
		List<JsonObject> all = st.reviews(r.s("SHOP_ID"));
		int good = 0, same = 0, bad = 0;
		double stars = 0;
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (int k = all.size() - 1; k >= 0; k--)
		{
			JsonObject c = all.get(k);
			int p = i(c, "POINT");
			int bucket = p >= 4 ? 1 : p == 3 ? 2 : 3;
			good += bucket == 1 ? 1 : 0;
			same += bucket == 2 ? 1 : 0;
			bad += bucket == 3 ? 1 : 0;
			stars += p;
			if (r.i("TYPE") == 0 || r.i("TYPE") == bucket)
			{
				JsonObject o = new JsonObject();
				o.addProperty("COMMENT_ID", s(c, "ID"));
				o.addProperty("COMMENT_STAR", p);
				o.addProperty("COMMENT_USER", st.name(st.user(s(c, "U_ID"))));
				o.addProperty("COMMENT_TIME", s(c, "TIME"));
				o.addProperty("COMMENT_CONTENT", s(c, "CONTENT"));
				o.add("COMMENT_PIC", Store.a(c, "PICS").deepCopy());
				l.add(o);
			}
		}
		out.addProperty("COMMENT_ALL", all.size());
		out.addProperty("COMMENT_STAR", all.isEmpty() ? 5 : Store.money(stars / all.size()));
		out.addProperty("COMMENT_SATISFIED", good);
		out.addProperty("COMMENT_SAME", same);
		out.addProperty("COMMENT_UNSATISFIED", bad);
		out.add("ARRAY", arr(r.page(l, 10)));
	}

	private void roll(Req r, JsonObject out)
	{
		JsonObject u = r.me();
		if (!Store.today().equals(s(u, "ROLL_DATE")))
		{
			u.addProperty("ROLL_DATE", Store.today());
			u.addProperty("ROLL_TIMES", 3);
		}
		int times = i(u, "ROLL_TIMES");
		if (times <= 0)
		{
			out.addProperty("ROLL_TIMES", 0);
			throw new Req.Fail("今天的摇奖次数已用完");
		}
		u.addProperty("ROLL_TIMES", times - 1);
		out.addProperty("ROLL_TIMES", times - 1);
		List<JsonObject> prizes = st.list("prizes");
		JsonObject p = prizes.get(random.nextInt(prizes.size()));
		JsonObject g = st.goods(s(p, "SHOP_ID"));
		if (g == null)
		{
			throw new Req.Fail(2, "很遗憾，没有摇中");
		}
		JsonObject w = new JsonObject();
		w.addProperty("U_ID", s(u, "U_ID"));
		w.addProperty("NAME", s(g, "SHOP_NAME"));
		w.addProperty("TIME", Store.now());
		st.list("wins").add(w);
		out.addProperty("ROLL_ID", s(p, "ID"));
		out.addProperty("ROLL_NAME", s(g, "SHOP_NAME"));
		out.addProperty("ROLL_ICON", "/img/goods/" + s(g, "SHOP_ID") + ".png");
		out.addProperty("ROLL_TYPE", i(p, "TYPE"));
		out.addProperty("ROLL_CONTENT", s(g, "SHOP_ID"));
		out.addProperty("ROLL_SHOP_PRICE", String.valueOf(d(p, "PRICE")));
		out.addProperty("SHOP_MARKET_PRICE", String.valueOf(d(g, "MARKET")));
		out.addProperty("ROLL_LIMT_TIME", "24小时内有效");
		out.addProperty("ROLL_SHOP_DISCOUNT", String.valueOf(Math.round(d(p, "PRICE") * 100 / d(g, "MARKET")) / 10.0));
		out.addProperty("MSG", "恭喜摇中 " + s(g, "SHOP_NAME"));
	}
}
