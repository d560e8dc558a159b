/*
 * Drives the workstation endpoints over HTTP with a fresh database per test. Reports create and
 * update rows, and admin calls mark them known, unknown, deleted or untracked. The lists, latest
 * data, counts and analytics are then checked against those states. field pulls one property from
 * each array element as text, so assertions compare plain string lists in the server's order.
 */
package si.quasara.advantik.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

import si.quasara.advantik.proxy.data.ExtendedWorkstationData;
import si.quasara.advantik.proxy.data.WorkstationData;
import si.quasara.advantik.proxy.data.WorkstationType;

public class WorkstationJobsTest extends ServerTest {

	@Before
	public void start() {
		// No ordering calls here either, so the ordering URL is only needed to start the server.
		startServer("http://localhost:1/");
	}

	private static WorkstationData workstation(String uuid, String name) {
		// Every such workstation is an ADVANTIK_PC at version 1.0, with a tax number built from
		// its uuid.
		return new WorkstationData(uuid, name, "K1", "Header", "TAX-" + uuid, WorkstationType.ADVANTIK_PC, "1.0", "Shop", false);
	}

	/** Reports the extended data of a workstation: one of type and appVersion, and its receipt count. */
	private void reportLatest(String uuid, WorkstationType type, String appVersion, int receipts) {
		// Posts to the single-workstation path with the uuid in both path and body. The positional
		// values follow ExtendedWorkstationData's constructor, with name and tax number derived
		// from the uuid.
		post("workstationsData/report/" + uuid, new ExtendedWorkstationData(uuid, "Till " + uuid, "K1", "Header",
				"TAX-" + uuid, type, appVersion, "5", 40, 900, "run-1", 60, "Linux", "1.8", "Shop", "vpn", receipts));
	}

	private static List<String> field(JsonNode list, String name) {
		List<String> values = new ArrayList<>();
		// asText gives numbers and booleans as text, so 42 becomes "42" and false becomes "false".
		list.forEach(item -> values.add(item.get(name).asText()));
		return values;
	}

	@Test
	public void reportAddsUnknownWorkstationsAndAReReportUpdatesThem() {
		post("workstationsData/report/", Arrays.asList(workstation("u1", "Till 1"), workstation("u2", "Till 2")));
		// Re-reporting u1 updates its row instead of adding one, and the list stays in uuid order.
		post("workstationsData/report/", Arrays.asList(workstation("u1", "Till 1 renamed")));
		JsonNode unknown = get("workstationsData/unknown");
		assertEquals(Arrays.asList("u1", "u2"), field(unknown, "uuid"));
		assertEquals(Arrays.asList("Till 1 renamed", "Till 2"), field(unknown, "name"));
	}

	@Test
	public void reportOfOneWorkstationKeepsItsLatestData() {
		// A single report also creates the workstation row, so u1 then shows as unknown.
		reportLatest("u1", WorkstationType.SIMPOS_PC, "2.0", 17);
		JsonNode latest = get("workstationsData/latest/u1");
		assertEquals("Till u1", latest.get("name").asText());
		assertEquals("SIMPOS_PC", latest.get("type").asText());
		assertEquals(17, latest.get("last30DaysReceiptCount").asInt());
		assertEquals("Linux", latest.get("operatingSystem").asText());
		// createdTimestamp is text in dd.MM.yyyy HH:mm:ss.SSS form.
		assertTrue(latest.get("createdTimestamp").asText().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
		assertEquals(Arrays.asList("u1"), field(get("workstationsData/unknown"), "uuid"));
	}

	@Test
	public void latestIsEmptyForAWorkstationWithoutLatestData() {
		post("workstationsData/report/", Arrays.asList(workstation("u1", "Till 1")));
		// u1 has a workstation row but no latest-data row, so the answer is the empty object with
		// null fields.
		JsonNode latest = get("workstationsData/latest/u1");
		assertTrue(latest.get("uuid").isNull());
		assertTrue(latest.get("createdTimestamp").isNull());
	}

	@Test
	public void setKnownAndTheThreeWaysBackToUnknown() {
		post("workstationsData/report/", Arrays.asList(workstation("u1", "A"), workstation("u2", "B"), workstation("u3", "C")));
		// u1 and u2 share id 42, so setUnknown/42 later clears both at once, while setUuidUnknown
		// clears only u3.
		put("workstationsData/setKnown/u1", 42L);
		put("workstationsData/setKnown/u2", 42L);
		put("workstationsData/setKnown/u3", 7L);
		assertEquals(0, get("workstationsData/unknown").size());
		assertEquals(Arrays.asList("42", "42", "7"), field(get("workstationsData/known/false"), "mgStrankeWorkstationId"));

		put("workstationsData/setUuidUnknown/u3", null);
		assertEquals(Arrays.asList("u3"), field(get("workstationsData/unknown"), "uuid"));
		put("workstationsData/setUnknown/42", null);
		assertEquals(Arrays.asList("u1", "u2", "u3"), field(get("workstationsData/unknown"), "uuid"));
		// Nothing known remains, even with deleted workstations included.
		assertEquals(0, get("workstationsData/known/true").size());
	}

	@Test
	public void deletedWorkstationsAreKnownOnlyWithIncludeDeleted() {
		post("workstationsData/report/", Arrays.asList(workstation("u1", "A"), workstation("u2", "B"), workstation("u3", "C")));
		put("workstationsData/setKnown/u1", 1L);
		put("workstationsData/setKnown/u2", 2L);
		// u3 is deleted while unknown, so it leaves the unknown list and, having no id, never
		// shows as known.
		put("workstationsData/setDeleted/u2", null);
		put("workstationsData/setDeleted/u3", null);
		assertEquals(Arrays.asList("u1"), field(get("workstationsData/known/false"), "uuid"));
		JsonNode all = get("workstationsData/known/true");
		assertEquals(Arrays.asList("u1", "u2"), field(all, "uuid"));
		// Only with includeDeleted does u2 appear, and its deleted flag tells it apart.
		assertEquals(Arrays.asList("false", "true"), field(all, "deleted"));
		assertEquals(0, get("workstationsData/unknown").size());
	}

	@Test
	public void doNotTrackLeavesAWorkstationOutAndIgnoresItsLaterReports() {
		reportLatest("u1", WorkstationType.ADVANTIK_PC, "1.0", 5);
		reportLatest("u2", WorkstationType.ADVANTIK_PC, "1.0", 5);
		// From here on both kinds of report for u1 are ignored, so its stored name and count stay
		// Till u1 and 5.
		put("workstationsData/doNotTrack/u1", null);
		reportLatest("u1", WorkstationType.ADVANTIK_PC, "9.9", 99);
		post("workstationsData/report/", Arrays.asList(workstation("u1", "renamed")));

		assertEquals(Arrays.asList("u2"), field(get("workstationsData/unknown"), "uuid"));
		assertEquals(Arrays.asList("u2"), field(get("workstationsData/latestData"), "uuid"));
		// The ADVANTIK_PC count covers u2 only.
		assertEquals(Arrays.asList("1"), field(get("workstationsData/analytics/counts"), "count"));
		JsonNode latest = get("workstationsData/latest/u1");
		assertEquals("Till u1", latest.get("name").asText());
		assertEquals(5, latest.get("last30DaysReceiptCount").asInt());
		// The id is written, but the known lists still leave u1 out because it is untracked.
		put("workstationsData/setKnown/u1", 3L);
		assertEquals(0, get("workstationsData/known/true").size());
	}

	@Test
	public void latestDataLeavesOutDeletedWorkstations() {
		reportLatest("u1", WorkstationType.ADVANTIK_PC, "1.0", 5);
		reportLatest("u2", WorkstationType.ADVANTIK_PC, "1.0", 5);
		put("workstationsData/setDeleted/u1", null);
		// u1 still has a latest-data row but is dropped because it is deleted.
		JsonNode latest = get("workstationsData/latestData");
		assertEquals(Arrays.asList("u2"), field(latest, "uuid"));
		assertFalse(latest.get(0).get("createdTimestamp").isNull());
	}

	@Test
	public void receiptCountsOfTheLatestData() {
		reportLatest("u1", WorkstationType.ADVANTIK_PC, "1.0", 5);
		reportLatest("u2", WorkstationType.ADVANTIK_PC, "1.0", 12);
		JsonNode counts = get("workstationsData/receiptCounts");
		assertEquals(Arrays.asList("TAX-u1", "TAX-u2"), field(counts, "taxNumber"));
		// ReceiptCount names these fields orgUnitName and workstationName, filled from each
		// latest-data row's organization unit and name.
		assertEquals(Arrays.asList("Shop", "Shop"), field(counts, "orgUnitName"));
		assertEquals(Arrays.asList("Till u1", "Till u2"), field(counts, "workstationName"));
		assertEquals(Arrays.asList("5", "12"), field(counts, "count"));
	}

	@Test
	public void analyticsLatestAddsUpReceiptsAndVersionsByType() {
		reportLatest("u1", WorkstationType.ADVANTIK_PC, "1.0", 5);
		reportLatest("u2", WorkstationType.ADVANTIK_PC, "1.1", 7);
		reportLatest("u3", WorkstationType.ADVANTIK_ANDROID, "3.0", 1);
		JsonNode analytics = get("analytics/latest");
		// 5 + 7 + 1 receipts; versionCounts has one entry per type.
		assertEquals(13, analytics.get("last30DaysReceiptCount").asInt());
		assertEquals(2, analytics.get("versionCounts").size());
		for (JsonNode versions : analytics.get("versionCounts")) {
			boolean pc = versions.get("workstationType").asText().equals("ADVANTIK_PC");
			assertEquals(pc ? 2 : 1, versions.get("totalCount").asInt());
			// ADVANTIK_PC has 1.0 and 1.1 once each, and ADVANTIK_ANDROID has 3.0 once.
			assertEquals(1, versions.get("countsByVersion").get(pc ? "1.1" : "3.0").asInt());
		}
	}

	@Test
	public void countsByTypeOfAllAndOfThoseWithLatestData() {
		// Trace: u1, u2 and u3 are ADVANTIK_PC and u4 is ADVANTIK_ANDROID; u4 and u1 get latest
		// data and u3 is deleted. The counts are then 1 Android (u4) and 2 PC (u1, u2), and the
		// extended counts 1 and 1 (u4, u1), ordered by type name.
		post("workstationsData/report/", Arrays.asList(workstation("u1", "A"), workstation("u2", "B"), workstation("u3", "C")));
		reportLatest("u4", WorkstationType.ADVANTIK_ANDROID, "3.0", 1);
		reportLatest("u1", WorkstationType.ADVANTIK_PC, "1.0", 1);
		put("workstationsData/setDeleted/u3", null);
		JsonNode counts = get("workstationsData/analytics/counts");
		assertEquals(Arrays.asList("ADVANTIK_ANDROID", "ADVANTIK_PC"), field(counts, "workstationType"));
		assertEquals(Arrays.asList("1", "2"), field(counts, "count"));
		assertEquals(Arrays.asList("1", "1"), field(get("workstationsData/analytics/extendedCounts"), "count"));
	}

	@Test
	public void obsoleteHardcodedUserIsKeptWithTheTimeItCameIn() throws Exception {
		// The path segments are username, dbname, tax number and workstation uuid; there is no
		// body.
		post("obsoleteHardcodedUser/kasir/shopdb/SI123/u1", null);
		// Read straight from the database through the shared jdbcUrl, since no endpoint returns
		// these rows.
		try (Connection connection = DriverManager.getConnection(jdbcUrl);
			 ResultSet rs = connection.createStatement().executeQuery("SELECT username, dbname, tax_number, "
					 + "workstation_uuid, created_timestamp FROM obsolete_hardcoded_user")) {
			assertTrue(rs.next());
			assertEquals(Arrays.asList("kasir", "shopdb", "SI123", "u1"),
					Arrays.asList(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)));
			assertTrue(rs.getTimestamp(5) != null);
		}
	}
}
