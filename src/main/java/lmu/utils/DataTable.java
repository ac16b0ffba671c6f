package lmu.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Objects;
import java.util.Vector;

/**
 * A table of rows read from or written to a comma-separated file whose first line is the header.
 * Cells are split at every comma; a null value is written as an empty cell.
 */
public class DataTable {
	public Header header = new Header();
	public Vector<ObjectGetter> data = new Vector<>();

	public static class Header {
		Vector<String> names = new Vector<>();
		public Vector<String> getHeaderNames(){
			return names;
		}
	}
	static class Row extends HashMap<String,Object> implements ObjectGetter {
		public Object get(String key){
			return super.get(key);
		}
	}
	/** The columns a table is built or extended with: a name and a getter of its value each. */
	public static class HeaderGetterManager<T> {
		Vector<String> names = new Vector<>();
		Vector<ObjectGetter.MapGetter<T,Object>> getters = new Vector<>();
		public void add(String name, ObjectGetter.MapGetter<T,Object> getter){
			names.add(name);
			getters.add(getter);
		}
	}

	public static DataTable readFile(File f){
		DataTable ret = new DataTable();
		Vector<String> lines = FileUtils.getLines(f);
		for(String h : lines.get(0).split(",", -1))
			ret.header.names.add(h);
		for(String line : lines.subList(1, lines.size())){
			String[] cells = line.split(",", -1);
			Row r = new Row();
			for(int i=0;i<cells.length && i<ret.header.names.size();i++)
				r.put(ret.header.names.get(i), cells[i]);
			ret.data.add(r);
		}
		return ret;
	}
	public int getSize(){
		return data.size();
	}
	public ObjectGetter getDataAt(int i){
		return data.get(i);
	}
	public void writeCSV(File f){
		try(PrintWriter pw = new PrintWriter(f)){
			pw.println(String.join(",", header.names));
			for(ObjectGetter og : data)
				pw.println(String.join(",", ObjectGetter.map(header.names, _h -> Objects.toString(og.get(_h), ""))));
		} catch(FileNotFoundException e){
			throw new UncheckedIOException(e);
		}
	}
	/** A table whose columns are hgm's, with a row for each element of objs. */
	public static <T> DataTable buildTable(Vector<T> objs, HeaderGetterManager<T> hgm){
		DataTable ret = new DataTable();
		for(T o : objs)
			ret.data.add(new Row());
		ret.extendTable(objs, hgm);
		return ret;
	}
	/** Appends hgm's columns; row i takes its cells from objs' element i, empty ones for a null element. */
	public <T> void extendTable(Vector<T> objs, HeaderGetterManager<T> hgm){
		header.names.addAll(hgm.names);
		for(int i=0;i<data.size();i++){
			T o = objs.get(i);
			for(int j=0;j<hgm.names.size();j++)
				((Row)data.get(i)).put(hgm.names.get(j), o == null ? null : hgm.getters.get(j).get(o));
		}
	}
}
