package ext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
import wt.iba.value.IBAValueUtility;
import wt.iba.value.litevalue.AbstractValueView;
import wt.iba.value.litevalue.AbstractValueViewCollationKeyFactory;
import wt.iba.value.service.IBAValueHelper;
import wt.lifecycle.LifeCycleManaged;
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

public class GEMS_BOM_01
{
	
	/**
	 * Column order of the attribute fields after Quantity; a part attribute fills the column
	 * that has its name.
	 */
	static String [] getStgArr = {"REACH","EU_RoHS","China_RoHS","WEEE","Supplier"};
	static int queCnt = 0;
	static double qtyVal;
	static String csvStg;
	static String txtStg;
	static String unitStg;
	static String fnStg;
	static String lnStg;
	static String txtRefDes;
	static String csvRefDes;
	static String StStg;
	static String dtStg;
	static String attrFullStg;
	static String [] attrFullStgArr;
	static String [] attrValStgArr;
	static String csvFilePath;
	static String txtFilePath;
	static LifeCycleManaged LMObject;
	static wt.part.WTPartUsageLink wtpartusagelink;

	static QueryResult qr;

	
	/**
	* Finds the latest parts whose number matches the search string and builds a
	* '|' separated BOM listing (part, its used parts and their attributes), which
	* is written to a csv file in the given directory.
	* @return number of parts found
	**/
	public static int FindWtpNumbered(String path_to_file, String srchStr) throws WTException, WTPropertyVetoException 
	{

		dtStg = new java.text.SimpleDateFormat("MMddyy_HHmmss", java.util.Locale.getDefault()).format(new java.util.Date());
		QuerySpec qspec = null;
		qspec = new QuerySpec(WTPart.class);
		qspec.appendWhere(new SearchCondition(WTPart.class,"master>number","LIKE",srchStr.toUpperCase(),false));    	 
		qspec.appendAnd();
		qspec.appendWhere(new SearchCondition(WTPart.class,"iterationInfo.latest", "TRUE"));
		LatestConfigSpec latestConfigspec = new LatestConfigSpec();
		final QuerySpec qs = latestConfigspec.appendSearchCriteria(qspec);
		qr =  PersistenceHelper.manager.find(qs);
		qr = latestConfigspec.process(qr);
		while (qr.hasMoreElements())
		{
			// The header row is rebuilt for every matched part, and its rows are written to its own
			// files at the end of its pass.
			csvStg = "Number|Name|Version|State|Line Number|Find Number|Quantity";
			for (int d = 0; d < getStgArr.length; d++) 
			{
				csvStg = csvStg + "|" + getStgArr[d];
			}
			csvStg = csvStg + "\r\n";
			txtStg = "";
			
			System.out.println("\n========================================\n" + "csvStg1:\n" + csvStg);
			WTPart wtp = (WTPart)qr.nextElement();
			LMObject = wtp;
			StStg = LMObject.getLifeCycleState().toString();
			
			Object obj = wtp;
			// A WTPart is never a Persistable array, so this branch never runs for the top part;
			// its line and find number columns stay empty and its quantity 0.
			fnStg = "";
			lnStg = "";
			qtyVal = 0;
			if (obj instanceof Persistable[])
			{
				wtpartusagelink = (WTPartUsageLink)((Persistable[])obj)[0];
				QueryResult occur = wt.occurrence.OccurrenceHelper.service.getUsesOccurrences(wtpartusagelink);
				System.out.println("occur.size(): " + occur.size());
											
				fnStg = "";
				lnStg = "";	
				unitStg = "";
				qtyVal = wtpartusagelink.getQuantity().getAmount();
				if (wtpartusagelink.getQuantity().getUnit() != null)
				{
					unitStg = wtpartusagelink.getQuantity().getUnit().toString();
					System.out.println("wtpartusagelink.getQuantity().getUnit(): " + wtpartusagelink.getQuantity().getUnit().toString() + "\n");
				}
					
				if (wtpartusagelink.getFindNumber() != null)
				{
					fnStg = wtpartusagelink.getFindNumber();
					System.out.println("wtpartusagelink.getFindNumber(): " + wtpartusagelink.getFindNumber() + "\n");
				}
				if (wtpartusagelink.getLineNumber() != null)
				{
					lnStg = wtpartusagelink.getLineNumber().toString();
					System.out.println("wtpartusagelink.getLineNumber(): " + lnStg + "\n");
				}
			}
			
			// The file names come from the current part, so each match gets its own files.
			csvFilePath = path_to_file + "\\" + wtp.getNumber() + "_" + dtStg + ".csv";
			txtFilePath = path_to_file + "\\" + wtp.getNumber() + "_" + dtStg + ".txt";
			System.out.println("CSV File Path: " + csvFilePath + "\n");

			// Version and iteration are joined with a dot, so version A iteration 3 is written as
			// "A.3"; the trailing '|' leads into the attribute columns.
			csvStg += wtp.getNumber() + "|" + wtp.getName() + "|" + wtp.getVersionIdentifier().getValue() + "." + wtp.getIterationIdentifier().getValue() + "|" + StStg + "|" + lnStg + "|" + fnStg + "|" + qtyVal + "|";

			System.out.println("\n========================================\n" + "csvStg2:\n" + csvStg);
			attrFullStg = "";
			attrFullStg = getIBA_WTP_Attr(wtp);
			attrFullStgArr = new String[0];
			// Entries are "name:value"; splitting at the first ':' only puts the whole value, empty
			// or holding ':', at index 1.
			attrFullStgArr = attrFullStg.split("\\|");
			String[] cells = new String[getStgArr.length];
			Arrays.fill(cells, "");
			for (int d = 0; d < attrFullStgArr.length; d++) 
			{
				attrValStgArr = new String[0];
				attrValStgArr = attrFullStgArr[d].split("\\:", 2);	
				for (int e = 0; e < getStgArr.length; e++) 
				{
					// The name must equal the column name, so "Supplier_Code" fills no Supplier
					// column, and a column the part has no value for stays empty.
					if (attrValStgArr[0].equals(getStgArr[e]))
					{
						cells[e] = attrValStgArr[1];
						System.out.println("***attrFullStgArr[d]=: " + attrFullStgArr[d] + " = getStgArr[e]: " + getStgArr[e] + "\n");
					}
				}
			}
			csvStg += String.join("|", cells) + "|";
			
			// Each element from getUsesWTParts is a pair of usage link and used part; the latest
			// config spec picks the used part's version.
			QueryResult comps = WTPartHelper.service.getUsesWTParts(wtp, latestConfigspec);
			if(comps != null)
			{
				while (comps.hasMoreElements())
				{
					csvStg += "\r\n";
					Object obj2 = comps.nextElement();
					// each element is a pair of usage link and used part
					if (obj2 instanceof Persistable[])
					{
						Persistable[] pair = (Persistable[])obj2;
						if (pair[1] instanceof WTPart)
						{
							wtpartusagelink = (WTPartUsageLink)pair[0];
							QueryResult occur = wt.occurrence.OccurrenceHelper.service.getUsesOccurrences(wtpartusagelink);
							System.out.println("occur.size(): " + occur.size());
							fnStg = "";
							lnStg = "";	
							unitStg = "";
							qtyVal = wtpartusagelink.getQuantity().getAmount();
							if (wtpartusagelink.getQuantity().getUnit() != null)
							{
								unitStg = wtpartusagelink.getQuantity().getUnit().toString();
								System.out.println("wtpartusagelink.getQuantity().getUnit(): " + wtpartusagelink.getQuantity().getUnit().toString() + "\n");
							}

							if (wtpartusagelink.getFindNumber() != null)
							{
								fnStg = wtpartusagelink.getFindNumber();
								System.out.println("wtpartusagelink.getFindNumber(): " + wtpartusagelink.getFindNumber() + "\n");
							}
							
							if (wtpartusagelink.getLineNumber() != null)
							{
								lnStg = wtpartusagelink.getLineNumber().toString();
								System.out.println("wtpartusagelink.getLineNumber().toString: " + lnStg + "\n");
							}

							WTPart wts = (WTPart)pair[1];
							LMObject = wts;
							StStg = LMObject.getLifeCycleState().toString();
							csvStg += wts.getNumber() + "|" + wts.getName() + "|" + wts.getVersionIdentifier().getValue() + "." + wts.getIterationIdentifier().getValue() + "|" + StStg + "|" + lnStg + "|" + fnStg + "|" + qtyVal + "|";
							
							System.out.println("\n========================================\n" + "csvStg+:\n" + csvStg);
							attrFullStg = "";
						    attrFullStg = getIBA_WTP_Attr(wts);
						    attrFullStgArr = new String[0];
						    attrFullStgArr = attrFullStg.split("\\|");
						    cells = new String[getStgArr.length];
						    Arrays.fill(cells, "");
						    for (int d = 0; d < attrFullStgArr.length; d++) 
						    {		
								attrValStgArr = new String[0];
								attrValStgArr = attrFullStgArr[d].split("\\:", 2);	
								for (int e = 0; e < getStgArr.length; e++) 
								{
									if (attrValStgArr[0].equals(getStgArr[e]))
									{
										cells[e] = attrValStgArr[1];
										System.out.println("***attrFullStgArr[d]=: " + attrFullStgArr[d] + " = getStgArr[e]: " + getStgArr[e] + "\n");
									}
								}
								
						    }		
						    csvStg += String.join("|", cells) + "|";
						    txtStg += String.join("|", cells) + "|";
							System.out.println("occur.size(): " + occur.size());
						}
					}
				}
				csvStg += "\r\n";
			}	

			// queCnt is static and never reset, so the count keeps growing if this method is
			// called again in the same JVM.
			queCnt ++;
			
		System.out.println("Got Out, ready to create csv file: " + csvFilePath);
		try
		{
			File file = new File(csvFilePath);
			BufferedWriter output = new BufferedWriter( new FileWriter(file));
			output.write(csvStg);
			output.flush();
			output.close();			
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}	 
		System.out.println("Got Out, ready to create txt file: " + txtFilePath);
		try
		{
			File file = new File(txtFilePath);
			BufferedWriter output = new BufferedWriter( new FileWriter(file));
			output.write(txtStg);
			output.flush();
			output.close();			
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}	 
		}
		return queCnt;

	}
	
	/**
	* Returns the part's attributes, sorted, as "name:value|" entries, or "None" on error.
	**/
	public static String getIBA_WTP_Attr(WTPart parti)
	{
		String infoStr = "";
		try
		{
			Locale locale = Locale.getDefault();
			AbstractValueView[] iba_atts = new AbstractValueView[0];
			DefaultAttributeContainer attributeContainer = null;
			// Refreshing loads the attribute values onto the part before they can be read.
			attributeContainer = (DefaultAttributeContainer)(IBAValueHelper.service.refreshAttributeContainer(parti, null, null, null).getAttributeContainer());
			if (attributeContainer != null)
			{
				int j=0;
				AbstractValueView[] theValues = attributeContainer.getAttributeValues();
				Vector theVector = new Vector();
				
				for (int i = 0; i < theValues.length; i++) 
				{
					theVector.addElement(theValues[i]);
				}
				
				Enumeration theValuesEnumeration = theVector.elements();
				AbstractValueViewCollationKeyFactory cf = new AbstractValueViewCollationKeyFactory(locale);
				// Sorting by the locale collation key keeps the attribute order stable across
				// runs.
				SortedEnumeration sortedEnum = new SortedEnumeration(theValuesEnumeration, cf);
				iba_atts = new AbstractValueView[sortedEnum.size()];			
				
				while (sortedEnum.hasMoreElements()) 
				{
					iba_atts[j] = (AbstractValueView) sortedEnum.nextElement();
					j++;
				}
			} 

			for (int i = 0; i < iba_atts.length; i++) 
			{
		        String attrValue = IBAValueUtility.getLocalizedIBAValueDisplayString(iba_atts[i], null);
		        AttributeDefDefaultView attrDef = iba_atts[i].getDefinition();
                String atName = attrDef.getName();
                infoStr += atName + ":" + attrValue + "|";
			    System.out.println("attrDef.getDisplayName(): " + attrDef.getDisplayName());
			}
			return infoStr;
		}
		catch (WTException we)
		{
			we.printStackTrace();
		}
		catch(RemoteException re)
		{
			re.printStackTrace();
		}
		catch(ArrayIndexOutOfBoundsException ae)
		{
			ae.printStackTrace();
		}
		// "None" has no ':' so it matches no getStgArr name and leaves the attribute columns empty.
		return "None";
	}


	/**
	* Main starting point method
	* @param args directory where the file is saved and search string for parts.
	**/
	public static void main(String [] args)
	{
		RemoteMethodServer rms = RemoteMethodServer.getDefault();
		GatewayAuthenticator ga = new GatewayAuthenticator();
		// Every server call below runs as this fixed user, so results depend on that account's
		// access rights.
		ga.setRemoteUser("wcadmin");
		rms.setAuthenticator(ga);
		
		try
		{
			if (args.length < 2) 
			{			
				System.out.println("Usage: windchill GEMS_BOM <path-where-file-should be saved> <wtpart search string>");			
				System.exit(0);			
			} 
			else 
			{
				String path_to_file = args[0];
				int queCount = FindWtpNumbered(path_to_file, args[1]);	
				System.out.println(queCount + " " + "Objects Queried.");			
				System.exit(0);			
			}			
		}
		catch (WTException wte)
		{
			wte.printStackTrace();			
		}
		catch (WTPropertyVetoException wte)
		{
			wte.printStackTrace();			
		}
		finally
		{
			// finally exits even when an exception was printed, so the process always ends with
			// status 0.
			System.exit(0);
		}
	}
}
