/*
 * Looks up the latest iterations of parts whose number matches a pattern and, for each part,
 * builds a "name:value|" string of its attribute values through getIBA_WTP_Attr, passing REACH as
 * the name to mark. main sets the server authenticator and passes the search string to
 * FindWtpNumbered, which runs the query and calls getIBA_WTP_Attr once per part. Results are kept
 * in static fields, so the count in queCnt and the last string in attrFullStg carry over between
 * calls in the same JVM. No file is written and nothing is passed to PersistenceHelper save; the
 * visible output is console text.
 */
package ext;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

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
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.SortedEnumeration;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.config.LatestConfigSpec;

public class GEMS_BOM_IMPORT_03
{
	
	static String [] getStgArr = {"China_RoHS","EU_RoHS","REACH","Supplier","WEEE"};
	/**
	 * Running total of matched parts; it is set to 0 once per JVM and FindWtpNumbered only adds to
	 * it.
	 */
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
	* Finds the latest parts whose number matches the search string and reads
	* their attributes, marking the "REACH" attribute definition.
	* @return number of parts found
	**/
	public static int FindWtpNumbered(String path_to_file, String srchStr) throws WTException, WTPropertyVetoException 
	{

		dtStg = new java.text.SimpleDateFormat("MMddyy_HHmmss", java.util.Locale.getDefault()).format(new java.util.Date());
		QuerySpec qspec = null;
		qspec = new QuerySpec(WTPart.class);
		// The pattern is upper-cased before the LIKE match, so "ab%" matches numbers that start
		// with AB, and % or _ in the argument act as SQL wildcards.
		qspec.appendWhere(new SearchCondition(WTPart.class,"master>number","LIKE",srchStr.toUpperCase(),false));    	 
		qspec.appendAnd();
		qspec.appendWhere(new SearchCondition(WTPart.class,"iterationInfo.latest", "TRUE"));
		LatestConfigSpec spec = new LatestConfigSpec();
		final QuerySpec qs = spec.appendSearchCriteria(qspec);
		qr =  PersistenceHelper.manager.find(qs);
		// The config spec first adds its own criteria to the query and then filters the raw
		// result, so both calls are needed on the same spec object.
		qr = spec.process(qr);
		while (qr.hasMoreElements())
		{
			WTPart wtp = (WTPart)qr.nextElement();
			
			attrFullStg = "";
			// The string is kept only in the static field and replaced on each pass; the call
			// matters for its marking and console output.
			attrFullStg = getIBA_WTP_Attr(wtp, "REACH");
			// The part is counted even when the attribute read failed and returned "None".
			queCnt ++;
			
		}
		return queCnt;
	}
	
	/**
	* Returns the part's attributes, sorted, as "name:value|" entries, or "None" on error.
	* The definition named atname gets the display name "YES".
	**/
	public static String getIBA_WTP_Attr(WTPart parti, String atname)
	{
		String infoStr = "";
		try
		{
			Locale locale = Locale.getDefault();
			AbstractValueView[] iba_atts = new AbstractValueView[0];
			DefaultAttributeContainer attributeContainer = null;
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
				SortedEnumeration sortedEnum = new SortedEnumeration(theValuesEnumeration, cf);
				// The array is sized from the sorted enumeration, so j runs from 0 to size minus
				// one while it is filled.
				iba_atts = new AbstractValueView[sortedEnum.size()];			
				
				while (sortedEnum.hasMoreElements()) 
				{
					iba_atts[j] = (AbstractValueView) sortedEnum.nextElement();
					j++;
				}
			} 

			// When the container is null, iba_atts stays empty and the method returns "" rather
			// than "None".
			for (int i = 0; i < iba_atts.length; i++) 
			{
		         String attrValue = IBAValueUtility.getLocalizedIBAValueDisplayString(iba_atts[i], null);
		         AttributeDefDefaultView attrDef = iba_atts[i].getDefinition();
                 String defName = attrDef.getName();

			     try
			     {
					 // Only the definition view held in memory gets the new display name; the
					 // print below shows YES for the REACH entry.
					 if (defName.equals(atname))
					 {
					    attrDef.setDisplayName("YES");
					 }
			     }
			     catch (WTPropertyVetoException wte)
			     {
			     }
			     
                 // A REACH value shown as Compliant adds "REACH:Compliant|", and a later value
                 // adds its own entry after the bar.
                 infoStr += defName + ":" + attrValue + "|";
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
		// Reached only after one of the three caught exceptions.
		return "None";
	}


	/**
	* Main starting point method
	* @param args a directory (not used) and search string for parts.
	**/
	public static void main(String [] args)
	{
		RemoteMethodServer rms = RemoteMethodServer.getDefault();
		GatewayAuthenticator ga = new GatewayAuthenticator();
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
				// The directory argument is read but an empty string is passed on.
				int queCount = FindWtpNumbered("", args[1]);	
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
			// The exit here also ends the JVM after a caught exception.
			System.exit(0);
		}
	}
}
