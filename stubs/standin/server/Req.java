// Stand-in backend server (not a real backend): one parsed HTTP request (path segments, query, form, multipart, Basic header).
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

final class Req {

	final String method;
	final List<String> seg = new ArrayList<String>();
	final String rawPath;
	final Map<String, String> query;
	final byte[] body;
	final String contentType;
	final String auth;
	final String acceptLanguage;
	private Map<String, String> form;

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		rawPath = ex.getRequestURI().getRawPath();
		for (String s : rawPath.split("/"))
			if (!s.isEmpty()) seg.add(decode(s));
		query = parse(ex.getRequestURI().getRawQuery());
		contentType = ex.getRequestHeaders().getFirst("Content-Type");
		auth = ex.getRequestHeaders().getFirst("Authorization");
		acceptLanguage = ex.getRequestHeaders().getFirst("Accept-Language");
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		body = out.toByteArray();
	}

	/** Path pattern match on the segments; "*" matches any one segment. */
	boolean is(String m, String pattern) {
		String[] p = pattern.split("/");
		if (!method.equals(m) || p.length != seg.size()) return false;
		for (int i = 0; i < p.length; i++)
			if (!p[i].equals("*") && !p[i].equals(seg.get(i))) return false;
		return true;
	}

	/** Query parameter, then form field; null when absent (or sent bare, as Spring sends a null value). */
	String p(String name) {
		if (query.containsKey(name)) return query.get(name);
		return form().get(name);
	}

	/** Like p but "" for absent. */
	String s(String name) {
		String v = p(name);
		return v == null ? "" : v;
	}

	Map<String, String> form() {
		if (form == null) {
			form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
					? parse(new String(body, Charset.forName("ISO-8859-1"))) : new HashMap<String, String>();
		}
		return form;
	}

	/** The body as text in the charset named by Content-Type (ISO-8859-1 when none, as HTTP says). */
	String text() {
		String cs = "ISO-8859-1";
		if (contentType != null && contentType.toLowerCase().contains("charset="))
			cs = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
		return new String(body, Charset.forName(cs));
	}

	/** The named part of a multipart/form-data body, or null. */
	byte[] part(String name) {
		if (contentType == null || !contentType.contains("boundary=")) return null;
		String b = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("\r\n--" + b).getBytes(Charset.forName("ISO-8859-1"));
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
		while (pos >= 0) {
			int start = pos + delim.length - 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			if (headEnd < 0) return null;
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0) return null;
			String head = new String(body, start, headEnd - start, Charset.forName("ISO-8859-1"));
			if (head.contains("name=\"" + name + "\"")) return Arrays.copyOfRange(body, headEnd + 4, next);
			pos = next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static Map<String, String> parse(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null || raw.isEmpty()) return m;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i < 0) m.put(decode(kv), null);
			else m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
