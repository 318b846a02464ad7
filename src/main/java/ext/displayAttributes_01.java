/*
 * Command-line tool that authenticates to the method server, finds parts whose number matches a
 * LIKE pattern, keeps only the latest iteration of the latest version, and prints each part's
 * header followed by its attribute values sorted by the default locale. main validates the
 * argument and calls FindWtpNumbered, which calls getIBA_WTP_Attr once per matched part. The
 * static fields qr and LMObject are overwritten by every search and every loop pass, so they hold
 * no state between parts.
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

public class displayAttributes_01 {
	static LifeCycleManaged LMObject; // Defines the object
    static QueryResult qr; // Defines the query result

    // >--------------------------------------------------------------------------------------------------------------    
    public static void main(String[] args) 
    {
        // Authenticate to the method server as wcadmin
        RemoteMethodServer remoteMethodServer = RemoteMethodServer.getDefault();
        GatewayAuthenticator ga = new GatewayAuthenticator();
        // Every later remote call through this method server runs as this user.
        ga.setRemoteUser("wcadmin");
        remoteMethodServer.setAuthenticator(ga);
        try
        {
            // Without an argument the usage text is printed and the JVM exits with status 0.
            if(args.length < 1) // The number 1 argument will be the Number
            {
                System.out.println("Usage: java ext.displayAttributes <wtpart search string>");
                System.exit(0);
            }
            else
            {
                FindWtpNumbered(args[0]); // Finding the part based on "number" argument
                System.exit(0);
            }
        }
        catch(WTException wti)
        {
            wti.printStackTrace();
            return;
        }
        catch (WTPropertyVetoException e) 
        {
        	e.printStackTrace();
        	}
        finally
        {
            // The finally block also runs after either exception is printed, so the JVM ends with
            // status 0 even when the search fails.
            System.exit(0);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    /**
     * Finds the latest WTParts whose number matches the search string and prints their attributes.
     *
     * @param sString 
     * the search string
     *
     * @throws WTException
     * @throws WTPropertyVetoException
     */
    public static void FindWtpNumbered(String sString) throws WTException, WTPropertyVetoException
    {
        QuerySpec qs = new QuerySpec(WTPart.class);

        // The pattern is uppercased before matching, so an argument of "abc%" is searched as
        // "ABC%". LIKE only does partial matching when the caller supplies wildcards.
        qs.appendWhere(new SearchCondition(WTPart.class, "master>number", "LIKE", sString.toUpperCase(), false));

        // Latest Iteration Only
        qs.appendAnd();
        // Restricts rows to the newest iteration of each version before the version filter is
        // applied.
        qs.appendWhere(new SearchCondition(WTPart.class, "iterationInfo.latest", "TRUE"));

        // Select Latest Version of the Part.
        LatestConfigSpec ConfigLatest = new LatestConfigSpec();
        // The config spec must add its criteria to the query before find, and process must run on
        // the result afterwards, to narrow the result to the latest version.
        qs = ConfigLatest.appendSearchCriteria(qs);
        qr = PersistenceHelper.manager.find(qs);
        qr = ConfigLatest.process(qr);

        while (qr.hasMoreElements())
        {
            WTPart wtp = (WTPart) qr.nextElement();   	// Get WTPart object
            LMObject = wtp;    	// Keep as lifecycle-managed object
            // The state is printed as the internal name given by toString, not as a display label.
            String wtpLifeCycleState = LMObject.getLifeCycleState().toString();   // State Internal Name
            System.out.println("\n" + "========================================"
            				+"\nWTPart - " + "Number: " + wtp.getNumber() + " - " + "Name: "+wtp.getName()
            				+ " -" + "Version: " + wtp.getVersionIdentifier().getValue() 
            				+ "\n - " + "Iteration:" + wtp.getIterationIdentifier().getValue()
            								+ " - " + "Life Cycle State: " + wtpLifeCycleState 
            				+"\n\n========================================\n\n");
            
            // All Attributes for this part
            getIBA_WTP_Attr(wtp); 
        }

    }

    
    //-------------------------------------------------------------------------------------------------------------------

    public static void getIBA_WTP_Attr(WTPart wtp)
    {
    	//values views
        AbstractValueView [] avvs = new AbstractValueView [0];
        // If refresh throws, ac stays null and avvs stays empty, so nothing is printed for this
        // part.
        DefaultAttributeContainer ac = null;      // Attribute Container
    	  
		
		  Locale currentLocale = Locale.getDefault();
        try 
        {
			// Refreshing with null keys returns the part's attribute container; a null container
			// leaves avvs empty.
			ac = (DefaultAttributeContainer) IBAValueHelper.service.
			refreshAttributeContainer(wtp, null, null, null).getAttributeContainer();
        
        if (ac != null)  //check if there are attributes defined for this part
        {
        	// Write position into the rebuilt avvs array while the sorted values are copied back.
        	int innerCounter = 0;
            //get the attribute
        	avvs = ac.getAttributeValues(); 
            // The values are copied into a Vector because SortedEnumeration takes an Enumeration.
            Vector vector = new Vector();
            for (int i = 0; i < avvs.length; i++)
            {
                vector.addElement(avvs[i]);
            }
            Enumeration enumeration = vector.elements();
            // Sort keys come from the default locale, so attribute order can differ between
            // machines.
            AbstractValueViewCollationKeyFactory keyFactory = new AbstractValueViewCollationKeyFactory(currentLocale);
            SortedEnumeration sortedEnum = new SortedEnumeration(enumeration, keyFactory);
            // The array is reallocated to the sorted count, so innerCounter fills every slot
            // exactly once.
            avvs = new AbstractValueView [sortedEnum.size()];
            while(sortedEnum.hasMoreElements())
            {
                AbstractValueView value = (AbstractValueView)sortedEnum.nextElement();
                avvs[innerCounter++] = value;
            }
        }
        
            // Output
        for (int j = 0; j < avvs.length; j++)
        {
            // Each value is converted to its display string before the definition's names are
            // printed beside it.
            String attrValue = IBAValueUtility.getLocalizedIBAValueDisplayString(avvs[j], null);
            AttributeDefDefaultView attrDef = avvs[j].getDefinition();
            System.out.println("Attribute Display Name: " + attrDef.getDisplayName());
            System.out.println("Attribute Name:" + attrDef.getName());
            System.out.println("Attribute Value: " +attrValue +"\n");
        }
        }
        catch(WTException wti)
        {
            // A service failure is printed and the method returns normally, so the caller's loop
            // goes on to the next part.
            wti.printStackTrace();
        }
        catch (RemoteException e) 
        {
        	e.printStackTrace();
        	}
        catch (ArrayIndexOutOfBoundsException e)
        {
        	// An index error during the copy is printed, not rethrown, and nothing after it is
        	// printed for this part.
        	e.printStackTrace();
        	}
    }

}
