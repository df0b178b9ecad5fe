// Backend stand-in (stubs/server): not part of the app. A small server that answers the app's
// JSON/HTTP API and its websocket on ONE port of 127.0.0.1: a front acceptor peeks at each
// connection's request head and pipes the connection to an internal JDK HttpServer (plain HTTP)
// or to an internal Java-WebSocket server (GET /ws/..., or an Upgrade: websocket request).
// Routes are registered by one class per area (AccountApi, CoreApi, QuestionsApi, NetSchoolApi,
// MallApi, CourseApi, MyApi) and matched by the longest "METHOD path" prefix.
// Run: java -cp <classes>:gson.jar:Java-WebSocket.jar:slf4j-api.jar com.example.server.StubServer [port]
// (default port 20100; prints the port; seed file stubs/server/seed.json or -Dstub.seed=<path>).
package com.example.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class StubServer {
	public static final int DEFAULT_PORT = 20100;

	/** The data: tables from seed.json, stored files. Handlers run synchronized on it. */
	public final Store store;

	private final Map<String, Handler> routes = new HashMap<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private ServerSocket front;
	private HttpServer http;
	private Ws ws;
	private volatile boolean stopped;

	/** Open websockets by uid, each with the sequence number taken when it opened. */
	private final Map<String, Map<WebSocket, Long>> sockets = new ConcurrentHashMap<>();
	private final AtomicLong seq = new AtomicLong();

	private StubServer(Store store) {
		this.store = store;
		AccountApi.register(this);
		CoreApi.register(this);
		QuestionsApi.register(this);
		NetSchoolApi.register(this);
		MallApi.register(this);
		CourseApi.register(this);
		MyApi.register(this);
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with a store loaded from the seed file. */
	public static StubServer start(int port) throws IOException {
		return start(port, new Store());
	}

	/** Starts on 127.0.0.1:port (0 = a free port) with the given store. */
	public static StubServer start(int port, Store store) throws IOException {
		StubServer s = new StubServer(store);
		s.open(port);
		return s;
	}

	/** The public port (HTTP and websocket). */
	public int port() {
		return front.getLocalPort();
	}

	/** Registers a handler for "METHOD path" (path like "v1/questions/comment", no leading '/'). */
	public void route(String method, String path, Handler h) {
		routes.put(method.toUpperCase() + " " + Req.normalise(path), h);
	}

	/** Sends a websocket text frame to every open socket of that user. */
	public void push(String uid, String jsonText) {
		pushBefore(uid, Long.MAX_VALUE, jsonText);
	}

	/** A mark for pushBefore: sockets opened after this call get a larger sequence number. */
	public long mark() {
		return seq.incrementAndGet();
	}

	/** Sends a text frame to the user's sockets that opened before the mark; returns how many got it. */
	public int pushBefore(String uid, long mark, String jsonText) {
		return pushBefore(uid, mark, jsonText, false);
	}

	/** As pushBefore, and then closes those sockets when close is true (the kick after a login elsewhere). */
	public int pushBefore(String uid, long mark, String jsonText, boolean close) {
		int n = 0;
		Map<WebSocket, Long> m = sockets.get(uid);
		if (m != null) {
			for (Map.Entry<WebSocket, Long> e : m.entrySet()) {
				if (e.getValue() < mark && e.getKey().isOpen()) {
					e.getKey().send(jsonText);
					if (close) {
						e.getKey().close(1000, "kicked");
					}
					n++;
				}
			}
		}
		return n;
	}

	/** The last verify code made for that phone by POST v1/users/verify (the stand-in sends no SMS), or null. */
	public String lastVerifyCode(String phone) {
		synchronized (store) {
			return AccountApi.lastVerifyCode(store, phone);
		}
	}

	/** How many websockets the user has open. */
	public int openSockets(String uid) {
		Map<WebSocket, Long> m = sockets.get(uid);
		int n = 0;
		if (m != null) {
			for (WebSocket w : m.keySet()) {
				if (w.isOpen()) {
					n++;
				}
			}
		}
		return n;
	}

	public void stop() {
		stopped = true;
		try {
			front.close();
		} catch (IOException ignored) {
		}
		for (Socket s : open) {
			closeQuietly(s);
		}
		http.stop(0);
		try {
			ws.stop(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		pool.shutdownNow();
	}

	public static void main(String[] a) throws Exception {
		StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : DEFAULT_PORT);
		System.out.println("StubServer listening on 127.0.0.1:" + s.port());
		System.out.flush();
		Thread.currentThread().join();
	}

	// ---- internals ----

	private void open(int port) throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();

		ws = new Ws(new InetSocketAddress(lo, 0));
		ws.setReuseAddr(true);
		ws.setDaemon(true);
		ws.start();
		try {
			if (!ws.started.await(10, TimeUnit.SECONDS)) {
				throw new IOException("websocket server did not start");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}

		front = new ServerSocket();
		front.setReuseAddress(true);
		front.bind(new InetSocketAddress(lo, port));
		Thread t = new Thread(this::acceptLoop, "stub-server-accept");
		t.setDaemon(true);
		t.start();
	}

	private void acceptLoop() {
		while (!stopped) {
			try {
				Socket c = front.accept();
				pool.execute(() -> relay(c));
			} catch (IOException e) {
				if (!stopped) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Reads the request head, picks the internal server and pipes both ways. */
	private void relay(Socket client) {
		Socket back = null;
		try {
			open.add(client);
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (head.size() < 65536 && !endOfHead(head.toByteArray())) {
				int n = in.read(buf);
				if (n < 0) {
					break;
				}
				head.write(buf, 0, n);
			}
			if (head.size() == 0) {
				closeQuietly(client);
				return;
			}
			String h = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
			String lower = h.toLowerCase();
			boolean isWs = lower.startsWith("get /ws/") || lower.contains("\nupgrade: websocket");
			back = new Socket(InetAddress.getLoopbackAddress(), isWs ? ws.getPort() : http.getAddress().getPort());
			open.add(back);
			back.getOutputStream().write(head.toByteArray());
			back.getOutputStream().flush();
			final Socket b = back;
			pool.execute(() -> pipe(b, client));
			pipe(client, b);
		} catch (IOException e) {
			closeQuietly(client);
			if (back != null) {
				closeQuietly(back);
			}
		}
	}

	private static boolean endOfHead(byte[] b) {
		for (int i = 3; i < b.length; i++) {
			if (b[i] == '\n' && b[i - 1] == '\r' && b[i - 2] == '\n' && b[i - 3] == '\r') {
				return true;
			}
		}
		return false;
	}

	/** Copies from -> to until EOF, then half-closes to (closing both once neither side sends). */
	private void pipe(Socket from, Socket to) {
		byte[] buf = new byte[16384];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buf)) >= 0) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
			if (from.isOutputShutdown()) {
				closeQuietly(from);
				closeQuietly(to);
			}
		} catch (IOException e) {
			closeQuietly(from);
			closeQuietly(to);
		}
	}

	private void closeQuietly(Socket s) {
		open.remove(s);
		try {
			s.close();
		} catch (IOException ignored) {
		}
	}

	/** Dispatches one HTTP request to the route with the longest matching "METHOD path" prefix. */
	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		Req req = null;
		try {
			URI uri = ex.getRequestURI();
			String method = ex.getRequestMethod().toUpperCase();
			String path = Req.normalise(uri.getRawPath());
			List<String> segs = path.isEmpty() ? new ArrayList<>() : Arrays.asList(path.split("/"));
			byte[] raw = ex.getRequestBody().readAllBytes();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "127.0.0.1:" + port();
			}
			Handler h = null;
			int i;
			for (i = segs.size(); i >= 0; i--) {
				h = routes.get(method + " " + String.join("/", segs.subList(0, i)));
				if (h != null) {
					break;
				}
			}
			req = new Req(method, path, h == null ? Req.emptyRest() : new ArrayList<>(segs.subList(i, segs.size())),
					Req.parseQuery(uri.getRawQuery()), raw, host, store);
			if (h == null) {
				System.err.println("StubServer: no route for " + req);
				reply = Reply.code(404);
				reply.status = 404;
			} else {
				synchronized (store) {
					reply = h.handle(req);
				}
				if (reply == null) {
					reply = Reply.code(500);
				}
			}
		} catch (Exception e) {
			System.err.println("StubServer: failed " + req);
			e.printStackTrace();
			reply = Reply.code(500);
			reply.status = 500;
		}
		byte[] out = reply.body();
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		}
		ex.close();
	}

	/** The internal websocket server: /ws/join?uid=<uid>. The client never sends anything. */
	private final class Ws extends WebSocketServer {
		final CountDownLatch started = new CountDownLatch(1);

		Ws(InetSocketAddress a) {
			super(a);
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake hs) {
			String d = hs.getResourceDescriptor();
			int q = d.indexOf('?');
			String uid = Req.parseQuery(q < 0 ? "" : d.substring(q + 1)).get("uid");
			if (uid == null || uid.isEmpty()) {
				conn.close(1008, "uid required");
				return;
			}
			conn.setAttachment(uid);
			sockets.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(conn, seq.incrementAndGet());
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			String uid = conn.getAttachment();
			if (uid != null && sockets.containsKey(uid)) {
				sockets.get(uid).remove(conn);
			}
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			if (conn == null) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			started.countDown();
		}
	}
}
