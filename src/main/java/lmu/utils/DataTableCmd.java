/*
 * Merges two tables read from -t and -t2 and writes CSV to -o. With -addfields, a file listing
 * field names, it copies those fields from t2 into t, matching rows on the -idfield value.
 * Otherwise both tables must share the same header set, and t2's rows are appended after t's.
 */
package lmu.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class DataTableCmd {
	
	public static void main(String[] args){
		SimpleOptionParser sopt = 
				new SimpleOptionParser("t","t2","concat","o","addfields","idfield"
						);
		sopt.setFile("t","t2","addfields");
		sopt.setOptional("addfields","idfield");
		sopt.setSwitches("concat");
		// A false result from option parsing ends the program without output.
		if(!OptionParser.parseParams(args, true, false, true, true, sopt))
			return;
		
		DataTable dt = DataTable.readFile(sopt.getFile("t"));
		DataTable dt2 = DataTable.readFile(sopt.getFile("t2"));
		HashSet<String> s1 = ObjectGetter.toSet(dt.header.getHeaderNames());
		HashSet<String> s2 = ObjectGetter.toSet(dt2.header.getHeaderNames());
		String idfield = sopt.getOptionalValue("idfield", null);
		if(sopt.isOptionSet("addfields")){
			if(idfield == null){
				System.err.printf("for add fields -idfield has to be specified!");
				return;
			}
			Vector<String> fieldsToAdd = FileUtils.getLines(sopt.getFile("addfields"));
			// Every listed field must be a header of t2, or nothing is written.
			Vector<String> wrongFields = ObjectGetter.filter(fieldsToAdd, _s -> !s2.contains(_s));
			if(0 != wrongFields.size()){
				System.err.printf("some fields to add are missing from table 2: %s\n",wrongFields);
				return;
			}
			// Keyed by id value, so when t2 repeats an id the later row wins.
			HashMap<String,HashMap<String,Object>> newFields = new HashMap<>();
			for(int i=0;i<dt2.getSize();i++){
				ObjectGetter t2 = dt2.getDataAt(i);
				newFields.put(t2.getString(idfield), ObjectGetter.buildMap(fieldsToAdd,_f -> t2.get(_f)));
			}
			DataTable.HeaderGetterManager<HashMap<String,Object>> hgm = new DataTable.HeaderGetterManager<>();
			for(String f : fieldsToAdd)
				hgm.add(f, _m -> _m.get(f));
			Vector<HashMap<String,Object>> extendTable = new Vector<>();
			for(int i=0;i<dt.getSize();i++){
				ObjectGetter t1 = dt.getDataAt(i);
				// A row of t whose id is absent from t2 adds null at its position, keeping indexes
				// aligned with dt.
				extendTable.add(newFields.get(t1.getString(idfield)));
			}
			dt.extendTable(extendTable,hgm);
			dt.writeCSV(sopt.getFile("o"));
			return;
		}
		
		// Equal sizes plus an intersection of that size mean equal sets regardless of order: {a,b}
		// and {b,a} pass, while {a,b} and {a,c} fail.
		if(!(s1.size() == s2.size() && s1.size() == SetInfo.intersect(s1,s2).size())){
			SetInfo<String> si = new SetInfo<String>(s1,s2,15);
			throw new FRuntimeException("the headers of the data tables are not the same: only in %s: %s only in %s: %s\n",
					sopt.getFile("t").getName(),si.exl_set1,sopt.getFile("t2").getName(),si.exl_set2);
		} else {
			DataTable.HeaderGetterManager<ObjectGetter> hgm = new DataTable.HeaderGetterManager<>();
			// Columns follow t's header order, and t2's values are fetched by name, so its column
			// order does not matter.
			for(String header : dt.header.getHeaderNames()){
				hgm.add(header, _og -> _og.get(header));
			}
			Vector<ObjectGetter> ogs = new Vector<>();
			ogs.addAll(dt.data);
			ogs.addAll(dt2.data);
			DataTable newTable = DataTable.buildTable(ogs,hgm);
			newTable.writeCSV(sopt.getFile("o"));
			return;
		}
		
	}
}
