/*
 * Boxes IntStream.range into an Iterator; n of zero or less yields nothing.
 */
package lmu.utils;

import java.util.Iterator;
import java.util.stream.IntStream;

public class IteratorUtils {
	/** The integers 0 … n-1. */
	public static Iterator<Integer> getIntIterator(int n){
		return IntStream.range(0, n).iterator();
	}
}
