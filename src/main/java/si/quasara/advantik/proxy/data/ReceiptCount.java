/*
 * Holds a count of receipts for one tax number, org unit name and workstation name, with a getter
 * and setter for each value. Jackson works on the private fields and ignores unknown properties.
 */
package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiptCount implements Serializable{

    private String taxNumber;
    private String orgUnitName;
    private String workstationName;
    /**
     * Plain int count, set through the constructor or setCount; nothing here checks its range or
     * sign.
     */
    private int count;

    /**
     * This is the only constructor, so instances are built in code with all four values supplied
     * at once.
     */
    public ReceiptCount(String taxNumber, String orgUnitName, String workstationName, int count) {
        this.taxNumber = taxNumber;
        this.orgUnitName = orgUnitName;
        this.workstationName = workstationName;
        this.count = count;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber( String taxNumber )
    {
        this.taxNumber = taxNumber;
    }

    public String getOrgUnitName() {
        return orgUnitName;
    }

    public void setOrgUnitName( String orgUnitName ) {
        this.orgUnitName = orgUnitName;
    }

    public String getWorkstationName() {
        return workstationName;
    }

    public void setWorkstationName( String workstationName ) {
        this.workstationName = workstationName;
    }

    public int getCount() {
        return count;
    }

    public void setCount( int count ) {
        this.count = count;
    }
}
