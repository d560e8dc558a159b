/*
 * Exercises the unblock-request endpoints and the administrator role check over HTTP, and
 * UnblockRequest's date mapping directly through Jackson on many threads.
 */
package si.quasara.advantik.proxy;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import si.quasara.advantik.proxy.data.UnblockRequest;

public class UnblockRequestJobsTest extends ServerTest {

	@Before
	public void start() {
		// These tests make no ordering calls, so the ordering URL only has to be well formed.
		startServer("http://localhost:1/");
	}

	/**
	 * blockedFrom is one second before the timestamp, and every request has VAT id SI123.
	 */
	private static UnblockRequest request(long timestamp, String code, String unblockCode) {
		UnblockRequest request = new UnblockRequest(new Date(timestamp), code, "SI123", "Company", "Shop", "ana",
				"comment", new Date(timestamp - 1000));
		request.setUnblockCode(unblockCode);
		return request;
	}

	@Test
	public void pingAnswersWithoutCredentials() {
		Response response = call("ping", null).get();
		assertEquals(200, response.getStatus());
		assertEquals("pong", response.readEntity(String.class));
	}

	@Test
	public void everyOtherEndpointNeedsTheAdministrator() {
		// No credentials, a wrong password and a workstation endpoint all get 403 from the role
		// check; only admin:secret gets through.
		assertEquals(403, call("getPendingRequests", null).get().getStatus());
		assertEquals(403, call("getPendingRequests", "admin:wrong").get().getStatus());
		assertEquals(403, call("workstationsData/unknown", null).get().getStatus());
		assertEquals(200, admin("getPendingRequests").get().getStatus());
	}

	@Test
	public void saveRequestReplacesTheRequestOfTheSameCodeAndVatId() {
		post("saveRequest", request(1000, "C1", ""));
		post("saveRequest", request(1000, "C1", "UNBLOCK-1"));
		// The second save replaced the first under the same code and VAT id, so nothing is
		// pending.
		assertEquals(0, get("getPendingRequests").size());
		assertEquals("UNBLOCK-1", admin("getUnblockCode/SI123/C1").get(String.class));
	}

	@Test
	public void pendingRequestsAreTheOnesWithoutUnblockCodeByTimestamp() {
		post("saveRequest", request(3000, "C3", ""));
		post("saveRequest", request(1000, "C1", ""));
		post("saveRequest", request(2000, "C2", "UNBLOCK-2"));
		JsonNode pending = get("getPendingRequests");
		// C2 has a code and drops out; C1 comes before C3 by timestamp although it was saved
		// later.
		assertEquals(2, pending.size());
		assertEquals("C1", pending.get(0).get("code").asText());
		assertEquals("C3", pending.get(1).get("code").asText());
	}

	@Test
	public void unblockCodeIsEmptyWhilePendingAndNothingForAnUnknownRequest() {
		post("saveRequest", request(1000, "C1", ""));
		Response pending = admin("getUnblockCode/SI123/C1").get();
		assertEquals(200, pending.getStatus());
		assertEquals("", pending.readEntity(String.class));
		// A pending request gives empty text with 200; a request never saved gives 204 with no
		// body.
		assertEquals(204, admin("getUnblockCode/SI123/C9").get().getStatus());
	}

	@Test
	public void datesComeInInEitherFormAndGoOutAsText() {
		long blockedFrom = 1580561100500L;
		// The timestamp arrives as dd.MM.yyyy HH:mm:ss.SSS text and blockedFrom as milliseconds in
		// a string; both go out as text in that pattern.
		post("saveRequest", "{\"code\":\"C1\",\"vatId\":\"SI123\",\"timestamp\":\"01.02.2020 13:45:00.000\","
				+ "\"blockedFrom\":\"" + blockedFrom + "\"}");
		JsonNode saved = get("getPendingRequests").get(0);
		assertEquals("01.02.2020 13:45:00.000", saved.get("timestamp").asText());
		// Formatted in this JVM's default time zone, which the server shares.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS").format(new Date(blockedFrom)),
				saved.get("blockedFrom").asText());
	}

	@Test
	public void datesStayRightWhenReadAndWrittenOnSeveralThreadsAtOnce() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		String json = "{\"timestamp\":\"01.02.2020 13:45:00.000\",\"blockedFrom\":\"31.12.2019 08:05:09.250\"}";
		ExecutorService threads = Executors.newFixedThreadPool(8);
		List<Future<String>> written = new ArrayList<>();
		// 2000 parse-and-write round trips spread over 8 threads; each must give back the input
		// dates exactly.
		for (int i = 0; i < 2000; i++) {
			written.add(threads.submit(() -> mapper.writeValueAsString(mapper.readValue(json, UnblockRequest.class))));
		}
		for (Future<String> result : written) {
			// get rethrows any task's failure wrapped in ExecutionException, which fails the test.
			JsonNode request = mapper.readTree(result.get());
			assertEquals("01.02.2020 13:45:00.000", request.get("timestamp").asText());
			assertEquals("31.12.2019 08:05:09.250", request.get("blockedFrom").asText());
		}
		threads.shutdown();
	}
}
