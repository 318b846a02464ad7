package ext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.httpgw.GatewayAuthenticator;
import wt.iba.definition.litedefinition.AttributeDefDefaultView;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAValueUtility;
import wt.iba.value.litevalue.AbstractValueView;
import wt.iba.value.litevalue.AbstractValueViewCollationKeyFactory;
import wt.iba.value.service.IBAValueHelper;
import wt.lifecycle.LifeCycleManaged;
import wt.method.RemoteMethodServer;
import wt.occurrence.OccurrenceHelper;
import wt.occurrence.UsesOccurrence;
import wt.part.WTPart;
import wt.part.WTPartHelper;
import wt.part.WTPartUsageLink;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.SortedEnumeration;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.config.LatestConfigSpec;

//*********************************************************************************************
//*
//* Objective: Java code to query WTParts using a wildcard search in Windchill PDMLink.
//*			 Accumulates part level details and IBA attribute values for each query result
//*			 for parts and saves as csv and txt format (both types) file on the server filesystem.
//* 			 This includes the additional complexity of querying WTPart where the parts
//*			 have BOM and occurrence properties.
//*
//*********************************************************************************************
public class GEMS_wtp_BOM_01
{
//String for commma seperated value
static String csvStg;
//String for pipe delimited value
static String txtStg;

//Names of the IBA attributes exported as extra columns
static String[] getStgArr = { "REACH", "EU_RoHS", "China_RoHS", "WEEE", "Supplier" };

/**
 * Holds the result of the latest part query, shared with the loop below, so this class is not
 * reentrant across threads.
 */
static QueryResult qr;
/**
 * Counts top-level parts processed; never reset, so repeated calls in one JVM keep adding to it.
 */
static int queCnt = 0;
static LifeCycleManaged LMObject;
static WTPartUsageLink wtpartusagelink;
static String unitStg;
static double qtyVal;
static String fnStg;
static String lnStg;
static String txtRefDes;
static String csvRefDes;
static String StStg;
static String dtStg;
static String attrFullStg;
static String[] attrFullStgArr;
static String[] attrValStgArr;
static String csvFilePath;
static String txtFilePath;

//*********************************************************************************************
//*
//* Objective: This method searches the Windchill database for WTPart object that match the search string
//*			 that is passed on as input.
//*			 This information collected here includes WTPart details, occurrence details for the single
//*			 level BOM and IBA attribute values.
//*
//*
//*********************************************************************************************
public static int FindWtpNumbered(String savePath, String searchString)  throws WTException, WTPropertyVetoException {

	//date and time stamped for the file name
	SimpleDateFormat sdf = new SimpleDateFormat("MMddyy_HHmmss", Locale.getDefault());
	Date today = new Date();
	// Timestamp with two-digit year and seconds, e.g. "031524_142509"; two runs within the same
	// second for the same part number overwrite each other's files.
	dtStg = sdf.format(today);
		
	WTPart Searched = null;
   		
	QuerySpec querySpec = new QuerySpec(WTPart.class);
	// The search string is uppercased and matched with LIKE, so the caller supplies any wildcard
	// characters; a null search string throws before any query runs.
	querySpec.appendWhere(new SearchCondition(WTPart.class, "master>number", SearchCondition.LIKE, searchString.toUpperCase(), false));
	querySpec.appendAnd();
	querySpec.appendWhere(new SearchCondition( WTPart.class, "iterationInfo.latest", "TRUE" ));
	LatestConfigSpec configSpec = new LatestConfigSpec();
	// The config spec adds its own criteria to the query, and process() below filters the result
	// down to the latest iteration per part.
	querySpec = configSpec.appendSearchCriteria(querySpec);
	qr = PersistenceHelper.manager.find(querySpec);
	qr = configSpec.process(qr);
	while(qr.hasMoreElements()) {
		// The header is rebuilt on every pass, and each matched part's BOM is written to its own
		// files at the end of the pass.
		csvStg="Number,Name,Version,State,Reference Designators,Line Number,Find Number,Quantity";
		txtStg="Number|Name|Version|State|Reference Designators|Line Number|Find Number|Quantity";

		// Adds one header column per exported IBA name, in the order of getStgArr.
		for(int f=0; f<getStgArr.length; f++) {
			csvStg=csvStg+","+getStgArr[f];
			txtStg=txtStg+"|"+getStgArr[f];
		}
		csvStg=csvStg+"\r\n";
		txtStg=txtStg+"\r\n";
		System.out.println("\n========================================\ncsvStg1:\n"+csvStg);
		System.out.println("\n========================================\ntxtStg1:\n"+txtStg);
		// The query yields plain WTPart objects, so the Persistable[] branch below is skipped and
		// the top-level row gets the empty usage values set below.
		Object obj = qr.nextElement();
		Searched = (WTPart) obj;
		
		//Initialize the LifeCycle
		LMObject = Searched;
		StStg = LMObject.getLifeCycleState().toString();
		
		txtRefDes = "";
		csvRefDes = "";
		fnStg = "";
		lnStg = "";
		qtyVal = 0;
		if (obj instanceof Persistable[]) {
			Persistable[] usage = (Persistable[]) obj;
			wtpartusagelink = (WTPartUsageLink) usage[0];

			//Retrieve the occurrence (reference designators) value if any
			QueryResult occur = OccurrenceHelper.service.getUsesOccurrences(wtpartusagelink);
			System.out.println("occur.size(): "+occur.size());
			StringBuffer occurStgBfr = new StringBuffer();
			int occurCcnt = 1;
			if(occur.size()>0) {
				while(occur.hasMoreElements()) {
					UsesOccurrence occurTmp = (UsesOccurrence) occur.nextElement();
					String occurStgTmp = occurTmp.getName();
					if(occurStgTmp!=null) {
						occurStgBfr.append(occurStgTmp);
						// The separator is added only while fewer names than occur.size() have
						// been written; a null name is skipped without counting, so a trailing ","
						// can remain.
						if(occurCcnt<occur.size()) {
							occurStgBfr.append(",");
							occurCcnt+=1;
						}
					}
				}
			}
			
			txtRefDes = occurStgBfr.toString();
			
			//Take the ',' out of a reference designator, ex: a reference designator ''U1,U2,U3,$U:CHASSIS'' is actually whole designator when exported to excel would break into different columns and mess up CSV columns placement
			csvRefDes = txtRefDes.replace(',',' ');
			
			System.out.println("csvRefDes: "+csvRefDes+"\n");
			System.out.println("txtRefDes: "+txtRefDes+"\n");
			
			fnStg = "";
			lnStg = "";
			unitStg = "";
			// Quantity is written without its unit; unitStg is read but never reaches the output.
			qtyVal = wtpartusagelink.getQuantity().getAmount();
			if(wtpartusagelink.getQuantity().getUnit() != null) {
				unitStg = wtpartusagelink.getQuantity().getUnit().toString();
				System.out.println("wtpartusagelink.getQuantity().getUnit(): "+wtpartusagelink.getQuantity().getUnit().toString()+"\n");
			}
			if(wtpartusagelink.getFindNumber() != null) { 
				fnStg = wtpartusagelink.getFindNumber();
				System.out.println("wtpartusagelink.getFindNumber(): "+wtpartusagelink.getFindNumber()+"\n");
			}
			if(wtpartusagelink.getLineNumber() != null) { 
				lnStg = wtpartusagelink.getLineNumber().toString();
				System.out.println("wtpartusagelink.getLineNumber(): "+lnStg+"\n");
			}
		}
		
		//Built the exported file name here based on the selected parts' Number
		String csvFileName = Searched.getNumber() + "_"+dtStg + ".csv";
		String txtFileName = Searched.getNumber() + "_"+dtStg + ".txt";

		// A backslash joins the folder and file name, so the resulting path only has the intended
		// layout on Windows.
		csvFilePath = savePath + "\\" + csvFileName;
		txtFilePath = savePath + "\\" + txtFileName;
		System.out.println("CSV File Path: "+csvFilePath+"\n");			
		System.out.println("TXT File Path: "+txtFilePath+"\n");
		
		// Eight fixed columns end with a trailing comma so the IBA values can follow on the same
		// line.
		csvStg = csvStg + Searched.getNumber() + "," + Searched.getName() + "," + Searched.getVersionIdentifier().getValue() + "." + Searched.getIterationIdentifier().getValue() + "," + StStg + "," + csvRefDes + "," + lnStg + "," + fnStg + "," + qtyVal + ",";			
		txtStg = txtStg + Searched.getNumber() + "|" + Searched.getName() + "|" + Searched.getVersionIdentifier().getValue() + "." + Searched.getIterationIdentifier().getValue() + "|" + StStg + "|" + txtRefDes + "|" + lnStg + "|" + fnStg + "|" + qtyVal + "|";
		System.out.println("\n========================================\ncsvStg2:\n"+csvStg);
		System.out.println("\n========================================\ntxtStg2:\n"+txtStg);
		
		//Get the IBA values for the selected parts
		attrFullStg = "";
		attrFullStg = getIBA_WTP_Attr(Searched);
		attrFullStgArr = new String[0];
		// Each entry has the form "NAME:value", e.g. "REACH:Compliant|Supplier:Acme|" splits into
		// two entries; the trailing "|" yields no empty element.
		attrFullStgArr = attrFullStg.split("\\|");

		String[] cells = new String[getStgArr.length];
		Arrays.fill(cells, "");
		for(int d=0; d<attrFullStgArr.length; d++) {
			attrValStgArr = new String[0];
			// Split at the first ':' only, so element [1] is the whole value, empty or holding
			// ':'.
			attrValStgArr = attrFullStgArr[d].split("\\:", 2);
			
			for(int e=0; e<getStgArr.length; e++) {						
				// The name must equal an exported name and the value fills that column's cell, so
				// columns follow header order and a missing attribute leaves its cell empty.
				if(attrValStgArr[0].equals(getStgArr[e])) {
					cells[e] = attrValStgArr[1];
					System.out.println("***attrFullStgArr[d]=: "+attrFullStgArr[d]+" = getStgArr[e]: "+getStgArr[e]+"\n");
				}
			}
		}
		csvStg=csvStg+String.join(",", cells)+",";
		txtStg=txtStg+String.join("|", cells)+"|";
		
		//check if the selected parts have BOM, if yes then get all of them and it's IBA attributes as well.
		QueryResult usesResult = WTPartHelper.service.getUsesWTParts(Searched, configSpec);
		if(usesResult != null) {
			// The line break is written before testing for more children, so every row, including
			// the last, ends with "\r\n".
			while(true) {
				csvStg=csvStg+"\r\n";
				txtStg=txtStg+"\r\n";
				if(!usesResult.hasMoreElements()) {
					break;
				}
				
				Object object = usesResult.nextElement();
				if (object instanceof Persistable[]) {
					Persistable[] perobj = (Persistable[]) object;
					// Each element pairs the usage link at [0] with the child at [1]; children
					// that are not WTPart, such as masters with no matching iteration, are
					// skipped.
					if (perobj[1] instanceof WTPart) {
						wtpartusagelink = (WTPartUsageLink) perobj[0];
						WTPart thePart = (WTPart) perobj[1];

						//Retrieve the occurrence (reference designators) value if any
						QueryResult occur = OccurrenceHelper.service.getUsesOccurrences(wtpartusagelink);
						System.out.println("occur.size(): "+occur.size());
						StringBuffer occurStgBfr = new StringBuffer();
						int occurCcnt = 1;
						if(occur.size()>0) {
							while(occur.hasMoreElements()) {
								UsesOccurrence occurTmp = (UsesOccurrence) occur.nextElement();
								String occurStgTmp = occurTmp.getName();
								if(occurStgTmp!=null) {
									occurStgBfr.append(occurStgTmp);
									if(occurCcnt<occur.size()) {
										occurStgBfr.append(",");
										occurCcnt+=1;
									}
								}
							}
						}
						
						txtRefDes = occurStgBfr.toString();
						
						//Take the ',' out of a reference designator, ex: a reference designator ''U1,U2,U3,$U:CHASSIS'' is actually whole designator when exported to excel would break into different columns and mess up CSV columns placement
						csvRefDes = txtRefDes.replace(',',' ');
						
						System.out.println("csvRefDes: "+csvRefDes+"\n");
						System.out.println("txtRefDes: "+txtRefDes+"\n");
						
						fnStg = "";
						lnStg = "";
						unitStg = "";
						qtyVal = wtpartusagelink.getQuantity().getAmount();
						if(wtpartusagelink.getQuantity().getUnit() != null) {
							unitStg = wtpartusagelink.getQuantity().getUnit().toString();
							System.out.println("wtpartusagelink.getQuantity().getUnit(): "+wtpartusagelink.getQuantity().getUnit().toString()+"\n");
						}
						if(wtpartusagelink.getFindNumber() != null) { 
							fnStg = wtpartusagelink.getFindNumber();
							System.out.println("wtpartusagelink.getFindNumber(): "+wtpartusagelink.getFindNumber()+"\n");
						}
						if(wtpartusagelink.getLineNumber() != null) { 
							lnStg = wtpartusagelink.getLineNumber().toString();
							System.out.println("wtpartusagelink.getLineNumber().toString: "+lnStg+"\n");
						}
						
						//Initialize the LifeCycle
						LMObject = thePart;
						StStg = LMObject.getLifeCycleState().toString();
						
						csvStg = csvStg + thePart.getNumber() + "," + thePart.getName() + "," + thePart.getVersionIdentifier().getValue() + "." + thePart.getIterationIdentifier().getValue() + "," + StStg + "," + csvRefDes + "," + lnStg + "," + fnStg + "," + qtyVal + ",";
						txtStg = txtStg + thePart.getNumber() + "|" + thePart.getName() + "|" + thePart.getVersionIdentifier().getValue() + "." + thePart.getIterationIdentifier().getValue() + "|" + StStg + "|" + txtRefDes + "|" + lnStg + "|" + fnStg + "|" + qtyVal + "|";
						System.out.println("\n========================================\ncsvStg+:\n"+csvStg);
						System.out.println("\n========================================\ntxtStg+:\n"+txtStg);
																
						//Get the IBA values for the selected parts
						attrFullStg = "";
						attrFullStg = getIBA_WTP_Attr(thePart);
						attrFullStgArr = new String[0];
						attrFullStgArr = attrFullStg.split("\\|");

						cells = new String[getStgArr.length];
						Arrays.fill(cells, "");
						for(int d=0; d<attrFullStgArr.length; d++) {
							attrValStgArr = new String[0];
							attrValStgArr = attrFullStgArr[d].split("\\:", 2);
							
							for(int e=0; e<getStgArr.length; e++) {						
								if(attrValStgArr[0].equals(getStgArr[e])) {
									cells[e] = attrValStgArr[1];
									System.out.println("***attrFullStgArr[d]=: "+attrFullStgArr[d]+" = getStgArr[e]: "+getStgArr[e]+"\n");
								}
							}
						}
						csvStg=csvStg+String.join(",", cells)+",";
						txtStg=txtStg+String.join("|", cells)+"|";

						System.out.println("occur.size(): "+occur.size());
						System.out.println("csvRefDes: "+csvRefDes+"\n");
						System.out.println("txtRefDes: "+txtRefDes+"\n");
					}
				}			
				

			}
		}
		// Counts only top-level matches; child rows are not included.
		queCnt+=1;
		

	//Create the CSV file
	System.out.println("Got Out, ready to create csv file: "+csvFilePath);		
	File csvfile = null;
	Writer out = null;
	
	try { 
		csvfile = new File(csvFilePath);
		// FileWriter uses the platform default encoding and replaces any file already at this
		// path.
		out = new BufferedWriter(new FileWriter(csvfile));
		out.write(csvStg);
		out.flush();
		// close() is reached only when write succeeds, so an IOException leaves the file handle
		// open.
		out.close();

	} catch (IOException e) {
		e.printStackTrace();		 
	}
	
	//Create the TXT file
	System.out.println("Got Out, ready to create txt file: "+txtFilePath);
	File txtfile = null;
	Writer outtxt = null;
	
	try { 
		txtfile = new File(txtFilePath);
		outtxt = new BufferedWriter(new FileWriter(txtfile));
		outtxt.write(txtStg);
		outtxt.flush();
		outtxt.close();
	
	} catch (IOException e) {
		e.printStackTrace();		 
	} 
	}
	
	return queCnt;
}

//*********************************************************************************************
//*
//* Objective: This method fetches the IBA attributes for a given WTPart object.
//*
//*
//*********************************************************************************************
public static String getIBA_WTP_Attr(WTPart pa) {
    
	String attrSring = "";

	try
	{
		// To find out the what is the user 's locale of the current job
		Locale currentLocale = Locale.getDefault();
		
		// ibaContainer will hold all attribute values on a part
		DefaultAttributeContainer ibaContainer = null;
		AbstractValueView[] ibaValues=new AbstractValueView[0];
		        			        			
		// Refresh the attribute container of the part
		ibaContainer = (DefaultAttributeContainer)IBAValueHelper.service.refreshAttributeContainer(pa, null, null, null).getAttributeContainer();			
					
		if(ibaContainer!=null)
		{
			// ibaValues will hold all the attribute values
			ibaValues     = null;
			// Retrieve the values from the above container into ibaValues
			ibaValues     = ibaContainer.getAttributeValues();
					 
			// Create a vector and store all the values from ibaValues into it
			Vector<AbstractValueView> values = new Vector<AbstractValueView>();
			
			// Throws NullPointerException if the container holds no values array; that exception
			// is not among those caught below.
			for(int i=0;i<ibaValues.length;i++)
				values.addElement(ibaValues[i]);
			
			// Create a sorted enumeration based on the this vector with sort key value
			// to display in an order
			Enumeration ae = values.elements();
			
			AbstractValueViewCollationKeyFactory ibaKeys =
				new AbstractValueViewCollationKeyFactory(currentLocale);
			// Sorts the values by the collation key built for the default locale, so attribute
			// order depends on the server locale.
			SortedEnumeration se = new SortedEnumeration(ae, ibaKeys);
			
			// Store all the IBAs in a sorted order
			ibaValues = new AbstractValueView[se.size()];
			int c = 0;
			
			while (se.hasMoreElements()) {
				ibaValues[c] = (AbstractValueView)se.nextElement();
				c++;
			}
		}

		
		//iterate through the attributes and collect them
		for(int i=0;i<ibaValues.length;i++)
		{
			String        sValue       = IBAValueUtility.getLocalizedIBAValueDisplayString(ibaValues[i],null);
			AttributeDefDefaultView		  attrDef      = ibaValues[i].getDefinition();
			// Add all attributes/value combo set to a pre-determined string
			attrSring = attrSring + attrDef.getName() + ":" + sValue + "|";
			System.out.println("attrDef.getDisplayName(): "+attrDef.getDisplayName());
		}

		// Return the attribute string with all attribute value combos
		return attrSring;
	} 
	catch (WTException wte) { wte.printStackTrace(); } 
	catch (java.rmi.RemoteException rex) { rex.printStackTrace(); } 
	catch (ArrayIndexOutOfBoundsException rex) { rex.printStackTrace(); }
	
	// Returned only when one of the caught exceptions occurs; the caller then has no ':' to split
	// on.
	return "None";
	
}


//*********************************************************************************************
//*
//* Objective: This is called from the command line and executes the search over the windchill database.
//*
//*
//*********************************************************************************************
public static void main(String[] args) {

		RemoteMethodServer rms=RemoteMethodServer.getDefault();
		GatewayAuthenticator ga = new GatewayAuthenticator();
		// Every call runs as this fixed user, whatever account starts the program.
		ga.setRemoteUser("wcadmin");
		rms.setAuthenticator(ga);	
		try {
			if (args.length < 2) {
				System.out.println("Usage: windchill GEMS_wtp_BOM <path-where-file-should be saved> <wtpart search string>");
				// With fewer than two arguments the program prints usage and exits with status 0,
				// not an error code.
				System.exit(0);
			}
			else {
				int queCnt = FindWtpNumbered(args[0], args[1]);
				System.out.println(queCnt+" Objects Queried.");
				System.exit(0);
			}
		} catch (WTException e) {
			e.printStackTrace();
		} catch (WTPropertyVetoException e1) {
			e1.printStackTrace();
		} finally {
			// Runs even after an exception has been printed, so failures also end with exit status
			// 0.
			System.exit(0);
		}
	}
}
