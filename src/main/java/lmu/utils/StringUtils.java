package lmu.utils;

import java.util.Collection;

public class StringUtils {
	/** The elements' string forms joined by sep. */
	public static String joinObjects(String sep, Collection<?> c){
		return String.join(sep, ObjectGetter.map(c, _o -> ""+_o));
	}
}
