/*
 * Adds the time a record was created to the reported workstation data. The copy constructor reads
 * every field of an ExtendedWorkstationData through its getters and hands them to the full
 * constructor. The full constructor forwards all of them except the timestamp to the superclass.
 */
package si.quasara.advantik.proxy.data;

import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY;
import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

@JsonAutoDetect(fieldVisibility = ANY, getterVisibility = NONE, setterVisibility = NONE)
@JsonIgnoreProperties( ignoreUnknown = true )
public class DisplayingWorkstationData extends ExtendedWorkstationData {

	/**
	 * A shared instance built by the no-argument constructor, so every field is unset.
	 */
	public static final DisplayingWorkstationData EMPTY = new DisplayingWorkstationData();

	/**
	 * Written and read as dd.MM.yyyy HH:mm:ss.SSS text through the custom pair, rather than in
	 * Jackson's default Date form.
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date createdTimestamp;

	public DisplayingWorkstationData(){
		super();
	}

	/**
	 * data must not be null, since every value is read from it. Base state set only through the
	 * superclass's boolean constructor argument is not copied; ExtendedWorkstationData sets it to
	 * false.
	 */
	public DisplayingWorkstationData(ExtendedWorkstationData data, Date createdTimestamp) {
		this(
				data.getUuid(),
				data.getName(),
				data.getCode(),
				data.getReceiptHeader(),
				data.getTaxNumber(),
				data.getType(),
				data.getAppVersion(),
				data.getDatabaseVersion(),
				data.getFreeSpacePercentage(),
				data.getFreeSpaceMegabytes(),
				data.getRuntimeInstanceId(),
				data.getRuntimeMinutes(),
				data.getOperatingSystem(),
				data.getJavaVersion(),
				createdTimestamp,
				data.getOrganizationUnit(),
				data.getVpnIp(),
				data.getLast30DaysReceiptCount()
		);
	}

	/**
	 * createdTimestamp sits between javaVersion and organizationUnit here but is left out of the
	 * superclass call, so callers that pass arguments by position must keep this order.
	 */
	public DisplayingWorkstationData(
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
			Date createdTimestamp,
			String organizationUnit,
			String vpnIp,
			Integer last30DaysReceiptCount) {
		super(
				uuid,
				name,
				code,
				receiptHeader,
				taxNumber,
				type,
				appVersion,
				databaseVersion,
				freeSpacePercentage,
				freeSpaceMegabytes,
				runtimeInstanceId,
				runtimeMinutes,
				operatingSystem,
				javaVersion,
				organizationUnit,
				vpnIp,
				last30DaysReceiptCount
		);
		this.createdTimestamp = createdTimestamp;
	}

	public Date getCreatedTimestamp() {
		return createdTimestamp;
	}

	public void setCreatedTimestamp(Date createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}
	
}
