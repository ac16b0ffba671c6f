/*
 * Rows are read by column name through get, and getString turns a null value into null rather than
 * "null". The static helpers apply a MapGetter element by element: map fills a new vector in
 * iteration order, filter keeps the elements whose test is true, buildMap pairs each key with its
 * mapped value and toSet drops duplicates.
 */
package lmu.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * A row of a DataTable: a value per column name. Also holds the helpers that apply a MapGetter to
 * collections.
 */
public interface ObjectGetter {
	Object get(String key);

	default String getString(String key){
		Object o = get(key);
		return o == null ? null : o.toString();
	}

	public static interface MapGetter<A,B>{
		B get(A _a);
	}

	public static <A,B> Vector<B> map(Iterator<A> it, MapGetter<A,B> mg){
		Vector<B> ret = new Vector<>();
		while(it.hasNext())
			ret.add(mg.get(it.next()));
		return ret;
	}
	public static <A,B> Vector<B> map(Collection<A> c, MapGetter<A,B> mg){
		return map(c.iterator(), mg);
	}
	public static <A> HashSet<A> toSet(Collection<A> c){
		return new HashSet<>(c);
	}
	public static <A> Vector<A> filter(Vector<A> v, MapGetter<A,Boolean> test){
		Vector<A> ret = new Vector<>();
		for(A a : v)
			if(test.get(a))
				ret.add(a);
		return ret;
	}
	public static <A,B> HashMap<A,B> buildMap(Collection<A> keys, MapGetter<A,B> mg){
		HashMap<A,B> ret = new HashMap<>();
		for(A a : keys)
			ret.put(a, mg.get(a));
		return ret;
	}
}
