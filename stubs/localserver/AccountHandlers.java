/*
 * AccountHandlers: the account TAGs of the local stand-in server (login, SMS code, register,
 * passwords, profile, photos, follows, invites, sign-in, online state, voice-actor profile).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AccountHandlers extends Handlers
{
	private final Random random = new Random();

	AccountHandlers(Store st)
	{
		super(st);
	}

	@Override
	String[] tags()
	{
		return new String[] { "U_LOGIN", "U_CODE", "U_REGISTER", "U_RESETPASSWORD", "U_FORGETPASSWORD", "U_PASSWORD",
				"U_PERFECT", "U_MEMBER", "ORDER_VERIFY", "SIGN", "U_INFO", "U_ATTENTIONS", "U_RELATIONSHIP", "USER_INVITE",
				"USER_PHOTO", "UPDATE_ONLINE", "USER_AUTHENTICATION_INFO", "USER_AUTHENTICATION" };
	}

	@Override
	void handle(String tag, Req r, JsonObject out)
	{
		if (tag.equals("U_LOGIN"))
		{
			JsonObject u = st.user(r.s("USER_ID"));
			if (u == null || !s(u, "PASSWORD").equals(r.s("USER_PASSWORD")))
			{
				throw new Req.Fail("账号或密码错误");
			}
			u.addProperty("STATE", 2);
			st.signIn(r.s("PELROMEX_IMEI"), u);
			out.add("USER_INFO", st.userInfo(u));
			out.addProperty("MSG", "登录成功");
		}
		else if (tag.equals("U_CODE"))
		{
			String phone = r.s("PHONE");
			int type = r.i("TYPE");
			checkPhone(phone);
			if (type == 1 && st.user(phone) != null)
			{
				throw new Req.Fail("该手机号已注册");
			}
			if (type == 2 && st.user(phone) == null)
			{
				throw new Req.Fail("该手机号未注册");
			}
			out.addProperty("CODE", sendCode(phone, type));
			out.addProperty("MSG", "验证码已发送");
		}
		else if (tag.equals("U_REGISTER"))
		{
			register(r, out);
		}
		else if (tag.equals("U_RESETPASSWORD"))
		{
			JsonObject u = st.user(r.s("USER_ID"));
			if (u == null)
			{
				throw new Req.Fail("该手机号未注册");
			}
			checkCode(r.s("USER_ID"), 2, r.s("CODE"));
			setPassword(u, r.s("USER_PASSWORD"));
			out.addProperty("MSG", "密码已重置");
		}
		else if (tag.equals("U_FORGETPASSWORD"))
		{
			JsonObject u = st.user(r.s("USER_ID"));
			if (u == null)
			{
				throw new Req.Fail("该手机号未注册");
			}
			out.addProperty("MSG", "密码已通过短信发送到 " + s(u, "PHONE"));
		}
		else if (tag.equals("U_PASSWORD"))
		{
			JsonObject u = r.me();
			if (!s(u, "PASSWORD").equals(r.s("PASSWORD_OLD")))
			{
				throw new Req.Fail("原密码错误");
			}
			setPassword(u, r.s("PASSWORD_NEW"));
			out.addProperty("MSG", "密码修改成功");
		}
		else if (tag.equals("U_PERFECT"))
		{
			perfect(r, out);
		}
		else if (tag.equals("U_MEMBER"))
		{
			String phone = r.s("USER_ID");
			checkPhone(phone);
			JsonObject u = st.user(phone);
			if (u == null)
			{
				u = newUser(phone, phone.substring(5), 0);
			}
			// the guest's order (kept by IMEI) becomes the member's
			JsonObject o = st.find("orders", "ORDER_ID", r.s("ORDER_ID"));
			if (o != null && s(o, "U_ID").startsWith("IMEI:"))
			{
				o.addProperty("U_ID", s(u, "U_ID"));
			}
			out.add("USER_INFO", st.userInfo(u));
			out.addProperty("MSG", "已为您开通会员，密码为手机号后六位");
		}
		else if (tag.equals("ORDER_VERIFY"))
		{
			checkCode(r.s("PHONE"), 1, r.s("CODE"));
			if (st.find("orders", "ORDER_ID", r.s("ORDER_ID")) == null)
			{
				throw new Req.Fail("订单不存在");
			}
			out.addProperty("MSG", "验证成功");
		}
		else if (tag.equals("SIGN"))
		{
			JsonObject u = r.me();
			if (Store.today().equals(s(u, "SIGN_DATE")))
			{
				throw new Req.Fail("今天已经签到过了");
			}
			String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd")
					.format(new java.util.Date(System.currentTimeMillis() - 86400000L));
			int days = yesterday.equals(s(u, "SIGN_DATE")) ? i(u, "DAYS") + 1 : 1;
			int gain = Math.min(days, 7) * 5;
			u.addProperty("SIGN_DATE", Store.today());
			u.addProperty("DAYS", days);
			u.addProperty("INTEGRAL", i(u, "INTEGRAL") + gain);
			st.point(u, gain, "签到");
			st.ledger(u, "sign", gain, "每日签到");
			JsonObject rank = st.rank(u);
			out.addProperty("DAYS", days);
			out.addProperty("TOTAL_POINT", i(u, "INTEGRAL"));
			out.addProperty("USER_RANK", i(rank, "RANK"));
			out.addProperty("USER_RANKNAME", s(rank, "NAME"));
			out.addProperty("USER_INTEGRAL", gain);
			out.addProperty("MSG", "签到成功");
		}
		else if (tag.equals("U_INFO"))
		{
			userCentre(r, out);
		}
		else if (tag.equals("U_ATTENTIONS"))
		{
			JsonObject me = r.user("UID", "U_ID", "USER_ID");
			JsonObject other = r.user("OTHER_ID");
			if (me == null || other == null || me == other)
			{
				throw new Req.Fail("关注失败");
			}
			String a = s(me, "U_ID"), b = s(other, "U_ID");
			List<JsonObject> follows = st.list("follows");
			for (JsonObject f : new ArrayList<JsonObject>(follows))
			{
				if (s(f, "FROM").equals(a) && s(f, "TO").equals(b))
				{
					follows.remove(f);
				}
			}
			boolean follow = r.i("TYPE") == 0;
			if (follow)
			{
				JsonObject f = new JsonObject();
				f.addProperty("FROM", a);
				f.addProperty("TO", b);
				follows.add(f);
			}
			out.addProperty("ATTENTION_STATE", follow ? 1 : 0);
			out.addProperty("MSG", follow ? "关注成功" : "已取消关注");
		}
		else if (tag.equals("U_RELATIONSHIP"))
		{
			String me = s(r.me(), "U_ID");
			int type = r.i("USER_TYPE");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : st.list("users"))
			{
				String id = s(u, "U_ID");
				boolean iFollow = st.follows(me, id), theyFollow = st.follows(id, me);
				if ((type == 1 && iFollow) || (type == 2 && theyFollow) || (type == 3 && iFollow && theyFollow))
				{
					l.add(st.card(u, me));
				}
			}
			out.add("CHOICE_ARRAY", arr(r.page(l, 20)));
		}
		else if (tag.equals("USER_INVITE"))
		{
			JsonObject me = r.me();
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : st.where("users", "INVITED_BY", s(me, "U_ID")))
			{
				l.add(st.card(u, s(me, "U_ID")));
			}
			out.add("ARRAY", arr(r.page(l, 20)));
		}
		else if (tag.equals("USER_PHOTO"))
		{
			photos(r, out);
		}
		else if (tag.equals("UPDATE_ONLINE"))
		{
			// ONLINE_STATUS is the state the client shows now (2 online, else offline; the chat
			// logout sends 2): the answer switches it, as MineFragment does on success
			JsonObject u = r.me();
			u.addProperty("STATE", r.i("ONLINE_STATUS") == 1 ? 2 : 1);
			out.addProperty("USER_STATE", i(u, "STATE"));
			out.addProperty("MSG", i(u, "STATE") == 2 ? "已上线" : "已下线");
		}
		else if (tag.equals("USER_AUTHENTICATION_INFO"))
		{
			akiraInfo(r.me(), r, out);
		}
		else if (tag.equals("USER_AUTHENTICATION"))
		{
			authentication(r, out);
		}
	}

	static void checkPhone(String phone)
	{
		if (!phone.matches("^1\\d{10}$"))
		{
			throw new Req.Fail("请输入正确的手机号");
		}
	}

	/** Stores a new SMS code for the phone and type (the SMS itself is this stored record). */
	private String sendCode(String phone, int type)
	{
		String code = String.valueOf(100000 + random.nextInt(900000));
		JsonObject c = new JsonObject();
		c.addProperty("PHONE", phone);
		c.addProperty("TYPE", type);
		c.addProperty("CODE", code);
		c.addProperty("TIME", System.currentTimeMillis());
		st.list("codes").add(c);
		return code;
	}

	/** The last code sent to the phone for the type must match. */
	private void checkCode(String phone, int type, String code)
	{
		List<JsonObject> codes = st.list("codes");
		for (int k = codes.size() - 1; k >= 0; k--)
		{
			JsonObject c = codes.get(k);
			if (s(c, "PHONE").equals(phone) && i(c, "TYPE") == type)
			{
				if (s(c, "CODE").equals(code))
				{
					return;
				}
				break;
			}
		}
		throw new Req.Fail("验证码错误");
	}

	private static void setPassword(JsonObject u, String pwd)
	{
		if (pwd.length() < 6)
		{
			throw new Req.Fail("密码至少6位");
		}
		u.addProperty("PASSWORD", pwd);
	}

	private JsonObject newUser(String phone, String pwd, int sex)
	{
		int max = 10000;
		for (JsonObject u : st.list("users"))
		{
			max = Math.max(max, i(u, "U_ID"));
		}
		JsonObject u = new JsonObject();
		u.addProperty("U_ID", String.valueOf(max + 1));
		u.addProperty("PHONE", phone);
		u.addProperty("PASSWORD", pwd);
		u.addProperty("TYPE", 1);
		u.addProperty("NAME", "用户" + phone.substring(7));
		u.addProperty("ICON", "/img/user/" + (max + 1) + ".png");
		u.addProperty("SEX", sex);
		u.addProperty("KEY", Integer.toHexString(phone.hashCode()) + Long.toHexString(System.nanoTime()));
		u.addProperty("I_CODE", "P" + (max + 1));
		u.addProperty("STATE", 1);
		st.list("users").add(u);
		return u;
	}

	private void register(Req r, JsonObject out)
	{
		String phone = r.s("USER_ID");
		int step = r.i("TYPE");
		checkPhone(phone);
		if (st.user(phone) != null)
		{
			throw new Req.Fail("该手机号已注册");
		}
		if (step == 1)
		{
			// step 2 starts its countdown without asking for a code: this step sends it
			sendCode(phone, 1);
			out.addProperty("MSG", "验证码已发送");
			return;
		}
		checkCode(phone, 1, r.s("CODE"));
		if (step == 2)
		{
			out.addProperty("MSG", "验证码正确");
			return;
		}
		String pwd = r.s("USER_PASSWORD");
		if (pwd.length() < 6)
		{
			throw new Req.Fail("密码至少6位");
		}
		JsonObject u = newUser(phone, pwd, r.i("USER_SEX"));
		String icode = r.s("I_CODE");
		if (icode.length() > 0)
		{
			JsonObject inviter = st.find("users", "I_CODE", icode);
			if (inviter != null)
			{
				u.addProperty("INVITED_BY", s(inviter, "U_ID"));
				inviter.addProperty("INTEGRAL", i(inviter, "INTEGRAL") + 100);
				inviter.addProperty("INCOME_SHARE", i(inviter, "INCOME_SHARE") + 100);
				st.ledger(inviter, "share", 100, "邀请好友注册奖励");
			}
		}
		u.addProperty("STATE", 2);
		st.signIn(r.s("PELROMEX_IMEI"), u);
		out.add("USER_INFO", st.userInfo(u));
		out.addProperty("MSG", "注册成功");
	}

	private void perfect(Req r, JsonObject out)
	{
		JsonObject u = r.me();
		if (!s(u, "PASSWORD").equals(r.s("USER_PASSWORD")))
		{
			throw new Req.Fail("登录已失效，请重新登录");
		}
		boolean wasComplete = complete(u);
		String c = r.s("PERFECT_CONTENT");
		String[] keys = { "NAME", "ICON", "SEX", "AGE", "ADDRESS", "", "MARRIAGE", "EMAIL", "ANONYMOUS" };
		int type = r.i("PERFECT_TYPE");
		if (type < 0 || type >= keys.length || keys[type].length() == 0)
		{
			throw new Req.Fail("不支持的资料类型");
		}
		if (type == 1)
		{
			c = st.saveUpload(c, "jpg");
		}
		if (type == 4)
		{
			// the wheel's "广东-深圳-南山区|440000,440300,440305": the names, as the app shows a place
			c = c.split("\\|")[0].replace('-', ' ').trim();
		}
		if (type == 2 || type == 3 || type == 6 || type == 8)
		{
			u.addProperty(keys[type], (int) Double.parseDouble(c.length() == 0 ? "0" : c));
		}
		else
		{
			u.addProperty(keys[type], c);
		}
		String msg = "修改成功";
		if (!wasComplete && complete(u))
		{
			u.addProperty("INTEGRAL", i(u, "INTEGRAL") + 200);
			st.ledger(u, "reward", 200, "完善资料奖励");
			msg = "完善资料成功，小蜜赠送您200金币";
		}
		out.add("USER_INFO", st.userInfo(u));
		out.addProperty("MSG", msg);
	}

	private static boolean complete(JsonObject u)
	{
		return s(u, "ICON").startsWith("/img/up/") && s(u, "NAME").length() > 0 && s(u, "ADDRESS").length() > 0
				&& i(u, "AGE") > 0 && i(u, "MARRIAGE") > 0 && s(u, "EMAIL").length() > 0;
	}

	private void userCentre(Req r, JsonObject out)
	{
		JsonObject me = r.user("YOURU_U_ID", "YOUR_USER_ID");
		JsonObject t = r.user("UID", "USER_ID");
		if (t == null)
		{
			throw new Req.Fail("用户不存在");
		}
		JsonObject rank = st.rank(t);
		out.addProperty("U_SEX", i(t, "SEX"));
		out.addProperty("U_AGE", i(t, "AGE"));
		out.addProperty("U_ADDRESS", s(t, "ADDRESS"));
		out.addProperty("U_MARRIAGE", i(t, "MARRIAGE"));
		out.addProperty("U_CALL_TIME", i(t, "CALL_TIME"));
		out.addProperty("U_COMMENT", s(t, "COMMENT"));
		out.addProperty("U_SOUND", s(t, "SOUND"));
		out.addProperty("VOICE_TIME", i(t, "SOUND_TIME"));
		out.addProperty("U_CALL_GOLD", i(t, "TARIFF"));
		out.addProperty("U_OPERA_TYPE", i(t, "OPERA_TYPE"));
		out.addProperty("PRAISE_NUM", i(t, "PRAISE"));
		out.addProperty("AVERAGE_NUM", i(t, "AVERAGE"));
		out.addProperty("BADREVIEW_NUM", i(t, "BAD"));
		out.addProperty("IS_FOLLOW", me != null && st.follows(s(me, "U_ID"), s(t, "U_ID")) ? 1 : 0);
		out.addProperty("THROUGH_RATE", throughRate(t));
		out.addProperty("U_RANK", i(rank, "RANK"));
		out.addProperty("U_RANK_NAME", s(rank, "NAME"));
		out.addProperty("U_ICON", s(t, "ICON"));
		out.addProperty("U_SURNAME", s(t, "NAME"));
		out.addProperty("U_AKIRA_TYPE", i(t, "OPERA"));
		out.add("U_PHOTO", Store.a(t, "PHOTOS").deepCopy());
	}

	static String throughRate(JsonObject t)
	{
		int all = i(t, "PRAISE") + i(t, "AVERAGE") + i(t, "BAD");
		return all == 0 ? "100" : String.valueOf(100 * (i(t, "PRAISE") + i(t, "AVERAGE")) / all); // a bare number: the screens add "%"
	}

	private void photos(Req r, JsonObject out)
	{
		JsonObject u = r.me();
		JsonArray old = Store.a(u, "PHOTOS");
		JsonArray now = new JsonArray();
		if (r.i("TYPE") != 3)
		{
			now.addAll(old);
		}
		for (String p : r.strs("PHOTO"))
		{
			JsonObject kept = null;
			for (JsonElement e : old)
			{
				JsonObject o = e.getAsJsonObject();
				if (s(o, "ID").equals(p) || s(o, "IMAGE").equals(p) || p.endsWith(s(o, "IMAGE")))
				{
					kept = o;
				}
			}
			if (kept == null)
			{
				kept = new JsonObject();
				kept.addProperty("ID", st.nextId());
				kept.addProperty("IMAGE", st.saveUpload(p, "jpg"));
				kept.addProperty("RATIO", 1.0);
			}
			if (!now.contains(kept))
			{
				now.add(kept);
			}
		}
		if (now.size() > 12)
		{
			throw new Req.Fail("相册最多12张");
		}
		u.add("PHOTOS", now);
		out.add("ARRAY", now.deepCopy());
		out.addProperty("MSG", "相册已更新");
	}

	static void akiraInfo(JsonObject u, Req r, JsonObject out)
	{
		int all = i(u, "PRAISE") + i(u, "AVERAGE") + i(u, "BAD");
		out.addProperty("CALL_TIME", i(u, "CALL_TIME"));
		out.addProperty("THROUGH_RATE", throughRate(u));
		out.addProperty("PRAISE_NUM", i(u, "PRAISE"));
		out.addProperty("AVERAGE_NUM", i(u, "AVERAGE"));
		out.addProperty("BADREVIEW_NUM", i(u, "BAD"));
		out.addProperty("REPUTABLY_RATE", all == 0 ? "100" : String.valueOf(100 * i(u, "PRAISE") / all));
		out.addProperty("TARIFF", i(u, "TARIFF") > 0 ? i(u, "TARIFF") : 10);
		out.addProperty("TARIFF_MAX", 100);
		out.addProperty("TARIFF_MIN", 5);
		out.addProperty("USER_TYPE", i(u, "LEVEL"));
		int auth = i(u, "AUTH");
		out.addProperty("ACTOR_STATUS_DES", auth == 2 ? "已认证声优" : auth == 1 ? "认证审核中" : "未认证");
		out.addProperty("SOUND_AUTH_HINT", s(u, "SOUND").length() > 0 ? "声音已上传" : "请录制一段10秒以上的声音");
		out.addProperty("FAMOUS_STATUS", i(u, "FAMOUS"));
		out.addProperty("FAMOUS_STATUS_DES", i(u, "FAMOUS") == 2 ? "名人堂成员" : i(u, "FAMOUS") == 1 ? "名人堂申请审核中" : "未申请");
		out.addProperty("SORT", i(u, "OPERA_TYPE"));
		out.addProperty("VOICE_URL", s(u, "SOUND"));
		out.addProperty("VOICE_TIME", i(u, "SOUND_TIME"));
		out.addProperty("PHOTO_URL", s(u, "ICON"));
		out.addProperty("ACTOR_EXPLAIN_URL", "/pages/rules.html?type=actor");
		out.addProperty("FAMOUS_EXPLAIN_URL", "/pages/rules.html?type=famous");
	}

	private void authentication(Req r, JsonObject out)
	{
		JsonObject u = r.me();
		int type = r.i("TYPE"), ct = r.i("CONTENT_TYPE");
		String content = r.s("CONTENT");
		if (type == 1 && ct == 1)
		{
			u.addProperty("OPERA_TYPE", (int) r.d("CONTENT"));
			out.addProperty("MSG", "分类已保存");
		}
		else if (type == 1 && ct == 2)
		{
			String url = st.saveUpload(content, r.s("FILE_TYPE").length() > 0 ? r.s("FILE_TYPE") : "aac");
			u.addProperty("SOUND", url);
			u.addProperty("SOUND_TIME", r.i("VOICE_TIME"));
			u.addProperty("AUTH", Math.max(1, i(u, "AUTH")));
			out.addProperty("CONTENT", url);
			out.addProperty("MSG", "声音已提交，审核通过后生效");
		}
		else if (type == 1 && ct == 3)
		{
			String url = st.saveUpload(content, r.s("FILE_TYPE").length() > 0 ? r.s("FILE_TYPE") : "png");
			u.addProperty("ICON", url);
			out.addProperty("CONTENT", url);
			out.addProperty("MSG", "头像已更新");
		}
		else if (type == 2)
		{
			if (i(u, "OPERA") == 0)
			{
				throw new Req.Fail("请先完成声优认证");
			}
			u.addProperty("FAMOUS", Math.max(1, i(u, "FAMOUS")));
			out.addProperty("MSG", "名人堂申请已提交");
		}
		else if (type == 3)
		{
			int t = (int) r.d("CONTENT");
			if (t < 5 || t > 100)
			{
				throw new Req.Fail("价格需在5到100金币之间");
			}
			u.addProperty("TARIFF", t);
			out.addProperty("MSG", "价格已修改");
		}
		else
		{
			throw new Req.Fail("不支持的认证类型");
		}
	}
}
