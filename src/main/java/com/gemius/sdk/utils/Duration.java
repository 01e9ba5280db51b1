package com.gemius.sdk.utils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Corresponds to a period of time. Duration is bound to a certain Number, so it doesn't represent a Range such as
 * 'Between 1 and 2 seconds'.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class Duration {

	private final long amount;
	private final TimeUnit timeUnit;

	/**
	 * @param amount    which corresponds to duration of time
	 * @param timeUnit corresponding to 'amount'
	 */
	private Duration(long amount, TimeUnit timeUnit) {
		// Only the unit is checked; negative and zero amounts are accepted.
		requireNonNull(timeUnit);
		this.amount = amount;
		this.timeUnit = timeUnit;
	}

	/**
	 * Create a duration
	 *
	 * @param amount    which corresponds to duration of time
	 * @param timeUnit corresponding to 'amount'
	 */
	public static Duration of(long amount, TimeUnit timeUnit) {
		return new Duration(amount, timeUnit);
	}

	/**
	 * Return duration in milliseconds
	 */
	public long toMillis() {
		// TimeUnit truncates sub-millisecond amounts and saturates on overflow. For example, 1500
		// MICROSECONDS gives 1, and very large DAYS values give Long.MAX_VALUE.
		return timeUnit.toMillis(amount);
	}

	@Override
	public String toString() {
		return amount + " " + timeUnit;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Duration duration = (Duration) o;
		// Amount and unit are compared as given, so 1 SECONDS does not equal 1000 MILLISECONDS
		// even though both are 1000 ms long.
		return amount == duration.amount &&
				timeUnit == duration.timeUnit;
	}

	@Override
	public int hashCode() {
		return Objects.hash(amount, timeUnit);
	}

	private void requireNonNull(TimeUnit timeUnit) {
		if (timeUnit == null) {
			throw new NullPointerException("TimeUnit cannot be null");
		}
	}

	/**
	 * @return amount of this {@link Duration}
	 */
	public long getAmount() {
		return amount;
	}

	/**
	 * @return time unit of this {@link Duration}
	 */
	public TimeUnit getTimeUnit() {
		return timeUnit;
	}
}
