/*
 * Tests MapBuilder's map and set builders, its update helpers for counts and nested collections,
 * and printSortedInfos. The nested helpers create each missing level on first use.
 * printSortedInfos prints highest counts first, optionally limited and with shares of a given
 * total.
 */
package lmu.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

public class MapBuilderTest {
	@Test
	public void buildMapsAndSets(){
		// A repeated key replaces its earlier value, so a ends as 3.
		assertEquals(new HashMap<>(java.util.Map.of("a", 3, "b", 2)), MapBuilder.build("a", 1).add("b", 2).add("a", 3));
		// Each key collects a set, so the second a 1 is dropped.
		MapBuilder.MSB<String,Integer> msb = MapBuilder.buildMultiSet("a", 1).add("a", 2).add("a", 1).add("b", 3);
		assertEquals(Set.of(1, 2), msb.get("a"));
		assertEquals(Set.of(3), msb.get("b"));
		assertEquals(Set.of(1, 2), MapBuilder.buildSet(1, 2, 1));
	}

	@Test
	public void getOrCreateTreatsNullAsMissing(){
		HashMap<String,String> m = new HashMap<>();
		m.put("a", "old");
		m.put("n", null);
		assertEquals("old", MapBuilder.getOrCreate(m, "a", _k -> "new"));
		// A key mapped to null counts as missing, so the creator runs and its result is stored.
		assertEquals("nnew", MapBuilder.getOrCreate(m, "n", _k -> _k + "new"));
		assertEquals("nnew", m.get("n"));
		// A null from the creator is still stored under the key.
		assertNull(MapBuilder.getOrCreate(m, "z", _k -> null));
		assertTrue(m.containsKey("z"));
	}

	@Test
	public void updateAccumulatesIntoNestedMaps(){
		HashMap<String,HashSet<Integer>> s = new HashMap<>();
		MapBuilder.update(s, "a", 1);
		// Passing a collection adds all of its elements to the key's set.
		MapBuilder.update(s, "a", List.of(1, 2));
		assertEquals(Set.of(1, 2), s.get("a"));
		HashMap<String,TreeSet<Integer>> ts = new HashMap<>();
		MapBuilder.updateTS(ts, "a", 2);
		MapBuilder.updateTS(ts, "a", 1);
		// The TreeSet keeps 1 before 2 whatever the insertion order.
		assertEquals(List.of(1, 2), new Vector<>(ts.get("a")));
		HashMap<String,Vector<Integer>> v = new HashMap<>();
		MapBuilder.updateV(v, "a", 1);
		MapBuilder.updateVAll(v, "a", new Vector<>(List.of(1, 2)));
		// Vectors keep duplicates and insertion order.
		assertEquals(List.of(1, 1, 2), v.get("a"));
		HashMap<String,HashMap<String,Integer>> m = new HashMap<>();
		MapBuilder.updateM(m, "a", "b", 1);
		MapBuilder.updateM(m, "a", "c", 2);
		assertEquals(java.util.Map.of("b", 1, "c", 2), m.get("a"));
		HashMap<String,HashMap<String,HashSet<Integer>>> mm = new HashMap<>();
		MapBuilder.updateMM(mm, "a", "b", 1);
		MapBuilder.updateMM(mm, "a", "b", 2);
		assertEquals(Set.of(1, 2), mm.get("a").get("b"));
		HashMap<String,HashMap<String,HashMap<String,Integer>>> mmm = new HashMap<>();
		MapBuilder.updateMMM(mmm, "a", "b", "c", 1);
		assertEquals(Integer.valueOf(1), mmm.get("a").get("b").get("c"));
		HashMap<String,HashMap<String,Vector<Integer>>> mmv = new HashMap<>();
		MapBuilder.updateMMV(mmv, "a", "b", 1);
		MapBuilder.updateMMV(mmv, "a", "b", 2);
		assertEquals(List.of(1, 2), mmv.get("a").get("b"));
		HashMap<String,HashMap<String,HashMap<String,Vector<Integer>>>> mmmv = new HashMap<>();
		MapBuilder.updateMMMV(mmmv, "a", "b", "c", 1);
		MapBuilder.updateMMMV(mmmv, "a", "b", "c", 2);
		assertEquals(List.of(1, 2), mmmv.get("a").get("b").get("c"));
	}

	@Test
	public void updateCounts(){
		HashMap<String,Integer> c = new HashMap<>();
		MapBuilder.update(c, "a");
		// The one-argument form adds 1 and the next call adds 4, giving 5.
		MapBuilder.update(c, "a", 4);
		assertEquals(Integer.valueOf(5), c.get("a"));
		HashMap<String,Long> l = new HashMap<>();
		MapBuilder.update(l, "a", 2L);
		MapBuilder.update(l, "a", 3L);
		assertEquals(Long.valueOf(5), l.get("a"));
		HashMap<String,Double> d = new HashMap<>();
		MapBuilder.update(d, "a", 0.5);
		MapBuilder.update(d, "a", 0.25);
		assertEquals(0.75, d.get("a"), 0);
		HashMap<String,HashMap<String,Integer>> mc = new HashMap<>();
		MapBuilder.updateMCount(mc, "a", "b");
		// As with plain counts, 1 then 2 gives 3.
		MapBuilder.updateMCount(mc, "a", "b", 2);
		assertEquals(Integer.valueOf(3), mc.get("a").get("b"));
		HashMap<String,TreeMap<String,Integer>> mct = new HashMap<>();
		MapBuilder.updateMCountT(mct, "a", "b");
		MapBuilder.updateMCountT(mct, "a", "b", 2);
		assertEquals(Integer.valueOf(3), mct.get("a").get("b"));
	}

	@Test
	public void printSortedInfosHighestFirstLimitedWithShares(){
		HashMap<String,Integer> m = MapBuilder.build("a", 10).add("b", 50).add("c", 30).add("d", 20);
		BufferPrintWriter bpw = new BufferPrintWriter();
		// With a total of 200, b's 50 is 25.00 % and the running share is 25; c adds 15 to reach
		// 40, and d adds 10 to reach 50. The limit of 3 leaves out a.
		MapBuilder.printSortedInfos(bpw.getWriter(), m, 200, 3);
		assertEquals("\tb mapped: 50 (25.00 %) until now: 25.00%\n"
				+ "\tc mapped: 30 (15.00 %) until now: 40.00%\n"
				+ "\td mapped: 20 (10.00 %) until now: 50.00%\n", bpw.getBuffer());

		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			// A null total drops the share columns, and -1 prints every entry.
			MapBuilder.printSortedInfos(m, null, -1);
		} finally {
			System.setOut(old);
		}
		// After the entries, one blank line follows.
		assertEquals("\tb mapped: 50\n\tc mapped: 30\n\td mapped: 20\n\ta mapped: 10\n\n", bytes.toString());
	}
}
