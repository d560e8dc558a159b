/*
 * Models a time span whose ends may each be null, meaning unbounded. It answers containment and
 * same-day or same-year questions by truncating both ends with one shared Calendar. Intervals are
 * ordered by their start.
 */
package si.quasara.advantik.proxy.data;

import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY;
import static com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

@JsonAutoDetect(fieldVisibility = ANY, getterVisibility = NONE, setterVisibility = NONE)
@JsonIgnoreProperties( ignoreUnknown = true )
public class DateTimeInterval implements Serializable, Comparable<DateTimeInterval> {
	private Date fromDate;
	private Date toDate;

	public DateTimeInterval() {
	}

	public DateTimeInterval(Date fromDate, Date toDate) {
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	/**
	 * Shared scratch Calendar in the default time zone. Both truncation methods mutate it, which
	 * is why they are synchronized.
	 */
	private Calendar calendar = Calendar.getInstance();

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public boolean isSameDay() {
		// If either end is missing the result is false, and no comparison is made.
		if (fromDate != null && toDate != null) {
			return truncateToDate(fromDate).compareTo(truncateToDate(toDate)) == 0;
		} else {
			return false;
		}
	}

	public boolean isSameYear() {
		if (fromDate != null && toDate != null) {
			return truncateToYear(fromDate).compareTo(truncateToYear(toDate)) == 0;
		} else {
			return false;
		}
	}

	private synchronized Date truncateToDate(Date timestamp) {
		if (timestamp == null) {
			return null;
		}
		calendar.setTime(timestamp);
		// All three hour fields are cleared, so neither the 24-hour nor the 12-hour form carries
		// the old hour into getTime. The result is midnight of that day.
		calendar.clear(Calendar.HOUR_OF_DAY);
		calendar.clear(Calendar.HOUR);
		calendar.clear(Calendar.AM_PM);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		return calendar.getTime();
	}

	private synchronized Date truncateToYear(Date timestamp) {
		if (timestamp == null) {
			return null;
		}
		// Starts from the day-truncated value and then moves to the first of January, so any two
		// timestamps in the same year compare equal.
		calendar.setTime(truncateToDate(timestamp));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, 0);
		return calendar.getTime();
	}

	public boolean contains(Date date) {
		// Both ends are inclusive, and a null end does not restrict. The date argument itself must
		// not be null.
		return (getFromDate() == null || date.compareTo(getFromDate()) >= 0)
			   && (getToDate() == null || date.compareTo(getToDate()) <= 0);
	}

	@Override
	public int compareTo(DateTimeInterval o) {
		// A null start sorts before any set start, and two null starts compare equal.
		if (fromDate == null && o.fromDate == null) {
			return 0;
		} else if (o.fromDate == null) {
			return 1;
		} else if (fromDate == null) {
			return -1;
		}
		return fromDate.compareTo(o.fromDate);
	}

	public boolean isOpen() {
		return toDate == null || fromDate == null;
	}
}
