/*
 * LocalServer: the local stand-in for the app's own server (which can't be had). It answers the
 * app's JSON envelope on POST /pelromex/api (TAG, base fields, ENCRY_DATA = DES/ECB/PKCS5Padding
 * with key "Pe1r0mex", Base64) from the data in Store, and serves by GET the images, zips and
 * pages its answers link to. Run: java -cp <classpath> localserver.LocalServer
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalServer
{
	private static LocalServer instance;

	final Store store;
	final Resources resources;
	private final HttpServer http;
	private final Map<String, Handlers> tags = new HashMap<String, Handlers>();

	private LocalServer(int port) throws IOException
	{
		store = new Store(System.getProperty("pelromex.seed", "stubs/localserver/seed.json"));
		resources = new Resources(store);
		Handlers[] groups = { new AccountHandlers(store), new ShopHandlers(store), new OrderHandlers(store),
				new BackgroundHandlers(store), new ForumHandlers(store), new MeHandlers(store), new ChatHandlers(store) };
		for (Handlers h : groups)
		{
			for (String t : h.tags())
			{
				tags.put(t, h);
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange ex) throws IOException
			{
				serve(ex);
			}
		});
		http.start();
	}

	/** Starts the server once and returns it; a second call returns the running one. */
	public static synchronized LocalServer start()
	{
		if (instance == null)
		{
			if (System.getProperty("java.awt.headless") == null)
			{
				System.setProperty("java.awt.headless", "true");
			}
			try
			{
				instance = new LocalServer(port());
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	public static synchronized void stop()
	{
		if (instance != null)
		{
			instance.http.stop(0);
			instance = null;
		}
	}

	public static synchronized LocalServer get()
	{
		return instance;
	}

	public Store getStore()
	{
		return store;
	}

	public int getPort()
	{
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws InterruptedException
	{
		LocalServer s = start();
		System.out.println("LocalServer on http://127.0.0.1:" + s.getPort() + "/pelromex/api");
		Thread.currentThread().join();
	}

	/** Port: system property pelromex.port, else the port of MAIN_URL in the app's config.properties. */
	static int port()
	{
		String p = System.getProperty("pelromex.port");
		if (p != null && p.length() > 0)
		{
			return Integer.parseInt(p);
		}
		try
		{
			Properties props = new Properties();
			InputStream in = new FileInputStream("src/main/assets/config.properties");
			props.load(in);
			in.close();
			int port = URI.create(props.getProperty("MAIN_URL", "")).getPort();
			if (port > 0)
			{
				return port;
			}
		}
		catch (Exception e)
		{
			// fall back to the default
		}
		return 8765;
	}

	private static final byte[] KEY = "Pe1r0mex".getBytes(StandardCharsets.US_ASCII);

	static String desDecrypt(String base64) throws Exception
	{
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
		return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	private void serve(HttpExchange ex) throws IOException
	{
		try
		{
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.length() == 0)
			{
				host = "127.0.0.1:" + getPort();
			}
			String base = "http://" + host;
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && path.equals("/pelromex/api"))
			{
				String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				JsonObject out = api(body, base);
				send(ex, 200, "application/json; charset=utf-8",
						Store.absolute(out, base).toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			Resources.Page page = resources.get(path, query(ex.getRequestURI().getRawQuery()), base);
			if (page == null)
			{
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
			else
			{
				// a resumed download (Range: bytes=N-) gets the rest from N, or 416 when nothing is left
				String range = ex.getRequestHeaders().getFirst("Range");
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
				if (from > 0)
				{
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (page.body.length - 1) + "/" + page.body.length);
				}
				send(ex, from == 0 ? 200 : from < page.body.length ? 206 : 416, page.type,
						java.util.Arrays.copyOfRange(page.body, Math.min(from, page.body.length), page.body.length));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Parses the envelope, merges the decrypted ENCRY_DATA over the outer fields and dispatches on TAG. */
	synchronized JsonObject api(String body, String base)
	{
		JsonObject out = new JsonObject();
		String tag = "";
		try
		{
			if (body.startsWith("json=") || body.startsWith("data="))
			{
				body = URLDecoder.decode(body.substring(5), "UTF-8");
			}
			JsonObject params = JsonParser.parseString(body).getAsJsonObject();
			if (params.has("ENCRY_DATA"))
			{
				String enc = params.get("ENCRY_DATA").getAsString();
				JsonElement inner = JsonParser.parseString(enc.trim().startsWith("{") ? enc : desDecrypt(enc));
				for (Map.Entry<String, JsonElement> e : inner.getAsJsonObject().entrySet())
				{
					params.add(e.getKey(), e.getValue());
				}
				params.remove("ENCRY_DATA");
			}
			tag = params.has("TAG") ? params.get("TAG").getAsString() : "";
			out.addProperty("TAG", tag);
			Handlers h = tags.get(tag);
			if (h == null)
			{
				out.addProperty("RESULT_CODE", 1);
				out.addProperty("MSG", "未知的请求：" + tag);
				return out;
			}
			out.addProperty("RESULT_CODE", 0);
			out.addProperty("MSG", "");
			h.handle(tag, new Req(params, store, base), out);
		}
		catch (Req.Fail f)
		{
			out.addProperty("RESULT_CODE", f.code);
			out.addProperty("MSG", f.getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			out.addProperty("RESULT_CODE", 1);
			out.addProperty("MSG", "服务器错误");
		}
		out.addProperty("PHP_EXE_TIME", "0");
		return out;
	}

	private static Map<String, String> query(String raw) throws IOException
	{
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
		{
			for (String kv : raw.split("&"))
			{
				int i = kv.indexOf('=');
				if (i > 0)
				{
					q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
		{
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
