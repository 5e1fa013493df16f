// Stand-in for the house-ad server (api.example, images.example): serves the ad config
// and the ad pictures kept beside this file, and logs and counts click reports. The game reaches it
// through the JVM's http.proxyHost/http.proxyPort, so the URLs in the code stay as they are.
// Start: java stubs/com/evvebex/adserver/AdServer.java [port, 8089] [folder, this one]
package com.evvebex.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class AdServer {
	private final Path folder;
	private final Map<String, Integer> clicks = new HashMap<String, Integer>();
	private final HttpServer server;

	public AdServer(int port, Path folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// A request through a proxy names the whole URL; only its path picks the context.
		server.createContext("/showad3.jsp", e -> {
			System.out.println("config for " + e.getRequestURI().getQuery());
			send(e, 200, "text/plain; charset=UTF-8", Files.readAllBytes(folder.resolve("showad3.txt")));
		});
		server.createContext("/adpics/", this::picture);
		server.createContext("/adclick.jsp", this::click);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void picture(HttpExchange e) throws IOException {
		Path file = folder.resolve("adpics").resolve(Paths.get(e.getRequestURI().getPath()).getFileName().toString());
		System.out.println("picture " + file.getFileName() + (Files.isRegularFile(file) ? "" : ": not here"));
		if (Files.isRegularFile(file)) {
			send(e, 200, file.toString().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
		} else {
			send(e, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void click(HttpExchange e) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String query = e.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		int count;
		synchronized (clicks) {
			count = clicks.merge(q.get("ad"), 1, Integer::sum);
		}
		System.out.println("click on " + q.get("ad") + " (" + q.get("adType") + " at " + q.get("pos") + "): " + count
				+ (count == 1 ? " click" : " clicks"));
		send(e, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange e, int code, String type, byte[] body) throws IOException {
		e.getResponseHeaders().set("Content-Type", type);
		e.sendResponseHeaders(code, body.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/com/evvebex/adserver");
		new AdServer(port, folder);
		System.out.println("ad server stand-in on 127.0.0.1:" + port + ", serving " + folder.toAbsolutePath());
	}
}
