package lmu.utils;

import java.util.HashMap;
import java.util.Vector;

public class Pair<A,B> {
	A first;
	B second;
	public Pair(A first, B second){
		this.first = first;
		this.second = second;
	}
	public A getFirst(){
		return first;
	}
	public B getSecond(){
		return second;
	}

	/**
	 * The (count, key) pairs of m, sorted by count: lowest first when ascending is set, else highest
	 * first.
	 */
	public static <A> Vector<Pair<Integer,A>> convert_reverse_sorted(HashMap<A,Integer> m, boolean ascending){
		Vector<Pair<Integer,A>> ret = new Vector<>();
		m.forEach((_k, _v) -> ret.add(new Pair<>(_v, _k)));
		ret.sort((_p1, _p2) -> ascending ? _p1.first.compareTo(_p2.first) : _p2.first.compareTo(_p1.first));
		return ret;
	}
}
