/*
 * Writes, for each WTPart whose number matches a pattern, a pipe-separated text file holding a
 * header, the part's row and one row per direct child. Each row carries number, name,
 * revision.iteration, lifecycle state and the values of the attributes named in getStgArr. main
 * authenticates remote calls and hands the first argument to FindWtpNumbered, which drives the
 * query, the row building and the file write for each part. getIBA_WTP_Attr turns one part's
 * attributes into the "name:value|" string that the row builder splits and matches. Per-part text
 * and intermediate values are kept in static fields that each part and child overwrites.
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

/**
 * Same export as GEMS_EXPORT_01, also declared RemoteAccess and Serializable. The output format
 * and field order are identical.
 */
public class GEMS_EXPORT_02 implements RemoteAccess, Serializable  {

	/**
	 * Order fixes the header columns and the order in which each attribute is matched against
	 * these names.
	 */
	static String [] getStgArr = {"China_RoHS","EU_RoHS","REACH","Supplier","WEEE"};
	/**
	 * Holds the full file text for the current part: the header, the part's row, then one
	 * CRLF-prefixed row per child and a final CRLF.
	 */
	static String txtStg;
	static String StStg;
	static String dtStg;
	static String attrFullStg;
	static String[] attrFullStgArr;
	static String[] attrValStgArr;
	/**
	 * Set per part and read by the write step after that part's child rows are added.
	 */
	static String txtFilePath;
	static LifeCycleManaged LMObject;
	static WTPartUsageLink wtpartusagelink;
	static QueryResult qr;

	public static void FindWtpNumbered(String searchString) throws WTException, WTPropertyVetoException {

		WTPart wtp = null;
		QuerySpec qs = new QuerySpec(WTPart.class);
		// The argument is uppercased before the LIKE match, so "x12%" is sent as "X12%"; the
		// second condition limits rows to latest iterations.
		qs.appendWhere(new SearchCondition (WTPart.class, "master>number", "LIKE", searchString.toUpperCase(), false ));
		qs.appendAnd();
		qs.appendWhere(new SearchCondition(WTPart.class, "iterationInfo.latest", "TRUE"));

		LatestConfigSpec configSpec = new LatestConfigSpec();
		qs = configSpec.appendSearchCriteria(qs);

		qr = PersistenceHelper.manager.find(qs);
		// The same LatestConfigSpec that added criteria to the query is applied again to its
		// result.
		qr = configSpec.process(qr);

 	  	 // Each match resets txtStg and txtFilePath, and its file is written at the end of its
 	  	 // pass.
 	  	 while (qr.hasMoreElements()) {

 	  		txtStg = "Number|Name|Version|State";   	

	   		// The loop yields the header
	   		// "Number|Name|Version|State|China_RoHS|EU_RoHS|REACH|Supplier|WEEE", and the line
	   		// below ends it with CRLF.
	   		for (int i=0;i<getStgArr.length;i++) {

   	  			 txtStg += "|" +getStgArr[i];

   	  			 }
 	  		
 	  		txtStg += "\r\n";
	   		
	   		System.out.println("\n========================================\ntxtStg1:\n"+txtStg);

      		wtp = (WTPart)qr.nextElement();
      		
      		LMObject = wtp ;
      		
      		// The lifecycle state's toString() becomes the State field of this row.
      		StStg = LMObject.getLifeCycleState().toString();
      		
      		String txtFileName = wtp.getNumber()+".txt";
      		
      		// The folder is fixed. When it is missing, the write step prints an IOException and no
      		// file is created for this part.
      		txtFilePath = "D:\\WC_2_GEMS_EXP\\"+txtFileName;
      		
      		System.out.println("txt File Path: " + txtFilePath + "\n");
      		
      		// Revision "C" with iteration "1" is written as "C.1". The row ends in "|" so the
      		// attribute cells follow directly.
      		txtStg += wtp.getNumber()+"|"+wtp.getName()+"|"+wtp.getVersionIdentifier().getValue()+"."+wtp.getIterationIdentifier().getValue()+"|"+StStg+"|"; //number name version
      		
      		System.out.println("\n========================================\ntxtStg2:\n"+txtStg);
      		
      		attrFullStg = "";

      		// The result is either "" (no container), "None" (an exception was caught) or
      		// "name:value|" entries; the first two produce only empty cells.
      		attrFullStg = getIBA_WTP_Attr(wtp);
      		
      		attrFullStgArr = new String[0];
      		
      		// Entries have the form "name:value"; a "None" result from getIBA_WTP_Attr matches no
      		// column name and leaves the cells empty.
      		attrFullStgArr = attrFullStg.split("\\|"); 
      		
      		String[] cells = new String[getStgArr.length];
      		// The cells start as "" so that an absent attribute appears as an empty field, never
      		// as "null".
      		Arrays.fill(cells, "");

      		for (int d=0;d<attrFullStgArr.length;d++) {
      			
      			attrValStgArr = new String[0];

      			// Split at the first ':' only, so index 1 is the whole value, empty or not.
      			attrValStgArr = attrFullStgArr[d].split("\\:", 2);   
      			
      			for (int e=0;e<getStgArr.length;e++) {
      			
      				// Names must match exactly, so e.g. "EU_RoHS_Note" does not count as "EU_RoHS", and
      				// each value fills its own column's cell.
      				if (attrValStgArr[0].equals(getStgArr[e])){
	      			
      					// An attribute name that appears more than once keeps only the value of
      					// its last entry.
      					cells[e] = attrValStgArr[1];
      					
      					System.out.println("***attrFullStgArr[d]=: "+attrFullStgArr[d]+" = getStgArr[e]: "+getStgArr[e]+"\n");
      					
    		     		}
      				
    		     	}

      		}
      		// If only WEEE has a value W, cells join to "||||W" and the row gets "||||W|".
      		txtStg += String.join("|", cells)+"|";
      		

      		// Children come from the usage structure of this part only and are resolved with the
      		// same config spec. Grandchildren are never read.
      		QueryResult qr2 = WTPartHelper.service.getUsesWTParts(wtp,configSpec);

      		 if (qr2 != null) 
      		 {

      			 // a line break is appended before each child and once more after the last one
      			 while(true)
      			 {
      				 txtStg += "\r\n";
      				 if (!qr2.hasMoreElements()) {
      					 break;
      				 }
      				 Object element = qr2.nextElement();
      				 // An entry whose second element is not a WTPart produces no row, but the CRLF
      				 // above still appears, giving an empty line.
      				 if(element instanceof Persistable[] && ((Persistable[]) element)[1] instanceof WTPart) 
      				 {
      					 WTPart child = (WTPart) ((Persistable[]) element)[1];

      					 LMObject = child ;

      					 // These shared fields are overwritten for the child after the parent's
      					 // state was already appended.
      					 StStg = LMObject.getLifeCycleState().toString();
      					 
      					 txtStg += child.getNumber()+"|"+child.getName()+"|"+child.getVersionIdentifier().getValue()+"."+child.getIterationIdentifier().getValue()+"|"+StStg+"|"; //number name version
    						
   	    	      		  System.out.println("\n========================================\ntxtStg+:\n"+txtStg);
 	    	      		  
  	    	      		  attrFullStg = "";

  	    	      		  attrFullStg = getIBA_WTP_Attr(child);
	    	      		
	    	      		  attrFullStgArr = new String[0];
	    	      		
	    	      		  attrFullStgArr = attrFullStg.split("\\|"); 
	    	      		
	    	      		  // A new array per child keeps the values of earlier rows out of this
	    	      		  // one.
	    	      		  cells = new String[getStgArr.length];
	    	      		  Arrays.fill(cells, "");

	    	      		  for (int f=0;f<attrFullStgArr.length;f++) {
	    	      			
	    	      			  attrValStgArr = new String[0];

	    	      			  attrValStgArr = attrFullStgArr[f].split("\\:", 2);   
	    	      			
	    	      			  for (int g=0;g<getStgArr.length;g++) {
	    	      			
	    	      				  if (attrValStgArr[0].equals(getStgArr[g])){
	    		      			
	    		     		      		cells[g] = attrValStgArr[1];
	    		     		      		
		    	      				 System.out.println("***attrFullStgArr[d]=: "+attrFullStgArr[f]+" = getStgArr[e]: "+getStgArr[g]+"\n");
		    	      				
		    		     		   }

	    	      				}
	    	      		  	}
	    	      		  	// The child row ends with the same cell layout and trailing "|" as the
	    	      		  	// parent row.
	    	      		  	txtStg += String.join("|", cells)+"|";
    	    		   
    	    		   
   				 }

   			 }

   		 }
      Writer writer = null;

      System.out.println("Got Out, ready to create txt file: " + txtFilePath); 
      
        // Reached at the end of each part's pass.
        try {
		  File file = new File (txtFilePath);
		  writer = new BufferedWriter(new FileWriter(file));
		  writer.write(txtStg); writer.flush(); writer.close();
	    } catch (IOException x) {
		  // Only printed, so the loop still continues with the next matching part.
		  x.printStackTrace();
	    } 
	     }

	}

	/**
	 * Collects a part's attribute values, sorted with collation keys for the default locale, into
	 * "name:value|" entries such as "EU_RoHS:Yes|WEEE:No|". It uses the internal definition name
	 * and the localized display value. Only the display name is printed. Any of the three caught
	 * exceptions makes it print the trace and return "None".
	 */
	public static String getIBA_WTP_Attr(WTPart part) {

		try {
			Locale locale = Locale.getDefault();
			AbstractValueView[] valueArray = new AbstractValueView[0];
			DefaultAttributeContainer attrCnt = null;
			// When the refreshed container is null, valueArray remains empty and the method
			// returns "".
			attrCnt = (DefaultAttributeContainer) IBAValueHelper.service.refreshAttributeContainer( part, null, null, null ).getAttributeContainer();
			if(attrCnt != null) {

				int i = 0;
				AbstractValueView[] defValueArray = attrCnt.getAttributeValues();

				Vector<AbstractValueView> avVector = new Vector<AbstractValueView>();
				for(int t=0; t<defValueArray.length; t++) {
					avVector.addElement(defValueArray[t]);
				}
				Enumeration<AbstractValueView> avEnum = avVector.elements();

				AbstractValueViewCollationKeyFactory ckFactory = new AbstractValueViewCollationKeyFactory(locale);
				// SortedEnumeration orders the values by collation keys that the factory builds
				// for the default locale; i then fills valueArray in that order.
				SortedEnumeration sortedEnum = new SortedEnumeration(avEnum, ckFactory);
				valueArray = new AbstractValueView[sortedEnum.size()];

				while (sortedEnum.hasMoreElements()) {
					valueArray[i] = (AbstractValueView)sortedEnum.nextElement();
					i++;
				}


			}

			String attStg = "";

			 for (int i=0; i<valueArray.length;i++){

				String attValue = IBAValueUtility.getLocalizedIBAValueDisplayString(valueArray[i],null);
				AttributeDefDefaultView attrDef = valueArray[i].getDefinition();
				String attName = attrDef.getName();                   

				// No escaping is applied. A '|' inside a value splits it during matching, and the
				// split-off part matches no column.
				attStg += attName+":"+attValue+"|";

				System.out.println("attrDef.getDisplayName(): " + attrDef.getDisplayName());

				}

			return attStg;

		} catch (WTException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();

		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		// Reachable only after a catch block, since a successful run returns inside the try.
		return"None";
	}



	public static void main(String args[]) {

		RemoteMethodServer rms = RemoteMethodServer.getDefault();
		GatewayAuthenticator ga = new GatewayAuthenticator();
		ga.setRemoteUser("wcadmin");
		// This process's remote calls are authenticated as the user given here.
		rms.setAuthenticator(ga);

		try {

			// Without an argument, the usage text is printed and the process exits with status 0.
			if (args.length < 1){

				System.out.println("Usage: windchill GEMS_EXPORT <wtpart search string>" );

				System.exit(0);

			}

			else {

			FindWtpNumbered(args[0]);
			
			System.exit(0);

			}
			
		} catch (WTException x) {
			x.printStackTrace();
		} catch (WTPropertyVetoException x) {
			x.printStackTrace();
		} finally {
				// Runs only when the try block ends by an exception, because System.exit does not
				// return. The exit status is therefore 0 in every case.
				System.exit(0); 
			}
		
	}

 }
