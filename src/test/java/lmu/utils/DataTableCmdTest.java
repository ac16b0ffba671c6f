/*
 * Runs DataTableCmd.main on CSV files written to a temporary folder and checks out.csv or stderr.
 * It covers concatenation, a header mismatch, adding fields by id, and option errors. The err
 * helper captures stderr and also asserts that no output file was written.
 */
package lmu.utils;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataTableCmdTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String file(String name, String text) throws IOException {
		File f = new File(tmp.getRoot(), name);
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}
	String out(){
		return new File(tmp.getRoot(), "out.csv").getPath();
	}
	List<String> outLines() throws IOException {
		return Files.readAllLines(new File(out()).toPath());
	}

	@Test
	public void concatKeepsFirstTablesColumnOrderAndEmptyCells() throws IOException {
		String a = file("a.csv", "id,a,b\n1,x,y\n2,,q\n3,p,\n");
		String b = file("b.csv", "b,id,a\n9,4,z\n8,1,w\n7,5,v\n");
		DataTableCmd.main(new String[]{"-t", a, "-t2", b, "-o", out(), "-concat"});
		// Table 2's row "9,4,z" under b,id,a is reordered to id,a,b, giving "4,z,9"; empty cells
		// such as "2,,q" survive.
		assertEquals(List.of("id,a,b", "1,x,y", "2,,q", "3,p,", "4,z,9", "1,w,8", "5,v,7"), outLines());
	}

	@Test
	public void concatOfDifferingHeadersNamesTheColumns() throws IOException {
		String a = file("a.csv", "id,a\n1,x\n");
		String b = file("b.csv", "id,c\n1,y\n");
		try {
			DataTableCmd.main(new String[]{"-t", a, "-t2", b, "-o", out()});
			fail();
		} catch(FRuntimeException e){
			// Without -concat or -addfields the headers are still compared, and the exception
			// lists the columns found only in each file.
			assertTrue(e.getMessage(), e.getMessage().startsWith("the headers of the data tables are not the same: only in a.csv: [a] only in b.csv: [c]"));
		}
		assertFalse(new File(out()).exists());
	}

	@Test
	public void addFieldsByIdLaterRowWinsMissingIdEmpty() throws IOException {
		String a = file("a.csv", "id,a\n1,x\n2,y\n3,z\n1,w\n");
		String b = file("b.csv", "id,c,d,e\n1,c1,d1,e1\n2,c2,d2,e2\n1,c3,d3,e3\n");
		String f = file("f.txt", "e\nc\n");
		DataTableCmd.main(new String[]{"-t", a, "-t2", b, "-o", out(), "-addfields", f, "-idfield", "id"});
		// Id 1 appears twice in b, and the later row (c3, e3) fills both rows with id 1 in a. Id 3
		// has no match and gets empty cells, and the added columns follow f.txt's order, e then c.
		assertEquals(List.of("id,a,e,c", "1,x,e3,c3", "2,y,e2,c2", "3,z,,", "1,w,e3,c3"), outLines());
	}

	String err(String... args){
		PrintStream old = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setErr(new PrintStream(bytes, true));
		try {
			DataTableCmd.main(args);
		} finally {
			System.setErr(old);
		}
		// Each failing run must leave no out.csv behind.
		assertFalse(new File(out()).exists());
		return bytes.toString();
	}

	@Test
	public void addFieldsWithoutIdfieldOrWithUnknownFieldWritesNothing() throws IOException {
		String a = file("a.csv", "id,a\n1,x\n");
		String b = file("b.csv", "id,c\n1,y\n");
		String f = file("f.txt", "c\nzz\n");
		assertTrue(err("-t", a, "-t2", b, "-o", out(), "-addfields", f).contains("-idfield has to be specified"));
		// zz is listed in f.txt but is not a column of b.csv.
		assertTrue(err("-t", a, "-t2", b, "-o", out(), "-addfields", f, "-idfield", "id").contains("missing from table 2: [zz]"));
	}

	@Test
	public void optionChecksPrintProblemAndUsage() throws IOException {
		String a = file("a.csv", "id\n1\n");
		String missing = new File(tmp.getRoot(), "none.csv").getPath();
		String e = err("-t", a, "-t2", a);
		assertTrue(e, e.contains("missing option: -o") && e.contains("usage:"));
		e = err("-t", a, "-t2", a, "-o", out(), "-x");
		assertTrue(e, e.contains("unknown option: -x") && e.contains("usage:"));
		// The nonexistent -t file is reported by its name.
		e = err("-t", missing, "-t2", a, "-o", out());
		assertTrue(e, e.contains("none.csv") && e.contains("usage:"));
	}
}
