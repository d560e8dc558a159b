/*
 * Checks the ordering pass-through over HTTP. OrderingApiStub is started once for the class on a
 * free port with the catalog file, and each test starts a new back end aimed at it. The expected
 * products depend on that catalog.
 */
package si.quasara.advantik.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.ws.rs.client.Entity;
import javax.ws.rs.core.GenericType;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import si.quasara.advantik.proxy.data.PlaceOrderRequest;
import si.quasara.advantik.proxy.data.PlaceOrderRequestLine;
import si.quasara.advantik.proxy.data.PlaceOrderResponse;
import si.quasara.advantik.proxy.data.Product;
import si.quasara.advantik.proxy.data.Quantity;
import stubs.OrderingApiStub;

/**
 * Runs against the ordering API's stand-in in stubs/, with the catalog shipped there.
 */
public class OrderingJobsTest extends ServerTest {

	private static HttpServer orderingApi;

	@BeforeClass
	public static void startOrderingApi() throws IOException {
		orderingApi = OrderingApiStub.start(0, new File("stubs/catalog.json"));
	}

	@AfterClass
	public static void stopOrderingApi() {
		orderingApi.stop(0);
	}

	@Before
	public void start() {
		// Built from the port the ordering API actually bound, because it was started on port 0.
		startServer("http://localhost:" + orderingApi.getAddress().getPort() + "/");
	}

	/**
	 * One line ordering 3 of the given catalog product; the other fields are fixed.
	 */
	private static PlaceOrderRequest order(long catalogProductId) {
		PlaceOrderRequest order = new PlaceOrderRequest(new Date(), "C1", "SI12345678", "Company", "Shop", "ana", 7L,
				"", false);
		order.addLine(new PlaceOrderRequestLine(new Product(catalogProductId, "Receipt paper", "", "roll", BigDecimal.ONE, 10),
				new Quantity(new BigDecimal("3")), ""));
		return order;
	}

	@Test
	public void availableProductsAreTheOnesTheOrderingApiOffersTheVatId() {
		List<Product> products = admin("getAvailableProducts/SI87654321").get(new GenericType<List<Product>>() {});
		assertEquals(1, products.size());
		assertEquals(201, products.get(0).getCatalogProductId());
		assertEquals("Advantik Android licence", products.get(0).getName());
	}

	@Test
	public void placeOrderAnswersTheOrderIdThatTheOrderingApiGives() {
		// Only presence is checked, since the id comes from the ordering API.
		PlaceOrderResponse response = admin("placeOrder").post(Entity.json(order(102)), PlaceOrderResponse.class);
		assertNotNull(response.getOrderId());
	}

	@Test
	public void refusedOrderAndUnknownVatIdReachTheCallerAsTheServersError() {
		// A refused order and an unknown VAT id both become UnexpectedApiException in the service
		// and reach the client as status 500.
		assertEquals(500, admin("placeOrder").post(Entity.json(order(201))).getStatus());
		assertEquals(500, admin("getAvailableProducts/SI00000000").get().getStatus());
	}
}
