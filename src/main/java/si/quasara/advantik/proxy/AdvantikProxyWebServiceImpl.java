/*
 * Stores unblock requests, workstation reports and obsolete-user reports in a JDBC database, and
 * forwards the two ordering calls to a remote JSON API. Every database method goes through query
 * or update; each opens a fresh connection from jdbcUrl, binds parameters through prepare and
 * turns SQLException into IllegalStateException. Workstation reports pass through saveWorkstation
 * first, and its do_not_track check decides whether a latest-data row is written. Ordering
 * failures are rethrown as UnexpectedApiException.
 */
package si.quasara.advantik.proxy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;

import si.quasara.advantik.proxy.data.AnalyticsLatestData;
import si.quasara.advantik.proxy.data.DisplayingWorkstationData;
import si.quasara.advantik.proxy.data.ExtendedWorkstationData;
import si.quasara.advantik.proxy.data.PlaceOrderRequest;
import si.quasara.advantik.proxy.data.PlaceOrderResponse;
import si.quasara.advantik.proxy.data.Product;
import si.quasara.advantik.proxy.data.ReceiptCount;
import si.quasara.advantik.proxy.data.UnblockRequest;
import si.quasara.advantik.proxy.data.WorkstationCounts;
import si.quasara.advantik.proxy.data.WorkstationData;
import si.quasara.advantik.proxy.data.WorkstationType;

/**
 * Keeps the back end's data in the database at jdbcUrl, over plain JDBC, and passes the ordering
 * jobs on to the ordering API at orderingApiUrl.
 */
public class AdvantikProxyWebServiceImpl implements AdvantikProxyWebService {

	/**
	 * COALESCE turns a null unblock code into an empty string, so callers get "" rather than null
	 * for pending requests. Columns 1 to 8 follow UnblockRequest's constructor, and column 9 goes
	 * to setUnblockCode.
	 */
	private static final String UNBLOCK_REQUEST = "SELECT request_timestamp, code, vat_id, company_name, org_unit_name, "
			+ "initiator, comment, blocked_from, COALESCE(unblock_code, '') FROM unblock_request";

	/**
	 * Ends in a WHERE clause so callers can append " AND ..." conditions. Columns 1 to 9 feed
	 * WorkstationData's constructor and column 10 its setter.
	 */
	private static final String WORKSTATION = "SELECT uuid, name, code, receipt_header, tax_number, workstation_type, "
			+ "app_version, organization_unit, deleted, mg_stranke_workstation_id FROM workstation WHERE NOT do_not_track";

	/**
	 * The columns in the order of ExtendedWorkstationData's constructor, then createdTimestamp.
	 */
	private static final String LATEST_DATA = "SELECT w.uuid, w.name, w.code, w.receipt_header, w.tax_number, "
			+ "w.workstation_type, w.app_version, l.database_version, l.free_space_percentage, l.free_space_megabytes, "
			+ "l.runtime_instance_id, l.runtime_minutes, l.operating_system, l.java_version, w.organization_unit, l.vpn_ip, "
			+ "l.last_30_days_receipt_count, l.created_timestamp FROM workstation w JOIN workstation_latest_data l ON l.uuid = w.uuid";

	/**
	 * Every query and update opens and closes its own connection from this URL, so an in-memory
	 * database must outlive its connections.
	 */
	private final String jdbcUrl;
	private final WebTarget orderingApi;

	/**
	 * Creates the tables that the database does not have yet.
	 */
	public AdvantikProxyWebServiceImpl(String jdbcUrl, String orderingApiUrl) {
		this.jdbcUrl = jdbcUrl;
		this.orderingApi = ClientBuilder.newClient().target(orderingApiUrl);
		// Runs before any request is served; if the script fails, update throws
		// IllegalStateException and construction fails.
		update("RUNSCRIPT FROM 'classpath:/schema.sql'");
	}

	/**
	 * One with the same code and vatId as a stored request replaces it.
	 */
	@Override
	public void saveRequest(UnblockRequest request) {
		// H2's MERGE with KEY (vat_id, code) updates the matching row or inserts a new one, and
		// overwrites every listed column. Saving C1 with "" and then with "UNBLOCK-1" leaves one
		// row holding UNBLOCK-1; saving it again with "" would make it pending again.
		update("MERGE INTO unblock_request (request_timestamp, code, vat_id, company_name, org_unit_name, initiator, comment, "
				+ "blocked_from, unblock_code) KEY (vat_id, code) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				request.getTimestamp(), request.getCode(), request.getVatId(), request.getCompanyName(),
				request.getOrgUnitName(), request.getInitiator(), request.getComment(), request.getBlockedFrom(),
				request.getUnblockCode());
	}

	@Override
	public PlaceOrderResponse placeOrder(PlaceOrderRequest request) throws UnexpectedApiException {
		try {
			// An error status becomes a WebApplicationException and a connection failure a
			// ProcessingException; both are wrapped, and the tests expect the caller to receive
			// 500.
			return orderingApi.path("orders").request(MediaType.APPLICATION_JSON)
					.post(Entity.json(request), PlaceOrderResponse.class);
		} catch (ProcessingException | WebApplicationException e) {
			throw new UnexpectedApiException(e);
		}
	}

	@Override
	public List<Product> getAvailableProducts(String vatId) throws UnexpectedApiException {
		try {
			// The anonymous GenericType keeps the List<Product> element type at runtime, so JSON
			// elements are read as Product.
			return orderingApi.path("products").path(vatId).request(MediaType.APPLICATION_JSON)
					.get(new GenericType<List<Product>>() {});
		} catch (ProcessingException | WebApplicationException e) {
			throw new UnexpectedApiException(e);
		}
	}

	@Override
	public List<UnblockRequest> getPendingRequests() {
		// Pending means the unblock code is null or empty, oldest first: requests saved at 3000,
		// 1000 and 2000 (the last with a code) come back as 1000, then 3000.
		return query(UNBLOCK_REQUEST + " WHERE COALESCE(unblock_code, '') = '' ORDER BY request_timestamp", rs -> {
			UnblockRequest request = new UnblockRequest(rs.getTimestamp(1), rs.getString(2), rs.getString(3),
					rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getTimestamp(8));
			// The WHERE clause makes this always the empty string.
			request.setUnblockCode(rs.getString(9));
			return request;
		});
	}

	/**
	 * Null, which is sent as no content, where no such request was saved.
	 */
	@Override
	public String getUnblockCode(String code, String vatId) {
		// The placeholders take vatId before code, the reverse of the parameter order. COALESCE
		// returns "" for a pending request, which tells it apart from the null for no request.
		List<String> codes = query("SELECT COALESCE(unblock_code, '') FROM unblock_request WHERE vat_id = ? AND code = ?",
				rs -> rs.getString(1), vatId, code);
		return codes.isEmpty() ? null : codes.get(0);
	}

	@Override
	public String ping() {
		return "pong";
	}

	@Override
	public void reportWorkstationsData(List<WorkstationData> workstations) {
		// Each workstation is saved over its own connections, so a failure partway leaves the
		// earlier ones stored. Do-not-track workstations are skipped silently.
		for (WorkstationData workstation : workstations) {
			saveWorkstation(workstation.getUuid(), workstation);
		}
	}

	@Override
	public void reportWorkstationData(String workstationUuid, ExtendedWorkstationData data) {
		// The workstation row is written first. Only a tracked workstation gets its single
		// latest-data row, which each report overwrites, stamped with the server's current time.
		if (saveWorkstation(workstationUuid, data)) {
			update("MERGE INTO workstation_latest_data (uuid, database_version, free_space_percentage, free_space_megabytes, "
					+ "runtime_instance_id, runtime_minutes, operating_system, java_version, vpn_ip, last_30_days_receipt_count, "
					+ "created_timestamp) KEY (uuid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					workstationUuid, data.getDatabaseVersion(), data.getFreeSpacePercentage(), data.getFreeSpaceMegabytes(),
					data.getRuntimeInstanceId(), data.getRuntimeMinutes(), data.getOperatingSystem(), data.getJavaVersion(),
					data.getVpnIp(), data.getLast30DaysReceiptCount(), new Date());
		}
	}

	/**
	 * Inserts the workstation or updates it by uuid; a new one starts unknown, not deleted and
	 * tracked.
	 *
	 * @return false where the workstation is marked do-not-track, and the report is ignored
	 */
	private boolean saveWorkstation(String uuid, WorkstationData workstation) {
		List<Boolean> doNotTrack = query("SELECT do_not_track FROM workstation WHERE uuid = ?", rs -> rs.getBoolean(1), uuid);
		// Ordered to fit both statements, with uuid last for the UPDATE's WHERE. Objects.toString
		// with null keeps a missing type as SQL NULL rather than the text "null".
		Object[] values = { workstation.getName(), workstation.getCode(), workstation.getReceiptHeader(),
				workstation.getTaxNumber(), Objects.toString(workstation.getType(), null), workstation.getAppVersion(),
				workstation.getOrganizationUnit(), uuid };
		if (doNotTrack.isEmpty()) {
			update("INSERT INTO workstation (name, code, receipt_header, tax_number, workstation_type, app_version, "
					+ "organization_unit, uuid) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", values);
		} else if (!doNotTrack.get(0)) {
			update("UPDATE workstation SET name = ?, code = ?, receipt_header = ?, tax_number = ?, workstation_type = ?, "
					+ "app_version = ?, organization_unit = ? WHERE uuid = ?", values);
		}
		// No row gives true, [false] gives true and [true] gives false.
		return !doNotTrack.contains(true);
	}

	@Override
	public List<WorkstationData> getUnknownWorkstations() {
		return query(WORKSTATION + " AND NOT deleted AND mg_stranke_workstation_id IS NULL ORDER BY uuid", this::workstation);
	}

	@Override
	public List<WorkstationData> getKnownWorkstations(Boolean includeDeleted) {
		// When the bound flag is true, (? OR NOT deleted) passes every row; a null includeDeleted
		// counts as false.
		return query(WORKSTATION + " AND mg_stranke_workstation_id IS NOT NULL AND (? OR NOT deleted) ORDER BY uuid",
				this::workstation, Boolean.TRUE.equals(includeDeleted));
	}

	private WorkstationData workstation(ResultSet rs) throws SQLException {
		WorkstationData workstation = new WorkstationData(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
				rs.getString(5), type(rs.getString(6)), rs.getString(7), rs.getString(8), rs.getBoolean(9));
		// getObject with Long.class keeps SQL NULL as null, where getLong would give 0.
		workstation.setMgStrankeWorkstationId(rs.getObject(10, Long.class));
		return workstation;
	}

	@Override
	public List<WorkstationCounts> getDistinctWorkstationCounts() {
		return workstationCounts("");
	}

	@Override
	public List<WorkstationCounts> getExtendedDistinctWorkstationCounts() {
		// Conditions start with " AND" because they follow the WHERE clause; this one keeps only
		// workstations that have a latest-data row.
		return workstationCounts(" AND uuid IN (SELECT uuid FROM workstation_latest_data)");
	}

	private List<WorkstationCounts> workstationCounts(String condition) {
		// Groups by the stored type name and sorts by that text; workstations without a type form
		// their own group with a null type.
		return query("SELECT workstation_type, COUNT(DISTINCT uuid) FROM workstation WHERE NOT do_not_track AND NOT deleted"
				+ condition + " GROUP BY workstation_type ORDER BY workstation_type",
				rs -> new WorkstationCounts(type(rs.getString(1)), rs.getLong(2)));
	}

	@Override
	public void setWorkstationKnown(String workstationUuid, Long mgStrankeWorkstationId) {
		// Several workstations may share one id. An unmatched uuid changes nothing and raises
		// nothing, because update ignores the row count.
		update("UPDATE workstation SET mg_stranke_workstation_id = ? WHERE uuid = ?", mgStrankeWorkstationId, workstationUuid);
	}

	@Override
	public void setWorkstationUuidUnknown(String uuid) {
		update("UPDATE workstation SET mg_stranke_workstation_id = NULL WHERE uuid = ?", uuid);
	}

	@Override
	public void setWorkstationUnknown(Long mgStrankeWorkstationId) {
		update("UPDATE workstation SET mg_stranke_workstation_id = NULL WHERE mg_stranke_workstation_id = ?",
				mgStrankeWorkstationId);
	}

	@Override
	public void setWorkstationDeleted(String workstationUuid) {
		// Only the flag changes; saveWorkstation never writes deleted, so later reports do not
		// clear it.
		update("UPDATE workstation SET deleted = TRUE WHERE uuid = ?", workstationUuid);
	}

	@Override
	public void doNotTrackWorkstation(String workstationUuid) {
		// From here on saveWorkstation ignores this workstation's reports, and the lists and
		// counts leave it out.
		update("UPDATE workstation SET do_not_track = TRUE WHERE uuid = ?", workstationUuid);
	}

	@Override
	public DisplayingWorkstationData getLatestWorkstationData(String workstationUuid) {
		// There is no do_not_track or deleted filter here. The inner JOIN gives no row for a
		// workstation without latest data, which yields EMPTY.
		List<DisplayingWorkstationData> latest = query(LATEST_DATA + " WHERE w.uuid = ?", this::latestData, workstationUuid);
		return latest.isEmpty() ? DisplayingWorkstationData.EMPTY : latest.get(0);
	}

	@Override
	public List<DisplayingWorkstationData> getLatestWorkstationsData() {
		return query(LATEST_DATA + " WHERE NOT w.do_not_track AND NOT w.deleted ORDER BY w.uuid", this::latestData);
	}

	private DisplayingWorkstationData latestData(ResultSet rs) throws SQLException {
		ExtendedWorkstationData data = new ExtendedWorkstationData(rs.getString(1), rs.getString(2), rs.getString(3),
				rs.getString(4), rs.getString(5), type(rs.getString(6)), rs.getString(7), rs.getString(8),
				rs.getObject(9, Integer.class), rs.getObject(10, Integer.class), rs.getString(11),
				rs.getObject(12, Integer.class), rs.getString(13), rs.getString(14), rs.getString(15), rs.getString(16),
				rs.getObject(17, Integer.class));
		return new DisplayingWorkstationData(data, rs.getTimestamp(18));
	}

	@Override
	public List<ReceiptCount> receiptCounts() {
		// One entry per latest-data row in uuid order; a missing receipt count is reported as 0.
		List<ReceiptCount> counts = new ArrayList<>();
		for (DisplayingWorkstationData data : getLatestWorkstationsData()) {
			Integer count = data.getLast30DaysReceiptCount();
			counts.add(new ReceiptCount(data.getTaxNumber(), data.getOrganizationUnit(), data.getName(),
					count == null ? 0 : count));
		}
		return counts;
	}

	@Override
	public AnalyticsLatestData getAnalyticsLatestData() {
		AnalyticsLatestData analytics = new AnalyticsLatestData();
		for (DisplayingWorkstationData data : getLatestWorkstationsData()) {
			// A missing count adds nothing to the sum, but the version is still counted; counts of
			// 5, 7 and 1 give 13.
			if (data.getLast30DaysReceiptCount() != null) {
				analytics.increaseLast30DaysReceiptCount(data.getLast30DaysReceiptCount());
			}
			analytics.increaseVersionCounter(data.getType(), data.getAppVersion());
		}
		return analytics;
	}

	@Override
	public void reportObsoleteHardcodedUser(String username, String dbname, String taxnumber, String workstationUuid) {
		update("INSERT INTO obsolete_hardcoded_user (username, dbname, tax_number, workstation_uuid, created_timestamp) "
				+ "VALUES (?, ?, ?, ?, ?)", username, dbname, taxnumber, workstationUuid, new Date());
	}

	private static WorkstationType type(String name) {
		// valueOf throws IllegalArgumentException for a stored name that is not a WorkstationType
		// constant.
		return name == null ? null : WorkstationType.valueOf(name);
	}

	/**
	 * Works like a Function that may throw SQLException, so this::workstation can be passed to
	 * query.
	 */
	private interface RowMapper<T> {
		T map(ResultSet rs) throws SQLException;
	}

	private <T> List<T> query(String sql, RowMapper<T> mapper, Object... parameters) {
		// Resources close in reverse order after the rows are copied, and SQLException becomes
		// unchecked.
		try (Connection connection = DriverManager.getConnection(jdbcUrl);
			 PreparedStatement statement = prepare(connection, sql, parameters);
			 ResultSet rs = statement.executeQuery()) {
			List<T> rows = new ArrayList<>();
			while (rs.next()) {
				rows.add(mapper.map(rs));
			}
			return rows;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private void update(String sql, Object... parameters) {
		try (Connection connection = DriverManager.getConnection(jdbcUrl);
			 PreparedStatement statement = prepare(connection, sql, parameters)) {
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Dates are bound as SQL timestamps.
	 */
	private static PreparedStatement prepare(Connection connection, String sql, Object... parameters) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < parameters.length; i++) {
			Object parameter = parameters[i];
			// Parameters are 1-based. A java.util.Date becomes a Timestamp so time and
			// milliseconds are kept; other values go to setObject unchanged.
			statement.setObject(i + 1, parameter instanceof Date ? new Timestamp(((Date) parameter).getTime()) : parameter);
		}
		return statement;
	}
}
