// Stand-in backend server (not a real backend) for local runs and tests: serves the atlab REST and booking
// calls under /atlab-rest, the ciaotrip calls under /ciaotrip, the portal upload under /portal and every image
// it hands out, on 127.0.0.1:8089, from seed.json plus what clients add while it runs.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

	/** The port the app's string resources name (http://127.0.0.1:8089). */
	public static final int PORT = 8089;
	public static final String HOST = "http://127.0.0.1:" + PORT;
	/** JVM-wide slot (System properties) holding a closer for a server started by another class loader. */
	private static final String SLOT = "standin.server.running";

	private static HttpServer server;
	private static ExecutorService pool;
	private static Store store;

	private StandInServer() {}

	public static void main(String[] args) {
		start();
		System.out.println("Stand-in server listening on " + HOST);
	}

	/** Starts the server with the seed data; does nothing when it already runs. */
	public static synchronized void start() {
		if (server != null) return;
		Object other = System.getProperties().get(SLOT);
		if (other instanceof Closeable) {
			try { ((Closeable) other).close(); } catch (IOException e) { /* gone already */ }
		}
		if (store == null) store = new Store();
		for (int tries = 0; server == null; tries++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
			} catch (BindException e) {
				if (tries > 3000) throw new IllegalStateException("Port " + PORT + " is in use", e);
				try { Thread.sleep(100); } catch (InterruptedException ie) { throw new IllegalStateException(ie); }
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "standin-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(pool);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		System.getProperties().put(SLOT, new Closeable() {
			public void close() {
				stop();
			}
		});
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		pool.shutdownNow();
		server = null;
		pool = null;
		System.getProperties().remove(SLOT);
	}

	/** Drops everything clients added: back to the seed state. */
	public static synchronized void reset() {
		store = new Store();
	}

	/** What clients sent that no call reads back: "reports", "devices", "mails". */
	public static synchronized List<JsonNode> recorded(String kind) {
		return store.recorded(kind);
	}

	private static synchronized Store store() {
		return store;
	}

	private static void serve(HttpExchange ex) throws IOException {
		Res res;
		try {
			Req r = new Req(ex);
			Store s = store();
			synchronized (s) {
				res = s.handle(r);
			}
		} catch (Store.Fail f) {
			res = Res.text(f.status, f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			res = Res.text(500, "Server error: " + e);
		}
		if (res.type != null) ex.getResponseHeaders().set("Content-Type", res.type);
		ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(res.body);
		out.close();
	}

	/** A response: status, Content-Type and bytes. */
	static final class Res {
		final int status;
		final String type;
		final byte[] body;

		Res(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Res text(int status, String msg) {
			return new Res(status, "text/plain;charset=UTF-8", msg.getBytes(Charset.forName("UTF-8")));
		}

		static Res empty() {
			return new Res(200, null, new byte[0]);
		}
	}

	/** A small solid-colour PNG whose colour comes from the key's hash. */
	static byte[] png(String key) {
		int c = key.hashCode(), w = 64, h = 64;
		byte[] rgb = { (byte) (64 + ((c >> 16) & 0x9F)), (byte) (64 + ((c >> 8) & 0x9F)), (byte) (64 + (c & 0x9F)) };
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) z.write(rgb);
			}
			z.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(png);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream i = new DataOutputStream(ihdr);
			i.writeInt(w);
			i.writeInt(h);
			i.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
