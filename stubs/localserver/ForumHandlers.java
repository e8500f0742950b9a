/*
 * ForumHandlers: the forum TAGs of the local stand-in server (boards, post lists and detail,
 * comments and replies, publishing, praise, report, post favourites and rewards, post messages,
 * a user's posts, replies and trends).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ForumHandlers extends Handlers
{
	ForumHandlers(Store st)
	{
		super(st);
	}

	@Override
	String[] tags()
	{
		return new String[] { "FORUM", "FORUM_LIST", "POSTBAR_LIST", "POSTBAR_DETAIL", "POSTBAR_COMMENT_LIST",
				"POSTBAR_COMMENT_DETAIL", "COMMENT_REPLY", "POSTBAR_COMMENT", "PUBLISH_POSTBAR", "FORUM_PRAISE",
				"FORUM_FEED_BACK", "COLLECT_POSTS", "POSTBAR_REWARD", "POSTS_MSG", "USER_POSTBAR", "USER_REPOSTBAR",
				"DYNAMIC_LIST" };
	}

	@Override
	void handle(String tag, Req r, JsonObject out)
	{
		if (tag.equals("FORUM"))
		{
			JsonArray a = new JsonArray();
			for (JsonObject sec : r.page(st.list("forumSections"), 2))
			{
				JsonObject o = new JsonObject();
				o.addProperty("MIX_TITLE", s(sec, "MIX_TITLE"));
				o.addProperty("MIX_ICON", "/img/forum/mix_" + s(sec, "MIX_TYPE") + ".png");
				o.addProperty("MIX_TYPE", i(sec, "MIX_TYPE"));
				if (i(sec, "MIX_TYPE") == 1)
				{
					o.add("ARRAY", forums(Store.a(sec, "FORUMS")));
				}
				else
				{
					List<JsonObject> hot = sorted(approved(null), "COMMENTS");
					o.add("POSTBAR_ARRAY", posts(hot.subList(0, Math.min(5, hot.size()))));
				}
				a.add(o);
			}
			out.add("ARRAY", a);
		}
		else if (tag.equals("FORUM_LIST"))
		{
			out.add("ARRAY", forums(null));
		}
		else if (tag.equals("POSTBAR_LIST"))
		{
			List<JsonObject> l = approved(r.s("FORUM_ID"));
			int type = r.i("TYPE");
			if (type == 2)
			{
				List<JsonObject> best = new ArrayList<JsonObject>();
				for (JsonObject p : l)
				{
					if (i(p, "PTYPE") == 1)
					{
						best.add(p);
					}
				}
				l = best;
			}
			l = sorted(l, type == 0 ? "REPLY_TIME" : "TIME");
			if (type != 2)
			{
				List<JsonObject> pinned = new ArrayList<JsonObject>();
				for (JsonObject p : l)
				{
					if (i(p, "PTYPE") == 2)
					{
						pinned.add(p);
					}
				}
				l.removeAll(pinned);
				// the app asks a next page from the number of unpinned posts it holds: pinned ones lead the first page only
				if (r.start() == 0)
				{
					l.addAll(0, pinned);
				}
			}
			out.add("ARRAY", posts(r.page(l, 15)));
		}
		else if (tag.equals("POSTBAR_DETAIL"))
		{
			detail(post(r.s("POSTS_ID", "POSTBAR_ID")), out);
		}
		else if (tag.equals("POSTBAR_COMMENT_LIST"))
		{
			JsonObject p = post(r.s("POSTS_ID"));
			List<JsonObject> l = st.where("comments", "POSTS_ID", s(p, "POSTBAR_ID"));
			JsonObject first = st.find("comments", "COMMENT_ID", r.s("MESSAGE_ID"));
			if (first != null && l.remove(first))
			{
				l.add(0, first);
			}
			JsonArray a = new JsonArray();
			for (JsonObject c : r.page(l, 15))
			{
				a.add(comment(c, r, true));
			}
			out.add("ARRAY", a);
		}
		else if (tag.equals("POSTBAR_COMMENT_DETAIL"))
		{
			for (java.util.Map.Entry<String, JsonElement> e : comment(commentOf(r.s("COMMENT_ID")), r, false).entrySet())
			{
				out.add(e.getKey(), e.getValue());
			}
		}
		else if (tag.equals("COMMENT_REPLY"))
		{
			JsonArray a = new JsonArray();
			for (JsonObject x : r.page(st.where("replies", "COMMENT_ID", s(commentOf(r.s("POSTBAR_COMMENT_ID")), "COMMENT_ID")), 15))
			{
				a.add(reply(x));
			}
			out.add("ARRAY", a);
		}
		else if (tag.equals("POSTBAR_COMMENT"))
		{
			out.addProperty("COMMENT_ID", "");
			publishComment(r, out);
		}
		else if (tag.equals("PUBLISH_POSTBAR"))
		{
			publish(r, out);
		}
		else if (tag.equals("FORUM_PRAISE"))
		{
			JsonObject u = r.me();
			String target = r.i("TYPE") == 2 ? "C" + r.s("POSTS_COMMENT_ID") : "P" + r.s("POSTS_ID");
			if (praised(u, target))
			{
				throw new Req.Fail("已经赞过了");
			}
			JsonObject c = r.i("TYPE") == 2 ? commentOf(r.s("POSTS_COMMENT_ID")) : post(r.s("POSTS_ID"));
			c.addProperty("PRAISE", i(c, "PRAISE") + 1);
			JsonObject x = new JsonObject();
			x.addProperty("U_ID", s(u, "U_ID"));
			x.addProperty("TARGET", target);
			st.list("praises").add(x);
			out.addProperty("MSG", "点赞成功");
		}
		else if (tag.equals("FORUM_FEED_BACK"))
		{
			JsonObject x = new JsonObject();
			x.addProperty("U_ID", s(r.me(), "U_ID"));
			x.addProperty("TARGET_TYPE", r.i("TYPE") == 2 ? "comment" : "post");
			x.addProperty("TARGET", r.s("ID"));
			x.addProperty("REASON", r.i("FENND_TYPE"));
			x.addProperty("TIME", Store.now());
			st.list("reports").add(x);
			out.addProperty("MSG", "举报成功");
		}
		else if (tag.equals("COLLECT_POSTS"))
		{
			String uid = s(r.me(), "U_ID"), pid = s(post(r.s("POSTS_ID")), "POSTBAR_ID");
			for (JsonObject x : st.where("postFavourites", "U_ID", uid))
			{
				if (s(x, "POSTS_ID").equals(pid))
				{
					return;
				}
			}
			JsonObject x = new JsonObject();
			x.addProperty("U_ID", uid);
			x.addProperty("POSTS_ID", pid);
			st.list("postFavourites").add(x);
			out.addProperty("MSG", "收藏成功");
		}
		else if (tag.equals("POSTBAR_REWARD"))
		{
			JsonObject u = r.me(), p = post(r.s("POSTS_ID"));
			JsonObject author = st.user(s(p, "U_ID"));
			int n = r.i("INTEGRAL");
			if (n <= 0 || n > i(u, "INTEGRAL") || author == null || author == u)
			{
				throw new Req.Fail("打赏失败，金币不足");
			}
			u.addProperty("INTEGRAL", i(u, "INTEGRAL") - n);
			author.addProperty("INTEGRAL", i(author, "INTEGRAL") + n);
			st.ledger(u, "reward", -n, "打赏帖子");
			st.ledger(author, "reward", n, "帖子获得打赏");
			out.addProperty("MSG", "打赏成功");
		}
		else if (tag.equals("POSTS_MSG"))
		{
			String uid = s(r.me(), "U_ID");
			JsonArray a = new JsonArray();
			List<JsonObject> msgs = st.where("messages", "TO", uid);
			for (int k = msgs.size() - 1; k >= 0; k--)
			{
				JsonObject m = msgs.get(k);
				JsonObject p = st.find("posts", "POSTBAR_ID", s(m, "POSTS_ID"));
				if (i(m, "TYPE") == 3 || p == null)
				{
					continue;
				}
				JsonObject from = st.user(s(m, "FROM"));
				JsonObject f = st.find("forums", "FORUM_ID", s(p, "FORUM_ID"));
				JsonObject o = new JsonObject();
				o.addProperty("P_MSG_ID", s(m, "ID"));
				o.addProperty("P_MSG_TYPE", i(m, "TYPE"));
				o.addProperty("P_MSG_PID", s(m, "POSTS_ID"));
				o.addProperty("P_MSG_CID", s(m, "COMMENT_ID"));
				o.addProperty("P_MSG_U_ICON", s(from, "ICON"));
				o.addProperty("P_MSG_U_NAME", st.name(from));
				o.addProperty("P_MSG_TIME", s(m, "TIME"));
				o.addProperty("P_MSG_F_NAME", s(f, "FORUM_NAME"));
				o.addProperty("P_MSG_CONTENT", s(m, "CONTENT"));
				o.addProperty("P_MSG_POSTS", s(p, "TITLE"));
				a.add(o);
			}
			out.add("ARRAY", a);
		}
		else if (tag.equals("USER_POSTBAR") || tag.equals("DYNAMIC_LIST"))
		{
			JsonObject u = r.user("USER_ID", "UID");
			if (u == null)
			{
				throw new Req.Fail("用户不存在");
			}
			// own list: USER_POSTBAR PHONE 1, DYNAMIC_LIST TYPE 1 (TrendsActivity); others see approved, named posts
			boolean own = tag.equals("USER_POSTBAR") ? r.i("PHONE") == 1 : r.i("TYPE") == 1;
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject p : st.where("posts", "U_ID", s(u, "U_ID")))
			{
				if (own || i(p, "STATE") == 1 && i(p, "ANONYMOUS") == 0)
				{
					l.add(p);
				}
			}
			out.add("ARRAY", posts(r.page(sorted(l, "TIME"), 15)));
		}
		else if (tag.equals("USER_REPOSTBAR"))
		{
			JsonObject u = r.user("USER_ID", "UID");
			JsonArray a = new JsonArray();
			for (JsonObject c : r.page(st.where("comments", "U_ID", s(u, "U_ID")), 15))
			{
				JsonObject p = st.find("posts", "POSTBAR_ID", s(c, "POSTS_ID"));
				JsonObject f = st.find("forums", "FORUM_ID", s(p, "FORUM_ID"));
				JsonObject o = new JsonObject();
				o.addProperty("FORUM_ID", s(f, "FORUM_ID"));
				o.addProperty("FORUM_NAME", s(f, "FORUM_NAME"));
				o.addProperty("POSTBAR_ID", s(p, "POSTBAR_ID"));
				o.addProperty("POSTBAR_TITLE", s(p, "TITLE"));
				o.addProperty("COMMENT_ID", s(c, "COMMENT_ID"));
				o.addProperty("COMMENT_CONTENT", s(c, "CONTENT"));
				o.addProperty("COMMENT_TIME", s(c, "TIME"));
				a.add(o);
			}
			out.add("ARRAY", a);
		}
	}

	private JsonArray forums(JsonArray ids)
	{
		JsonArray a = new JsonArray();
		for (JsonObject f : st.list("forums"))
		{
			if (ids == null || Store.contains(ids, s(f, "FORUM_ID")))
			{
				JsonObject o = f.deepCopy();
				o.addProperty("FORUM_ICON", "/img/forum/" + s(f, "FORUM_ID") + ".png");
				o.addProperty("FORUM_ABATED", i(f, "FORUM_ABATED") + st.where("posts", "FORUM_ID", s(f, "FORUM_ID")).size());
				a.add(o);
			}
		}
		return a;
	}

	private JsonObject post(String id)
	{
		JsonObject p = st.find("posts", "POSTBAR_ID", id);
		if (p == null)
		{
			throw new Req.Fail("帖子不存在");
		}
		return p;
	}

	private JsonObject commentOf(String id)
	{
		JsonObject c = st.find("comments", "COMMENT_ID", id);
		if (c == null)
		{
			throw new Req.Fail("评论不存在");
		}
		return c;
	}

	private List<JsonObject> approved(String forumId)
	{
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject p : st.list("posts"))
		{
			if (i(p, "STATE") == 1 && (forumId == null || s(p, "FORUM_ID").equals(forumId)))
			{
				l.add(p);
			}
		}
		return l;
	}

	/** Newest (or most commented) first. */
	private List<JsonObject> sorted(List<JsonObject> l, final String key)
	{
		List<JsonObject> r = new ArrayList<JsonObject>(l);
		Collections.sort(r, new Comparator<JsonObject>()
		{
			@Override
			public int compare(JsonObject x, JsonObject y)
			{
				if (key.equals("COMMENTS"))
				{
					return commentCount(y) - commentCount(x);
				}
				return (s(y, key).length() > 0 ? s(y, key) : s(y, "TIME")).compareTo(s(x, key).length() > 0 ? s(x, key) : s(x, "TIME"));
			}
		});
		return r;
	}

	private int commentCount(JsonObject p)
	{
		return st.where("comments", "POSTS_ID", s(p, "POSTBAR_ID")).size();
	}

	/** The post fields of every list (all spellings of the author rank name and the state). */
	private JsonObject postItem(JsonObject p)
	{
		JsonObject u = st.user(s(p, "U_ID"));
		boolean anon = i(p, "ANONYMOUS") == 1;
		JsonObject rank = st.rank(u);
		JsonObject o = new JsonObject();
		o.addProperty("POSTBAR_ID", s(p, "POSTBAR_ID"));
		o.addProperty("POSTBAR_TYPE", i(p, "PTYPE"));
		o.addProperty("POSTBAR_TITLE", s(p, "TITLE"));
		o.addProperty("POSTBAR_INTRO", s(p, "CONTENT"));
		o.addProperty("POSTBAR_TIME", s(p, "TIME"));
		o.addProperty("POSTBAR_U_ID", anon ? "" : s(u, "U_ID"));
		o.addProperty("POSTBAR_U_ICON", anon ? "/img/user/anonymous.png" : s(u, "ICON"));
		o.addProperty("POSTBAR_U_SURNAME", anon ? "匿名用户" : st.name(u));
		o.addProperty("POSTBAR_U_SEX", i(u, "SEX"));
		o.addProperty("POSTBAR_U_RANK", i(rank, "RANK"));
		for (String k : new String[] { "POSTBAR_U_RANK_NAMA", "POSTS_USER_RANK_NAMA", "POSTS_U_RANK_NAMA", "POSTBAR_U_RANK_NAME" })
		{
			o.addProperty(k, s(rank, "NAME"));
		}
		o.addProperty("POSTBAR_U_ANONYMOUS", anon ? 1 : 0);
		o.addProperty("POSTBAR_U_TYPE", i(u, "OPERA"));
		o.addProperty("POSTBAR_SKIP", i(p, "SKIP"));
		o.addProperty("POSTBAR_COMMENT", commentCount(p));
		o.addProperty("POSTBAR_STATE", i(p, "STATE"));
		o.addProperty("POST_STATE", i(p, "STATE"));
		o.addProperty("UNPASS_REASON", s(p, "REASON"));
		o.add("POSTBAR_IMAGES", Store.a(p, "IMAGES").deepCopy());
		o.addProperty("TYPE", 0);
		return o;
	}

	private JsonArray posts(List<JsonObject> l)
	{
		JsonArray a = new JsonArray();
		for (JsonObject p : l)
		{
			a.add(postItem(p));
		}
		return a;
	}

	private void detail(JsonObject p, JsonObject out)
	{
		p.addProperty("SKIP", i(p, "SKIP") + 1);
		for (java.util.Map.Entry<String, JsonElement> e : postItem(p).entrySet())
		{
			out.add(e.getKey(), e.getValue());
		}
		JsonObject g = st.goods(s(p, "SHOP_ID"));
		out.addProperty("SHOP_ID", g == null ? "" : s(g, "SHOP_ID"));
		if (g != null)
		{
			JsonObject item = st.shopItem(g);
			for (String k : new String[] { "SHOP_NAME", "SHOP_ICON", "SHOP_FLAG", "SHOP_BUY", "SHOP_PRICE", "SHOP_MARKET_PRICE",
					"SHOP_COMMENT" })
			{
				out.add(k, item.get(k));
			}
		}
	}

	private boolean praised(JsonObject u, String target)
	{
		for (JsonObject x : st.where("praises", "U_ID", s(u, "U_ID")))
		{
			if (s(x, "TARGET").equals(target))
			{
				return true;
			}
		}
		return false;
	}

	/** A comment as the asking device's user sees it (IS_PRAISE). */
	private JsonObject comment(JsonObject c, Req r, boolean inList)
	{
		JsonObject u = st.user(s(c, "U_ID"));
		boolean anon = i(c, "ANONYMOUS") == 1;
		JsonObject rank = st.rank(u);
		JsonObject o = new JsonObject();
		o.addProperty("COMMENT_U_ANONYMOUS", anon ? 1 : 0);
		o.addProperty("COMMENT_U_ID", s(u, "U_ID"));
		o.addProperty("COMMENT_U_ICON", anon ? "/img/user/anonymous.png" : s(u, "ICON"));
		o.addProperty("COMMENT_U_NAME", anon ? "匿名用户" : st.name(u));
		o.addProperty("COMMENT_U_RANK", i(rank, "RANK"));
		o.addProperty("COMMENT_U_RANK_NAMA", s(rank, "NAME"));
		o.addProperty("COMMENT_U_SEX", i(u, "SEX"));
		o.addProperty("COMMENT_U_TYPE", i(u, "OPERA"));
		o.addProperty("COMMENT_ID", s(c, "COMMENT_ID"));
		o.addProperty("COMMENT_FLOOR", s(c, "FLOOR"));
		o.addProperty("COMMENT_CONTENT", s(c, "CONTENT"));
		o.addProperty("COMMENT_TIME", s(c, "TIME"));
		o.addProperty("COMMENT_PRAISE", i(c, "PRAISE"));
		o.addProperty("IS_PRAISE", praised(r.viewer(), "C" + s(c, "COMMENT_ID")) ? 1 : 0);
		if (inList)
		{
			List<JsonObject> replies = st.where("replies", "COMMENT_ID", s(c, "COMMENT_ID"));
			o.addProperty("COMMENT_TYPE", i(c, "PRAISE") >= 5 ? 1 : 0);
			o.addProperty("COMMENT_REALL", replies.size());
			JsonArray re = new JsonArray();
			for (JsonObject x : replies.subList(0, Math.min(3, replies.size())))
			{
				JsonObject y = new JsonObject();
				y.addProperty("RECOMMENT_U_NAME", st.name(st.user(s(x, "U_ID"))));
				y.addProperty("RECOMMENT_CONTENT", s(x, "CONTENT"));
				re.add(y);
			}
			o.add("RECOMMENT_ARRAY", re);
		}
		return o;
	}

	private JsonObject reply(JsonObject x)
	{
		JsonObject u = st.user(s(x, "U_ID"));
		JsonObject re = st.user(s(x, "RE_U_ID"));
		JsonObject rank = st.rank(re != null ? re : u);
		JsonObject o = new JsonObject();
		o.addProperty("COMMENT_REPLY_ID", s(x, "ID"));
		o.addProperty("COMMENT_REPLY_U_ID", s(u, "U_ID"));
		o.addProperty("COMMENT_REPLY_U_NAME", st.name(u));
		o.addProperty("COMMENT_REPLY_CONTENT", s(x, "CONTENT"));
		o.addProperty("COMMENT_REPLY_REU_NAME", re == null ? "" : st.name(re));
		o.addProperty("COMMENT_REPLY_REU_RANK", i(rank, "RANK"));
		o.addProperty("COMMENT_REPLY_REU_RANK_NAMA", s(rank, "NAME"));
		o.addProperty("COMMENT_REPLY_REU_SEX", i(re != null ? re : u, "SEX"));
		o.addProperty("COMMENT_U_ANONYMOUS", 0);
		return o;
	}

	private void publishComment(Req r, JsonObject out)
	{
		JsonObject u = r.me();
		JsonObject p = post(r.s("POSTBAR_ID", "POSTS_ID"));
		String content = r.s("COMMENT_CONTENT").trim();
		if (content.length() == 0)
		{
			throw new Req.Fail("请输入内容");
		}
		String uid = s(u, "U_ID");
		p.addProperty("REPLY_TIME", Store.now());
		if (r.i("TYPE") == 2)
		{
			JsonObject c = commentOf(r.s("POSTBAR_COMMENT_ID"));
			JsonObject to = r.user("USER_U_ID");
			JsonObject x = new JsonObject();
			x.addProperty("ID", st.nextId());
			x.addProperty("COMMENT_ID", s(c, "COMMENT_ID"));
			x.addProperty("POSTS_ID", s(p, "POSTBAR_ID"));
			x.addProperty("U_ID", uid);
			x.addProperty("RE_U_ID", to != null ? s(to, "U_ID") : s(c, "U_ID"));
			x.addProperty("CONTENT", content);
			x.addProperty("TIME", Store.now());
			st.list("replies").add(x);
			if (!s(x, "RE_U_ID").equals(uid))
			{
				st.message(s(x, "RE_U_ID"), 2, u, content, s(c, "CONTENT"), s(p, "POSTBAR_ID"), s(c, "COMMENT_ID"), s(p, "TITLE"));
			}
			out.addProperty("COMMENT_ID", s(x, "ID"));
		}
		else
		{
			JsonObject c = new JsonObject();
			c.addProperty("COMMENT_ID", st.nextId());
			c.addProperty("POSTS_ID", s(p, "POSTBAR_ID"));
			c.addProperty("U_ID", uid);
			c.addProperty("FLOOR", String.valueOf(commentCount(p) + 2));
			c.addProperty("CONTENT", content);
			c.addProperty("TIME", Store.now());
			c.addProperty("PRAISE", 0);
			st.list("comments").add(c);
			if (!s(p, "U_ID").equals(uid))
			{
				st.message(s(p, "U_ID"), 1, u, content, s(p, "TITLE"), s(p, "POSTBAR_ID"), s(c, "COMMENT_ID"), s(p, "TITLE"));
			}
			out.addProperty("COMMENT_ID", s(c, "COMMENT_ID"));
		}
		st.point(u, 2, "回帖");
		out.addProperty("MSG", "发表成功");
	}

	private void publish(Req r, JsonObject out)
	{
		JsonObject u = r.me();
		if (st.find("forums", "FORUM_ID", r.s("FORUM_ID")) == null)
		{
			throw new Req.Fail("请选择版块");
		}
		if (r.s("POSTBAR_TITLE").trim().length() == 0 || r.s("POSTBAR_CONTENT").trim().length() == 0)
		{
			throw new Req.Fail("标题和内容不能为空");
		}
		JsonArray images = new JsonArray();
		for (String img : r.strs("POSTBAR_IMAGES"))
		{
			JsonObject o = new JsonObject();
			o.addProperty("IMAGE", st.saveUpload(img, "jpg"));
			o.addProperty("RATIO", 1.0);
			images.add(o);
		}
		JsonObject p = new JsonObject();
		p.addProperty("POSTBAR_ID", st.nextId());
		p.addProperty("FORUM_ID", r.s("FORUM_ID"));
		p.addProperty("U_ID", s(u, "U_ID"));
		p.addProperty("TITLE", r.s("POSTBAR_TITLE"));
		p.addProperty("CONTENT", r.s("POSTBAR_CONTENT"));
		p.add("IMAGES", images);
		p.addProperty("ANONYMOUS", r.i("POSTS_INCOGNITO"));
		p.addProperty("PTYPE", 0);
		// held for review (state 3: listed only to its author) as the app tells on publishing
		p.addProperty("STATE", 3);
		p.addProperty("SHOP_ID", r.s("SHOP_ID"));
		p.addProperty("SKIP", 0);
		p.addProperty("TIME", Store.now());
		st.list("posts").add(p);
		st.point(u, 5, "发帖");
		out.addProperty("POSTBAR_ID", s(p, "POSTBAR_ID"));
		out.add("POSTBAR_IMAGES", images.deepCopy());
		out.addProperty("MSG", "发帖成功");
	}
}
