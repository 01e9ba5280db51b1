package com.gemius.sdk.usertracking.tcf;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * Sorted set of TCF purpose IDs.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class TcfPurposes {

	// IDs follow TCF purpose numbering. The constructors still accept any non-null integer, not
	// only these constants.
	public static final int STORE_AND_OR_ACCESS_INFORMATION_ON_A_DEVICE = 1;
	public static final int USE_LIMITED_DATA_TO_SELECT_ADVERTISING = 2;
	public static final int CREATE_PROFILES_FOR_PERSONALISED_ADVERTISING = 3;
	public static final int USE_PROFILES_TO_SELECT_PERSONALISED_ADVERTISING = 4;
	public static final int CREATE_PROFILES_TO_PERSONALISE_CONTENT = 5;
	public static final int USE_PROFILES_TO_SELECT_PERSONALISED_CONTENT = 6;
	public static final int MEASURE_ADVERTISING_PERFORMANCE = 7;
	public static final int MEASURE_CONTENT_PERFORMANCE = 8;
	public static final int UNDERSTAND_AUDIENCES_THROUGH_STATISTICS_OR_COMBINATIONS_OF_DATA_FROM_DIFFERENT_SOURCES = 9;
	public static final int DEVELOP_AND_IMPROVE_SERVICES = 10;
	public static final int USE_LIMITED_DATA_TO_SELECT_CONTENT = 11;

	// The TreeSet keeps IDs in ascending order and drops duplicates. For example, input 3, 1, 3 is
	// stored and printed as [1, 3].
	private final Set<Integer> purposeIds = new TreeSet<>();

	/**
	 * Creates a new set of purposes with given IDs.
	 *
	 * @param purposeIds IDs of purposes; must not contain null
	 */
	public TcfPurposes(Collection<Integer> purposeIds) {
		// The whole input is checked before anything is added, so a null ID gives this specific
		// exception.
		requireNoNullId(purposeIds);
		this.purposeIds.addAll(purposeIds);
	}

	/**
	 * Creates a new set of purposes with given IDs.
	 *
	 * @param purposeIds IDs of purposes; must not contain null
	 */
	public TcfPurposes(Integer... purposeIds) {
		requireNoNullId(Arrays.asList(purposeIds));
		Collections.addAll(this.purposeIds, purposeIds);
	}

	/**
	 * @return a copy of the purpose IDs
	 */
	public Set<Integer> getPurposeIds() {
		// A copy is returned so callers cannot change this instance's IDs.
		return new TreeSet<>(purposeIds);
	}

	@Override
	public String toString() {
		return "TcfPurposes{" +
				"purposeIds=" + purposeIds +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		TcfPurposes that = (TcfPurposes) o;
		// Only the ID sets are compared, so (2, 1, 1) equals (1, 2).
		return Objects.equals(purposeIds, that.purposeIds);
	}

	@Override
	public int hashCode() {
		return Objects.hash(purposeIds);
	}

	private void requireNoNullId(Collection<Integer> purposeIds) {
		for (Integer purposeId : purposeIds) {
			if (purposeId == null) {
				throw new NullPointerException("Null purpose ID is not allowed");
			}
		}
	}
}
