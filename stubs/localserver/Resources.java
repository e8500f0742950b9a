/*
 * Resources: what the local stand-in server (LocalServer) serves by GET: a small solid-colour PNG
 * per image path (colour from the path), uploaded images and voices, the LOCATE region zip, the
 * update APK, and plain HTML pages (web campaign with the app's JS bridge, customer service,
 * about, rules, points, rank, wallet records, withdrawals, share) built from the Store.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class Resources
{
	static class Page
	{
		final String type;
		final byte[] body;

		Page(String type, byte[] body)
		{
			this.type = type;
			this.body = body;
		}
	}

	private final Store st;
	private final Map<String, byte[]> pngs = new HashMap<String, byte[]>();

	Resources(Store st)
	{
		this.st = st;
	}

	Page get(String path, Map<String, String> q, String base) throws Exception
	{
		synchronized (st)
		{
			if (st.uploads.containsKey(path))
			{
				return new Page(path.endsWith(".aac") ? "audio/aac" : "image/jpeg", st.uploads.get(path));
			}
		}
		if (path.startsWith("/img/"))
		{
			return new Page("image/png", png(path));
		}
		if (path.startsWith("/files/locate_") && path.endsWith(".zip"))
		{
			return new Page("application/zip", locateZip());
		}
		if (path.startsWith("/files/") && path.endsWith(".apk"))
		{
			JsonObject v = st.find("versions", "VERSIONNAME", path.substring(path.lastIndexOf('-') + 1, path.length() - 4));
			return v == null ? null : new Page("application/vnd.android.package-archive", apk(v));
		}
		if (path.startsWith("/files/voice/"))
		{
			return new Page("audio/aac", voice(path));
		}
		if (path.equals("/datafile/help.php") || path.equals("/index.php"))
		{
			path = "/pages/help.html"; // the about pages that the properties ABOUT_URL and ABOUT_PAGE_URL name
		}
		if (path.startsWith("/pages/"))
		{
			String html = page(path.substring(7), q, base);
			return html == null ? null
					: new Page("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
		return null;
	}

	private synchronized byte[] png(String path) throws IOException
	{
		byte[] b = pngs.get(path);
		if (b == null)
		{
			boolean wide = path.contains("/event/") || path.contains("/detail/") || path.contains("banner")
					|| path.contains("/sold/");
			// Every /img/ path gets a solid fill whose hue comes from the low byte of the path's
			// hashCode, 240x120 when the path names an event, detail, banner or flash-sale image
			// and 120x120 otherwise, rather than a real picture as the app's server would serve.
			BufferedImage img = new BufferedImage(wide ? 240 : 120, 120, BufferedImage.TYPE_INT_RGB);
			int h = path.hashCode();
			int rgb = Color.HSBtoRGB((h & 0xff) / 255f, 0.45f, 0.85f);
			for (int y = 0; y < img.getHeight(); y++)
			{
				for (int x = 0; x < img.getWidth(); x++)
				{
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bo);
			b = bo.toByteArray();
			pngs.put(path, b);
		}
		return b;
	}

	/** A zip whose first entry is the JSON array of [id, parentId, name] rows. */
	private byte[] locateZip() throws IOException
	{
		JsonArray rows = new JsonArray();
		for (JsonObject r : st.list("regions"))
		{
			JsonArray row = new JsonArray();
			row.add(Store.i(r, "ID"));
			row.add(Store.i(r, "PARENT"));
			row.add(Store.s(r, "NAME"));
			rows.add(row);
		}
		return zip("locate.json", rows.toString().getBytes(StandardCharsets.UTF_8));
	}

	static byte[] zip(String name, byte[] data) throws IOException
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(bo);
		z.putNextEntry(new ZipEntry(name));
		z.write(data);
		z.closeEntry();
		z.close();
		return bo.toByteArray();
	}

	/** The version of highest VERSIONCODE in the store's "versions". */
	static JsonObject latest(Store st)
	{
		JsonObject best = null;
		for (JsonObject v : st.list("versions"))
		{
			if (best == null || Store.i(v, "VERSIONCODE") > Store.i(best, "VERSIONCODE"))
			{
				best = v;
			}
		}
		return best;
	}

	/** The update package of an app version (a zip holding its version text). */
	static byte[] apk(JsonObject app)
	{
		try
		{
			ZipOutputStream z;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			z = new ZipOutputStream(bo);
			// The package holds only assets/version.txt with the version code, name and intro;
			// with no AndroidManifest.xml or signature, Android cannot install it as it would a
			// real update APK.
			ZipEntry e = new ZipEntry("assets/version.txt");
			e.setTime(0);
			z.putNextEntry(e);
			z.write((Store.s(app, "VERSIONCODE") + " " + Store.s(app, "VERSIONNAME") + "\n" + Store.s(app, "INTRO"))
					.getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
			z.close();
			return bo.toByteArray();
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	static String md5(byte[] data) throws Exception
	{
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(data))
		{
			b.append(String.format("%02x", x & 0xff));
		}
		return b.toString();
	}

	/** A short silent ADTS/AAC clip. */
	private static byte[] voice(String path)
	{
		// The path argument is ignored, so every /files/voice/ URL gets the same clip of 430
		// identical frames rather than the recording the path names.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] frame = { (byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, (byte) 0x3F, (byte) 0xFC, 0x21, 0x00, 0x49,
				(byte) 0x90, 0x02, 0x19, 0x00, 0x23, (byte) 0x80 };
		frame[4] = (byte) ((frame.length >> 3) & 0xff);
		frame[5] = (byte) (((frame.length & 7) << 5) | 0x1F);
		for (int k = 0; k < 430; k++)
		{
			bo.write(frame, 0, frame.length);
		}
		return bo.toByteArray();
	}

	// ---- pages ---------------------------------------------------------------------------

	private static String html(String title, String body)
	{
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private String page(String name, Map<String, String> q, String base)
	{
		JsonObject u = st.user(q.containsKey("u") ? q.get("u") : "");
		if (name.equals("campaign.html"))
		{
			return html("超值特卖会", "<p id=\"who\">正在获取用户信息…</p><p>新人专享：注册即送优惠券，下单满99元包邮。</p>"
					+ "<button onclick=\"window.superWeb.goLogin()\">登录</button> "
					+ "<button onclick=\"window.superWeb.goRegister()\">注册</button> "
					+ "<button onclick=\"window.superWeb.goDiscountcoupon()\">我的优惠券</button> "
					+ "<button onclick=\"window.superWeb.goOderActivity()\">我的订单</button> "
					+ "<button onclick=\"window.superWeb.goClose()\">关闭</button>"
					+ "<script>function getUserInfo(s){var u=JSON.parse(s);document.getElementById('who').innerHTML="
					+ "u.USER_ID?('欢迎您，'+u.USER_ID):'您还没有登录';}</script>");
		}
		if (name.equals("service.html"))
		{
			return html("客服中心", "<p>客服热线：400-000-0000（9:00-21:00）</p><p>在线客服：工作日 9:00-18:00</p>"
					+ "<p>常见问题：订单提交后一般3天内送达；货到付款订单可在签收时付款。</p>");
		}
		if (name.equals("help.html"))
		{
			String a = q.containsKey("action") ? q.get("action") : "about";
			return a.equals("jgzd") ? html("价格制度", "<p>商品均按标价销售，促销价以活动页为准。</p>")
					: a.equals("zpbz") ? html("正品保障", "<p>所售商品均为品牌正品，假一赔十。</p>")
							: a.equals("aqbz") ? html("安全保障", "<p>隐私包装发货，订单信息加密保存。</p>")
									: html("关于蜜色", "<p>蜜色：私密好物商城与语音社区。</p>");
		}
		if (name.equals("rules.html"))
		{
			String t = q.containsKey("type") ? q.get("type") : "";
			return html(t.equals("actor") ? "声优说明" : t.equals("famous") ? "名人堂说明" : "钱包规则",
					t.equals("actor") ? "<p>通过声音认证后即可接听通话，按分钟收取金币。</p>"
							: t.equals("famous") ? "<p>通话时长和好评率优秀的声优可申请进入名人堂。</p>"
									: "<p>100金币=1元；1朵鲜花可兑换8金币，10金币可兑换1朵鲜花；满100元可提现。</p>");
		}
		if (name.equals("share.html"))
		{
			JsonObject g = st.goods(q.containsKey("id") ? q.get("id") : "");
			return g == null ? null : html(esc(Store.s(g, "SHOP_NAME")), "<img src=\"" + base + "/img/goods/"
					+ Store.s(g, "SHOP_ID") + ".png\"><p>￥" + Store.s(g, "PRICE") + "</p><p>" + esc(Store.s(g, "INTRO")) + "</p>");
		}
		if (u == null)
		{
			return html("提示", "<p>用户不存在</p>");
		}
		String uid = Store.s(u, "U_ID");
		StringBuilder b = new StringBuilder("<table border=\"1\">");
		if (name.equals("points.html"))
		{
			b.insert(0, "<p>当前积分：" + Store.i(u, "EXP") + "</p>");
			for (JsonObject p : st.where("points", "U_ID", uid))
			{
				b.append("<tr><td>").append(Store.s(p, "TIME")).append("</td><td>").append(esc(Store.s(p, "REASON")))
						.append("</td><td>+").append(Store.i(p, "AMOUNT")).append("</td></tr>");
			}
			return html("我的积分", b.append("</table>").toString());
		}
		if (name.equals("rank.html"))
		{
			b.insert(0, "<p>当前等级：" + Store.s(st.rank(u), "NAME") + "（经验 " + Store.i(u, "EXP") + "）</p>");
			for (JsonObject r : st.list("ranks"))
			{
				b.append("<tr><td>LV").append(Store.i(r, "RANK")).append("</td><td>").append(Store.s(r, "NAME"))
						.append("</td><td>").append(Store.i(r, "EXP")).append("</td></tr>");
			}
			return html("我的等级", b.append("</table>").toString());
		}
		if (name.equals("record.html") || name.equals("withdraw.html"))
		{
			String type = q.containsKey("type") ? q.get("type") : "";
			String[] kinds = { "", "bell", "share", "guide" };
			List<JsonObject> rows = st.where(name.equals("withdraw.html") ? "withdrawals" : "wallet", "U_ID", uid);
			for (JsonObject w : rows)
			{
				double amount = Store.d(w, "AMOUNT");
				boolean show = name.equals("withdraw.html") || type.equals("4") && amount > 0 || type.equals("5") && amount < 0
						|| (type.length() == 1 && "123".contains(type) && Store.s(w, "KIND").equals(kinds[type.charAt(0) - '0']));
				if (show)
				{
					b.append("<tr><td>").append(Store.s(w, "TIME")).append("</td><td>").append(esc(Store.s(w, "TEXT")))
							.append("</td><td>").append(amount).append("</td></tr>");
				}
			}
			return html(name.equals("withdraw.html") ? "提现记录" : "收支记录", b.append("</table>").toString());
		}
		return null;
	}
}
