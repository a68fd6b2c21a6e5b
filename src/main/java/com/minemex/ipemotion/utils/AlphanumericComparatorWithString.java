package com.minemex.ipemotion.utils;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEChannelData;

import java.math.BigInteger;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AlphanumericComparatorWithString Class.
 *
 */
public class AlphanumericComparatorWithString implements Comparator<Integer> {
	private static final String TAG = "AlphanumericComparatorWithString";
	private static final Pattern PATTERN = Pattern.compile("(\\D*)(\\d*)");

	/**
	 * Own copy of the channel map. It is never null, so an empty map is the unset state.
	 */
	private LinkedHashMap<Integer, IPEChannelData> data = new LinkedHashMap<Integer, IPEChannelData>();

	/**
	 * Sets the channel data whose CAN signal names are compared.
	 */
	public void setChannelMapData(LinkedHashMap<Integer, IPEChannelData> data) {
		// Null is ignored and the previous entries are kept. Otherwise the entries are copied, so
		// later changes to the caller's map are not seen.
		if (data != null) {
			this.data.clear();
			this.data.putAll(data);
		}
	}

	@Override
	public int compare(Integer o1, Integer o2) {
		String o1Str = null, o2Str = null;
		// Matcher to be used while comparing two strings.
		Matcher matcher1 = null;
		Matcher matcher2 = null;
		if (data != null && data.size() > 0) {
			// Every compared key must be in the map, or get() yields null here.
			o1Str = data.get(o1).getCanSignalName();
			o2Str = data.get(o2).getCanSignalName();

			// Initializing the Matcher objects with respective strings.
			matcher1 = PATTERN.matcher(o1Str);
			matcher2 = PATTERN.matcher(o2Str);

			// Each find takes a letter run and the digit run after it, so "CH2" sorts before
			// "CH10".
			while (matcher1.find() && matcher2.find()) {

				int lexicographicResult = matcher1.group(1).compareTo(
						matcher2.group(1));
				/*
				 * If lexicographicResult==0, that means both strings have
				 * identical alphabetic part. Now we are bothered with numeric
				 * part.
				 */
				if (lexicographicResult != 0) {
					return lexicographicResult;
				} else {

					if (matcher1.group(2).isEmpty()) {
						return matcher2.group(2).isEmpty() ? 0 : -1; // Empty
																		// sorts
																		// first
					} else if (matcher2.group(2).isEmpty()) {
						return 1; // Non-empty > empty
					} else {
						// BigInteger keeps digit runs of any length from overflowing. "07" and "7"
						// compare equal, and the loop goes on to the next run.
						BigInteger o1NumberResult = new BigInteger(
								matcher1.group(2));
						BigInteger o2NumberResult = new BigInteger(
								matcher2.group(2));
						int number_compare_result = o1NumberResult
								.compareTo(o2NumberResult);
						if (number_compare_result == 0) {
							continue;
						} else {
							return number_compare_result;
						}
					}
				}
			}
			// if str1 has reached its end and str2 not yet, str1 should come
			// first.
			return matcher1.hitEnd() && matcher2.hitEnd() ? 0 : matcher1
					.hitEnd() ? -1 : 1;
		} else {
			// With no data, every pair compares equal.
			IPELog.trace(IPETraceCategory.NORMAL, TAG, "data is null");
			return 0;
		}
	}
}
