/*
 * Loads or creates an HSSF workbook at a path, writes text tables into its sheets, reads sheets
 * back as lists of string rows, and checks those rows against per-sheet rules held as XML
 * Properties. Reading goes through getSheetData, removeEmptyRows, findHeaderRow, getTableData and
 * trimTable. Each row then goes through checkRow, and getValidData and getInValidData split the
 * rows by the check results. The rule map props must be filled by one of the setConstraints
 * methods before findHeaderRow, checkRow or getDataFromExcel run for a sheet. Edits stay in memory
 * until updateExcel or cloneExcel writes the workbook out.
 */
package excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class Excel {
    /**
     * Path that updateExcel overwrites; the two-argument constructor points it at the output copy.
     */
    protected String excelFilePath;
    protected HSSFWorkbook excelWb;
    /**
     * Rules per sheet name, each a Properties set keyed by header text plus suffixes such as
     * _minLength, _maxLength, _values, _multiple_values and _default_value, plus Col1_header
     * naming a header cell.
     */
    protected TreeMap<String, Properties> props;
    /**
     * Patriarch of the sheet last passed to prepareComments; ExcelCell reads it right after that
     * call.
     */
    protected HSSFPatriarch patr = null;
    /**
     * Patriarchs by sheet name, so a sheet's patriarch is created once and reused.
     */
    protected HashMap<String, HSSFPatriarch> patrs = new HashMap<String, HSSFPatriarch>();
    /**
     * A missing file is created at once as an empty workbook and written to disk, so the path
     * exists after construction; an existing file is read whole into memory. Any IO failure is
     * logged and rethrown as ExcelException.
     */
    public Excel(String filePath) throws ExcelException{
        excelFilePath = filePath;
        props = new TreeMap<String, Properties>();
        File f = new File(filePath);
        if(!f.exists())
        {
            FileOutputStream fileOut = null;
            try {
                excelWb = new HSSFWorkbook();
                fileOut = new FileOutputStream(filePath);
                excelWb.write(fileOut);
                fileOut.close();
            } catch (IOException ex) {
                Logger.getLogger(Excel.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExcelException("Problem creating Excel file:\n" + ex.getMessage());
            }
            finally
            {
                try {
                    if (fileOut != null) {
                        fileOut.close();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(Excel.class.getName()).log(Level.SEVERE, null, ex);
                    throw new ExcelException("Problem creating Excel file:\n" + ex.getMessage());
                }
            }
        }
        else
        {
            InputStream inp = null;
            try {
                inp = new FileInputStream(filePath);
                excelWb = new HSSFWorkbook(new POIFSFileSystem(inp));
            } catch (IOException ex) {
                Logger.getLogger(Excel.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExcelException("Problem creating Excel file:\n" + ex.getMessage());
            }
            finally
            {
                try {
                    if (inp != null) {
                        inp.close();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(Excel.class.getName()).log(Level.SEVERE, null, ex);
                    throw new ExcelException("Problem creating Excel file:\n" + ex.getMessage());
                }
            }
        }
     }
    
    /**
     * Opens the template (creating it if absent), writes its workbook to outputFilePath and then
     * stands for that copy, so updateExcel writes there and the template stays as it was.
     */
    public Excel(String templateFilePath, String outputFilePath) {
        this(templateFilePath);
        cloneExcel(outputFilePath);
        excelFilePath = outputFilePath;
    }    
    
    /**
     * Changes one rule of a sheet whose rules are already loaded; for a sheet with no rules yet it
     * does nothing, so one of the setConstraintsBy methods must run first. Returns the whole rule
     * map.
     */
    public TreeMap<String, Properties> setConstraint(String sheetName, String constraint, String value) {
    	Properties newProps = props.get(sheetName);
        if(newProps != null) {
    		newProps.setProperty(constraint, value);
    		props.put(sheetName, newProps);
    	}
        return props;
    }
    
    /**
     * Reads the rule set from an XML properties file on disk, replacing any rules the sheet had.
     */
    public TreeMap<String, Properties> setConstraintsByFile(String sheetName, File constraints) {
        props.put(sheetName, loadProperties(constraints));
        return props;
    }
    
    /**
     * Loads the rules for a sheet from the classpath resource named after the sheet.
     */
    public TreeMap<String, Properties> setConstraintsBySheetName(String sheetName) {
        props.put(sheetName, loadProperties(sheetName));
        return props;
    }
    
    /**
     * The rules are stored under the sheet's name, not its index, so later lookups by name find
     * them.
     */
    public TreeMap<String, Properties> setConstraintsBySheetIndex(int sheetIndex) {
        String sheetName = excelWb.getSheetName(sheetIndex);
        props.put(sheetName, loadProperties(sheetIndex));
        return props;
    }
    /**
     * Overwrites the file at excelFilePath with the whole in-memory workbook; nothing reaches disk
     * before this call.
     */
    public void updateExcel() throws ExcelException {
        FileOutputStream fileOut = null;
        try {
        	fileOut = new FileOutputStream(excelFilePath);
            excelWb.write(fileOut);
        } catch (IOException ex) {
            Logger.getLogger(Excel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExcelException("Problem updating Excel file:\n" + ex.getMessage());
        }
        
        finally {
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Excel.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExcelException("Problem updating Excel file:\n" + ex.getMessage());
            }           
        }
    }
    
    /**
     * Each sheet's patriarch is created once and kept on this Excel object, shared by every
     * ExcelCell comment and picture on that sheet; patr is the one for sheetName.
     */
    public void prepareComments(String sheetName) {
        patr = patrs.get(sheetName);
        if (patr == null) {
            patr = getSheetByName(sheetName).createDrawingPatriarch();
            patrs.put(sheetName, patr);
        }
    }
    
    /**
     * Writes the current workbook to another path without changing excelFilePath, so later
     * updateExcel calls still target the old file.
     */
    public void cloneExcel(String outputFilePath) throws ExcelException {
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(outputFilePath);
            excelWb.write(fileOut);     
        } catch (IOException ex) {
            Logger.getLogger(Excel.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExcelException("Problem cloning Excel file:\n" + ex.getMessage());
        }
        
        finally {
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Excel.class.getName()).log(Level.SEVERE, null, ex);
                throw new ExcelException("Problem cloning Excel file:\n" + ex.getMessage());
            }           
        }
    }
    
    public HSSFWorkbook getWorkbook() {
    	return excelWb;
    }
    
    /**
     * Returns null when the workbook has no sheet of that name, and the write methods below then
     * fail, so the sheet must exist.
     */
    public HSSFSheet getSheetByName(String sheetName) {
        HSSFSheet sheet = excelWb.getSheet(sheetName); 
        return sheet;
    }
    
    public HSSFSheet getSheetAt(int index) {
        HSSFSheet sheet = excelWb.getSheetAt(index); 
        return sheet;
    }    
    
    /**
     * Writes row i of data to sheet row rowNumber + i, each value j in column colNumber + j; data
     * of 2 rows by 3 values at (5, 1) fills rows 5 and 6, columns 1 to 3. Every value goes in as
     * text.
     */
    public HSSFSheet setSheetData(String sheetName, List<List> data, int rowNumber, int colNumber)
    {
        HSSFSheet sheet = getSheetByName(sheetName);
        for (int i = 0; i < data.size(); i++) {
            List<String> row = data.get(i);
            setSheetRow(sheetName, row, i + rowNumber, colNumber);
        }
        return sheet;
    }
    
    public HSSFRow setSheetRow(String sheetName, List<String> row, int rowNumber, int colNumber)
    {
        HSSFSheet sheet = getSheetByName(sheetName);
        HSSFRow newRow = sheet.getRow(rowNumber);
        // The row is created here as well so that it can be returned even when the given row list
        // is empty.
        if (newRow == null) {
            newRow = sheet.createRow(rowNumber);
        }
        for (int j = 0; j < row.size(); j++) {
            setSheetCell(sheetName, row.get(j), rowNumber, j + colNumber);
        }
        return newRow;
    }
    
    /**
     * Each call makes a fresh cell through ExcelCell, which stores the value as a rich text
     * string, so numbers written here become text cells.
     */
    public HSSFCell setSheetCell(String sheetName, String cellValue, int rowNumber, int colNumber)
    {
        ExcelCell cell = new ExcelCell(this, sheetName, rowNumber, colNumber);
        cell.setValue(cellValue);
        return cell.cell;
    }
    
    /**
     * Rows missing from the sheet are skipped, so list positions need not match sheet row numbers;
     * rows whose cells are all blank become one shared empty list, which removeEmptyRows later
     * drops.
     */
    public List<List> getSheetData(HSSFSheet sheet) { 
        List<List> list = new ArrayList<List>();
        ArrayList<String> empty = new ArrayList<String>();
        for(int j = 0; j <= sheet.getLastRowNum(); j++){
            HSSFRow row = sheet.getRow(j);
            if (row != null) {
                ArrayList<String> rowContents = getRowData(row);

                if(isRowEmpty(rowContents)) {
                   list.add(empty);              
                }
                else {
                    list.add(rowContents);
                }
            }
        }

        return list;
    }
 
    /**
     * Takes the list's toString form and strips brackets, commas and whitespace; ["", " "] gives
     * "[,  ]", which strips to nothing, so that row counts as empty.
     */
    public boolean isRowEmpty(ArrayList<String> rowContents) {
        String rowContentsInStringFormat = rowContents.toString();
        rowContentsInStringFormat = rowContentsInStringFormat.replaceAll("\\[|\\]|,|\\s", "");
        if(rowContentsInStringFormat.length() != 0) {
            return false;
        }
        else {
            return true;
        }  
    }
    
    /**
     * Gives one string per column position from 0 up to getLastCellNum, with "" for absent cells
     * and for cells that are neither numeric nor string, such as formulas or booleans.
     */
    public ArrayList<String> getRowData(HSSFRow row) {
        ArrayList<String> rowContents = new ArrayList<String>();
        for(int j = 0; j <= row.getLastCellNum(); j++) {
            HSSFCell cell = row.getCell((short)j);
            if(cell != null) {
                String cellValue = "";
                switch(cell.getCellType()) { 
                    case HSSFCell.CELL_TYPE_NUMERIC:
                       // Whole numbers lose the trailing ".0": 42.0 becomes "42", while 3.5 stays
                       // "3.5".
                       cellValue = "" + cell.getNumericCellValue();
                       if(cellValue.endsWith(".0")) {
                            cellValue = cellValue.substring(0, cellValue.lastIndexOf("."));
                       }
                       break;
                    case HSSFCell.CELL_TYPE_STRING:
                       cellValue = "" + cell.getRichStringCellValue();
                       break;
                    default:
                        cellValue = "";
                }
                if (cellValue != null) {
                    rowContents.add(cellValue);
                }
            }
            else {
                rowContents.add("");
            }
        }
        
        return rowContents;
    }
    
    /**
     * The header row is the first row holding the sheet's Col1_header value; -1 means none. The
     * sheet's rules must be loaded, else props.get returns null here.
     */
    public int findHeaderRow(List<List> data, String sheetName) {
        for(int i = 0; i < data.size(); i++) {
            List<String> row = data.get(i);
            if (row.contains(props.get(sheetName).getProperty("Col1_header"))) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Drops every row equal to an empty list, which is how getSheetData marks blank rows; data is
     * changed in place and returned.
     */
    public List<List> removeEmptyRows(List<List> data) {
        List<List> empty = new ArrayList<List>();    
        empty.add(new ArrayList());
        data.removeAll(empty);         
        return data;
    }
    
    /**
     * Returns the rows from headerIndex up to but not including lastDataRowIndex; header 2 and
     * last 10 give rows 2 to 9. The result is a subList view, so changes to it show in data. When
     * the header is at 0 or the bounds don't fit, data comes back whole.
     */
    public List<List> getTableData(List<List> data, int headerIndex, int lastDataRowIndex)
    {
        if (headerIndex>0 && lastDataRowIndex>headerIndex) {
            data = data.subList(headerIndex, lastDataRowIndex);
        }        
        return data;
    }
    
    /**
     * Removes the header's blank columns, given as ascending positions from findRowBlanks, and the
     * same columns from the data rows, then pads each row with "" to the header's width. Rows are
     * changed in place and data's first element is replaced.
     */
    public List<List> trimTable(List<List> data, List<Integer> headerBlanks)
    {
        List<String> headerRow = data.get(0);
        int headerRowCells = headerRow.size();
        int firstRowCells = 0;
        if (data.size() > 1) {
            firstRowCells = data.get(1).size();
        }
        List<Integer> properHeaderBlanks = new ArrayList<Integer>();
        // Columns are removed only when the first data row is not wider than the header.
        if (firstRowCells <= headerRowCells) {
            for(int i = 0; i<headerBlanks.size(); i++) {
                // Each earlier removal shifts later positions left by one, hence the - i: blanks
                // [1, 3] in header [A, "", B, "", C] remove position 1, then 2, leaving [A, B, C].
                headerRow.remove(headerBlanks.get(i).intValue() - i);
                // Data rows lose a column only if it lies within the first data row's width; the
                // shifted position is kept so removing them in order lines up the same way as in
                // the header.
                if(headerBlanks.get(i).intValue() < firstRowCells){
                    properHeaderBlanks.add(Integer.valueOf(headerBlanks.get(i).intValue() - i));
                }
            }
        }
       
        data.set(0, headerRow);
        List<List> trimmedData = new ArrayList<List>();
        trimmedData.add(headerRow);
        for(int i = 1; i <data.size(); i ++) {
            List<String> row = data.get(i);
            for(Integer j : properHeaderBlanks) {
                if(j.intValue() < row.size()){
                    row.remove(j.intValue());
                }
            }
            if(row.size() < headerRow.size()) {
                for(int k = row.size(); k<headerRow.size(); k++){
                    row.add("");
                }
            }            
            trimmedData.add(row);            
        }

        return trimmedData;
    }
    
    /**
     * Lists the positions holding exactly "", in ascending order as trimTable expects; a cell of
     * spaces does not count as blank here.
     */
    public List<Integer> findRowBlanks(List<String> row) {
        List<Integer> rowBlanks = new ArrayList<Integer>();
        for(int i = 0; i < row.size(); i++) {
            if(row.get(i).equals("")) {
                rowBlanks.add(Integer.valueOf(i));
            }
        }        
        return rowBlanks;
    }
 
    /**
     * Pairs data rows and check rows by index, so dataChecks must not be longer than data. A row
     * is kept unless one of its check values starts with "Error"; Warning1 results pass.
     */
    public List<List> getValidData(List<List> data, List<List> dataChecks) {
        List<List> validData = new ArrayList<List>();        
        for(int i = 0; i<dataChecks.size(); i++) {
            List<String> row = dataChecks.get(i);
            validData.add(data.get(i));
            for(String checkValue : row) {
                if(checkValue.startsWith("Error")) {
                    validData.remove(data.get(i));
                    break;
                }
            }
        }
        
        return validData;
    }

    /**
     * Removes from data, in place, every row equal to a row in validData, leaving the rejected
     * ones.
     */
    public List<List> getInValidData(List<List> data, List<List> validData) {
        data.removeAll(validData);
        return data;
    }
    
    /**
     * Same filter as getValidData, applied to the check rows themselves.
     */
    public List<List> getValidDataCheck(List<List> dataCheck) {
        List<List> validDataCheck = new ArrayList<List>();        
        for(int i = 0; i<dataCheck.size(); i++) {
            List<String> row = dataCheck.get(i);
            validDataCheck.add(row);
            for(String checkValue : row) {
                if(checkValue.startsWith("Error")) {
                    validDataCheck.remove(row);
                    break;
                }
            }
        }
        
        return validDataCheck;
    }

    /**
     * Removes the passing check rows from dataCheck in place, matched by equality.
     */
    public List<List> getInValidDataCheck(List<List> dataCheck, List<List> validDataCheck) {
        dataCheck.removeAll(validDataCheck);
        return dataCheck;
    }
    
    /**
     * Returns one result per cell of rowToCheck, matched to header cells by position, so headerRow
     * must be at least as long. Columns whose header has no _minLength rule stay "OK" unchecked.
     * Codes: Warning1:default for an empty cell with a default, Error1 for too short, Error2 for a
     * single value over _maxLength, Error3 for a value not in _values, and Error4:part or
     * Error3:part for the first failing part of a multi-valued cell.
     */
    public List<String> checkRow(List<String> headerRow, List<String> rowToCheck, String sheetName, String multipleValuesSeparator) { 
        String defaultValue, minimumLength, cellValue, maximumLength, headerRowValue, multipleValues, allowedValues;
        List<String> resultRow = new ArrayList<String>();
        for(int i = 0; i < rowToCheck.size(); i++)
        {
            resultRow.add(i, "OK");
            cellValue = rowToCheck.get(i);  
            // Length is measured after trimming, so a cell of spaces counts as empty.
            cellValue = cellValue.trim(); 
            int cellValueLength = cellValue.length();
            headerRowValue = headerRow.get(i).trim();
            multipleValues = props.get(sheetName).getProperty(headerRowValue + "_multiple_values");  
            allowedValues = props.get(sheetName).getProperty(headerRowValue + "_values");
            minimumLength = props.get(sheetName).getProperty(headerRowValue + "_minLength");            
            if(minimumLength != null) {
                maximumLength = props.get(sheetName).getProperty(headerRowValue + "_maxLength");
                int minLength = Integer.parseInt(minimumLength);
                // An empty cell with a default value is flagged and skips every other check, even
                // the minimum length.
                if(cellValueLength == 0) {
                    defaultValue = props.get(sheetName).getProperty(headerRowValue + "_default_value");
                    if(defaultValue != null) {
                        resultRow.set(i, "Warning1:" + defaultValue);
                        continue;
                    }
                }              
                // With a minimum of 0, an empty cell without a default passes all the checks
                // below.
                if(cellValueLength >= minLength)
                {                
                    if(cellValueLength > 0) {                
                        if(multipleValues != null) { 
                            // String.split takes the separator as a regular expression; with ";"
                            // the cell "a;b" is checked as "a" and "b".
                            String [] multipleValuesTable = cellValue.split(multipleValuesSeparator);

                            for (String singleValue : multipleValuesTable){ 
                                if(maxLengthExceeded(singleValue.length(), maximumLength)) {
                                    resultRow.set(i, "Error4:" + singleValue);
                                    break;
                                }
                                else if(!isValueAllowed(allowedValues, singleValue, multipleValuesSeparator))
                                {
                                    resultRow.set(i, "Error3:" + singleValue);
                                    break;
                                }
                            }
                        }
                        else {
                            if(maxLengthExceeded(cellValueLength, maximumLength)) {
                                resultRow.set(i, "Error2"); 
                                continue;
                            }
                        }
                    }
                    // The single-value allowed check runs only if nothing failed above;
                    // multi-valued cells were already checked part by part.
                    if(allowedValues != null && cellValueLength > 0 && resultRow.get(i).equals("OK") && multipleValues == null)
                    {
                        if (!isValueAllowed(allowedValues, cellValue, multipleValuesSeparator))
                        {
                            resultRow.set(i, "Error3");
                        }
                    }                  
                }
                else
                {
                	resultRow.set(i, "Error1");
                }
            }
        }
        return resultRow;
    }
    
    /**
     * Compares case-insensitively against the allowed list split by the same separator; allowed
     * "Yes;No" with ";" accepts "yes". No list means any value is allowed.
     */
    private boolean isValueAllowed(String allowedValues, String cellValue, String multipleValuesSeparator) {
        if(allowedValues != null) {
            allowedValues = allowedValues.toLowerCase();
            cellValue = cellValue.toLowerCase();

            String [] allowedValuesTable = allowedValues.split(multipleValuesSeparator);

            List<String> allowedValuesList = Arrays.asList(allowedValuesTable);

            if(allowedValuesList.contains(cellValue)) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return true;
        }
    }
    
    /**
     * A missing limit never fails; a limit that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private boolean maxLengthExceeded(int valueLength, String maximumLength) {
        if(maximumLength != null) {  

            int maxLength = Integer.parseInt(maximumLength);
            
            if (valueLength > maxLength) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }
    
    /**
     * Rule files use the XML properties format read by loadFromXML; a missing resource or a parse
     * failure becomes ExcelException.
     */
    private Properties loadProperties(String sheetName) throws ExcelException {
        Properties p = new Properties(); 
        try {
            InputStream is = this.getClass().getResourceAsStream("/resources/" + sheetName + ".properties");
            if (is == null) {
                throw new IOException("/resources/" + sheetName + ".properties not found");
            }
            p.loadFromXML(is);
            return p;
        } catch (IOException ex) {
            throw new ExcelException("Problem with Excel class properties file:\n" + ex.getMessage());
        }
    }
    
    /**
     * The stream is closed by try-with-resources whether or not parsing succeeds.
     */
    private Properties loadProperties(File constraintsFile) throws ExcelException {
        Properties p = new Properties(); 
        try (FileInputStream is = new FileInputStream(constraintsFile)) {
            p.loadFromXML(is);
            return p;
        } catch (IOException ex) {
            throw new ExcelException("Problem with reading external properties file:\n" + ex.getMessage());
        }
    }
    
    /**
     * The resource name is ExcelProperties followed by the index, so sheet 0 reads
     * ExcelProperties0.properties.
     */
    private  Properties loadProperties(int sheetIndex) throws ExcelException {
        Properties p = new Properties(); 
        try {
            InputStream is = this.getClass().getResourceAsStream("/resources/ExcelProperties" + sheetIndex + ".properties");
            if (is == null) {
                throw new IOException("/resources/ExcelProperties" + sheetIndex + ".properties not found");
            }
            p.loadFromXML(is);
            return p;
        } catch (IOException ex) {
            throw new ExcelException("Problem with Excel class properties file:\n" + ex.getMessage());
        }
    }
    
    /**
     * Looks up cellValue in column colName and returns the value from column colRetData of the
     * first match below the header row, ignoring case. Returns null if there is no header row or
     * no match.
     */
    public String getDataFromExcel(String colName, String cellValue, String colRetData, List<List> list, String sheetName) {
        int headerIndex = findHeaderRow(list, sheetName);
        if (headerIndex < 0) {
            return null;
        }
        List<String> row = list.get(headerIndex);

        // Both column names must appear in the header row; otherwise indexOf gives -1 and row.get
        // then throws.
        int colRetDataNum = row.indexOf(colRetData);
        int colNameNum = row.indexOf(colName);

        for (int i = headerIndex + 1; i < list.size(); i++) {
            row = list.get(i);
            if (row.get(colNameNum).compareToIgnoreCase(cellValue) == 0) {
                return row.get(colRetDataNum);
            }
        }

        return null;
    }
    
    /**
     * fontParams may hold FontName as String, FontHeightInPoints as Integer and Color as Short;
     * styleParams may hold FillForegroundColor as Short. Other value types throw
     * ClassCastException. Absent keys keep POI's defaults, and each call adds a new font and style
     * to the workbook.
     */
    public HSSFCellStyle createCellStyle(HashMap fontParams, HashMap styleParams) {
            HSSFWorkbook wb = excelWb; 
            HSSFFont hssfFont = wb.createFont();
            if(fontParams.containsKey("FontName")) {
                hssfFont.setFontName((String)fontParams.get("FontName"));
            }
            if(fontParams.containsKey("FontHeightInPoints")) {
                int fontHeight = ((Integer)fontParams.get("FontHeightInPoints")).intValue();
                hssfFont.setFontHeightInPoints((short)fontHeight);
            }
            if(fontParams.containsKey("Color")) {
                short color = ((Short)fontParams.get("Color")).shortValue();
                hssfFont.setColor(color);
            }
        
            HSSFCellStyle style = wb.createCellStyle();
            style.setFont(hssfFont);
  
            if(styleParams.containsKey("FillForegroundColor")){
                short color = ((Short)styleParams.get("FillForegroundColor")).shortValue();
                // The solid fill pattern is what makes the foreground colour show in the cell.
                style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                style.setFillForegroundColor(color);
            }
            return style;
    }
       
}
