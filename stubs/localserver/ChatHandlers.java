/*
 * ChatHandlers: the voice-chat TAGs of the local stand-in server (voice-actor lists and online
 * refresh, call start with the gold check, peer info, call appraisal, flower gifts).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatHandlers extends Handlers
{
	ChatHandlers(Store st)
	{
		super(st);
	}

	@Override
	String[] tags()
	{
		return new String[] { "OPERA_LIST", "GET_USER_ONLINE_STATUS", "LATEST_EVENTS", "GET_CHAT_INFO", "CALL_APPRAISAL",
				"SEND_GIFTS" };
	}

	@Override
	void handle(String tag, Req r, JsonObject out)
	{
		if (tag.equals("OPERA_LIST"))
		{
			int high = r.i("OPERA_HIGH"), type = r.i("OPERA_TYPE");
			List<String> ids = r.strs("CURRENT_LIST_U_IDS");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : st.list("users"))
			{
				boolean actor = i(u, "HIGH") > 0;
				boolean pick = high == 2 ? ids.contains(s(u, "U_ID"))
						: actor && !ids.contains(s(u, "U_ID")) && (high == 1 ? i(u, "HIGH") == 2 : type == 0 || i(u, "OPERA_TYPE") == type);
				if (pick)
				{
					l.add(u);
				}
			}
			Collections.sort(l, new Comparator<JsonObject>()
			{
				@Override
				public int compare(JsonObject x, JsonObject y)
				{
					return i(y, "STATE") - i(x, "STATE");
				}
			});
			JsonArray a = new JsonArray();
			for (JsonObject u : high == 2 ? l : l.subList(0, Math.min(l.size(), r.size(10))))
			{
				a.add(entity(u));
			}
			out.add("ARRAY", a);
		}
		else if (tag.equals("GET_USER_ONLINE_STATUS"))
		{
			JsonArray a = new JsonArray();
			for (String id : r.strs("CURRENT_LIST_U_IDS"))
			{
				JsonObject u = st.user(id);
				if (u != null)
				{
					a.add(entity(u));
				}
			}
			out.add("ARRAY", a);
		}
		else if (tag.equals("LATEST_EVENTS"))
		{
			call(r, out);
		}
		else if (tag.equals("GET_CHAT_INFO"))
		{
			JsonObject u = r.user("U_ID");
			if (u == null)
			{
				throw new Req.Fail("用户不存在");
			}
			for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : entity(u).entrySet())
			{
				out.add(e.getKey(), e.getValue());
			}
		}
		else if (tag.equals("CALL_APPRAISAL"))
		{
			JsonObject to = r.user("TO_ID");
			if (to == null || r.user("FROM_ID") == null)
			{
				throw new Req.Fail("用户不存在");
			}
			String a = r.s("APPRAISAL");
			String key = a.equals("3") ? "BAD" : a.equals("2") ? "AVERAGE" : "PRAISE";
			to.addProperty(key, i(to, key) + 1);
			out.addProperty("MSG", "评价成功");
		}
		else if (tag.equals("SEND_GIFTS"))
		{
			JsonObject from = r.user("FROM_ID"), to = r.user("TO_ID");
			int num = r.i("NUM");
			if (from == null || to == null || num <= 0)
			{
				throw new Req.Fail("赠送失败");
			}
			if (i(from, "FLOWER") < num)
			{
				throw new Req.Fail("鲜花不足");
			}
			from.addProperty("FLOWER", i(from, "FLOWER") - num);
			to.addProperty("FLOWER", i(to, "FLOWER") + num);
			out.addProperty("MSG", "赠送成功");
		}
	}

	/** One Shengyou.ARRAYEntity. */
	private JsonObject entity(JsonObject u)
	{
		JsonObject rank = st.rank(u);
		JsonObject o = new JsonObject();
		o.addProperty("OPERA_U_ID", s(u, "U_ID"));
		o.addProperty("OPERA_U_SURNAME", s(u, "NAME"));
		o.addProperty("OPERA_U_ICON", s(u, "ICON"));
		o.addProperty("OPERA_U_AGE", String.valueOf(i(u, "AGE")));
		o.addProperty("OPERA_U_SEX", String.valueOf(i(u, "SEX")));
		o.addProperty("OPERA_HIGH", String.valueOf(i(u, "HIGH")));
		o.addProperty("OPERA_TYPE", String.valueOf(i(u, "OPERA_TYPE")));
		o.addProperty("OPERA_U_OLINE_STATUS", String.valueOf(i(u, "STATE") == 2 ? 2 : 1));
		o.addProperty("OPERA_SOUND", s(u, "SOUND"));
		o.addProperty("OPERA_SOUND_TIME", String.valueOf(s(u, "SOUND").length() > 0 ? i(u, "SOUND_TIME") : 0));
		o.addProperty("OPERA_LAST_VOICE_TIME", s(u, "LAST_ONLINE").length() > 0 ? s(u, "LAST_ONLINE") : "刚刚");
		o.addProperty("OPERA_CALL_GOLD", Math.max(5, i(u, "TARIFF")));
		o.addProperty("OPERA_U_RANK", i(rank, "RANK"));
		o.addProperty("OPERA_U_RANK_NAMA", s(rank, "NAME"));
		return o;
	}

	/** EVENTS_TYPE 2 starts a call: the callee must be an online actor, the caller needs a minute's gold (else 102). */
	private void call(Req r, JsonObject out)
	{
		JsonObject from = r.user("FROM_ID"), to = r.user("TO_ID");
		if (from == null || to == null)
		{
			throw new Req.Fail("用户不存在");
		}
		int tariff = Math.max(5, i(to, "TARIFF"));
		JsonObject e = new JsonObject();
		e.addProperty("TYPE", r.i("EVENTS_TYPE"));
		e.addProperty("FROM", s(from, "U_ID"));
		e.addProperty("TO", s(to, "U_ID"));
		e.addProperty("TIME", Store.now());
		st.list("callEvents").add(e);
		out.addProperty("SURPLUS_DURATION", i(from, "INTEGRAL") / tariff);
		out.addProperty("POINT", String.valueOf(i(from, "INTEGRAL")));
		if (r.i("EVENTS_TYPE") == 2)
		{
			if (i(to, "HIGH") == 0 || i(to, "STATE") != 2)
			{
				throw new Req.Fail("对方当前不在线");
			}
			if (i(from, "INTEGRAL") < tariff)
			{
				throw new Req.Fail(102, "金币不足，请先充值");
			}
			out.addProperty("MSG", "正在呼叫" + s(to, "NAME"));
		}
	}
}
