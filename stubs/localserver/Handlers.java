/*
 * Handlers: one group of TAG handlers of the local stand-in server (LocalServer). Each group
 * names its TAGs and answers them from the Store; a handler throws Req.Fail to answer RESULT_CODE != 0.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public abstract class Handlers
{
	final Store st;

	Handlers(Store st)
	{
		this.st = st;
	}

	abstract String[] tags();

	/** Answers tag into out, which already holds RESULT_CODE 0 and MSG "". */
	abstract void handle(String tag, Req r, JsonObject out) throws Exception;

	static String s(JsonObject o, String k)
	{
		return Store.s(o, k);
	}

	static int i(JsonObject o, String k)
	{
		return Store.i(o, k);
	}

	static double d(JsonObject o, String k)
	{
		return Store.d(o, k);
	}

	static JsonArray arr(List<JsonObject> l)
	{
		JsonArray a = new JsonArray();
		for (JsonObject o : l)
		{
			a.add(o);
		}
		return a;
	}
}
