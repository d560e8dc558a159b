/*
 * Describes an unblock request: when it was made, a code, the company's VAT id and name, the org
 * unit, who initiated it, a comment and the date the block started. It also carries an unblock
 * code that can be filled in afterwards. Both dates go through CustomDateSerializer and
 * CustomDateDeserializer instead of Jackson's default date handling. Every field except
 * unblockCode is fixed once it is constructed.
 */
package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.Date;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnblockRequest implements Serializable {

    /**
     * The custom date classes handle both writing and reading of this field, and the same pair is
     * applied to blockedFrom.
     */
    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date timestamp;

    private String code;
    private String vatId;
    private String companyName;
    private String orgUnitName;
    private String initiator;
    private String comment;

    @JsonDeserialize(using = CustomDateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    private Date blockedFrom;

    /**
     * Starts as an empty string rather than null with either constructor. Jackson replaces it only
     * when the JSON contains an unblockCode property.
     */
    private String unblockCode = "";

    /**
     * No-argument constructor so Jackson can create the object and then fill the private fields
     * directly.
     */
    public UnblockRequest(){}

    public UnblockRequest(Date timestamp, String code, String vatId, String companyName, String orgUnitName, String initiator, String comment, Date blockedFrom) {

        this.timestamp = timestamp;
        this.code = code;
        this.vatId = vatId;
        this.companyName = companyName;
        this.orgUnitName = orgUnitName;
        this.initiator = initiator;
        this.comment = comment;
        this.blockedFrom = blockedFrom;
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
    public String getComment() {
        return comment;
    }
    public Date getBlockedFrom() {
        return blockedFrom;
    }
    public String getUnblockCode() {
        return unblockCode;
    }
    /**
     * The only setter in the class, so the unblock code is the one value that can change after
     * construction.
     */
    public void setUnblockCode(String unblockCode) {
        this.unblockCode = unblockCode;
    }
}
