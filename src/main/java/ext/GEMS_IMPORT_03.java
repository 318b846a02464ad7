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
 * iterations of matching WTParts. All parse state is held in static fields, so concurrent runs in
 * one JVM would overwrite each other's rows.
 */
public class GEMS_IMPORT_03 implements RemoteAccess, Serializable {

    static String[] attrFullStgArr, attrValStgArr;
    static String[] inStgArr;
    static String[] attrStgArr;
    static String[] gemsAttrStgArr;

    /**
     * Same parsing loop as main, but callable without ending the JVM. Every exception is printed
     * and swallowed. A failing row therefore stops the remaining rows, and the caller is not told.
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
                // A row with fewer than nine fields throws ArrayIndexOutOfBoundsException inside
                // FindWtpNumbered. That ends the loop, and the rows after it are not processed.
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
     * Column 0 is the part number. Columns 4 to 8 are pushed to the IBAs in getStgArr by position.
     * Any columns in between are ignored.
     */
    public static void FindWtpNumbered(String[] attrStg) throws WTException, WTPropertyVetoException {

        // columns 4 to 8 hold the values, in the order of getStgArr
        gemsAttrStg = attrStg[4]+"|"+attrStg[5]+"|"+attrStg[6]+"|"+attrStg[7]+"|"+attrStg[8];
        
        gemsAttrStgArr = new String[0];
        // The negative limit keeps trailing empty strings, so a blank value, at the end or in the
        // middle, is passed on as "".
        gemsAttrStgArr = gemsAttrStg.split("\\|", -1); //split against "|" char.

        QuerySpec qSpec = new QuerySpec(WTPart.class);
        // The number is upper-cased and must match exactly, so a "%" or "_" in column 0 is no
        // wildcard.
        qSpec.appendWhere(new SearchCondition(WTPart.class, "master>number", SearchCondition.EQUAL, attrStg[0].toUpperCase(), false));
        qSpec.appendAnd();
        qSpec.appendWhere(new SearchCondition(WTPart.class, "iterationInfo.latest", "TRUE"));

        LatestConfigSpec lcs = new LatestConfigSpec();
        // The latest-config criteria are added to the query, and the same config spec filters the
        // result below. Both steps are needed for that filtering.
        qSpec = lcs.appendSearchCriteria(qSpec);

        qr = PersistenceHelper.manager.find(qSpec);
        qr = lcs.process(qr);

        // Every matching part gets the same row values. If no part matches, the row is silently
        // skipped.
        while (qr.hasMoreElements()) {

            WTPart part = (WTPart) qr.nextElement();
            queCnt ++;
            System.out.println("WTPart Number: " + part.getNumber());

            for (int i = 0; i < gemsAttrStgArr.length; i++) {
                // The index runs over the values, so getStgArr must hold at least as many names as
                // there are values.
                getIBA_WTP_Attr(part, getStgArr[i], gemsAttrStgArr[i]);
            }

        }
    }

    /**
     * Overwrites the first existing value of one string IBA on the part, or adds a value when it
     * has none. Errors are printed, and the next attribute is still attempted.
     */
    public static void getIBA_WTP_Attr(WTPart part, String attrStg, String attrVal) {

        try {
            IBAHolder ibaholderObj;
            StandardIBADefinitionService ibaDefSvcObj;
            AttributeDefDefaultView attrdefObj;
            DefaultAttributeContainer theAttributeContainer = null;

            // The container is refreshed first so the current stored values are loaded before they
            // are read and changed.
            ibaholderObj = IBAValueHelper.service.refreshAttributeContainer(part, null, null, null);

            ibaDefSvcObj = new StandardIBADefinitionService();
            theAttributeContainer = (DefaultAttributeContainer) ibaholderObj.getAttributeContainer();

            attrdefObj = ibaDefSvcObj.getAttributeDefDefaultViewByPath(attrStg);

            System.out.println("Size:" + (theAttributeContainer.getAttributeValues(attrdefObj)).length);

            // Only the first value is changed, and a new one is made when there is none. The cast
            // assumes the IBA definition is a string type.
            StringValueDefaultView stringValueType = theAttributeContainer.getAttributeValues(attrdefObj).length > 0 ? (StringValueDefaultView) theAttributeContainer.getAttributeValues(attrdefObj)[0] : new StringValueDefaultView(attrdefObj, "");
            System.out.println("Attribute Name: " + attrStg);
            System.out.println("Value WAS: " + stringValueType.getValue());

            stringValueType.setValue(attrVal);
            System.out.println("Value IS: " + stringValueType.getValue());

            // The edited view must be put back into the container before the container is
            // persisted.
            theAttributeContainer.updateAttributeValue(stringValueType);

            // The IBA values are written through the value DB service. The part is saved
            // afterwards, so every attribute causes its own write and save.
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
     * Command-line entry point. It runs as the named admin user through the gateway authenticator.
     * The first argument is the import name, not a path.
     */
    public static void main(String[] args) {

        RemoteMethodServer rms = RemoteMethodServer.getDefault();
        GatewayAuthenticator ga = new GatewayAuthenticator();
        ga.setRemoteUser("wcadmin");
        rms.setAuthenticator(ga);

        try {

            // With no argument, the usage text is printed and the program exits with status 0.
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
            // This always runs, so the JVM exits with status 0 even after an exception.
            System.exit(0);
        }
    }//end main

    // IBA names, matched by position to the values of an import line
    static String getStgArr[] = {"China_RoHS", "EU_RoHS", "REACH", "Supplier", "WEEE"};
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
