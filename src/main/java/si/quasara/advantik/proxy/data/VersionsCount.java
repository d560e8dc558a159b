/*
 * Counts workstations of one WorkstationType by version string and reports per-version and total
 * counts. Jackson writes the private fields, plus the total from getTotalCount. Unlike the other
 * data classes, it does not implement Serializable.
 */
package si.quasara.advantik.proxy.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionsCount
{
    private WorkstationType workstationType;
    private Map<String /*version*/, Integer /*count*/> countsByVersion;

    public VersionsCount(WorkstationType workstationType)
    {
        countsByVersion = new HashMap<>();
        this.workstationType = workstationType;
    }

    /**
     * The first call for a version stores 1 and each later call adds 1. A null version is an
     * allowed HashMap key and is counted like any other.
     */
    public void increase(String version)
    {
        if(!countsByVersion.containsKey(version))
            countsByVersion.put(version, 1);
        else
            countsByVersion.put(version, countsByVersion.get(version) +1);
    }

    /**
     * A version that was never passed to increase gives 0 instead of failing on a missing map
     * entry.
     */
    public int getCount(String version)
    {
        if(!countsByVersion.containsKey(version))
            return 0;
        return countsByVersion.get(version);
    }

    @JsonProperty
    public int getTotalCount()
    {
        int count = 0;
        for(Integer i : countsByVersion.values())
            count+=i;
        return count;
    }
}
