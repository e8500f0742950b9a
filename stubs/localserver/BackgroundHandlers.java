/*
 * BackgroundHandlers: the background TAGs of the local stand-in server (notice notifications,
 * self-update check, region data version and zip, region lookup, usage-data upload).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class BackgroundHandlers extends Handlers
{
	BackgroundHandlers(Store st)
	{
		super(st);
	}

	@Override
	String[] tags()
	{
		return new String[] { "NOTIFY", "UPDATE", "LOCATE", "AREA_LIST", "DATA_COLLECT" };
	}

	@Override
	void handle(String tag, Req r, JsonObject out) throws Exception
	{
		if (tag.equals("NOTIFY"))
		{
			// the first notice the client has not shown (it sends the CACHE_IDs it showed, comma-joined)
			List<String> shown = java.util.Arrays.asList(r.s("ID").split(","));
			JsonObject next = null;
			for (JsonObject n : st.list("notices"))
			{
				if (next == null && !shown.contains(s(n, "CACHE_ID")))
				{
					next = n;
				}
			}
			if (next == null)
			{
				throw new Req.Fail("暂无新通知");
			}
			for (java.util.Map.Entry<String, JsonElement> e : st.eventItem(next).entrySet())
			{
				out.add(e.getKey(), e.getValue());
			}
		}
		else if (tag.equals("UPDATE"))
		{
			// the newest version the store holds (the seed holds the app's own version)
			JsonObject app = Resources.latest(st);
			boolean update = i(app, "VERSIONCODE") > r.i("VERSIONCODE");
			out.addProperty("UPDATE", update);
			out.addProperty("MSG", update ? "发现新版本" : "已是最新版本");
			if (update)
			{
				byte[] apk = Resources.apk(app);
				out.addProperty("INTRO", s(app, "INTRO"));
				out.addProperty("VERSIONCODE", i(app, "VERSIONCODE"));
				out.addProperty("VERSIONNAME", s(app, "VERSIONNAME"));
				out.addProperty("DOWNLOAD_URL", "/files/pelromex-" + s(app, "VERSIONNAME") + ".apk");
				out.addProperty("DOWNLOAD_SIZE", apk.length);
				out.addProperty("UPDATE_TYPE", i(app, "UPDATE_TYPE"));
				out.addProperty("MD5", Resources.md5(apk));
			}
		}
		else if (tag.equals("LOCATE"))
		{
			String version = s(st.seed, "regionsTime");
			out.addProperty("TIME", version);
			out.addProperty("URL", version.equals(r.s("TIME")) ? "" : "/files/locate_" + version + ".zip");
		}
		else if (tag.equals("AREA_LIST"))
		{
			JsonArray a = new JsonArray();
			for (JsonObject reg : st.where("regions", "PARENT", r.s("LOCATE_ID")))
			{
				JsonObject o = new JsonObject();
				o.addProperty("PID", i(reg, "PARENT"));
				o.addProperty("ID", i(reg, "ID"));
				o.addProperty("N", s(reg, "NAME"));
				a.add(o);
			}
			out.add("ARRAY", a);
		}
		else if (tag.equals("DATA_COLLECT"))
		{
			JsonArray records = r.arr("RECORDS");
			JsonElement base = r.has("BASE_DATA") ? r.p.get("BASE_DATA") : new JsonObject();
			for (JsonElement e : records)
			{
				JsonObject o = new JsonObject();
				o.add("BASE_DATA", base);
				o.add("RECORD", e);
				o.addProperty("TIME", Store.now());
				st.list("collected").add(o);
			}
			out.addProperty("COUNT", records.size());
		}
	}
}
