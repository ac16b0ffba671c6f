/*
 * Reads a whole file as a vector of lines, rethrowing IOException as UncheckedIOException so
 * callers need not declare it.
 */
package lmu.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Vector;

public class FileUtils {
	public static Vector<String> getLines(File f){
		try {
			return new Vector<>(Files.readAllLines(f.toPath()));
		} catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
