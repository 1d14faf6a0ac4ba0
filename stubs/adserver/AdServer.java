package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad server at ads.example, on 127.0.0.1 port 80: it takes the play-count report
 * (POST /ad/analysis.php) and serves the cross-promotion config and images from the files beside it.
 * Run it from the project's root with {@code java stubs/adserver/AdServer.java}.
 */
public class AdServer {
	private static final Path FILES = Path.of("stubs", "adserver");

	/** The analysis reports received, in order, each as its posted form fields. */
	public final List<Map<String, String>> analysis = Collections.synchronizedList(new ArrayList<>());
	private final HttpServer server;

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/ad/analysis.php", this::analysis);
		server.createContext("/ad/config.php", exchange -> send(exchange, FILES.resolve("config.json")));
		server.createContext("/ad/img/", exchange -> send(exchange,
				FILES.resolve("img").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName())));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void analysis(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new LinkedHashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		System.out.println("analysis: " + fields);
		analysis.add(fields);
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	private static void send(HttpExchange exchange, Path file) throws IOException {
		if (!Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = Files.readAllBytes(file);
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	public static void main(String[] args) throws IOException {
		new AdServer();
		System.out.println("ad server stand-in on http://127.0.0.1:80");
	}
}
