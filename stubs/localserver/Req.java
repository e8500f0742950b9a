/*
 * Req: one request to the local stand-in server (LocalServer): the merged parameters (outer
 * envelope plus the decrypted ENCRY_DATA) with lenient readers, as the app sends numbers as
 * strings or numbers alike.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class Req
{
	/** Thrown by a handler to answer RESULT_CODE code with MSG. */
	public static class Fail extends RuntimeException
	{
		final int code;

		public Fail(String msg)
		{
			this(1, msg);
		}

		public Fail(int code, String msg)
		{
			super(msg);
			this.code = code;
		}
	}

	final JsonObject p;
	final Store st;
	final String base;

	Req(JsonObject p, Store st, String base)
	{
		this.p = p;
		this.st = st;
		this.base = base;
	}

	boolean has(String k)
	{
		return p.has(k) && !p.get(k).isJsonNull();
	}

	/** The first present key among keys, as text; "" when none. */
	String s(String... keys)
	{
		for (String k : keys)
		{
			if (has(k))
			{
				JsonElement e = p.get(k);
				return e.isJsonPrimitive() ? e.getAsString() : e.toString();
			}
		}
		return "";
	}

	int i(String... keys)
	{
		return (int) d(keys);
	}

	double d(String... keys)
	{
		String v = s(keys).trim();
		try
		{
			return v.length() == 0 ? 0 : Double.parseDouble(v);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** An array sent natively or as JSON text. */
	JsonArray arr(String k)
	{
		if (!has(k))
		{
			return new JsonArray();
		}
		JsonElement e = p.get(k);
		if (e.isJsonPrimitive())
		{
			String t = e.getAsString().trim();
			return t.startsWith("[") ? JsonParser.parseString(t).getAsJsonArray() : new JsonArray();
		}
		return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	List<String> strs(String k)
	{
		List<String> l = new ArrayList<String>();
		for (JsonElement e : arr(k))
		{
			l.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
		}
		return l;
	}

	/** The user named by the first present key (U_ID or phone), or null. */
	JsonObject user(String... keys)
	{
		for (String k : keys)
		{
			JsonObject u = st.user(s(k));
			if (u != null)
			{
				return u;
			}
		}
		return null;
	}

	/** The calling user (UID, U_ID or USER_ID); fails when none is known. */
	JsonObject me()
	{
		JsonObject u = user("UID", "U_ID", "USER_ID");
		if (u == null)
		{
			throw new Fail("请先登录");
		}
		return u;
	}

	/** The user logged in on the asking device, for the requests that name no user; or null. */
	JsonObject viewer()
	{
		return st.user(Store.s(st.find("devices", "IMEI", s("PELROMEX_IMEI")), "U_ID"));
	}

	int start()
	{
		return Math.max(0, i("INDEX_START"));
	}

	int size(int def)
	{
		int n = i("INDEX_SIZE");
		return n > 0 ? n : def;
	}

	/** items[INDEX_START : INDEX_START + INDEX_SIZE]. */
	<T> List<T> page(List<T> all, int def)
	{
		int from = Math.min(start(), all.size());
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size(def))));
	}
}
