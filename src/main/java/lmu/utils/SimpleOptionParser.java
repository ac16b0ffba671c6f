package lmu.utils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * The options of a program, each given as "-name value", a switch as "-name". OptionParser.parseParams
 * fills in the values.
 */
public class SimpleOptionParser {
	Vector<String> names;
	HashSet<String> files = new HashSet<>();
	HashSet<String> optional = new HashSet<>();
	HashSet<String> switches = new HashSet<>();
	HashMap<String,String> values = new HashMap<>();

	public SimpleOptionParser(String... names){
		this.names = new Vector<>(Arrays.asList(names));
	}
	/** Options whose value is an input file. */
	public void setFile(String... names){
		files.addAll(Arrays.asList(names));
	}
	public void setOptional(String... names){
		optional.addAll(Arrays.asList(names));
	}
	/** Options without a value; never required. */
	public void setSwitches(String... names){
		switches.addAll(Arrays.asList(names));
	}
	public File getFile(String name){
		return new File(values.get(name));
	}
	public String getOptionalValue(String name, String def){
		return values.getOrDefault(name, def);
	}
	public boolean isOptionSet(String name){
		return values.containsKey(name);
	}
	String usage(){
		String ret = "";
		for(String n : names){
			String o = "-" + n + (switches.contains(n) ? "" : files.contains(n) ? " <file>" : " <value>");
			ret += " " + (optional.contains(n) || switches.contains(n) ? "[" + o + "]" : o);
		}
		return ret;
	}
}
