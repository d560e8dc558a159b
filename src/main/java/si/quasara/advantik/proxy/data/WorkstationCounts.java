/*
 * Filled by the service from one GROUP BY row: the stored type name is read back as a
 * WorkstationType (null where none was stored) and COUNT(DISTINCT uuid) becomes count.
 */
package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * How many distinct workstations of one type there are.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkstationCounts
{
    private WorkstationType workstationType;
    private long count;

    public WorkstationCounts() {}

    public WorkstationCounts(WorkstationType workstationType, long count)
    {
        this.workstationType = workstationType;
        this.count = count;
    }
}
