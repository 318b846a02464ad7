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

//*********************************************************************************************
//*
//* Objective: Java code to query WTParts using a wildcard search in Windchill PDMLink.
//*		Only WTPart and Attribute name , value and displayname is accumlated and printed
//*		on command terminal.
//*
//*********************************************************************************************
public class displayAttributes
{
static LifeCycleManaged LMObject;
/**
 * Shared query result, so the class is not reentrant across threads.
 */
static QueryResult qr;

//*********************************************************************************************
//*
//* Objective: This method searches the Windchill database for WTPart objects whose number
//*	       matches the given search term.
//***
//*********************************************************************************************
public static void FindWtpNumbered(String numberKey)  throws WTException, WTPropertyVetoException {

  		QuerySpec qs = new QuerySpec(WTPart.class);
    		// The search term is uppercased and matched with LIKE, so wildcards come from the
    		// caller; a null key throws.
    		qs.appendWhere(new SearchCondition(WTPart.class, "master>number", SearchCondition.LIKE, numberKey.toUpperCase(), false));
    		//append the WHERE clause for the latest iteration within a version
    		qs.appendAnd();
    		qs.appendWhere(new SearchCondition( WTPart.class, "iterationInfo.latest", "TRUE" ));

    		LatestConfigSpec configSpec = new LatestConfigSpec();
    		// The latest config spec adds its criteria here and process() below keeps only the
    		// latest iteration of each part.
    		qs = configSpec.appendSearchCriteria(qs);
    		qr = PersistenceHelper.manager.find(qs);
    		qr = configSpec.process(qr);
	
		String StStg = "";
		while(qr.hasMoreElements()) { 
			// Every result is cast to WTPart; this holds because the query is built on WTPart
			// alone.
			WTPart thePart = (WTPart) qr.nextElement();
			
			//Initialize the LifeCycle
			LMObject = thePart;
			StStg = LMObject.getLifeCycleState().toString();
			System.out.println("\n========================================\n"+"WTPart - Number: "+thePart.getNumber()+" - Name: "+thePart.getName()+"\n"+ " - Version: "+thePart.getVersionIdentifier().getValue()+"."+thePart.getIterationIdentifier().getValue()+" - Life Cycle State: "+StStg+"\n========================================\n");
			
			//here is the place to get the IBA details...
			getIBA_WTP_Attr(thePart);							
		}
}

public static void getIBA_WTP_Attr(WTPart pa) {
    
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
			ibaValues = null;
			// Retrieve the values from the above container into ibaValues
			ibaValues = ibaContainer.getAttributeValues();
					 
			// Create a vector and store all the values from ibaValues into it
			java.util.Vector<AbstractValueView> values = new java.util.Vector<AbstractValueView>();
			
			for(int i=0;i<ibaValues.length;i++)
				values.addElement(ibaValues[i]);
			
			// Create a sorted enumeration based on the this vector with sort key value
			// to display in an order
			java.util.Enumeration ae = values.elements();
			
			AbstractValueViewCollationKeyFactory ibaKeys =
				new AbstractValueViewCollationKeyFactory(currentLocale);
			// Orders the attributes by a collation key built for the server's default locale.
			SortedEnumeration se = new SortedEnumeration(ae, ibaKeys);
			
			// Store all the IBAs in a sorted order
			ibaValues = new AbstractValueView[se.size()];
			int c = 0;
			
			while (se.hasMoreElements()) {
				ibaValues[c] = (AbstractValueView)se.nextElement();
				c++;
			}
		}
		
		//iterate through the attributes and display them
		for(int i=0;i<ibaValues.length;i++)
		{
			String        sValue       = IBAValueUtility.getLocalizedIBAValueDisplayString(ibaValues[i],null);
			AttributeDefDefaultView attrDef = ibaValues[i].getDefinition();

			System.out.println("Attribute Display Name: "+attrDef.getDisplayName());
			System.out.println("Attribute Name: "+attrDef.getName());
			System.out.println("Attribute Value: "+sValue+"\n");									
		}
	} 
	catch (WTException wte) { wte.printStackTrace(); } 
	catch (java.rmi.RemoteException rex) { rex.printStackTrace(); } 
	catch (ArrayIndexOutOfBoundsException rex) { rex.printStackTrace(); }

}
    
//*********************************************************************************************
//*
//* Objective: This is called from the command line.
//*********************************************************************************************
public static void main(String[] args) {

		RemoteMethodServer rms=RemoteMethodServer.getDefault();
		GatewayAuthenticator ga = new GatewayAuthenticator();
		// Every lookup runs as this fixed user, whatever account launched the program.
		ga.setRemoteUser("wcadmin");
		rms.setAuthenticator(ga);			
		try {
			if (args.length < 1) {
				System.out.println("Usage: java ext.displayAttributes <wtpart search string>");
				System.exit(0);
			}
			else {
				FindWtpNumbered(args[0]);
				System.exit(0);
			}
		} catch (WTException e) {
			e.printStackTrace();
		} catch (WTPropertyVetoException e1) {
			e1.printStackTrace();
		} finally {
			// Runs even after an exception, so the process exit status is 0 in every case.
			System.exit(0);
		}
	}

}
