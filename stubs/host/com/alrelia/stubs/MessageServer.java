package com.alrelia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the message server (a host, not rebuilt here), JDK only, on a loopback port.
 * POST (or GET with a query) /call_api/set_message.php, data={"phone":..,"message":..}, keeps a phone's message;
 * /call_api/get_message.php, data={"phone":..}, answers {"status":"200","messageInfo":{"message":..}}
 * for a phone it keeps and {"status":"404"} for one it doesn't.
 * Start on its own: java stubs/host/com/alrelia/stubs/MessageServer.java PORT
 */
public class MessageServer {

	private final Map<String, String> messages = new ConcurrentHashMap<>();
	private final HttpServer server;

	public MessageServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/call_api/set_message.php", exchange -> {
			String data = formData(exchange);
			messages.put(field(data, "phone"), field(data, "message"));
			answer(exchange, "{\"status\":\"200\"}");
		});
		server.createContext("/call_api/get_message.php", exchange -> {
			String message = messages.get(field(formData(exchange), "phone"));
			answer(exchange, message == null ? "{\"status\":\"404\"}"
					: "{\"status\":\"200\",\"messageInfo\":{\"message\":\"" + escape(message) + "\"}}");
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The form field data, from the body of a POST or the query of a GET. */
	private static String formData(HttpExchange exchange) throws IOException {
		String form = "POST".equals(exchange.getRequestMethod())
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		for (String pair : (form == null ? "" : form).split("&")) {
			if (pair.startsWith("data=")) {
				return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	/** A string field of a flat JSON object, unescaped; "" when missing. */
	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		if (!m.find()) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		String s = m.group(1);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\') {
				out.append(c);
				continue;
			}
			c = s.charAt(++i);
			switch (c) {
			case 'n': out.append('\n'); break;
			case 't': out.append('\t'); break;
			case 'r': out.append('\r'); break;
			case 'b': out.append('\b'); break;
			case 'f': out.append('\f'); break;
			case 'u': out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String escape(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		MessageServer server = new MessageServer(Integer.parseInt(args[0]));
		System.out.println("message server on http://127.0.0.1:" + server.port());
	}
}
