/*
 * Holds the runtime details a workstation reports on top of its base WorkstationData identity.
 * These cover its database and software versions, disk space, running instance, VPN address and
 * recent receipt count. Jackson maps it through fields only and drops unknown properties, so extra
 * fields in a report do not break parsing. The full constructor builds the base part first and
 * then assigns the extra fields.
 */
package si.quasara.advantik.proxy.data;

import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY;
import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonAutoDetect(fieldVisibility = ANY, getterVisibility = NONE, setterVisibility = NONE)
@JsonIgnoreProperties( ignoreUnknown = true )
public class ExtendedWorkstationData extends WorkstationData {

	private String databaseVersion;
	/**
	 * The numeric fields are boxed Integers, so a value missing from the JSON stays null instead
	 * of reading as zero.
	 */
	private Integer freeSpacePercentage;
	private Integer freeSpaceMegabytes;
	private String runtimeInstanceId;
	private Integer runtimeMinutes;
	private String operatingSystem;
	private String javaVersion;
	private String vpnIp;
	/**
	 * Boxed here, unlike the primitive int total in AnalyticsLatestData, so a workstation that
	 * sent no count can be told apart from one that sent 0.
	 */
	private Integer last30DaysReceiptCount;

	/**
	 * The no-argument constructor is what Jackson uses before filling the fields directly.
	 */
	public ExtendedWorkstationData() {}

	/**
	 * organizationUnit is passed positionally to the superclass after appVersion.
	 */
	public ExtendedWorkstationData(
			String uuid,
			String name,
			String code,
			String receiptHeader,
			String taxNumber,
			WorkstationType type,
			String appVersion,
			String databaseVersion,
			Integer freeSpacePercentage,
			Integer freeSpaceMegabytes,
			String runtimeInstanceId,
			Integer runtimeMinutes,
			String operatingSystem,
			String javaVersion,
			String organizationUnit,
			String vpnIp,
			Integer last30DaysReceiptCount) {
		// The base part receives a literal false as its last argument, so every instance made
		// through this constructor has that base value false, whatever the inputs.
		super(uuid, name, code, receiptHeader, taxNumber, type, appVersion, organizationUnit, false);
		this.databaseVersion = databaseVersion;
		this.freeSpacePercentage = freeSpacePercentage;
		this.freeSpaceMegabytes = freeSpaceMegabytes;
		this.runtimeInstanceId = runtimeInstanceId;
		this.runtimeMinutes = runtimeMinutes;
		this.operatingSystem = operatingSystem;
		this.javaVersion = javaVersion;
		this.vpnIp = vpnIp;
		this.last30DaysReceiptCount = last30DaysReceiptCount;
	}

	public String getDatabaseVersion() {
		return databaseVersion;
	}

	public void setDatabaseVersion(String databaseVersion) {
		this.databaseVersion = databaseVersion;
	}

	public Integer getFreeSpacePercentage() {
		return freeSpacePercentage;
	}

	public void setFreeSpacePercentage(Integer freeSpacePercentage) {
		this.freeSpacePercentage = freeSpacePercentage;
	}

	public Integer getFreeSpaceMegabytes() {
		return freeSpaceMegabytes;
	}

	public void setFreeSpaceMegabytes(Integer freeSpaceMegabytes) {
		this.freeSpaceMegabytes = freeSpaceMegabytes;
	}

	public String getRuntimeInstanceId() {
		return runtimeInstanceId;
	}

	public void setRuntimeInstanceId(String runtimeInstanceId) {
		this.runtimeInstanceId = runtimeInstanceId;
	}

	public Integer getRuntimeMinutes() {
		return runtimeMinutes;
	}

	public void setRuntimeMinutes(Integer runtimeMinutes) {
		this.runtimeMinutes = runtimeMinutes;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}

	public String getVpnIp() {
		return vpnIp;
	}

	public void setVpnIp(String vpnIp) {
		this.vpnIp = vpnIp;
	}

	public Integer getLast30DaysReceiptCount() {
		// May return null when the report omitted the count, so callers unboxing it to int must
		// check first.
		return last30DaysReceiptCount;
	}

	public void setLast30DaysReceiptCount(Integer last30DaysReceiptCount) {
		this.last30DaysReceiptCount = last30DaysReceiptCount;
	}

}
