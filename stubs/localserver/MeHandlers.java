/*
 * MeHandlers: the personal-centre TAGs of the local stand-in server (points and rank pages,
 * feedback, community messages, private letters, blacklist, wallet: banks, recharge, withdraw,
 * flower exchange, records).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeHandlers extends Handlers
{
	MeHandlers(Store st)
	{
		super(st);
	}

	@Override
	String[] tags()
	{
		return new String[] { "INTEGRAL", "INTEGRAL_DEL", "USERRANK", "FEEDBACK", "COMMUNITY_MSG", "DEL_COMMUNITY_MSG",
				"LETTERS", "LETTERS_DETAIL", "FROM_LETTERS", "DEL_LETTERS", "BLACK_ADD", "BLACKLIST", "BANK_LIST",
				"VER_BELONG_BANK", "USER_RECHARGE", "USER_WDCONFIRM", "USER_WITHDRAWALS", "USER_CASH", "USER_RECORD" };
	}

	@Override
	void handle(String tag, Req r, JsonObject out)
	{
		if (tag.equals("INTEGRAL"))
		{
			out.addProperty("URL", "/pages/points.html?u=" + s(r.me(), "U_ID"));
		}
		else if (tag.equals("INTEGRAL_DEL"))
		{
			JsonObject p = st.find("points", "ID", r.s("INTEGRAL_ID"));
			if (p == null || !s(p, "U_ID").equals(s(r.me(), "U_ID")))
			{
				throw new Req.Fail("记录不存在");
			}
			st.list("points").remove(p);
		}
		else if (tag.equals("USERRANK"))
		{
			out.addProperty("URL", "/pages/rank.html?u=" + s(r.me(), "U_ID"));
		}
		else if (tag.equals("FEEDBACK"))
		{
			if (r.s("CONTENT").trim().length() == 0)
			{
				throw new Req.Fail("请填写反馈内容");
			}
			JsonObject f = new JsonObject();
			f.addProperty("U_ID", r.s("USER_ID"));
			f.addProperty("CONTENT", r.s("CONTENT"));
			f.addProperty("CONTACT", r.s("CONTACT"));
			f.addProperty("IMAGE", r.s("IMAGE"));
			f.addProperty("TYPE", r.i("TYPE"));
			f.addProperty("TIME", Store.now());
			st.list("feedback").add(f);
			out.addProperty("MSG", "反馈成功，谢谢你的建议");
		}
		else if (tag.equals("COMMUNITY_MSG"))
		{
			communityMsg(r, out);
		}
		else if (tag.equals("DEL_COMMUNITY_MSG"))
		{
			String uid = s(r.me(), "U_ID");
			int type = r.i("TYPE");
			String other = uidOf(r.s("COMMUNITY_USER_ID"));
			for (JsonObject m : st.where("messages", "TO", uid))
			{
				if (i(m, "TYPE") == type && (s(m, "ID").equals(r.s("FALG")) || type == 3 && s(m, "FROM").equals(other)))
				{
					st.list("messages").remove(m);
				}
			}
			if (type == 3)
			{
				st.list("letters").removeAll(between(uid, other));
			}
			out.addProperty("NO_READ_MSG_SUM", st.unread(uid, 0));
			out.addProperty("NO_READ_TYPE_MSG_SUM", st.unread(uid, type));
		}
		else if (tag.equals("LETTERS"))
		{
			String uid = s(r.me(), "U_ID");
			JsonArray a = new JsonArray();
			for (Map.Entry<String, JsonObject> e : threads(uid).entrySet())
			{
				JsonObject u = st.user(e.getKey());
				JsonObject o = new JsonObject();
				o.addProperty("L_ID", e.getKey());
				o.addProperty("L_U_NAME", st.name(u));
				o.addProperty("L_U_ICON", s(u, "ICON"));
				o.addProperty("L_U_LETTERS", s(e.getValue(), "CONTENT"));
				a.add(o);
			}
			out.add("ARRAY", a);
		}
		else if (tag.equals("LETTERS_DETAIL"))
		{
			letters(r, out);
		}
		else if (tag.equals("FROM_LETTERS"))
		{
			JsonObject u = r.me(), to = r.user("L_ID");
			if (to == null || to == u)
			{
				throw new Req.Fail("用户不存在");
			}
			if (blocked(s(to, "U_ID"), s(u, "U_ID")))
			{
				throw new Req.Fail("对方已将你加入黑名单，无法发送私信");
			}
			if (r.s("CONTENT").trim().length() == 0)
			{
				throw new Req.Fail("请输入内容");
			}
			JsonObject l = new JsonObject();
			l.addProperty("ID", st.nextId());
			l.addProperty("FROM", s(u, "U_ID"));
			l.addProperty("TO", s(to, "U_ID"));
			l.addProperty("CONTENT", r.s("CONTENT"));
			l.addProperty("TIME", Store.now());
			st.list("letters").add(l);
			st.message(s(to, "U_ID"), 3, u, r.s("CONTENT"), "", "", "", "");
			out.addProperty("MSG", "发送成功");
		}
		else if (tag.equals("DEL_LETTERS"))
		{
			st.list("letters").removeAll(between(s(r.me(), "U_ID"), uidOf(r.s("L_ID"))));
		}
		else if (tag.equals("BLACK_ADD"))
		{
			black(r, out);
		}
		else if (tag.equals("BLACKLIST"))
		{
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject b : st.where("blacklists", "U_ID", s(r.me(), "U_ID")))
			{
				JsonObject u = st.user(s(b, "B_ID"));
				JsonObject rank = st.rank(u);
				JsonObject o = new JsonObject();
				o.addProperty("B_ID", s(u, "U_ID"));
				o.addProperty("U_NAME", st.name(u));
				o.addProperty("U_ICON", s(u, "ICON"));
				o.addProperty("U_SEX", i(u, "SEX"));
				o.addProperty("U_RANK", s(rank, "RANK"));
				o.addProperty("U_RANK_NAME", s(rank, "NAME"));
				l.add(o);
			}
			out.add("ARRAY", arr(r.page(l, 20)));
		}
		else if (tag.equals("BANK_LIST"))
		{
			JsonArray a = new JsonArray();
			for (JsonObject b : st.list("banks"))
			{
				JsonObject o = new JsonObject();
				o.addProperty("ID", s(b, "ID"));
				o.addProperty("NAME", s(b, "NAME"));
				o.addProperty("ICON", "/img/bank/" + s(b, "ID") + ".png");
				a.add(o);
			}
			out.add("ARRAY", a);
		}
		else if (tag.equals("VER_BELONG_BANK"))
		{
			String card = r.s("CARD_NUM").replace(" ", "");
			for (JsonObject b : st.list("banks"))
			{
				for (com.google.gson.JsonElement bin : Store.a(b, "BIN"))
				{
					if (card.startsWith(bin.getAsString()))
					{
						out.addProperty("BANK_ID", s(b, "ID"));
						out.addProperty("BANK_NAME", s(b, "NAME"));
						return;
					}
				}
			}
			throw new Req.Fail("无法识别该银行卡");
		}
		else if (tag.equals("USER_RECHARGE"))
		{
			JsonObject u = r.me();
			double money = Store.money(r.d("MONEY"));
			if (money <= 0)
			{
				throw new Req.Fail("请选择充值金额");
			}
			JsonObject o = new JsonObject();
			o.addProperty("ORDER_NUMBER", "R" + st.nextId());
			o.addProperty("U_ID", s(u, "U_ID"));
			o.addProperty("MONEY", money);
			o.addProperty("GOLD", (int) Math.round(money * 100));
			o.addProperty("PAY", r.i("ORDER_PAY_TYPE"));
			o.addProperty("PAID", 0);
			o.addProperty("TIME", Store.now());
			st.list("recharges").add(o);
			out.addProperty("ORDER_NUMBER", s(o, "ORDER_NUMBER"));
			out.addProperty("MONEY", money);
			out.addProperty("GOLD", i(o, "GOLD"));
		}
		else if (tag.equals("USER_WDCONFIRM"))
		{
			JsonObject u = r.me();
			out.addProperty("USER_BALANCE", i(u, "BALANCE"));
			out.addProperty("USER_INTEGRAL", i(u, "INTEGRAL"));
			out.addProperty("RECORD_LNK", "/pages/withdraw.html?u=" + s(u, "U_ID"));
		}
		else if (tag.equals("USER_WITHDRAWALS"))
		{
			withdraw(r, out);
		}
		else if (tag.equals("USER_CASH"))
		{
			JsonObject u = r.me();
			int num = r.i("NUM"), type = r.i("TYPE");
			int flowers = type == 1 ? (num + 7) / 8 : -num, gold = type == 1 ? -num : num * 10;
			if (num <= 0 || (type != 1 && type != 2) || i(u, "FLOWER") < flowers || i(u, "INTEGRAL") < gold)
			{
				throw new Req.Fail(type == 1 ? "鲜花不足" : "金币不足");
			}
			u.addProperty("FLOWER", i(u, "FLOWER") - flowers);
			u.addProperty("INTEGRAL", i(u, "INTEGRAL") - gold);
			st.ledger(u, "flower", -gold, type == 1 ? "鲜花兑换金币" : "金币兑换鲜花");
			out.addProperty("FLOWER", i(u, "FLOWER"));
			out.addProperty("GOLD", i(u, "INTEGRAL"));
			out.addProperty("MSG", "兑换成功");
		}
		else if (tag.equals("USER_RECORD"))
		{
			int type = r.i("TYPE");
			out.addProperty("TYPE", type);
			out.addProperty("URL", type == 7 ? "/pages/rules.html?type=wallet"
					: "/pages/record.html?u=" + s(r.me(), "U_ID") + "&type=" + type);
		}
	}

	private String uidOf(String idOrPhone)
	{
		JsonObject u = st.user(idOrPhone);
		return u == null ? idOrPhone : s(u, "U_ID");
	}

	private boolean blocked(String owner, String other)
	{
		for (JsonObject b : st.where("blacklists", "U_ID", owner))
		{
			if (s(b, "B_ID").equals(other))
			{
				return true;
			}
		}
		return false;
	}

	private List<JsonObject> between(String a, String b)
	{
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject x : st.list("letters"))
		{
			if (s(x, "FROM").equals(a) && s(x, "TO").equals(b) || s(x, "FROM").equals(b) && s(x, "TO").equals(a))
			{
				l.add(x);
			}
		}
		return l;
	}

	/** Other party → last letter, newest thread first. */
	private Map<String, JsonObject> threads(String uid)
	{
		Map<String, JsonObject> m = new LinkedHashMap<String, JsonObject>();
		List<JsonObject> all = st.list("letters");
		for (int k = all.size() - 1; k >= 0; k--)
		{
			JsonObject x = all.get(k);
			String other = s(x, "FROM").equals(uid) ? s(x, "TO") : s(x, "TO").equals(uid) ? s(x, "FROM") : null;
			if (other != null && !m.containsKey(other))
			{
				m.put(other, x);
			}
		}
		return m;
	}

	private void communityMsg(Req r, JsonObject out)
	{
		String uid = s(r.me(), "U_ID");
		int type = r.i("TYPE");
		out.addProperty("COMMENT_SUM", st.unread(uid, 1));
		out.addProperty("COMMENT_EXT_SUM", st.unread(uid, 2));
		out.addProperty("COMMUNITY_SUM", st.unread(uid, 3));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<JsonObject> msgs = st.where("messages", "TO", uid);
		if (type == 3)
		{
			for (Map.Entry<String, JsonObject> e : threads(uid).entrySet())
			{
				boolean unread = false;
				for (JsonObject m : msgs)
				{
					unread |= i(m, "TYPE") == 3 && i(m, "READ") == 0 && s(m, "FROM").equals(e.getKey());
				}
				JsonObject o = new JsonObject();
				o.addProperty("COMMUNITY_ID", s(e.getValue(), "ID"));
				o.addProperty("COMMUNITY_USER_ID", e.getKey());
				o.addProperty("COMMUNITY_USER_NAME", st.name(st.user(e.getKey())));
				o.addProperty("COMMUNITY_CONTENT", s(e.getValue(), "CONTENT"));
				o.addProperty("COMMUNITY_TIME", s(e.getValue(), "TIME"));
				o.addProperty("COMMUNITY_TYPE", unread ? 0 : 1);
				rows.add(o);
			}
		}
		else
		{
			for (int k = msgs.size() - 1; k >= 0; k--)
			{
				JsonObject m = msgs.get(k);
				if (i(m, "TYPE") == type)
				{
					JsonObject o = new JsonObject();
					o.addProperty("COMMUNITY_ID", s(m, "ID"));
					o.addProperty("COMMUNITY_USER_ID", s(m, "FROM"));
					o.addProperty("COMMUNITY_USER_NAME", st.name(st.user(s(m, "FROM"))));
					o.addProperty("COMMUNITY_CONTENT", s(m, "CONTENT"));
					o.addProperty("COMMUNITY_TIME", s(m, "TIME"));
					o.addProperty("COMMUNITY_TYPE", i(m, "READ") == 1 ? 1 : 0);
					o.addProperty("POSTS_ID", s(m, "POSTS_ID"));
					o.addProperty("POSTS_COMMENT_ID", s(m, "COMMENT_ID"));
					o.addProperty("COMMUNITY_NAME", s(m, "TITLE"));
					o.addProperty("CONTENT_OTHER", s(m, "OTHER"));
					rows.add(o);
				}
			}
		}
		rows = r.page(rows, 20);
		for (JsonObject o : rows)
		{
			for (JsonObject m : msgs)
			{
				if (type != 3 && s(m, "ID").equals(s(o, "COMMUNITY_ID")))
				{
					m.addProperty("READ", 1);
				}
			}
		}
		out.add("ARRAY", arr(rows));
	}

	private void letters(Req r, JsonObject out)
	{
		JsonObject u = r.me(), other = r.user("L_ID");
		if (other == null)
		{
			throw new Req.Fail("用户不存在");
		}
		String uid = s(u, "U_ID"), oid = s(other, "U_ID");
		List<JsonObject> all = between(uid, oid);
		List<JsonObject> newest = new ArrayList<JsonObject>();
		for (int k = all.size() - 1; k >= 0; k--)
		{
			newest.add(all.get(k));
		}
		List<JsonObject> page = r.page(newest, 20);
		JsonArray a = new JsonArray();
		for (int k = page.size() - 1; k >= 0; k--)
		{
			JsonObject x = page.get(k);
			boolean mine = s(x, "FROM").equals(uid);
			JsonObject o = new JsonObject();
			o.addProperty("L_U_ICON", s(mine ? u : other, "ICON"));
			o.addProperty("L_LETTERS", s(x, "CONTENT"));
			o.addProperty("L_TIME", s(x, "TIME"));
			o.addProperty("L_TYPE", mine ? 1 : 2);
			a.add(o);
		}
		for (JsonObject m : st.where("messages", "TO", uid))
		{
			if (i(m, "TYPE") == 3 && s(m, "FROM").equals(oid))
			{
				m.addProperty("READ", 1);
			}
		}
		out.addProperty("IS_BLACK", blocked(uid, oid) ? 1 : 0);
		out.addProperty("LIST_TIP_MSG", blocked(oid, uid) ? "对方已将你加入黑名单" : "");
		out.addProperty("MSG_COUNT", all.size());
		out.add("ARRAY", a);
	}

	private void black(Req r, JsonObject out)
	{
		JsonObject u = r.me(), other = r.user("B_ID");
		if (other == null || other == u)
		{
			throw new Req.Fail("用户不存在");
		}
		String uid = s(u, "U_ID"), oid = s(other, "U_ID");
		int type = r.i("TYPE");
		if (type == 1 && !blocked(uid, oid))
		{
			JsonObject b = new JsonObject();
			b.addProperty("U_ID", uid);
			b.addProperty("B_ID", oid);
			st.list("blacklists").add(b);
			out.addProperty("MSG", "已加入黑名单");
		}
		else if (type == 1)
		{
			out.addProperty("MSG", "已在黑名单中");
		}
		else if (type == 2)
		{
			for (JsonObject b : st.where("blacklists", "U_ID", uid))
			{
				if (s(b, "B_ID").equals(oid))
				{
					st.list("blacklists").remove(b);
				}
			}
			out.addProperty("MSG", "已移出黑名单");
		}
		else if (type == 3)
		{
			JsonObject x = new JsonObject();
			x.addProperty("U_ID", uid);
			x.addProperty("TARGET_TYPE", "user");
			x.addProperty("TARGET", oid);
			x.addProperty("REASON", r.i("FENND_TYPE"));
			x.addProperty("TIME", Store.now());
			st.list("reports").add(x);
			out.addProperty("MSG", "举报成功");
		}
		else
		{
			throw new Req.Fail("不支持的操作");
		}
	}

	private void withdraw(Req r, JsonObject out)
	{
		JsonObject u = r.me();
		String rid = r.s("RANDOM_ID");
		if (rid.length() > 0 && st.find("withdrawals", "RANDOM_ID", rid) != null)
		{
			out.addProperty("MSG", "提现申请已受理");
			return;
		}
		double money = r.d("MONEY");
		double can = i(u, "INTEGRAL") / 100.0 - i(u, "BALANCE");
		if (money < 100)
		{
			throw new Req.Fail("提现金额不能少于100元");
		}
		if (money > can)
		{
			throw new Req.Fail("可提现金额不足");
		}
		if (r.s("NAME").trim().length() == 0 || r.s("BANK_CARD").trim().length() == 0)
		{
			throw new Req.Fail("请填写姓名和账号");
		}
		int gold = (int) Math.round(money * 100);
		u.addProperty("INTEGRAL", i(u, "INTEGRAL") - gold);
		st.ledger(u, "withdraw", -gold, "提现");
		JsonObject w = new JsonObject();
		w.addProperty("RANDOM_ID", rid);
		w.addProperty("U_ID", s(u, "U_ID"));
		w.addProperty("AMOUNT", money);
		w.addProperty("TEXT", (r.i("TYPE") == 1 ? "支付宝 " : "银行卡 ") + r.s("BANK_CARD") + " 审核中");
		for (String k : new String[] { "NAME", "BANK_CARD", "BANK_ID", "AREA", "BANK_NETWORK", "VER_BANK_ID", "TYPE" })
		{
			w.addProperty(k, r.s(k));
		}
		w.addProperty("TIME", Store.now());
		st.list("withdrawals").add(w);
		out.addProperty("MSG", "提现申请已受理，预计3个工作日内到账");
	}
}
