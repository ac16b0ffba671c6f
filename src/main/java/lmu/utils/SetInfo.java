package lmu.utils;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/** The elements only in s1 and only in s2, at most max of each. */
public class SetInfo<T> {
	public Vector<T> exl_set1;
	public Vector<T> exl_set2;

	public SetInfo(Set<T> s1, Set<T> s2, int max){
		exl_set1 = exclusive(s1, s2, max);
		exl_set2 = exclusive(s2, s1, max);
	}
	static <T> Vector<T> exclusive(Set<T> s1, Set<T> s2, int max){
		Vector<T> ret = new Vector<>();
		for(T t : s1)
			if(!s2.contains(t) && ret.size() < max)
				ret.add(t);
		return ret;
	}
	public static <T> Set<T> intersect(Set<T> s1, Set<T> s2){
		HashSet<T> ret = new HashSet<>(s1);
		ret.retainAll(s2);
		return ret;
	}
}
