/*
 * Wraps one HSSF cell of an Excel workbook, created at a fixed row and column, and sets its text,
 * style, comment or a picture. Comments and pictures are drawn on the per-sheet patriarch held by
 * Excel: each setter calls prepareComments and then reads excel.patr, so those two steps must stay
 * together. Nothing reaches disk until the owning Excel's updateExcel runs.
 */
package excel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * A single cell; creating one writes a new cell into the named sheet, in the row already there
 * or a new one.
 */
public class ExcelCell {
    /**
     * Position given at construction, returned by the getters and used by setPicture to pick the
     * row to resize.
     */
    protected int rowNo;
    protected int colNo;
    protected HSSFCell cell;
    protected Excel excel;
    public ExcelCell(Excel excelFile, String sheetName, int rowNumber, int colNumber)
    {
        rowNo = rowNumber;
        colNo = colNumber;
        excel = excelFile;
        HSSFSheet sheet = excelFile.getSheetByName(sheetName);
        HSSFRow newRow = sheet.getRow(rowNumber);
        if (newRow == null) {
            newRow = sheet.createRow(rowNumber);
        }
        // The short cast limits the column number to the short range.
        cell = newRow.createCell((short)colNumber);
    }
    
    /**
     * The value is always stored as text, even when it looks like a number.
     */
    public void setValue(String value) {
    	cell.setCellValue(new HSSFRichTextString(value));
    }
    
    public void setStyle(HSSFCellStyle style) {
        cell.setCellStyle(style);
    }
    
    public void setComment(String sheetName, String comment) {
        // The comment is drawn on the patriarch of sheetName, created on the first use of that sheet.
        excel.prepareComments(sheetName);
        HSSFPatriarch patr = excel.patr;
        // Every comment gets the same box from column 1, row 1 to column 3, row 4, wherever its
        // cell is.
        HSSFComment comment1 = patr.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 1, 1, (short) 3, 4));
        comment1.setString(new HSSFRichTextString(comment));
        comment1.setAuthor("Excel API");
        cell.setCellComment(comment1);        
    }
    
    public int getRowNumber() {
    	return rowNo;
    }    
    
    public int getColNumber() {
    	return colNo;
    } 
    
    /**
     * The anchor spans from column colNo to colNo + 1 within row rowNo, using the parameters,
     * which shadow the fields; the row set to picHeightInPoints tall is this cell's own row,
     * this.rowNo, which must already exist.
     */
    public void setPicture(String sheetName, String picPath, int rowNo, int colNo, int picHeightInPoints) throws ExcelException{
    	try {             
            excel.prepareComments(sheetName);
            HSSFPatriarch patr = excel.patr;
            int endCol = colNo + 1;
            HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 0, 255, (short)colNo, rowNo, (short)endCol, rowNo);
            anchor.setAnchorType(2);
            HSSFPicture picture = patr.createPicture(anchor, loadPicture(picPath, excel.getWorkbook()));
            excel.getSheetByName(sheetName).getRow(this.rowNo).setHeightInPoints(picHeightInPoints);
            picture.setLineWidth(HSSFPicture.LINEWIDTH_DEFAULT);
        } catch (IOException ex) {
            Logger.getLogger(ExcelCell.class.getName()).log(Level.SEVERE, null, ex);
            throw new ExcelException("Problem inserting picture in Excel:\n" + ex.getMessage());
        }
    }
      
    /**
     * Reads the file byte by byte into memory, adds it to the workbook's picture store and returns
     * the index createPicture needs. JPEG is chosen for jpg or jpeg in all-lower or all-upper
     * case, PNG for png in any case.
     */
    private int loadPicture(String path, HSSFWorkbook wb) throws IOException {
        int pictureIndex;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
        	fis = new FileInputStream(path);
            bos = new ByteArrayOutputStream();
            int c;
            while ((c = fis.read()) != -1) {
                bos.write(c);
           }
            if(path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("JPG") || path.endsWith("JPEG")) {
                    pictureIndex = wb.addPicture(bos.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
            }
            else
                if(path.toLowerCase().endsWith("png")) {
                    pictureIndex = wb.addPicture(bos.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG);
                }
                else{
                	// any other extension is stored as JPEG
                	pictureIndex = wb.addPicture(bos.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
                }
        } finally {
            if (fis != null) {
              fis.close();
            }
            if (bos != null) {
              bos.close();
            }
        }
        return pictureIndex;
    }
   
}
