/*
 * Reads a pipe-delimited file from a fixed import folder and writes five string attributes back
 * onto the parts it names. main skips the header line and blank lines, splits each row and hands
 * the fields to FindWtpNumbered. That method finds the latest iteration of the part whose number
 * equals field 0, then pairs fields 4 through 8 in order with the names in getStgArr.
 * getIBA_WTP_Attr sets and saves each attribute in its own call. The static queCnt totals the
 * parts found across all rows and is printed at the end.
 */
package ext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.httpgw.GatewayAuthenticator;
import wt.iba.definition.litedefinition.AttributeDefDefaultView;
import wt.iba.definition.service.StandardIBADefinitionService;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.iba.value.litevalue.StringValueDefaultView;
import wt.iba.value.service.IBAValueHelper;
import wt.iba.value.service.StandardIBAValueService;
import wt.lifecycle.LifeCycleManaged;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.config.LatestConfigSpec;

public class GEMS_IMPORT_02 implements RemoteAccess, Serializable {
	/**
	 * Counts parts found across every row, so a number with no part adds nothing and the total can
	 * be below the row count.
	 */
	static int queCnt = 0;
	static double qtyVal;
	static String[] gemsAttrStgArr;
	static String[] attrFullStgArr;
	static String[] attrValStgArr;
	static String txtStg;
	static String gemsAttrStg;
	static String StStg;	
	static String dtStg;
	static String attrFullStg;
	static String txtFilePath;	
	static String ibaStg;
	static LifeCycleManaged LMObject;	
	static WTPartUsageLink wtpartusagelink;
	static QueryResult qr;
	static String[] inStgArr;
	static String[] attrStgArr;
	/**
	 * Field 4 of a row sets China_RoHS and field 8 sets WEEE, in this order.
	 */
	static String[] getStgArr = {"China_RoHS", "EU_RoHS", "REACH", "Supplier", "WEEE"};
	
	/**
	 * inStg needs at least nine fields. A shorter row throws ArrayIndexOutOfBoundsException here,
	 * which main catches, ending the run with the later rows unread.
	 */
	public static void FindWtpNumbered(String inStg[]) throws WTException, WTPropertyVetoException{
		// Fields 4 to 8 of Yes, No, (blank), Acme, Yes give "Yes|No||Acme|Yes", which splits back
		// into five values with the blank third one kept.
		gemsAttrStg = (inStg[4] + "|" + inStg[5] + "|"+inStg[6] + "|"+inStg[7] + "|"+inStg[8]);
		gemsAttrStgArr = new String[0];
		// The negative limit keeps trailing empty values, so a blank field, at the end or in the
		// middle, sets its attribute empty.
		gemsAttrStgArr = gemsAttrStg.split("\\|", -1);
		//Part Search
		QuerySpec qs = new QuerySpec(WTPart.class);
		// The number is upper-cased and must match exactly, so a '%' or '_' in the file is no
		// wildcard.
		SearchCondition sc = new SearchCondition(WTPart.class, "master>number",  
		SearchCondition.EQUAL, inStg[0].toUpperCase(), false);
		qs.appendWhere(sc);
		qs.appendAnd();
		SearchCondition sc1 = new SearchCondition(WTPart.class, 
		WTPart.LATEST_ITERATION, SearchCondition.IS_TRUE);
		qs.appendWhere(sc1);	    
		//Config Spec				
		LatestConfigSpec configSpec = new LatestConfigSpec();
		QuerySpec qs1 = configSpec.appendSearchCriteria(qs); 
		// Each row makes its own query; a number that finds no part makes the loop below run zero
		// times, so nothing changes.
		qr = PersistenceHelper.manager.find(qs1);		
	    // 1st Level
		qr = configSpec.process(qr);
	    while(qr.hasMoreElements()){
			WTPart part = (WTPart)qr.nextElement();
			queCnt ++;
			System.out.println("WTPart Number: " + part.getNumber());
			    // Because main's fields hold no '|', the re-split always gives five values, so p
			    // stays within getStgArr. Each value is written in its own call, so one failing
			    // attribute does not stop the rest.
			    for (int p = 0; p < gemsAttrStgArr.length; p++) {
			    	String attLoc = getStgArr[p];
			    	String attVal = gemsAttrStgArr[p];
			    	getIBA_WTP_Attr(part, attLoc, attVal);  //New Values of Attrib in GEMS file are already split parsed to an array and are passed here
			    } //p loop
	    }
	}

	/**
	 * Sets one string attribute of the part to attValue and saves the part. The container is read
	 * fresh on each call, so changes saved by earlier calls for the same part are seen.
	 */
	public static void getIBA_WTP_Attr(WTPart inWtp, String attPath, String attValue) {
		try{
			DefaultAttributeContainer attCont = null;
			//Attribs
			IBAHolder holder = IBAValueHelper.service.refreshAttributeContainer(inWtp, null, null, null);
	        StandardIBADefinitionService standardIBADefinitionService = new StandardIBADefinitionService();
	        attCont = (DefaultAttributeContainer)holder.getAttributeContainer();
			AttributeDefDefaultView attrDef = standardIBADefinitionService.getAttributeDefDefaultViewByPath(attPath);
			// The first value is cast to StringValueDefaultView, so the attribute must be a string
			// attribute. Another type, or a null container, throws an exception that the catches
			// below print, leaving that attribute unchanged.
			int size = attCont.getAttributeValues(attrDef).length;
			System.out.println("Size:"+size);
			// Only the first existing value is overwritten. A part with no value for this
			// attribute gets a new one.
			StringValueDefaultView theValue = size > 0 ? (StringValueDefaultView)(attCont.getAttributeValues(attrDef))[0] : new StringValueDefaultView(attrDef, "");
			System.out.println("Attribute Name: "+attPath);
			System.out.println("Value WAS: "+theValue.getValue());
			theValue.setValue(attValue);
			System.out.println("Value IS: "+theValue.getValue());
			// The value is changed in the container, then the container is written to the
			// database, then the part is saved; an exception at any step skips the steps after it.
			attCont.updateAttributeValue(theValue);
			StandardIBAValueService.theIBAValueDBService.updateAttributeContainer(holder, null, null, null);
			PersistenceHelper.manager.save(inWtp);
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
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void main(String[] args) {
		RemoteMethodServer rms = RemoteMethodServer.getDefault();
		GatewayAuthenticator auth = new GatewayAuthenticator();
		auth.setRemoteUser("wcadmin");
		rms.setAuthenticator(auth);
		try { 
			if (args.length < 1) {
				System.out.println("Usage: windchill GEMS_IMPORT <path-where-file-should be imported from>");
				System.exit(0);
			} else {
				// args[0] is a base name, not a path: "batch1" reads
				// D:\GEMS_2_WC_IMP\batch1_import.txt.
				String filename = "D:\\GEMS_2_WC_IMP\\" + args[0] + "_import.txt";
				            BufferedReader reader = new BufferedReader(new FileReader(filename));
				            // The whole file is read before any part is touched, so a read error
				            // stops the run with nothing changed.
				            List lines = new ArrayList();
				            String line = "";
				            while ((line = reader.readLine()) != null) {
				                lines.add(line);
				            }				            
				            reader.close();
				            inStgArr = new String[lines.size()];
				            lines.toArray(inStgArr);				            
				            // The first line is a header row
				            for (int i = 1; i < inStgArr.length; i++) {
								if (inStgArr[i].isEmpty()) continue; // an empty line holds no row
								attrStgArr = new String[0];
								// Fields are separated by "|"; blank fields at the end are kept.
								attrStgArr = inStgArr[i].split("\\|", -1);
								FindWtpNumbered(attrStgArr);				                								
							}
				            // queCnt counts parts found, not rows read.
				            System.out.println(queCnt + " Objects Queried.");
	            System.exit(0);
			}			
		} catch (WTException e) {
				e.printStackTrace();
		} catch (WTPropertyVetoException e) {
			e.printStackTrace();  
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            // Every path, including an uncaught runtime exception, exits with status 0.
            System.exit(0);
		}
	}	
}
