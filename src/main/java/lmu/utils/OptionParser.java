package lmu.utils;

import java.util.Vector;

public class OptionParser {
	/**
	 * Fills the parsers from args. On a problem (an unknown option unless allowUnknown, a file
	 * option whose file does not exist when checkFiles, a missing option that is neither optional
	 * nor a switch when checkRequired) it prints the problems, and with printUsage a usage line, to
	 * stderr and returns false.
	 */
	public static boolean parseParams(String[] args, boolean printUsage, boolean allowUnknown, boolean checkFiles,
			boolean checkRequired, SimpleOptionParser... sopts){
		Vector<String> problems = new Vector<>();
		for(int i=0;i<args.length;i++){
			String name = args[i].startsWith("-") ? args[i].substring(1) : null;
			SimpleOptionParser sopt = null;
			for(SimpleOptionParser s : sopts)
				if(s.names.contains(name))
					sopt = s;
			if(sopt == null){
				if(!allowUnknown)
					problems.add("unknown option: " + args[i]);
			} else if(sopt.switches.contains(name)){
				sopt.values.put(name, "");
			} else if(i+1 < args.length){
				sopt.values.put(name, args[++i]);
			} else {
				problems.add("no value for option: " + args[i]);
			}
		}
		for(SimpleOptionParser s : sopts){
			for(String n : s.names){
				if(checkRequired && !s.isOptionSet(n) && !s.optional.contains(n) && !s.switches.contains(n))
					problems.add("missing option: -" + n);
				if(checkFiles && s.isOptionSet(n) && s.files.contains(n) && !s.getFile(n).exists())
					problems.add("file not found for -" + n + ": " + s.getFile(n));
			}
		}
		if(problems.isEmpty())
			return true;
		for(String p : problems)
			System.err.println(p);
		if(printUsage){
			String usage = "usage:";
			for(SimpleOptionParser s : sopts)
				usage += s.usage();
			System.err.println(usage);
		}
		return false;
	}
}
