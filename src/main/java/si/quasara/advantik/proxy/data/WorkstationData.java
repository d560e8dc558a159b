/*
 * Carries one workstation in both directions. Jackson fills the fields directly from a report and
 * writes them back in the lists. The service builds one from a database row through the
 * nine-argument constructor, then sets mgStrankeWorkstationId.
 */
package si.quasara.advantik.proxy.data;

import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY;
import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A workstation as it reports itself; mgStrankeWorkstationId stays null while the workstation is
 * unknown, and deleted tells the caller of a list that may include deleted ones which they are.
 */
@JsonAutoDetect(fieldVisibility = ANY, getterVisibility = NONE, setterVisibility = NONE)
@JsonIgnoreProperties( ignoreUnknown = true )
public class WorkstationData {

	private String uuid;
	private String name;
	private String code;
	private String receiptHeader;
	private String taxNumber;
	/**
	 * By default Jackson rejects a type name that is not a WorkstationType constant.
	 */
	private WorkstationType type;
	private String appVersion;
	private String organizationUnit;
	/**
	 * Read from the row by the service, but saveWorkstation never stores it, so a reported value
	 * has no effect.
	 */
	private boolean deleted;
	/**
	 * A Long rather than a long, so the database's NULL survives the mapping.
	 */
	private Long mgStrankeWorkstationId;

	/**
	 * Used by Jackson, which then fills the fields directly.
	 */
	public WorkstationData() {}

	public WorkstationData(
			String uuid,
			String name,
			String code,
			String receiptHeader,
			String taxNumber,
			WorkstationType type,
			String appVersion,
			String organizationUnit,
			boolean deleted) {
		this.uuid = uuid;
		this.name = name;
		this.code = code;
		this.receiptHeader = receiptHeader;
		this.taxNumber = taxNumber;
		this.type = type;
		this.appVersion = appVersion;
		this.organizationUnit = organizationUnit;
		this.deleted = deleted;
	}

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getReceiptHeader() {
		return receiptHeader;
	}

	public String getTaxNumber() {
		return taxNumber;
	}

	public WorkstationType getType() {
		return type;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getOrganizationUnit() {
		return organizationUnit;
	}

	public void setMgStrankeWorkstationId(Long mgStrankeWorkstationId) {
		this.mgStrankeWorkstationId = mgStrankeWorkstationId;
	}
}
