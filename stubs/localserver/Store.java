/*
 * Store: the in-memory data of the local stand-in server (LocalServer): every entity is a Gson
 * JsonObject in a named list (users, goods, carts, orders, posts, ...), seeded at start from
 * stubs/localserver/seed.json (system property pelromex.seed overrides the path).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Store
{
	private final Map<String, List<JsonObject>> lists = new HashMap<String, List<JsonObject>>();
	/** Single objects of the seed (region data version, ...). */
	final JsonObject seed;
	/** Uploaded images by path. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int seq = 90000;

	Store(String seedPath) throws IOException
	{
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (Entry<String, JsonElement> e : seed.entrySet())
		{
			if (e.getValue().isJsonArray())
			{
				List<JsonObject> l = list(e.getKey());
				for (JsonElement o : e.getValue().getAsJsonArray())
				{
					if (o.isJsonObject())
					{
						l.add(o.getAsJsonObject());
					}
				}
			}
		}
	}

	/** The named list (created empty on first use). */
	public synchronized List<JsonObject> list(String kind)
	{
		List<JsonObject> l = lists.get(kind);
		if (l == null)
		{
			l = new ArrayList<JsonObject>();
			lists.put(kind, l);
		}
		return l;
	}

	public synchronized JsonObject find(String kind, String key, String value)
	{
		for (JsonObject o : list(kind))
		{
			if (o.has(key) && s(o, key).equals(value))
			{
				return o;
			}
		}
		return null;
	}

	public synchronized List<JsonObject> where(String kind, String key, String value)
	{
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject o : list(kind))
		{
			if (o.has(key) && s(o, key).equals(value))
			{
				r.add(o);
			}
		}
		return r;
	}

	public synchronized String nextId()
	{
		return String.valueOf(++seq);
	}

	// ---- value readers -------------------------------------------------------------------

	static String s(JsonObject o, String k)
	{
		if (o == null || !o.has(k) || o.get(k).isJsonNull())
		{
			return "";
		}
		JsonElement e = o.get(k);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String k)
	{
		return (int) d(o, k);
	}

	static double d(JsonObject o, String k)
	{
		try
		{
			String v = s(o, k);
			return v.length() == 0 ? 0 : Double.parseDouble(v);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	static JsonArray a(JsonObject o, String k)
	{
		if (!o.has(k) || !o.get(k).isJsonArray())
		{
			o.add(k, new JsonArray());
		}
		return o.getAsJsonArray(k);
	}

	static double money(double v)
	{
		return Math.round(v * 100) / 100.0;
	}

	static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today()
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static boolean contains(JsonArray arr, String v)
	{
		for (JsonElement e : arr)
		{
			if (e.getAsString().equals(v))
			{
				return true;
			}
		}
		return false;
	}

	/** A deep copy in which every path of this server ("/img/...", "/pages/...", "/files/...") gets the base. */
	static JsonElement absolute(JsonElement e, String base)
	{
		if (e.isJsonObject())
		{
			JsonObject o = new JsonObject();
			for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
			{
				o.add(en.getKey(), absolute(en.getValue(), base));
			}
			return o;
		}
		if (e.isJsonArray())
		{
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray())
			{
				a.add(absolute(x, base));
			}
			return a;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString())
		{
			String v = e.getAsString();
			if (v.startsWith("/img/") || v.startsWith("/pages/") || v.startsWith("/files/"))
			{
				return new JsonPrimitive(base + v);
			}
		}
		return e;
	}

	/** Stores an uploaded Base64 image (or voice) and returns its path; an existing URL is kept as it is. */
	synchronized String saveUpload(String data, String ext)
	{
		if (data.startsWith("http://") || data.startsWith("/img/") || data.startsWith("/files/"))
		{
			int at = data.indexOf("/img/") >= 0 ? data.indexOf("/img/") : data.indexOf("/files/");
			return at >= 0 ? data.substring(at) : data;
		}
		String path = ("aac".equals(ext) ? "/files/up/" : "/img/up/") + nextId() + "." + ext;
		try
		{
			uploads.put(path, Base64.getMimeDecoder().decode(data));
		}
		catch (IllegalArgumentException e)
		{
			uploads.put(path, data.getBytes(StandardCharsets.UTF_8));
		}
		return path;
	}

	// ---- users ---------------------------------------------------------------------------

	/** Keeps who is logged in on the device (PELROMEX_IMEI), for the requests that name no user. */
	synchronized void signIn(String imei, JsonObject u)
	{
		JsonObject d = find("devices", "IMEI", imei);
		if (d == null)
		{
			d = new JsonObject();
			d.addProperty("IMEI", imei);
			list("devices").add(d);
		}
		d.addProperty("U_ID", s(u, "U_ID"));
	}

	/** A user by U_ID or by phone. */
	public synchronized JsonObject user(String idOrPhone)
	{
		if (idOrPhone == null || idOrPhone.length() == 0)
		{
			return null;
		}
		for (JsonObject u : list("users"))
		{
			if (s(u, "U_ID").equals(idOrPhone) || s(u, "PHONE").equals(idOrPhone))
			{
				return u;
			}
		}
		return null;
	}

	/** The rank row {RANK, NAME, EXP} for the user's experience. */
	JsonObject rank(JsonObject u)
	{
		JsonObject best = null;
		for (JsonObject r : list("ranks"))
		{
			if (i(r, "EXP") <= i(u, "EXP"))
			{
				best = r;
			}
		}
		return best != null ? best : list("ranks").get(0);
	}

	String name(JsonObject u)
	{
		return u == null ? "匿名用户" : s(u, "NAME");
	}

	boolean follows(String from, String to)
	{
		for (JsonObject f : list("follows"))
		{
			if (s(f, "FROM").equals(from) && s(f, "TO").equals(to))
			{
				return true;
			}
		}
		return false;
	}

	int unread(String uid, int type)
	{
		int n = 0;
		for (JsonObject m : where("messages", "TO", uid))
		{
			if (i(m, "READ") == 0 && (type == 0 || i(m, "TYPE") == type))
			{
				n++;
			}
		}
		return n;
	}

	int cartCount(String uid)
	{
		int n = 0;
		for (JsonObject c : where("carts", "U_ID", uid))
		{
			n += i(c, "NUM");
		}
		return n;
	}

	/** The USER_INFO block of AnalysisUserInfo. */
	JsonObject userInfo(JsonObject u)
	{
		String uid = s(u, "U_ID");
		JsonObject r = rank(u);
		JsonObject o = new JsonObject();
		o.addProperty("U_ID", uid);
		o.addProperty("USER_ID", s(u, "PHONE"));
		o.addProperty("USER_TYPE", i(u, "TYPE"));
		o.addProperty("USER_SURNAME", s(u, "NAME"));
		o.addProperty("USER_ICON", s(u, "ICON"));
		o.addProperty("USER_CORE_ICON", s(u, "ICON"));
		o.addProperty("USER_GOLD", i(u, "GOLD"));
		o.addProperty("USER_INTEGRAL", i(u, "INTEGRAL"));
		o.addProperty("USER_SEX", i(u, "SEX"));
		o.addProperty("USER_AGE", i(u, "AGE"));
		o.addProperty("USER_ADDRESS", s(u, "ADDRESS"));
		o.addProperty("USER_SEXUAL", i(u, "SEXUAL"));
		o.addProperty("USER_MARRIAGE", i(u, "MARRIAGE"));
		o.addProperty("USER_RANK", i(r, "RANK"));
		o.addProperty("USER_RANKNAME", s(r, "NAME"));
		o.addProperty("USER_ANONYMOUS", i(u, "ANONYMOUS"));
		o.addProperty("USER_EMAIL", s(u, "EMAIL"));
		o.addProperty("USER_FLOWER", i(u, "FLOWER"));
		o.addProperty("USER_FANS", where("follows", "TO", uid).size());
		o.addProperty("USER_FOLLOW", where("follows", "FROM", uid).size());
		o.addProperty("USER_DYNAMIC_NUM", where("posts", "U_ID", uid).size());
		o.addProperty("USER_KEY", s(u, "KEY"));
		o.addProperty("USER_INCOME_SHARE", i(u, "INCOME_SHARE"));
		o.addProperty("USER_INCOME_GUIDE", i(u, "INCOME_GUIDE"));
		o.addProperty("USER_INCOME_BELL", i(u, "INCOME_BELL"));
		o.addProperty("INCOME_TODAY", i(u, "INCOME_TODAY"));
		o.addProperty("IS_SIGN", today().equals(s(u, "SIGN_DATE")) ? 1 : 0);
		o.addProperty("DAYS", i(u, "DAYS"));
		o.addProperty("USER_MSG", unread(uid, 0));
		o.addProperty("USER_TROLLERY", cartCount(uid));
		o.add("USER_PHOTO_ARRAY", a(u, "PHOTOS").deepCopy());
		o.addProperty("USER_I_CODE", s(u, "I_CODE"));
		o.addProperty("USER_OPERA", i(u, "OPERA"));
		o.addProperty("USER_STATE", i(u, "STATE"));
		return o;
	}

	/** A user card (USER_INVITE, U_RELATIONSHIP). */
	JsonObject card(JsonObject u, String viewer)
	{
		JsonObject o = new JsonObject();
		o.addProperty("ID", s(u, "U_ID"));
		o.addProperty("NAME", s(u, "NAME"));
		o.addProperty("ICON", s(u, "ICON"));
		o.addProperty("AGE", i(u, "AGE"));
		o.addProperty("SEX", i(u, "SEX"));
		o.addProperty("ACTOR_TYPE", i(u, "OPERA") > 0 ? 1 : 0);
		o.addProperty("IS_ATTENTIONS", follows(viewer, s(u, "U_ID")) ? 1 : 0);
		return o;
	}

	/** Adds a wallet ledger row; amount in gold (or ¥ for KIND recharge/withdraw). */
	void ledger(JsonObject u, String kind, double amount, String text)
	{
		JsonObject w = new JsonObject();
		w.addProperty("ID", nextId());
		w.addProperty("U_ID", s(u, "U_ID"));
		w.addProperty("KIND", kind);
		w.addProperty("AMOUNT", amount);
		w.addProperty("TEXT", text);
		w.addProperty("TIME", now());
		list("wallet").add(w);
	}

	void point(JsonObject u, int amount, String reason)
	{
		u.addProperty("EXP", i(u, "EXP") + amount);
		JsonObject p = new JsonObject();
		p.addProperty("ID", nextId());
		p.addProperty("U_ID", s(u, "U_ID"));
		p.addProperty("AMOUNT", amount);
		p.addProperty("REASON", reason);
		p.addProperty("TIME", now());
		list("points").add(p);
	}

	void message(String to, int type, JsonObject from, String content, String other, String postId, String commentId, String title)
	{
		JsonObject m = new JsonObject();
		m.addProperty("ID", nextId());
		m.addProperty("TO", to);
		m.addProperty("TYPE", type);
		m.addProperty("FROM", s(from, "U_ID"));
		m.addProperty("CONTENT", content);
		m.addProperty("OTHER", other);
		m.addProperty("POSTS_ID", postId);
		m.addProperty("COMMENT_ID", commentId);
		m.addProperty("TITLE", title);
		m.addProperty("TIME", now());
		m.addProperty("READ", 0);
		list("messages").add(m);
	}

	// ---- goods ---------------------------------------------------------------------------

	JsonObject goods(String shopId)
	{
		return find("goods", "SHOP_ID", shopId);
	}

	/** The SKU of the goods, or its first SKU when the id is unknown. */
	JsonObject sku(JsonObject g, String skuId)
	{
		JsonArray specs = a(g, "SPECS");
		for (JsonElement e : specs)
		{
			if (s(e.getAsJsonObject(), "CLASS_ID").equals(skuId))
			{
				return e.getAsJsonObject();
			}
		}
		return specs.size() > 0 ? specs.get(0).getAsJsonObject() : null;
	}

	long stock(JsonObject g)
	{
		long n = 0;
		for (JsonElement e : a(g, "SPECS"))
		{
			n += i(e.getAsJsonObject(), "STOCK");
		}
		return n;
	}

	String skuText(JsonObject sku)
	{
		StringBuilder b = new StringBuilder();
		if (sku != null)
		{
			for (JsonElement d : a(sku, "DIMS"))
			{
				b.append(b.length() > 0 ? " " : "").append(d.getAsJsonArray().get(1).getAsString());
			}
		}
		return b.toString();
	}

	double price(JsonObject g, JsonObject sku)
	{
		return sku != null && sku.has("PRICE") ? d(sku, "PRICE") : d(g, "PRICE");
	}

	List<JsonObject> reviews(String shopId)
	{
		return where("reviews", "SHOP_ID", shopId);
	}

	/** The share of good reviews (4 or 5 stars: 满意 in COMMENT) in percent; 100 before any review, as COMMENT then gives 5 stars. */
	int goodShare(String shopId)
	{
		List<JsonObject> all = reviews(shopId);
		int good = 0;
		for (JsonObject c : all)
		{
			good += i(c, "POINT") >= 4 ? 1 : 0;
		}
		return all.isEmpty() ? 100 : Math.round(good * 100f / all.size());
	}

	/** The flash-sale session holding the goods, or null. */
	JsonObject soldOf(JsonObject g)
	{
		for (JsonObject session : list("sold"))
		{
			if (soldLine(session, g) != null)
			{
				return session;
			}
		}
		return null;
	}

	/** The goods' line {SHOP_ID, PRICE, LIMIT} in the flash-sale session, or null. */
	static JsonObject soldLine(JsonObject session, JsonObject g)
	{
		for (JsonElement e : a(session, "GOODS"))
		{
			if (s(e.getAsJsonObject(), "SHOP_ID").equals(s(g, "SHOP_ID")))
			{
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A Shop item of AnalysisShopList. */
	JsonObject shopItem(JsonObject g)
	{
		JsonObject o = new JsonObject();
		o.addProperty("SHOP_ID", s(g, "SHOP_ID"));
		o.addProperty("SHOP_NAME", s(g, "SHOP_NAME"));
		o.addProperty("SHOP_ICON", "/img/goods/" + s(g, "SHOP_ID") + ".png");
		o.addProperty("SHOP_FLAG", s(g, "FLAG").length() == 0 ? "" : "/img/flag/" + s(g, "SHOP_ID") + ".png");
		o.addProperty("SHOP_BUY", i(g, "SALES"));
		o.addProperty("SHOP_PRICE", money(d(g, "PRICE")));
		o.addProperty("SHOP_MARKET_PRICE", money(d(g, "MARKET")));
		o.addProperty("SHOP_DISCOUNT", Math.round(d(g, "PRICE") * 100 / d(g, "MARKET")) / 10.0);
		o.addProperty("SHOP_STOCK", stock(g));
		o.addProperty("SHOP_SALES", i(g, "SALES"));
		o.addProperty("SHOP_COMMENT", goodShare(s(g, "SHOP_ID")));
		o.addProperty("SHOP_FREE", i(g, "FREE"));
		o.addProperty("SHOP_LIMIT_NUM", i(g, "LIMIT"));
		o.add("SHOP_PROMOTE_ARRAY", a(g, "PROMOTE").deepCopy());
		return o;
	}

	JsonArray shopItems(List<JsonObject> goods)
	{
		JsonArray arr = new JsonArray();
		for (JsonObject g : goods)
		{
			arr.add(shopItem(g));
		}
		return arr;
	}

	/** Sorts goods by the list TYPE: 1/2 price up/down, 3/4 sales down/up, else as stored. */
	static List<JsonObject> sort(List<JsonObject> goods, final int type)
	{
		List<JsonObject> l = new ArrayList<JsonObject>(goods);
		if (type >= 1 && type <= 4)
		{
			Collections.sort(l, new Comparator<JsonObject>()
			{
				@Override
				public int compare(JsonObject x, JsonObject y)
				{
					String k = type <= 2 ? "PRICE" : "SALES";
					int c = Double.compare(d(x, k), d(y, k));
					return type == 1 || type == 4 ? c : -c;
				}
			});
		}
		return l;
	}

	/** Goods of the category and of its sub-categories ("0" or "" = all). */
	List<JsonObject> goodsOfClass(String classId)
	{
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject g : list("goods"))
		{
			String c = s(g, "CLASS_ID");
			JsonObject cat = find("categories", "CLASS_ID", c);
			if (classId.length() == 0 || classId.equals("0") || c.equals(classId)
					|| (cat != null && s(cat, "PARENT").equals(classId)))
			{
				r.add(g);
			}
		}
		return r;
	}

	List<JsonObject> goodsByIds(JsonArray ids)
	{
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : ids)
		{
			JsonObject g = goods(e.isJsonObject() ? s(e.getAsJsonObject(), "SHOP_ID") : e.getAsString());
			if (g != null)
			{
				r.add(g);
			}
		}
		return r;
	}

	/** The event (banner tile) with its protocol fields. */
	JsonObject eventItem(JsonObject e)
	{
		JsonObject o = new JsonObject();
		for (String k : new String[] { "ID", "TYPE", "NAME", "CONTENT", "IMAGE_URL", "INTRO", "CACHE_ID", "F_ICON",
				"F_TITLE", "F_INTRO", "F_ABATED" })
		{
			if (e.has(k))
			{
				o.add(k, e.get(k));
			}
		}
		if (!o.has("IMAGE_URL"))
		{
			o.addProperty("IMAGE_URL", "/img/event/" + (e.has("EID") ? s(e, "EID") : s(e, "CACHE_ID")) + ".png");
		}
		return o;
	}

	String regionName(int id)
	{
		for (JsonObject r : list("regions"))
		{
			if (i(r, "ID") == id)
			{
				return s(r, "NAME");
			}
		}
		return "";
	}
}
