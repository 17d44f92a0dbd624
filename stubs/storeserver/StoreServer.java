package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the theme store server that LoadTask asks for its entries. Serves on 127.0.0.1:PORT:
 * GET /themes?type=N answers the JSON array of the entries of the store file whose "type" is N (3 themes,
 * 1 live wallpapers), read anew on each request, each "/images/..." path made a full URL of this server;
 * GET /images/NAME answers the file NAME of the image folder.
 * Usage: java -cp target/classes storeserver.StoreServer PORT STORE.json IMAGEFOLDER
 */
public class StoreServer {

	private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*(\\d+)");

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("theme store server on http://127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port, final String storeFile, final String imageFolder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/themes", (HttpExchange exchange) -> {
			String query = exchange.getRequestURI().getQuery();
			String type = query != null && query.startsWith("type=") ? query.substring(5) : "";
			String json = new String(Files.readAllBytes(Paths.get(storeFile)), StandardCharsets.UTF_8);
			String base = "\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
			StringBuilder out = new StringBuilder("[");
			int depth = 0, start = 0;
			for (int i = 0; i < json.length(); i++) {
				char c = json.charAt(i);
				if (c == '"') {
					while (json.charAt(++i) != '"') {
						i += json.charAt(i) == '\\' ? 1 : 0;
					}
				} else if (c == '{' && depth++ == 0) {
					start = i;
				} else if (c == '}' && --depth == 0) {
					String entry = json.substring(start, i + 1);
					Matcher m = TYPE.matcher(entry);
					if (m.find() && m.group(1).equals(type)) {
						out.append(out.length() > 1 ? "," : "").append(entry.replace("\"/images/", base));
					}
				}
			}
			send(exchange, 200, "application/json; charset=utf-8", out.append("]").toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/images/", (HttpExchange exchange) -> {
			File file = new File(imageFolder, new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
