package excel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.util.HSSFColor;

public class Main {

    public static void main(String[] args) {
        validateDataSheet();
    }


    private static void validateDataSheet(){
        final Excel input = new Excel("C:/Documents and Settings/jdoe/My Documents/gramographimenoXLS_20080205.xls");
        HSSFSheet sht = input.getSheetByName("data");
        // Without a sheet named "data", nothing is read or written.
        if (sht!=null){
               /* ---------<HEADER ROW AND DATA ROWS LOCATION FINDING  LOGIC>-------- */
            /* The actual data table is located inside the sheet:
                 a. empty rows are identified and removed
                 b. header row is found
                 c. data rows below the header are taken
                 e. blank columns of the header row are trimmed
                 d. the header row and the trailing rows that are not data are removed
            */

            //STEP a ----------
            List<List> sh = input.getSheetData(sht);
            // The header index found next counts rows in this compacted list, not sheet rows.
            sh = input.removeEmptyRows(sh);            // empty rows are removed
            input.setConstraintsBySheetName("data");   // constraints from /resources/data.properties

            //STEP b   ----------
            // HEADER ROW is found
            int headerIndex = input.findHeaderRow(sh,"data");     //the index ,where the header starts

            //STEP c  ----------
            // data runs from the header row to the end of the sheet
            sh = input.getTableData(sh,headerIndex,(sh.size()));

            //STEP e  ------------
            // find column blanks at the table...remove them.
            List headRow  = sh.get(0);
            // Blank columns are found from the header row, so this must run before the header row
            // is dropped below.
            List<Integer> blankIndexes = input.findRowBlanks(headRow);
            sh = input.trimTable(sh,blankIndexes);

             //STEP d  ---------
            sh = sh.subList(1,sh.size());             //removing the headers row
            List<List> checkLines = new ArrayList<List>();
            int start_index = -1;
            for (int i=0;i< sh.size();i++){
                List row  = sh.get(i);
                // rows from the first <<Χρήματα>> row onward are not data
                if (row.get(0).equals("Χρήματα")){
                    start_index = i;
                    break;
                }
                final String sep="___";
                checkLines.add(input.checkRow(headRow, row, "data", sep));
            }
            // If no row starts with "Χρήματα", start_index stays -1 and all rows are kept.
            if (start_index>=0){
                sh = sh.subList(0,start_index);        // only the rows before it are kept
            }

            /* ---------<VALIDITY LOGIC>-------- */
           List<List> validTable = input.getValidData(sh,checkLines);
           List<List> invalidTable = input.getInValidData(sh,validTable);

            /* ---------<VALIDITY CHECKS LOGIC>-------- */
          List<List> validTableCheck  = input.getValidDataCheck(checkLines);
          List<List> invalidTableCheck  = input.getInValidDataCheck(checkLines,validTableCheck);

          //----------------------------Manual invocation for valid data------------------//
           final Excel valid = new Excel("C:/Excelakia/1.xls");
           final  HashMap fontParams  = new HashMap();
           final  HashMap styleParams = new HashMap();
           fontParams.put("FontName","Tahoma");
           fontParams.put("FontHeightInPoints", 8);
           HSSFCellStyle styleForValidNormal = valid.createCellStyle(fontParams,styleParams);  //normal

           // The parameter maps are shared and only grow. This style and every later one get the
           // FontName and FontHeightInPoints set above, and the Color and fill put here carry into
           // later styles unless they are overwritten.
           fontParams.put("Color", new Short(HSSFColor.BLACK.index));
           styleParams.put("FillForegroundColor", new Short(HSSFColor.LIGHT_GREEN.index));
           HSSFCellStyle styleForValidWarning = valid.createCellStyle(fontParams,styleParams); //warning

           for (int i=0;i<validTable.size();i++){
              List row1 = validTable.get(i);
              // The check table is read by the same indexes as the data table, so it needs at
              // least as many rows, and each row at least as many entries.
              List rowToCheck1 = validTableCheck.get(i);
              for (int j=0;j<row1.size();j++){
                 // Table cell (i, j) is written at sheet position (i+4, j+1), so the first cell
                 // (0, 0) goes to (4, 1).
                 final ExcelCell cl1  = new ExcelCell(valid,"data",i+4,j+1);
                 if (rowToCheck1.get(j).toString().startsWith("Warning1")){                                  //filling of warning cell
                    // A warning entry carries the cell value after a colon, so "Warning1:abc"
                    // writes "abc". Text after a second colon is dropped.
                    cl1.setValue(rowToCheck1.get(j).toString().split(":")[1]);
                    cl1.setStyle(styleForValidWarning);
                }
               else {                                                                                        //filling of normal cell
                     cl1.setValue((String)row1.get(j));
                     cl1.setStyle(styleForValidNormal);

                 }
              }
            }
           valid.cloneExcel("C:/Excelakia/Valid.xls");
            //----------------------------Manual invocation for invalid data------------------//
           final Excel invalid = new Excel("C:/Excelakia/1.xls");
           HSSFCellStyle styleForInValidWarning = invalid.createCellStyle(fontParams,styleParams); //warning

           // Only Color and FillForegroundColor change here, so the Tahoma 8 font from the first
           // style still applies to the error styles.
           fontParams.put("Color", new Short(HSSFColor.RED.index));                                              //style for error cells
           styleParams.put("FillForegroundColor", new Short(HSSFColor.YELLOW.index));
           HSSFCellStyle styleForInValidError = invalid.createCellStyle(fontParams,styleParams);

           fontParams.put("Color", new Short(HSSFColor.BLACK.index));
           styleParams.put("FillForegroundColor", new Short(HSSFColor.WHITE.index));
           HSSFCellStyle styleForInValidNormal = invalid.createCellStyle(fontParams,styleParams);

           for (int i=0;i<invalidTable.size();i++){
              List row = invalidTable.get(i);
              // The invalid check rows must line up one-to-one with the invalid data rows.
              List rowCheck = invalidTableCheck.get(i);
              for (int j=0;j<row.size();j++){

                 final ExcelCell cl  = new ExcelCell(invalid,"data",i+4,j+1);
                cl.setValue((String)row.get(j));
                  // Error1 and Error2 must match exactly. Error3 and Error4 may carry the offending
                  // part of a multi-valued cell, and warnings their default, so they match by prefix.
                  if (rowCheck.get(j).equals("Error1")){
                      cl.setComment("data","Σφάλμα1:Μήκος πεδίου μικρότερο από το επιτρεπτό!");
                      cl.setStyle(styleForInValidError);
                  }
                  else if(rowCheck.get(j).equals("Error2")){
                      cl.setComment("data","Σφάλμα2:Μήκος πεδίου μεγαλύτερο από το επιτρεπτό!");
                      cl.setStyle(styleForInValidError);
                  }
                  else if(rowCheck.get(j).toString().startsWith("Error3")){
                      cl.setComment("data","Σφάλμα3:Μη επιτρεπτή τιμή!");
                      cl.setStyle(styleForInValidError);
                  }
                  else if(rowCheck.get(j).toString().startsWith("Error4")){
                      cl.setComment("data","Σφάλμα4:Μήκος μίας τιμής μεγαλύτερο από το επιτρεπτό!");
                      cl.setStyle(styleForInValidError);
                  }
                  else if(rowCheck.get(j).toString().startsWith("Warning1")){
                      cl.setStyle(styleForInValidWarning);
                  }
                  else {
                      cl.setStyle(styleForInValidNormal);
                  }

              }
            }
            invalid.cloneExcel("C:/Excelakia/Invalid.xls");


        }   //excel check finishes


    }


    private static  void samTests(){
    }

}
