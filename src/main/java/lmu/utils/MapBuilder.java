/*
 * Helpers that build and update nested collection maps. Each update method fetches the inner
 * container for a key, creates and stores an empty one on first use, then adds to it, so callers
 * never check for missing keys. MB and MSB are HashMaps with a chainable add. The count overloads
 * keep running sums, and printSortedInfos reports such counts with optional percentages.
 */
package lmu.utils;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class MapBuilder {
/**
 * add returns this, so build("a",1).add("b",2) fills a map in one expression; a repeated key keeps
 * the last value.
 */
public static class MB<A,B> extends HashMap<A, B> {
	public MB(A obj, B value){
		put(obj,value);
	}
	public MB<A, B> add(A obj, B value){
		put(obj,value);
		return this;
	}
	
}
public static <A,B> MB<A,B> build(A keyA, B value){
	return new MB<>(keyA,value);
}

/**
 * Each key maps to a HashSet, so add("a",1), add("a",1), add("a",2) leaves a mapped to {1,2}.
 */
public static class MSB<A,B> extends HashMap<A, HashSet<B>> {
	public MSB(A obj, B value){
		add(obj,value);
	}
	public MSB<A, B> add(A obj, B value){
		MapBuilder.update(this,obj,value);
		return this;
	}
	
}
/**
 * Supplies the display text for a key in printSortedInfos.
 */
public static interface InfoGetter<A>{
	String getInfo(A _key);
}

public static <A,B> MSB<A,B> buildMultiSet(A keyA, B value){
	return new MSB<>(keyA,value);
}

/**
 * The factory runs only when get returns null, so a key stored with a null value is recomputed and
 * overwritten.
 */
public static <A, B> B getOrCreate(Map<A, B> _map, A _key, ObjectGetter.MapGetter<A, B> _mg) {
	B ret = _map.get(_key);
	if(ret != null)
		return ret;
	_map.put(_key, ret = _mg.get(_key));
	return ret;
}
@SafeVarargs
public static <A> Set<A> buildSet(A... _as) {
	HashSet<A> ret = new HashSet<>();
	for(A a:_as)
		ret.add(a);
	return ret;
}

public static <A,B,C> void updateM(Map<A,HashMap<B,C>> big_m, A a, B b, C c){
	HashMap<B,C> mb_c = big_m.get(a);
	if(mb_c == null)
		big_m.put(a, mb_c = new HashMap<B,C>());
	mb_c.put(b, c);
}
public static <A,B,C> void updateMM(Map<A,HashMap<B,HashSet<C>>> big_m, A a, B b, C c){
	HashMap<B,HashSet<C>> m = big_m.get(a);
	if(m == null)
		big_m.put(a, m = new HashMap<>());
	MapBuilder.update(m,b,c);
}
public static <A,B,C,D> void updateMMM(Map<A,HashMap<B,HashMap<C,D>>> big_m, A a, B b, C c, D d){
	HashMap<B,HashMap<C,D>> m = big_m.get(a);
	if(m == null)
		big_m.put(a, m = new HashMap<>());
	MapBuilder.updateM(m, b, c, d);
}

public static <A,B,C> void updateMMV(Map<A,HashMap<B,Vector<C>>> big_m, A a, B b, C c){
	HashMap<B,Vector<C>> m = big_m.get(a);
	if(m == null)
		big_m.put(a, m = new HashMap<>());
	updateV(m,b,c);
}
/**
 * Builds up to four levels: after updateMMMV(m,"x","y","z",v), m.get("x").get("y").get("z") is a
 * Vector ending with v.
 */
public static <A,B,C,D> void updateMMMV(Map<A,HashMap<B,HashMap<C,Vector<D>>>> big_m, A a, B b, C c, D d){
	HashMap<B,HashMap<C,Vector<D>>> m = big_m.get(a);
	if(m == null)
		big_m.put(a, m = new HashMap<>());
	updateMMV(m,b,c,d);
}
/**
 * Adds count under big_m[a][b]; the overloads without count add 1.
 */
public static <A,B> void updateMCount(Map<A,HashMap<B,Integer>> big_m, A a, B b, int count){
	HashMap<B,Integer> m = big_m.get(a);
	if(m == null)
		big_m.put(a, m = new HashMap<>());
	update(m, b, count);
}
/**
 * The inner TreeMap keeps keys sorted, so B must be mutually comparable or insertion throws.
 */
public static <A,B> void updateMCountT(Map<A,TreeMap<B,Integer>> big_m, A a, B b, int count){
	TreeMap<B,Integer> m = big_m.get(a);
	if(m == null)
		big_m.put(a, m = new TreeMap<>());
	update(m, b, count);
}
public static <A,B> void updateMCount(Map<A,HashMap<B,Integer>> big_m, A a, B b){
	updateMCount(big_m,a,b,1);
}
public static <A,B> void updateMCountT(Map<A,TreeMap<B,Integer>> big_m, A a, B b){
	updateMCountT(big_m,a,b,1);
}
public static <A,B> void updateMCount(HashMap<A,HashMap<B,Double>> big_m, A a, B b, double count){
	HashMap<B,Double> m = big_m.get(a);
	if(m == null)
		big_m.put(a, m = new HashMap<>());
	update(m, b, count);
}
public static <A,B> void updateMCount(HashMap<A,HashMap<B,Double>> big_m, A a, B b){
	updateMCount(big_m,a,b,1.0);
}
public static <A,B> void update(Map<A,HashSet<B>> smaller_m, A a, B b){
	HashSet<B> smaller_set = smaller_m.get(a);
	if(smaller_set == null)
		smaller_m.put(a, smaller_set = new HashSet<B>());
	smaller_set.add(b);
}
/**
 * The TreeSet keeps values sorted, so B must be comparable.
 */
public static <A,B> void updateTS(Map<A,TreeSet<B>> smaller_m, A a, B b){
	TreeSet<B> smaller_set = smaller_m.get(a);
	if(smaller_set == null)
		smaller_m.put(a, smaller_set = new TreeSet<B>());
	smaller_set.add(b);
}
public static <A,B> void updateV(Map<A,Vector<B>> m, A a, B b){
	Vector<B> smaller_vec = m.get(a);
	if(smaller_vec == null)
		m.put(a, smaller_vec = new Vector<B>());
	smaller_vec.add(b);
}
public static <A,B> void updateVAll(Map<A,Vector<B>> m, A a, Vector<B> b){
	Vector<B> smaller_vec = m.get(a);
	if(smaller_vec == null)
		m.put(a, smaller_vec = new Vector<B>());
	smaller_vec.addAll(b);
	
}
public static <A,B> void update(Map<A,HashSet<B>> smaller_m, A a, Collection<B> b){
	HashSet<B> smaller_set = smaller_m.get(a);
	if(smaller_set == null)
		smaller_m.put(a, smaller_set = new HashSet<B>());
	smaller_set.addAll(b);
}
public static <A> void update(Map<A,Integer> m, A a){
	update(m,a,1);
}
/**
 * A new key starts at count and an existing one adds to it: 2 then 3 gives 5. Sums past
 * Integer.MAX_VALUE wrap as int arithmetic does.
 */
public static <A> void update(Map<A,Integer> m, A a, int count){
	Integer old_count = m.get(a);
	if(old_count == null){
		m.put(a, count);
	} else {
		m.put(a,old_count + count);
	}
}
public static <A> void update(Map<A,Long> m, A a, long count){
	Long old_count = m.get(a);
	if(old_count == null){
		m.put(a, count);
	} else {
		m.put(a,old_count + count);
	}
}
public static <A> void update(HashMap<A,Double> m, A a, double count){
	Double old_count = m.get(a);
	if(old_count == null){
		m.put(a, count);
	} else {
		m.put(a,old_count + count);
	}
}
public static <A> void printSortedInfos(PrintWriter p, HashMap<A,Integer> m, Integer max_size, int number){
	printSortedInfos(p, m, max_size, number, _a -> ""+_a);
}
/**
 * Each count is scaled by 100/max_size and summed. With max_size 200 and counts 50 and 30, the
 * lines show 25.00% until now 25.00%, then 15.00% until now 40.00%. A null max_size omits
 * percentages, and a negative number prints every entry.
 */
public static <A> void printSortedInfos(PrintWriter p, HashMap<A,Integer> m, Integer max_size, int number, InfoGetter<A> ig){
	Vector<Pair<Integer,A>> sorted = Pair.convert_reverse_sorted(m, false);
	double acc_percentage = 0;
	Double percentage = max_size == null ? null : 100./max_size;
	for(int i=0;i<sorted.size() && (number < 0 || i<number);i++){
		double cur_perc = percentage == null ? 0 : percentage*sorted.get(i).getFirst();
		acc_percentage += cur_perc;
		String acc_info = "";
		if(percentage != null)
			acc_info = String.format(" (%2.2f %%) until now: %2.2f%%", cur_perc,acc_percentage);
		p.printf("\t%s mapped: %d%s\n",ig.getInfo(sorted.get(i).getSecond()),sorted.get(i).getFirst(),acc_info);
	}
	
}
public static <A> void printSortedInfos(HashMap<A,Integer> m, Integer max_size, int number){
	printSortedInfos(m, max_size, number, _a -> ""+_a);
}
public static <A> void printSortedInfos(HashMap<A,Integer> m, Integer max_size, int number, InfoGetter<A> ig){
	// Lines are collected in a buffer, then written to standard output in a single println.
	BufferPrintWriter bpw = new BufferPrintWriter();
	printSortedInfos(bpw.getWriter(),m,max_size,number, ig);
	System.out.println(bpw.getBuffer());
}

}
