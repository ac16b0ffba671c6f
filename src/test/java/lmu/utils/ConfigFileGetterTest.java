/*
 * Tests ConfigFileGetter's file lookup against a fake web-app layout in a temporary folder. Before
 * each test, layout() overwrites the static path and startDir fields, so the getter sees its class
 * under webapps/app/WEB-INF/classes and the start directory as start. reset() puts both back after
 * each test, so no test leaks this state into the next. One test compiles and jars a class for
 * class loading, and another runs main in a child JVM.
 */
package lmu.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Pattern;

import javax.tools.ToolProvider;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFileGetterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * This is read when JUnit builds the instance, before layout() overwrites it, so reset() can
	 * restore the real value.
	 */
	String startDir = ConfigFileGetter.startDir;
	File root, ws, start, classes;

	/** A web-app layout: the class path as loaded from <tmp>/webapps/app/WEB-INF/classes. */
	@Before
	public void layout(){
		root = tmp.getRoot();
		ws = new File(root, "webapps/app");
		classes = new File(ws, "WEB-INF/classes");
		start = new File(root, "start");
		// The separator is quoted because on Windows it is a backslash, which is a regex
		// metacharacter.
		ConfigFileGetter.path = new File(classes, "lmu/utils/ConfigFileGetter.clas").getAbsolutePath().split(Pattern.quote(File.separator));
		ConfigFileGetter.startDir = start.getAbsolutePath();
	}
	@After
	public void reset(){
		ConfigFileGetter.path = null;
		ConfigFileGetter.startDir = startDir;
	}

	File file(File dir, String name) throws IOException {
		File f = new File(dir, name);
		// Creating the parents first lets tests name files in directories that do not exist yet.
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void findsEachKindOfFile() throws Exception {
		assertEquals(file(start, "conf/c.txt"), ConfigFileGetter.getConfigFile(ConfigFileGetterTest.class, "c.txt"));
		assertEquals(file(start, "conf/d.txt"), ConfigFileGetter.getConfigFile("d.txt"));
		assertEquals(file(start, "matrices/m1.mat"), ConfigFileGetter.getMatrixFile(ConfigFileGetterTest.class, "m1"));
		assertEquals(file(start, "Schemas/s.xsd"), ConfigFileGetter.getSchema(ConfigFileGetterTest.class, "s.xsd"));
		assertEquals(new File(start, "Schemas"), ConfigFileGetter.getSchemaDir(ConfigFileGetterTest.class));
		assertEquals(file(start, "x/f.txt"), ConfigFileGetter.getFile(ConfigFileGetterTest.class, "x", "f.txt"));
		assertEquals(file(start, "y/f.txt"), ConfigFileGetter.getFile("y", "f.txt"));
	}

	@Test
	public void searchOrderWebAppStartClassPathResource() throws Exception {
		// a file beside this class, found last as its resource
		String name = "ConfigFileGetterTest.class";
		// The files are listed in the order the getter searches them; each one is found and then
		// deleted, which exposes the next.
		File[] order = {file(root, "webapps/conf/" + name), file(ws, "conf/" + name),
				file(start, "conf/" + name), file(classes, "conf/" + name), file(root, "conf/" + name)};
		for(File f : order){
			assertEquals(f, ConfigFileGetter.getConfigFile(ConfigFileGetterTest.class, name));
			f.delete();
		}
		// With every conf copy gone, the lookup falls back to the class file as a resource in
		// lmu/utils, including for the class-less forms.
		assertTrue(ConfigFileGetter.getConfigFile(ConfigFileGetterTest.class, name).getPath().endsWith("lmu/utils/" + name));
		assertTrue(ConfigFileGetter.getConfigFile(name).getPath().endsWith("lmu/utils/" + name));
		assertTrue(ConfigFileGetter.getFile("conf", name).getPath().endsWith("lmu/utils/" + name));
	}

	@Test
	public void notFoundNamesSearcherAndEveryPath(){
		try {
			ConfigFileGetter.getConfigFile("none.txt");
			fail();
		} catch(ConfigFileGetter.ConfigFileNotFound e){
			String msg = e.getMessage();
			// The message names the searching class, then puts each directory's conf/none.txt on
			// its own line.
			assertTrue(msg, msg.startsWith("Config file: none.txt not found! Searched by:lmu.utils.ConfigFileGetterTest"));
			for(File dir : new File[]{new File(root, "webapps"), ws, start, classes, classes.getParentFile(), ws.getParentFile(), root})
				assertTrue(msg, msg.contains("\n" + new File(dir, "conf/none.txt").getAbsolutePath()));
		}
	}

	@Test
	public void log4jConfiguredOnce() throws Exception {
		Files.writeString(file(start, "conf/l.properties").toPath(),
				"log4j.rootLogger=INFO, N\nlog4j.appender.N=org.apache.log4j.varia.NullAppender\n");
		assertEquals("a", ConfigFileGetter.getLogger("l.properties", "a").getName());
		assertNotNull(Logger.getRootLogger().getAppender("N"));
		// No other.properties exists anywhere, yet a logger named b still comes back.
		assertEquals("b", ConfigFileGetter.getLogger("other.properties", "b").getName());
	}

	@Test
	public void webAppLayout(){
		assertEquals("app", ConfigFileGetter.getWSName());
		// getRootPath ends in a separator; with true it moves up to webapps.
		assertEquals(ws.getAbsolutePath() + File.separator, ConfigFileGetter.getRootPath());
		assertEquals(ws.getParentFile().getAbsolutePath() + File.separator, ConfigFileGetter.getRootPath(true));
	}

	static void jar(File jar, File dir, String entry) throws IOException {
		jar.getParentFile().mkdirs();
		try(JarOutputStream jo = new JarOutputStream(new FileOutputStream(jar))){
			jo.putNextEntry(new JarEntry(entry));
			// The entry's bytes come from the same relative path under dir, so entry serves as
			// both source path and jar name.
			jo.write(Files.readAllBytes(new File(dir, entry).toPath()));
		}
	}

	@Test
	public void loadsWebAppJars() throws Exception {
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// With no lib folder yet, the context class loader must stay as it was.
		ConfigFileGetter.loadClassFromWs();
		assertSame(old, Thread.currentThread().getContextClassLoader());
		Files.writeString(file(root, "src/InWs.java").toPath(), "public class InWs {}");
		// With no output directory given, javac writes InWs.class beside its source in root/src.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, new File(root, "src/InWs.java").getPath());
		jar(new File(ws, "lib/a.jar"), new File(root, "src"), "InWs.class");
		file(ws, "lib/readme.txt");
		try {
			ConfigFileGetter.loadClassFromWs();
			assertEquals("InWs", Class.forName("InWs", true, Thread.currentThread().getContextClassLoader()).getName());
		} finally {
			// Restoring the loader keeps the added jar away from later tests.
			Thread.currentThread().setContextClassLoader(old);
		}
	}

	/** Run from a jar under webapps/app/WEB-INF/lib: prints the root path and the bin folder. */
	public static void main(String[] args){
		System.out.print(ConfigFileGetter.getRootPath() + "\n" + ConfigFileGetter.getBinDir());
	}

	@Test
	public void rootPathAndBinDirFromJar() throws Exception {
		File jar = new File(ws, "WEB-INF/lib/x.jar");
		// Three parents up from lmu/utils/ConfigFileGetter.class is its class-path root, so the
		// entry keeps its package path.
		jar(jar, new File(ConfigFileGetter.class.getResource("/lmu/utils/ConfigFileGetter.class").toURI()).getParentFile().getParentFile().getParentFile(),
				"lmu/utils/ConfigFileGetter.class");
		// The jar comes first on the child's class path, so its ConfigFileGetter is the one
		// loaded, and layout() has not touched the child's static fields.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				jar + File.pathSeparator + System.getProperty("java.class.path"), ConfigFileGetterTest.class.getName()).start();
		// The bin folder is expected beside the jar, in WEB-INF/lib.
		assertEquals(ws.getAbsolutePath() + File.separator + "\n" + new File(jar.getParentFile(), "bin"), new String(p.getInputStream().readAllBytes()));
	}
}
