/*
 * STAND-IN for the outside ordering API, which can't be had on this machine. A small HTTP server on
 * localhost that serves the product catalog of a JSON data file (each VAT id with the products
 * offered to it) and takes orders against that catalog:
 *   GET products/{vatId}  that VAT id's products; 404 for a VAT id the catalog does not know
 *   POST orders           checks the order against the catalog and answers {"orderId": n}; else 400
 * Start: java -cp "target/lib/*" stubs/OrderingApiStub.java PORT stubs/catalog.json
 */
package stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicLong;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OrderingApiStub {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final JsonNode catalog;
	private final AtomicLong lastOrderId = new AtomicLong();

	private OrderingApiStub(JsonNode catalog) {
		this.catalog = catalog;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Ordering API stand-in listening on port " + server.getAddress().getPort());
	}

	/**
	 * Port 0 takes a free port, which the answer's address tells.
	 */
	public static HttpServer start(int port, File catalogFile) throws IOException {
		OrderingApiStub stub = new OrderingApiStub(MAPPER.readTree(catalogFile));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/products/", stub::products);
		server.createContext("/orders", stub::orders);
		server.start();
		return server;
	}

	private void products(HttpExchange exchange) throws IOException {
		JsonNode products = catalog.get(exchange.getRequestURI().getPath().substring("/products/".length()));
		answer(exchange, products == null ? 404 : 200, products == null ? "unknown VAT id" : products);
	}

	private void orders(HttpExchange exchange) throws IOException {
		try {
			String refusal = refusal(MAPPER.readTree(exchange.getRequestBody()));
			if (refusal != null) {
				answer(exchange, 400, refusal);
			} else {
				answer(exchange, 200, MAPPER.createObjectNode().put("orderId", lastOrderId.incrementAndGet()));
			}
		} catch (JsonProcessingException e) {
			answer(exchange, 400, "not an order: " + e.getOriginalMessage());
		}
	}

	/**
	 * Why the order can't be taken, or null where it can.
	 */
	private String refusal(JsonNode order) {
		JsonNode products = catalog.get(order.path("vatId").asText());
		if (products == null) {
			return "unknown VAT id";
		}
		if (order.path("lines").size() == 0) {
			return "no order lines";
		}
		for (JsonNode line : order.path("lines")) {
			JsonNode productId = line.path("product").path("catalogProductId");
			if (!offers(products, productId)) {
				return "product " + productId + " is not offered to this VAT id";
			}
			if (line.path("quantity").path("amount").decimalValue().signum() <= 0) {
				return "the amount of product " + productId + " is not above zero";
			}
		}
		return null;
	}

	private static boolean offers(JsonNode products, JsonNode productId) {
		for (JsonNode product : products) {
			if (productId.canConvertToLong() && product.path("catalogProductId").asLong() == productId.asLong()) {
				return true;
			}
		}
		return false;
	}

	private static void answer(HttpExchange exchange, int status, Object body) throws IOException {
		byte[] bytes = MAPPER.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
