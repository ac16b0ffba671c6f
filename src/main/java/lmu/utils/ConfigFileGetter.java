/*
 * Locates configuration, matrix and schema files for code that may run from a directory class
 * path, a jar, or a web application under "webapps" and "WEB-INF". Each lookup first calls
 * initPath, which splits the location of the class path root into the static path segments.
 * getFile, getRootPath and getWSName then scan those segments for the "webapps" and "WEB-INF"
 * markers to build candidate directories. A lookup falls back to the start directory, then
 * ancestor directories, then the class loader, and reports every tried path when nothing matches.
 */
package lmu.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessControlException;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public final class ConfigFileGetter {
/**
 * Segments of the located class path, split on File.separator; null until initPath runs, and never
 * rebuilt afterwards. For an absolute Unix path the first segment is empty.
 */
static String[] path = null;
/**
 * Captured once when the class loads, so later changes to user.dir are not seen.
 */
static String startDir = new File(System.getProperty("user.dir")).getAbsolutePath();

final static String CONFIGDIRNAME = "conf";
final static String MATRIXDIRNAME = "matrices";
static final String SCHEMADIRNAME = "Schemas";

/**
 * Returns the segment just before "WEB-INF", e.g. "app" for /srv/webapps/app/WEB-INF/classes, or
 * null when no such segment exists.
 */
public static String getWSName() {
	initPath();
	for(int i=0;i<path.length-1;i++) {
		if(path[i+1].equals(WS_PATH))
			return path[i];
	}
	return null;
}
public static class ConfigFileNotFound extends Exception{
	
	String msg = "";
	public ConfigFileNotFound(Class cl, String filename){
		this(cl, filename, null);
	}
	public ConfigFileNotFound(Class cl, String filename, Vector<File> tested_paths){
		// The message is built once here; with tested_paths, each searched location is appended on
		// its own line.
		msg = "Config file: "+filename+" not found! Searched by:"+cl.getName(); 
		if(tested_paths != null)
			msg += ObjectGetter.map(tested_paths, f -> "\n"+ f.getAbsolutePath());
	}
	
	@Override
	public String getMessage() {
		return msg;
	}
	
}

/**
 * Set after the first successful configuration; later calls ignore filename and only look up the
 * named logger.
 */
static boolean log4jconfigured = false;

public static Logger getLogger(String filename, String loggerName) throws ConfigFileNotFound {
	if(log4jconfigured){
		return Logger.getLogger(loggerName);
	} else {
		File log4jfile = getConfigFile(ConfigFileGetter.class, filename);
		// getFile may return a File built from a class loader resource URL that is not on disk,
		// for example inside a jar; then this returns null instead of configuring log4j.
		if(!(log4jfile.exists()))
			return null;
		PropertyConfigurator.configure(log4jfile.getAbsolutePath());
		log4jconfigured = true;
		return Logger.getLogger(loggerName);
	}
}

static final String SERVER_WIDE_PATH = "webapps"; 
/**
 * Collects a URL for each .jar entry in <root>/lib and makes them the current thread's context class
 * loader, over the one it replaces. Returns quietly when that directory is absent.
 */
public static void loadClassFromWs(){
	String extensionDir = getRootPath()+File.separator;
	File f = new File(extensionDir + "lib" + File.separator);
	// Without a lib directory the context class loader stays unchanged.
	if(!f.exists())
		return;
	String[] ext_files = f.list();
	Vector<URL> ur = new Vector<>();
	for(int i=0;i<ext_files.length;++i){
		if(!ext_files[i].endsWith(".jar"))
			continue;
		try {
			ur.add(new URL("file","localhost",f.getAbsolutePath()+File.separator+ext_files[i]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	Thread t = Thread.currentThread();
	// The previous context loader becomes the parent, so each call stacks another loader on top.
	URLClassLoader ucl = new URLClassLoader(ur.toArray(new URL[0]), t.getContextClassLoader());
	t.setContextClassLoader(ucl);
}
static File rootDir = null;

static void initPath(){
	if(path == null){
		ClassLoader cl = ConfigFileGetter.class.getClassLoader();
		// A class loader may return null for "/", hence the fallback below.
		URL u = cl.getResource("/");
		String url;
		if(u == null) {
			// no class path root available: locate this class file via the system class loader
			String className = ConfigFileGetter.class.getCanonicalName().replaceAll("\\.", "/")+".class";
			url = ClassLoader.getSystemClassLoader().getResource(className).getPath();
		} else {
			url = u.getFile();
		}
		
		// Drops the final character; for a directory URL that is the trailing '/'.
		url = url.substring(0, url.length() - 1);
		// For a jar URL, the "file:" prefix and everything from '!' are removed, leaving the
		// jar's own file path.
		if(url.startsWith(JAR_FILE_PREFIX)){
			url = url.substring(JAR_FILE_PREFIX.length());
			// in_jar makes getFile skip no trailing class-name segments when it walks ancestor
			// directories.
			in_jar = true;
			int i_ex;
			if((i_ex = url.indexOf('!'))>0)
				url = url.substring(0, i_ex);
		}
		path = url.split(Pattern.quote(File.separator));
		// rootDir keeps everything up to the last separator, the folder that holds the jar or the
		// last path element.
		url = url.substring(0, url.lastIndexOf(File.separator)+1);
		rootDir = new File(url);
	}
}
static boolean in_jar = false;

static final String JAR_FILE_PREFIX = "file:"; 

public static String getRootPath(){
	return getRootPath(false);
}

/**
 * Joins segments until "WEB-INF", excluding it. For /srv/webapps/app/WEB-INF/classes this gives
 * /srv/webapps/app/, or /srv/webapps/ when include_webapps is set. Without either marker it
 * returns the whole path, and the result always ends with a separator.
 */
public static String getRootPath(boolean include_webapps){
	initPath();
	String ret = path[0];
	for(int i=1;i<path.length;i++){
		if(path[i].equals(WS_PATH))
			return ret+File.separator;
		ret+=File.separator + path[i];
		if(include_webapps && path[i].equals(SERVER_WIDE_PATH))
			return ret + File.separator;
	}
	return ret+File.separator;
}
public final static File getMatrixFile(Class cl,String matID) throws IOException{
	try {
		return getFile(cl, MATRIXDIRNAME, matID+".mat");
	} catch(ConfigFileNotFound e){
		throw new IOException("matrix file not found for matrix: "+matID + " reason : "+e.getMessage());
	}
}

public final static File getConfigFile(Class cl,String filename) throws ConfigFileNotFound{
	return getFile(cl, CONFIGDIRNAME, filename);
}
public final static File getConfigFile(String filename) throws ConfigFileNotFound{
	StackTraceElement[] stack = new RuntimeException().getStackTrace();
	return getFile(callerClass(stack[1]), CONFIGDIRNAME, filename);
}

static Class callerClass(StackTraceElement caller){
	try {
		return Class.forName(caller.getClassName());
	} catch(ClassNotFoundException e){
		throw new FRuntimeException("class of the caller %s not found", caller.getClassName());
	}
}

public final static File getSchemaDir(Class cl) throws ConfigFileNotFound{
	return getFile(cl, SCHEMADIRNAME, "");
}
public final static File getSchema(Class cl,String filename) throws ConfigFileNotFound{
	return getFile(cl, SCHEMADIRNAME, filename);
}

static final String WS_PATH = "WEB-INF";
/**
 * Candidates are tried in a fixed order, and the first existing file wins: subdir under each
 * "webapps" directory or web-app directory, then under startDir, then under ancestor directories,
 * and finally cl's resource.
 */
public final static File getFile(Class cl,String subdir, String filename) throws ConfigFileNotFound{
	Vector<File> tested_paths = new Vector<>();
	initPath();
	String p= "";
	//loop to web service:
	for(int i=0;i<path.length;i++){
		p+=File.separator+path[i];
		if(path[i].equals(SERVER_WIDE_PATH) || 
				(i<path.length-1 && path[i+1].equals(WS_PATH))){
			
			File dir = new File(p,subdir);
			File f = new File(dir,filename);
			tested_paths.add(f);
			// Under a security manager exists() may throw; the denied path is reported and the
			// search goes on.
			try {
				if(f.exists())
					return f;
			} catch(AccessControlException e){
				System.out.printf("no access allowed for : %s\n",f.getAbsolutePath());
			}
		}
	}
	
	//try the start directory, then the parent directories of the class path

	File f = new File(startDir+File.separator+subdir+File.separator+filename);
	if(f.exists())
		return f;
	tested_paths.add(f);
	// Outside a jar, as many trailing segments are skipped as this class's dotted name has parts;
	// each later pass moves one step toward the root.
	String[] class_name_parts = in_jar ? new String[0] : ConfigFileGetter.class.getCanonicalName().split("\\.");
	for(int i=path.length-class_name_parts.length-1;i>=0;i--){
		String sub = StringUtils.joinObjects(File.separator,ObjectGetter.map(IteratorUtils.getIntIterator(i+1),i_ -> path[i_]));
		File dir = new File(File.separator+sub);
		File dirs = new File(dir,subdir);
		f = new File(dirs,filename);
		tested_paths.add(f);
		if(f.exists())
			return f;
	}
	
	//not in the contexts, finally try as a resource of the class
	URL url = cl.getResource(filename);
	if(url == null)
		throw new ConfigFileNotFound(cl, filename, tested_paths);
	else
		return new File(url.getFile());
}

public final static File getFile(String subdir, String filename) throws ConfigFileNotFound{
	initPath();
	Vector<File> tested_paths = new Vector<>();
	// stack[0] is this method, so stack[1] is the caller whose class supplies the resource
	// fallback.
	StackTraceElement[] stack = new RuntimeException().getStackTrace();
	Class cl = callerClass(stack[1]);
	String p= "";
	for(int i=0;i<path.length;i++){
		p+=File.separator+path[i];
		if(path[i].equals(SERVER_WIDE_PATH) || 
				(i<path.length-1 && path[i+1].equals(WS_PATH))){
			File f = new File(p+File.separator+subdir+File.separator+filename);
			tested_paths.add(f);
			if(f.exists())
				return f;
		}
	}
	//try in current path
	File f = new File(startDir+File.separator+subdir+File.separator+filename);
	if(f.exists())
		return f;
	tested_paths.add(f);
	// Resolved against the process working directory.
	f = new File(subdir+File.separator+filename);
	if(f.exists())
		return f;
	tested_paths.add(f);
	f = new File(filename);
	if(f.exists())
		return f;
	tested_paths.add(f);
	URL url = cl.getResource(filename);
	if(url == null)
		throw new ConfigFileNotFound(cl, filename, tested_paths);
	else
		return new File(url.getFile());
}
static File binDir = null;
/**
 * Cached after the first call; resolves to "bin" in the folder that holds what initPath located:
 * the jar, the class path root, or else this class file.
 */
public static File getBinDir() {
	if(binDir != null)
		return binDir;
	initPath();
	return binDir = new File(rootDir,"bin");
}

}
