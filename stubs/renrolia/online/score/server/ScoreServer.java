/*
 * Stand-in for the online score server (a game's server, not rebuilt here). It answers only the
 * installation-code request (DEMAND_INSTALL_CODE) that the game makes: a new installation code,
 * or the two-digit error code of KitConException when a parameter is missing or malformed.
 * Start: java -cp target/classes renrolia.online.score.server.ScoreServer [port]  (18080 by default)
 */
package renrolia.online.score.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ScoreServer implements HttpHandler {

	private static final String[] REQUIRED = {"gamecode", "01", "gameversion", "03", "language", "04",
			"totalgames", "05", "family", "06", "firstexecution", "08"};

	private int nextCode = 1;

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/demandinstallcode", new ScoreServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("Score server stand-in listening");
	}

	public void handle(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		String answer = null;
		for (int i = 0; i < REQUIRED.length && answer == null; i += 2) {
			String value = params.get(REQUIRED[i]);
			if (value == null || value.length() == 0 || value.equals("null")) {
				answer = REQUIRED[i + 1];
			}
		}
		if (answer == null && !params.get("gamecode").matches("\\d+")) {
			answer = "02";
		}
		if (answer == null && !params.get("firstexecution").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) {
			answer = "08";
		}
		int status = answer == null ? 200 : 400;
		if (answer == null) {
			synchronized (this) {
				answer = String.valueOf(nextCode++);
			}
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
