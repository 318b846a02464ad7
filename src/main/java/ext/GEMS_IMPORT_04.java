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

/**
 * Batch job that reads a pipe-separated import file and writes string IBA values onto the latest
 * iterations of matching WTParts. All parse state is held in static fields shared across rows and
 * across calls.
 */
public class GEMS_IMPORT_04 implements RemoteAccess, Serializable {

    static String[] attrFullStgArr, attrValStgArr;
    static String[] inStgArr;
    static String[] attrStgArr;
    static String[] gemsAttrStgArr;

    /**
     * Same parsing loop as main, but the JVM keeps running afterwards. Every exception is printed
     * and swallowed. A failing row stops the rest of the file, and the caller is not told.
     */
    public static void runImport(String impName) {
        try {

            // Input file which needs to be parsed
            String fileToParse = "D:\\GEMS_2_WC_IMP\\" + impName + "_import.txt";
            // The file name is built from the argument. For example, "X" gives
            // D:\GEMS_2_WC_IMP\X_import.txt.
            BufferedReader fileReader = new BufferedReader(new FileReader(fileToParse));

            String line = "";
            List<String> lines = new ArrayList<String>();
            // Read the file line by line
            while ((line = fileReader.readLine()) != null) {
                lines.add(line);

            }
            fileReader.close();

            inStgArr = new String[lines.size()];
            lines.toArray(inStgArr);
            // the first line is skipped
            for (int i = 1; i < inStgArr.length; i++) {
                if (inStgArr[i].isEmpty()) continue; // an empty line holds no row
                attrStgArr = new String[0];
                attrStgArr = inStgArr[i].split("\\|", -1); //split against "|" char, keeping blank fields at the end.
                // A row with fewer than ten fields throws inside FindWtpNumbered. That ends the
                // loop over the remaining rows.
                FindWtpNumbered(attrStgArr);

            }

        } catch (WTException e) {
            e.printStackTrace();

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Column 0 is the part number. Columns 4 to 9 are the values. They pair by position with the
     * six names in getStgArr.
     */
    public static void FindWtpNumbered(String[] attrStg) throws WTException, WTPropertyVetoException {

        // columns 4 to 9 hold the values, in the order of getStgArr
        gemsAttrStg = attrStg[4]+"|"+attrStg[5]+"|"+attrStg[6]+"|"+attrStg[7]+"|"+attrStg[8]+"|"+attrStg[9];
        
        gemsAttrStgArr = new String[0];
        // The negative limit keeps trailing empty strings, so a blank value, at the end or in the
        // middle, becomes "".
        gemsAttrStgArr = gemsAttrStg.split("\\|", -1); //split against "|" char.

        QuerySpec qSpec = new QuerySpec(WTPart.class);
        // The number is upper-cased and must match exactly, so "%" or "_" in column 0 is no
        // wildcard.
        qSpec.appendWhere(new SearchCondition(WTPart.class, "master>number", SearchCondition.EQUAL, attrStg[0].toUpperCase(), false));
        qSpec.appendAnd();
        qSpec.appendWhere(new SearchCondition(WTPart.class, "iterationInfo.latest", "TRUE"));

        LatestConfigSpec lcs = new LatestConfigSpec();
        // The latest-config criteria go into the query here. The same spec then filters the result
        // after the find.
        qSpec = lcs.appendSearchCriteria(qSpec);

        qr = PersistenceHelper.manager.find(qSpec);
        qr = lcs.process(qr);

        // Each matching part receives the same row values. If no part matches, the row is dropped
        // without any message.
        while (qr.hasMoreElements()) {

            WTPart part = (WTPart) qr.nextElement();
            queCnt ++;
            System.out.println("WTPart Number: " + part.getNumber());

            for (int i = 0; i < gemsAttrStgArr.length; i++) {
                getIBA_WTP_Attr(part, getStgArr[i], gemsAttrStgArr[i]);
            }

        }
    }

    /**
     * Replaces the first existing value of one string IBA, or adds a value when the part has none.
     * Errors are printed per attribute.
     */
    public static void getIBA_WTP_Attr(WTPart part, String attrStg, String attrVal) {

        try {

            IBAHolder ibaholderObj;
            StandardIBADefinitionService ibaDefSvcObj;
            AttributeDefDefaultView attrdefObj;
            DefaultAttributeContainer theAttributeContainer = null;

            // Refreshing loads the stored values so the read and the edit start from what is
            // persisted.
            ibaholderObj = IBAValueHelper.service.refreshAttributeContainer(part, null, null, null);

            ibaDefSvcObj = new StandardIBADefinitionService();
            theAttributeContainer = (DefaultAttributeContainer) ibaholderObj.getAttributeContainer();

            attrdefObj = ibaDefSvcObj.getAttributeDefDefaultViewByPath(attrStg);

            System.out.println("Size:" + (theAttributeContainer.getAttributeValues(attrdefObj)).length);

            // Only the first value is edited, and a new one is made when there is none. The cast
            // assumes a string-typed IBA definition.
            StringValueDefaultView stringValueType = theAttributeContainer.getAttributeValues(attrdefObj).length > 0 ? (StringValueDefaultView) theAttributeContainer.getAttributeValues(attrdefObj)[0] : new StringValueDefaultView(attrdefObj, "");
            System.out.println("Attribute Name: " + attrStg);
            System.out.println("Value WAS: " + stringValueType.getValue());

            stringValueType.setValue(attrVal);
            System.out.println("Value IS: " + stringValueType.getValue());

            // The edited view has to be placed back in the container before the container is
            // stored.
            theAttributeContainer.updateAttributeValue(stringValueType);

            // The values are persisted through the IBA value DB service, and then the part is
            // saved once per attribute.
            StandardIBAValueService.theIBAValueDBService.updateAttributeContainer(ibaholderObj, null, null, null);
            PersistenceHelper.manager.save(part);//save

        } catch (WTException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    } // end getIBA_WTP_Attr

    /**
     * Command-line entry point. It runs as the named admin user. The first argument is the import
     * name used to build the file path.
     */
    public static void main(String[] args) {

        RemoteMethodServer rms = RemoteMethodServer.getDefault();
        GatewayAuthenticator ga = new GatewayAuthenticator();
        ga.setRemoteUser("wcadmin");
        rms.setAuthenticator(ga);

        try {

            // When no argument is given, the usage text is printed and the program exits with
            // status 0.
            if (args.length < 1) {
                System.out.println("Usage: windchill GEMS_IMPORT <path-where-file-should be imported from>");
                System.exit(0);
            } else {

                // Input file which needs to be parsed
                String fileToParse = "D:\\GEMS_2_WC_IMP\\" + args[0] + "_import.txt";
                BufferedReader fileReader = new BufferedReader(new FileReader(fileToParse));
                String line = "";
                List<String> lines = new ArrayList<String>();
                // Read the file line by line
                while ((line = fileReader.readLine()) != null) {
                    lines.add(line);

                }
                fileReader.close();
                inStgArr = new String[lines.size()];
                lines.toArray(inStgArr);
                // the first line is skipped
                for (int i = 1; i < inStgArr.length; i++) {
                    if (inStgArr[i].isEmpty()) continue; // an empty line holds no row
                    attrStgArr = new String[0];
                    attrStgArr = inStgArr[i].split("\\|", -1); //split against "|" char, keeping blank fields at the end.
                    FindWtpNumbered(attrStgArr);

                }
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
            // This runs in every case, so the exit status is 0 even after an exception.
            System.exit(0);
        }
    }//end main

    // IBA names, matched by position to the values of an import line
    static String getStgArr[] = {"China_RoHS", "EU_RoHS", "EU_RoHS_Reqd", "REACH", "Supplier", "WEEE"};
    static int queCnt = 0;
    static double qtyVal;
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

}
