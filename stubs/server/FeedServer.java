package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the news feed server (FeedService's trending keywords, the feed's news).
 * Serves on 127.0.0.1:PORT the members of a JSON file {"trending": [...], "news": [...]}:
 * GET /trending and GET /news answer with that array, read anew on each request.
 * Start: java stubs/server/FeedServer.java PORT FILE.json
 */
public class FeedServer {

	public static void main(String[] args) throws IOException {
		start(args);
		System.out.println("feed server on 127.0.0.1:" + args[0]);
	}

	public static HttpServer start(final String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		for (final String name : new String[] {"trending", "news"}) {
			server.createContext("/" + name, (HttpExchange exchange) -> {
				String json = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
				String value = member(json, name);
				byte[] body = (value == null ? "[]" : value).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
		}
		server.start();
		return server;
	}

	/** The text of the top-level member NAME's array or object value, or null. */
	static String member(String json, String name) {
		int depth = 0, start = -1;
		String key = null;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c == '"') {
				int end = i + 1;
				while (json.charAt(end) != '"') {
					end += json.charAt(end) == '\\' ? 2 : 1;
				}
				if (depth == 1 && start < 0) {
					key = json.substring(i + 1, end);
				}
				i = end;
			} else if (c == '[' || c == '{') {
				if (depth++ == 1 && name.equals(key)) {
					start = i;
				}
			} else if (c == ']' || c == '}') {
				if (--depth == 1 && start >= 0) {
					return json.substring(start, i + 1);
				}
			} else if (c == ',' && depth == 1) {
				key = null;
			}
		}
		return null;
	}
}
