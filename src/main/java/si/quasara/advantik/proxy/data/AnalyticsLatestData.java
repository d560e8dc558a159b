/*
 * Accumulates analytics totals: a running receipt count and, for each WorkstationType, a
 * VersionsCount that tallies versions. Jackson writes the receipt total from its field and the
 * tallies through getVersionCounts, while the map itself stays out of the JSON.
 */
package si.quasara.advantik.proxy.data;

import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY;
import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonAutoDetect(fieldVisibility = ANY, getterVisibility = NONE, setterVisibility = NONE)
@JsonIgnoreProperties( ignoreUnknown = true )
public class AnalyticsLatestData {

	private int last30DaysReceiptCount = 0;
	
	@JsonIgnore
	private Map<WorkstationType, VersionsCount> versionsByType = new HashMap<>();
	
	public void increaseLast30DaysReceiptCount(int count) {
		// Adds count to the running total, so calls with 10 and then 5 leave 15.
		last30DaysReceiptCount += count;
	}

	public int getLast30DaysReceiptCount() {
		return last30DaysReceiptCount;
	}
	
	public void increaseVersionCounter(WorkstationType workstationType, String version) {
		// Creates the VersionsCount for a type on first use, so the increase that follows always
		// finds an entry.
		if (!versionsByType.containsKey(workstationType)) {
			versionsByType.put(workstationType, new VersionsCount(workstationType));
		}
		versionsByType.get(workstationType).increase(version);
	}	
	
	@JsonProperty("versionCounts")
	public List<VersionsCount> getVersionCounts() {
		// Returns a fresh list on each call, in HashMap order, which need not follow type order.
		return new ArrayList<>(versionsByType.values());
	}
	
}
