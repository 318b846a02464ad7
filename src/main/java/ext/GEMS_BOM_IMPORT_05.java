/*
 * Sets the string attribute REACH to YES on the latest iteration of each part whose number matches
 * a search pattern, and saves each part. main sets the server authenticator and hands the pattern
 * to FindWtpNumbered, which runs the query and calls getIBA_WTP_Attr once per part with REACH as
 * the attribute name. getIBA_WTP_Attr loads the part's attribute container, changes or creates the
 * first value of that definition, writes the container back and then saves the part. Errors it
 * catches are printed and the loop moves on to the next part, which is counted in the static
 * queCnt either way.
 */
package ext;

import java.rmi.RemoteException;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.httpgw.GatewayAuthenticator;
import wt.iba.definition.litedefinition.AttributeDefDefaultView;
import wt.iba.definition.service.StandardIBADefinitionService;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.iba.value.litevalue.StringValueDefaultView;
import wt.iba.value.service.IBAValueDBServiceInterface;
import wt.iba.value.service.IBAValueHelper;
import wt.iba.value.service.StandardIBAValueService;
import wt.lifecycle.LifeCycleManaged;
import wt.method.RemoteMethodServer;
import wt.part.WTPart;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.config.LatestConfigSpec;

public class GEMS_BOM_IMPORT_05
{
	
	static String [] getStgArr = {"China_RoHS","EU_RoHS","REACH","Supplier","WEEE"};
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
	static IBAValueDBServiceInterface dbService;
	static QueryResult qr;

	
	/**
	* Finds the latest parts whose number matches the search string and sets
	* their "REACH" attribute to "YES".
	* @return number of parts found
	**/
	public static int FindWtpNumbered(String path_to_file, String srchStr) throws WTException, WTPropertyVetoException 
	{

		dtStg = new java.text.SimpleDateFormat("MMddyy_HHmmss", java.util.Locale.getDefault()).format(new java.util.Date());
		QuerySpec qspec = null;
		qspec = new QuerySpec(WTPart.class);
		// The upper-cased pattern goes to a LIKE match, so "ab%" selects numbers that start with
		// AB.
		qspec.appendWhere(new SearchCondition(WTPart.class,"master>number","LIKE",srchStr.toUpperCase(),false));    	 
		qspec.appendAnd();
		qspec.appendWhere(new SearchCondition(WTPart.class,"iterationInfo.latest", "TRUE"));
		LatestConfigSpec spec = new LatestConfigSpec();
		final QuerySpec qs = spec.appendSearchCriteria(qspec);
		qr =  PersistenceHelper.manager.find(qs);
		// The config spec adds its criteria to the query and then filters the result, so both
		// calls use the same spec.
		qr = spec.process(qr);
		while (qr.hasMoreElements())
		{
			WTPart wtp = (WTPart)qr.nextElement();
			
			attrFullStg = "";
			// The return value is always "None"; the call is made for its update of the part.
			attrFullStg = getIBA_WTP_Attr(wtp, "REACH");
			
			// Counted whether or not the update succeeded.
			queCnt ++;
			
		}
		return queCnt;
	}
	
	/**
	* Sets the first value of the string attribute atname on the part to "YES"
	* and saves the part. Always returns "None".
	**/
	public static String getIBA_WTP_Attr(WTPart parti, String atname)
	{
		try
		{
            IBAHolder locHolder = null;
                   	   	
            // The returned holder carries the loaded container, and this same holder is the one
            // written back below.
            locHolder = IBAValueHelper.service.refreshAttributeContainer(parti, null, null, null);
            // Make the holder, and then get the attributeContainer.
            
            StandardIBADefinitionService remdef = new StandardIBADefinitionService();
            
            DefaultAttributeContainer container = (DefaultAttributeContainer)locHolder.getAttributeContainer();
            
            
		  try
		  {
		       // The definition is looked up by path, here the plain attribute name passed in.
		       AttributeDefDefaultView defView = remdef.getAttributeDefDefaultViewByPath(atname);
		       System.out.println("Size:" + container.getAttributeValues(defView).length);
		       // Only the first value is changed; a part with no value for the attribute gets a
		       // new one.
		       StringValueDefaultView stringView = container.getAttributeValues(defView).length > 0 ? (StringValueDefaultView) container.getAttributeValues(defView)[0] : new StringValueDefaultView(defView, "");

		       // A value that is not a string value fails the cast above and goes to the inner
		       // catch; a new value prints an empty string here.
		       System.out.println("Value was: " + stringView.getValue());
		       
		       stringView.setValue("YES");

		       // The changed view is put into the container before the container is written, so
		       // the write carries "YES".
		       container.updateAttributeValue(stringView);
		         
		       System.out.println("Value is now " + stringView.getValue());
		       
		       // Now, write the updated attribute values back into Windchill.
		       StandardIBAValueService.theIBAValueDBService.updateAttributeContainer(locHolder, null, null, null);
		         
		       // The part is saved only after the container write returned without an exception.
		       PersistenceHelper.manager.save(parti);
		  }
		  catch (Exception e)
		  {
			  // Any failure from the lookup, cast, write or save is reported by message only, and
			  // the caller still counts the part.
			  System.out.println("Error getting attribute value," + e.getMessage());
		  }
			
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
		// Returned on every path, both after success and after a caught error.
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
				// The directory argument is read, but an empty string is passed on.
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
