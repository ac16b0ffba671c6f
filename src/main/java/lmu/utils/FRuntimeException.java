package lmu.utils;

/** An unchecked exception whose message is String.format(format, args). */
public class FRuntimeException extends RuntimeException {
	public FRuntimeException(String format, Object... args){
		super(String.format(format, args));
	}
}
