/*
 * Exports parts whose number matches a search pattern, writing one pipe-delimited text file for
 * each matching part that lists the part and then each part it uses. FindWtpNumbered queries
 * latest iterations. For each hit it builds a header row, the part's row and one row per used part
 * into the shared static txtStg, then writes that text out before moving to the next hit. Each
 * row's compliance cells come from getIBA_WTP_Attr: its "name:value|" string is split back apart,
 * and each value lands in the cell whose name getStgArr lists. main signs in to the method server,
 * runs the export with its one argument and exits.
 */
package ext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.httpgw.GatewayAuthenticator;
import wt.iba.definition.litedefinition.AttributeDefDefaultView;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.iba.value.IBAValueUtility;
import wt.iba.value.litevalue.AbstractValueView;
import wt.iba.value.litevalue.AbstractValueViewCollationKeyFactory;
import wt.iba.value.service.IBAValueHelper;
import wt.lifecycle.LifeCycleManaged;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.part.WTPart;
import wt.part.WTPartHelper;
import wt.part.WTPartUsageLink;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.SortedEnumeration;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.config.LatestConfigSpec;

public class GEMS_EXPORT_04 implements RemoteAccess, Serializable {	
	/**
	 * Column names that follow the four fixed ones, in output order. An attribute is exported only
	 * if its name equals one of these exactly, so adding a name here adds both a header column and
	 * a cell in every row.
	 */
	static String[] getStgArr = {"China_RoHS", "EU_RoHS", "EU_RoHS_Reqd", "REACH", "Supplier", "WEEE"};
	/**
	 * Text of the file being built; it is reset when each top-level part starts, so two files
	 * never share rows.
	 */
	static String txtStg;
	/**
	 * Lifecycle state text of the part whose row is being written, overwritten for each parent and
	 * each used part.
	 */
	static String StStg;	
	static String dtStg;
	static String attrFullStg;
	static String[] attrFullStgArr;
	static String[] attrValStgArr;
	static String txtFilePath;	
	/**
	 * Current part seen as lifecycle-managed, used only to read its state.
	 */
	static LifeCycleManaged LMObject;	
	static WTPartUsageLink wtpartusagelink;	
	/**
	 * Processed result of the top-level query that the outer loop walks.
	 */
	static QueryResult qr;
	
	/**
	 * The search string is upper-cased and matched with LIKE, so SQL wildcards in it select
	 * several parts. For example "ab%" finds every latest part whose number starts with AB, and
	 * each of those parts gets its own file.
	 */
	public static void FindWtpNumbered(String searchString) throws WTException, WTPropertyVetoException {
		//Part Search
		QuerySpec qs = new QuerySpec(WTPart.class);
		SearchCondition sc = new SearchCondition(WTPart.class, "master>number",  
		SearchCondition.LIKE, searchString.toUpperCase(), false);
		qs.appendWhere(sc);
		// appendAnd joins the two conditions, so a part must both match the number and be the
		// latest iteration.
		qs.appendAnd();
		SearchCondition sc1 = new SearchCondition(WTPart.class, 
		WTPart.LATEST_ITERATION, SearchCondition.IS_TRUE);
		qs.appendWhere(sc1);
	    //Config Spec		
		LatestConfigSpec configSpec = new LatestConfigSpec();
		// The config spec adds its own criteria to the query, and process below trims the result
		// to what the latest config spec selects.
		QuerySpec qsConfig = configSpec.appendSearchCriteria(qs); 
		qr = PersistenceHelper.manager.find(qsConfig);
		qr = configSpec.process(qr);
	    // 1st Level
	    while(qr.hasMoreElements()){
			//Main List Header Row
			txtStg = "Number|Name|Version|State";
			// With the six names, the header reads Number|Name|Version|State|China_RoHS|...|WEEE
			// with no bar at the end, unlike the data rows.
			for (int i = 0; i < getStgArr.length ; i++) {
				txtStg += "|" + getStgArr[i];
			}
			txtStg += "\r\n";		
			System.out.println("\n========================================\ntxtStg1:\n" + txtStg);
			wt.part.WTPart objWtp = (wt.part.WTPart)qr.nextElement();
		    LMObject = objWtp;
		    StStg = LMObject.getLifeCycleState().toString();
			// The file is named after the part number, and the path is reassigned per part; the
			// file is written at the end of each part's pass.
			String fileName = objWtp.getNumber() + ".txt";
			txtFilePath = "D:\\WC_2_GEMS_EXP\\" + fileName;
			System.out.println("txt File Path: " + txtFilePath + "\n");
			// The version cell joins version and iteration with a dot, so version A at iteration 3
			// gives A.3. The trailing '|' lets the attribute cells follow straight on.
			txtStg += (objWtp.getNumber() + "|" + objWtp.getName() + "|" + objWtp.getVersionIdentifier().getValue() + "." + objWtp.getIterationIdentifier().getValue() + "|" + StStg + "|");
			System.out.println("\n========================================\ntxtStg2:\n" + txtStg);
		    attrFullStg = "";
			// An empty string (no attribute container) or "None" (after a failure) splits into a
			// single entry with no ':'. That entry matches no column, so every cell stays empty.
			attrFullStg = getIBA_WTP_Attr(objWtp);
			attrFullStgArr = new String[0];
			attrFullStgArr = attrFullStg.split("\\|");
		    String[] cells = new String[getStgArr.length];
		    Arrays.fill(cells, "");
		    // When several entries share a name, as with a multi-valued attribute, the later one
		    // in the sorted order overwrites the earlier, so only the last value reaches the file.
		    for (int d = 0; d < attrFullStgArr.length; d++) {
			   attrValStgArr = new String[0];
			   // Split at the first ':' only, so index 1 is the whole value, empty or holding a
			   // colon.
			   attrValStgArr = attrFullStgArr[d].split("\\:", 2); 
			   for (int e = 0; e < getStgArr.length; e++) {
				   // The name must equal the list entry, so a value fills only its own column's cell,
				   // and a column the part has no value for stays empty.
				   if (attrValStgArr[0].equals(getStgArr[e])) {
						cells[e] = attrValStgArr[1];			
						System.out.println("***attrFullStgArr[d]=: " + attrFullStgArr[d] + " = getStgArr[e]: " + getStgArr[e] + "\n");
				   }				   
				}
		    } //d loop
		    // Six cells joined give five bars, and the extra '|' makes each data row end in a bar;
		    // with all cells empty this appends six bars.
		    txtStg += String.join("|", cells) + "|";
		    // Used parts are resolved with the same latest config spec, so each child row shows
		    // the iteration that spec selects.
		    QueryResult wtpartSet = WTPartHelper.service.getUsesWTParts(objWtp, configSpec);
			//2nd Level
			if (wtpartSet != null) {
				// Every row gets a line break, including one after the last used part
				while (true) {
					txtStg +="\r\n";
					if (!wtpartSet.hasMoreElements()) {
						break;
					}
					Object o = wtpartSet.nextElement();
					// Each element is an array whose index 1 is the used object. When that object
					// is not a WTPart no row is written, but the next pass still adds a line
					// break, leaving a blank line.
					if (o instanceof Persistable[]) {
						Persistable[] qrp = (Persistable[])o;
						if (qrp[1] instanceof WTPart) {
							wt.part.WTPart part = (wt.part.WTPart)qrp[1];
							LMObject = part;
						    StStg = LMObject.getLifeCycleState().toString();
							txtStg += (part.getNumber() + "|" + part.getName() + "|" + part.getVersionIdentifier().getValue() + "." + part.getIterationIdentifier().getValue() + "|" + StStg + "|");
							System.out.println("\n========================================\ntxtStg+:\n" + txtStg);
						    attrFullStg = "";
							attrFullStg = getIBA_WTP_Attr(part);
							attrFullStgArr = new String[0];
							attrFullStgArr = attrFullStg.split("\\|");
						    // cells is made fresh for each used part, so no value carries over
						    // from the parent or from an earlier child.
						    cells = new String[getStgArr.length];
						    Arrays.fill(cells, "");
						    for (int d = 0; d < attrFullStgArr.length; d++) {
							   attrValStgArr = new String[0];
							   attrValStgArr = attrFullStgArr[d].split("\\:", 2); 
							   for (int e = 0; e < getStgArr.length; e++) {
								   if (attrValStgArr[0].equals(getStgArr[e])) {
									   cells[e] = attrValStgArr[1];	
										System.out.println("***attrFullStgArr[d]=: " + attrFullStgArr[d] + " = getStgArr[e]: " + getStgArr[e] + "\n");
								   }								   
								}
						    } //d loop
						    txtStg += String.join("|", cells) + "|";
						}
					}
				}
			}
		System.out.println("Got Out, ready to create txt file: " + txtFilePath);
		try {		    		
			// This block runs once per top-level part, inside the outer loop. FileWriter replaces
			// an existing file of the same name, so a rerun overwrites earlier exports. If the
			// folder is missing, the IOException is printed and the loop goes on to the next part.
			File file = new File(txtFilePath);
			Writer fstream = new BufferedWriter(new FileWriter(file));
			fstream.write(txtStg);
			fstream.flush();
			fstream.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	    }
	}	

	// Returns the part's attributes, sorted, as "name:value|" pairs
	@SuppressWarnings({ "unused", "rawtypes" })
	public static String getIBA_WTP_Attr(WTPart inWtp) {
		try{
			Locale locale = Locale.getDefault();
			Vector vec = null;
			Enumeration values = null;
			SortedEnumeration se = null;
			AbstractValueView[] valuesArray = new AbstractValueView[0];
			DefaultAttributeContainer attCont = null;			
			//Attribs
			IBAHolder holder = IBAValueHelper.service.refreshAttributeContainer(inWtp, null, null, null);
			// The container is refreshed from the database on each call. A null container leaves
			// valuesArray empty, so the method returns an empty string.
			attCont = (DefaultAttributeContainer)holder.getAttributeContainer();
			if(attCont != null){
				//grab the attribute values
				int index = 0;
				// The values are copied into a Vector only to get an Enumeration that
				// SortedEnumeration can order by the locale's collation keys.
				AbstractValueView valuesAttribs[] = attCont.getAttributeValues();
				vec = new Vector();
				for(int i=0; i < valuesAttribs.length; i++){
					vec.addElement(valuesAttribs[i]);
				}
				values = vec.elements();
				AbstractValueViewCollationKeyFactory key = new AbstractValueViewCollationKeyFactory(locale);
				se = new SortedEnumeration(values, key);
				// valuesArray is sized from the sorted count and filled in sorted order, so the
				// output follows the sort rather than the container's order.
				valuesArray = new AbstractValueView[se.size()];
				while(se.hasMoreElements()){
					AbstractValueView val = (AbstractValueView)se.nextElement();
					valuesArray[index] = val;
					index++;
				}
			}
			String AttStg = "";
			String AttStg1 = "";	
			String attrVal = "";
			AbstractValueView val;
			for(int i=0; i < valuesArray.length; i++){				
				val = valuesArray[i];
				// The value is the localized display string. The name is the definition's internal
				// name, not the display name printed below, and only that internal name is
				// compared with the export columns.
				attrVal = IBAValueUtility.getLocalizedIBAValueDisplayString(val, null);
				AttributeDefDefaultView attrDef = val.getDefinition();
				AttStg1 = attrDef.getName();
				// REACH with display value Yes, followed by WEEE with value No, gives
				// "REACH:Yes|WEEE:No|", always with a trailing bar.
				AttStg += (AttStg1 + ":" + attrVal + "|");
				System.out.println("attrDef.getDisplayName(): " + attrDef.getDisplayName());
			}
			return AttStg;
		}
		catch(WTException e){
			e.printStackTrace();
		}
		catch(RemoteException e){
			e.printStackTrace();
		}
		catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught exceptions; callers get "None", which matches no
		// column.
		return "None";		
	}
	
	/**
	 * Sets the method-server user before any remote call, so the queries and reads run as that
	 * user.
	 */
	public static void main(String[] args) {
		RemoteMethodServer rms = RemoteMethodServer.getDefault();
		GatewayAuthenticator auth = new GatewayAuthenticator();
		auth.setRemoteUser("wcadmin");
		rms.setAuthenticator(auth);
		try { 
			if (args.length < 1) {
				System.out.println("Usage: windchill GEMS_EXPORT <wtpart search string>");
				System.exit(0);
			} else {
				FindWtpNumbered(args[0]);
	            System.exit(0);
			}			
		} catch (WTException e) {
				e.printStackTrace();
		} catch (WTPropertyVetoException e) {
			e.printStackTrace();  
		} finally {
            // Every path exits with status 0, including an exception not caught above, because
            // exit in finally stops it from propagating.
            System.exit(0);
		}
	}	
}
