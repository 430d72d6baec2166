// Stand-in for the app's rates server, which can't be had here: a small working replacement on the
// JDK's HTTP server, serving the two paths the app asks for from rates.csv beside this file.
// Start it from the project's root: java stubs/RatesServer.java PORT [DATA_FILE]
// For PAIR1 and PAIR2 a rate is the units of PAIR1 for one PAIR2 (EUR/GBP is about 1.17).
// realtimer.php answers "<latest dated rate>ttt<live rate>"; fivechartcurrency.php answers the last
// five dated rates, oldest first, joined by "ttt". A currency that rates.csv doesn't hold gets "error".
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RatesServer {
	public static void main(String[] args) throws IOException {
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/rates.csv");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/currencyws/realtimer.php", exchange -> answer(exchange, data, false));
		server.createContext("/currencyws/fivechartcurrency.php", exchange -> answer(exchange, data, true));
		server.start();
		System.out.println("rates server on http://127.0.0.1:" + args[0] + " with " + data);
	}

	static void answer(HttpExchange exchange, Path data, boolean chart) throws IOException {
		String body;
		try {
			Map<String, String> query = new HashMap<>();
			for (String pair : exchange.getRequestURI().getQuery().split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
			}
			List<String> rates = rates(data, query.get("PAIR1"), query.get("PAIR2"));
			int live = rates.size() - 1;
			body = chart ? String.join("ttt", rates.subList(Math.max(0, live - 5), live))
					: rates.get(live - 1) + "ttt" + rates.get(live);
		} catch (RuntimeException e) {
			body = "error";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The rate of each row of the data file, the live row last. */
	static List<String> rates(Path data, String pair1, String pair2) throws IOException {
		List<String> lines = Files.readAllLines(data).stream().filter(l -> !l.isBlank() && !l.startsWith("#")).toList();
		List<String> header = Arrays.asList(lines.get(0).split(","));
		List<String> rates = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] cells = line.split(",");
			rates.add(String.format(Locale.ROOT, "%.4f", perEuro(header, cells, pair1) / perEuro(header, cells, pair2)));
		}
		return rates;
	}

	static double perEuro(List<String> header, String[] cells, String currency) {
		if ("EUR".equals(currency)) return 1;
		int column = header.indexOf(currency);
		if (column < 1) throw new IllegalArgumentException("no rates for " + currency);
		return Double.parseDouble(cells[column]);
	}
}
