/*
 * Carries an order request: who placed it, for which company and unit, and when, with an optional
 * comment, an urgency flag and its order lines. Values are set once through the constructor or by
 * Jackson through the fields, since only getters are exposed. Lines grow through addLine.
 */
package si.quasara.advantik.proxy.data;

import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY;
import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonAutoDetect(fieldVisibility = ANY, getterVisibility = NONE, setterVisibility = NONE)
@JsonIgnoreProperties( ignoreUnknown = true )
public class PlaceOrderRequest implements Serializable {

	/**
	 * Read and written as dd.MM.yyyy HH:mm:ss.SSS text through the custom Date pair, and also
	 * readable from epoch-millisecond digits.
	 */
	@JsonSerialize(using = CustomDateSerializer.class)
	@JsonDeserialize(using = CustomDateDeserializer.class)
	private Date timestamp;

	private String code;
	private String vatId;
	private String companyName;
	private String orgUnitName;
	private String initiator;
	/**
	 * Primitive, so a request whose JSON omits it carries 0. In the same way, urgent falls back to
	 * false.
	 */
	private long initiatorUserId;
	private String comment;
	private boolean urgent = false;

	/**
	 * Starts as an empty list, so addLine works after either constructor and after parsing JSON
	 * that has no lines.
	 */
	private List<PlaceOrderRequestLine> lines = new ArrayList<>();

	public PlaceOrderRequest() { }

	public PlaceOrderRequest(Date timestamp, String code, String vatId, String companyName, String orgUnitName, String initiator, long initiatorUserId, String comment, boolean urgent) {
		this.timestamp = timestamp;
		this.code = code;
		this.vatId = vatId;
		this.companyName = companyName;
		this.orgUnitName = orgUnitName;
		this.initiator = initiator;
		this.initiatorUserId = initiatorUserId;
		this.comment = comment;
		this.urgent = urgent;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public String getCode() {
		return code;
	}

	public String getVatId() {
		return vatId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getOrgUnitName() {
		return orgUnitName;
	}

	public String getInitiator() {
		return initiator;
	}

	public long getInitiatorUserId() {
		return initiatorUserId;
	}

	public String getComment() {
		return comment;
	}

	public void addLine(PlaceOrderRequestLine line) {
		lines.add(line);
	}

	public List<PlaceOrderRequestLine> getLines() {
		// Returns the live list, so changes made through it alter this request.
		return lines;
	}

	public boolean isUrgent() {
		return urgent;
	}
}
