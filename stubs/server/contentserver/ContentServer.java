/*
 * Stand-in for the app's content server, which can't be had here. On 127.0.0.1, at the port that
 * the URL strings of the app name, it answers
 *   /api/latest/<code>, /api/sections?code=<code>, /api/paragraphs?code=<code>, /api/words?code=<code>
 * with {"<name>": ...} taken from data/<code>.json, read again at every request. A missing
 * language or name answers 404, a data file that can't be read 500.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer {
	public static final int PORT = 8089;
	private final HttpServer server;

	public ContentServer(final File dataDir) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/api/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
				String query = exchange.getRequestURI().getQuery();
				String name = path[0];
				String code = path.length > 1 ? path[1] : query != null && query.startsWith("code=") ? query.substring(5) : "";
				File file = new File(dataDir, code + ".json");
				int status = 404;
				String body = "";
				try {
					if (file.isFile()) {
						JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
						if (data.has(name)) {
							body = new JSONObject().put(name, data.get(name)).toString();
							status = 200;
						}
					}
				} catch (JSONException e) {
					status = 500;
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
