/*
 * Small working replacement for the suit image server that SuitCatalog.thumbUrls names, which
 * can't be had here. It answers GET /rma_man_suits/N.png with the file suits/N.png beside this
 * one (image/png) and anything else with 404. The app reaches it through the JVM's standard
 * proxy settings http.proxyHost and http.proxyPort, which point at this machine.
 * Run: java -cp target/classes suitserver.SuitServer [port] (8080 when none).
 */
package suitserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuitServer {
	private static final Pattern SUIT_PATH = Pattern.compile("/rma_man_suits/(\\d+)\\.png");

	/** Starts the server on 127.0.0.1 at port (0 for a free one), serving the files of suitDir. */
	public static HttpServer start(int port, final File suitDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			Matcher m = SUIT_PATH.matcher(exchange.getRequestURI().getPath());
			File file = m.matches() ? new File(suitDir, m.group(1) + ".png") : null;
			if (file == null || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = start(port, new File("stubs/suits"));
		System.out.println("Suit server on 127.0.0.1:" + server.getAddress().getPort());
	}
}
