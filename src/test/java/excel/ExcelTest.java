/*
 * Checks the Excel wrapper through its public methods: opening, saving and copying .xls files,
 * writing and reading cells and tables, loading column constraints, locating and trimming a table,
 * validating rows against those constraints, case-insensitive lookup, and cell styles, comments
 * and pictures via ExcelCell. Each test builds a fresh workbook in a temporary folder with
 * withSheet, and most reopen the saved file to check that changes reached the disk.
 */
package excel;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Resolves a file name inside the per-test temporary folder, so no test sees another's files.
     */
    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    /** A saved workbook at name with one sheet "data". */
    private Excel withSheet(String name) {
        // Constructing on a missing path creates the file, so the sheet must be added and saved
        // before a later reopen can find it.
        Excel e = new Excel(path(name));
        e.getWorkbook().createSheet("data");
        e.updateExcel();
        return e;
    }

    private static List<List> rows(List... rows) {
        return new ArrayList<List>(Arrays.asList(rows));
    }

    private static List<String> row(String... cells) {
        return new ArrayList<String>(Arrays.asList(cells));
    }

    /**
     * Reopens the file from disk, so it shows only what was saved, not the in-memory state of
     * another Excel instance.
     */
    private String rowAt(String file, int r) {
        Excel e = new Excel(file);
        return e.getRowData(e.getSheetByName("data").getRow(r)).toString();
    }

    @Test
    public void opensExistingCreatesMissingAndFailsWithoutFolder() {
        withSheet("a.xls");
        assertNotNull(new Excel(path("a.xls")).getSheetByName("data"));
        assertFalse(new File(path("new.xls")).exists());
        // The test expects the constructor to create and write a missing file, not just hold it in
        // memory.
        new Excel(path("new.xls"));
        assertTrue(new File(path("new.xls")).length() > 0);
        try {
            // The parent folder does not exist, so the file cannot be created and ExcelException
            // is expected.
            new Excel(path("nofolder/b.xls"));
            fail();
        } catch (ExcelException ex) {
            assertTrue(ex.getMessage().startsWith("Problem creating Excel file"));
        }
    }

    @Test
    public void updatesInPlaceAndCopiesWithoutTouchingSource() throws Exception {
        Excel e = withSheet("a.xls");
        e.setSheetCell("data", "x", 0, 0);
        e.updateExcel();
        // The saved bytes are taken after the first save so that the end of the test can prove
        // that neither the clone nor the second instance rewrote a.xls.
        byte[] saved = Files.readAllBytes(new File(path("a.xls")).toPath());
        assertEquals("[x]", rowAt(path("a.xls"), 0));
        e.setSheetCell("data", "y", 0, 0);
        // cloneExcel writes the unsaved "y" to b.xls while a.xls still holds "x" on disk.
        e.cloneExcel(path("b.xls"));
        // The two-argument form reads a.xls but saves to c.xls, which is why c.xls starts with "x"
        // and a.xls keeps its bytes after copy.updateExcel.
        Excel copy = new Excel(path("a.xls"), path("c.xls"));
        assertEquals("[y]", rowAt(path("b.xls"), 0));
        assertEquals("[x]", rowAt(path("c.xls"), 0));
        copy.setSheetCell("data", "z", 1, 0);
        copy.updateExcel();
        assertEquals("[z]", rowAt(path("c.xls"), 1));
        assertArrayEquals(saved, Files.readAllBytes(new File(path("a.xls")).toPath()));
    }

    @Test
    public void writesTableAtOffsetKeepingEveryCell() {
        Excel e = withSheet("a.xls");
        // Offset row 2, column 1: "a" lands in row 2 column 1, and the untouched column 0 reads
        // back as the leading empty string.
        e.setSheetData("data", rows(row("a", "b", "c"), row("d", "e")), 2, 1);
        e.updateExcel();
        assertEquals("[, a, b, c]", rowAt(path("a.xls"), 2));
        assertEquals("[, d, e]", rowAt(path("a.xls"), 3));
    }

    @Test
    public void readsRowsWithNumbersGapsAndBlankRows() {
        Excel e = withSheet("a.xls");
        HSSFSheet sh = e.getSheetByName("data");
        HSSFRow r = sh.createRow(0);
        // Numbers are expected back as "42" and "1.5", with no trailing ".0" on whole values, and
        // the unset column 1 is read as "".
        r.createCell((short) 0).setCellValue(42);
        r.createCell((short) 2).setCellValue(1.5);
        // A cell holding only a space is expected to yield an empty row, while row 2, which was
        // never created, is left out of the result.
        e.setSheetCell("data", " ", 1, 0);
        e.setSheetCell("data", "z", 3, 1);
        List<List> data = e.getSheetData(sh);
        assertEquals(rows(row("42", "", "1.5"), row(), row("", "z")), data);
    }

    @Test
    public void loadsConstraintsFromFileClasspathAndIndex() throws Exception {
        Excel e = withSheet("a.xls");
        File f = new File(path("c.xml"));
        Properties p = new Properties();
        p.setProperty("Col1_header", "Key");
        FileOutputStream out = new FileOutputStream(f);
        p.storeToXML(out, null);
        out.close();
        // Only the file-based call has its "Key" header written here; the "Code" and "Id" headers
        // are not written by this test, so they come from constraints Excel itself supplies for
        // the sheet name and for index 0.
        assertEquals("Key", e.setConstraintsByFile("file", f).get("file").getProperty("Col1_header"));
        assertEquals("Code", e.setConstraintsBySheetName("data").get("data").getProperty("Col1_header"));
        assertEquals("Id", e.setConstraintsBySheetIndex(0).get("data").getProperty("Col1_header"));
        assertEquals("v", e.setConstraint("data", "k", "v").get("data").getProperty("k"));
        // An unknown sheet name adds no entry to the returned map.
        assertFalse(e.setConstraint("unknown", "k", "v").containsKey("unknown"));
    }

    @Test
    public void locatesAndTrimsTheTable() {
        Excel e = withSheet("a.xls");
        e.setConstraintsBySheetName("data");
        List<List> data = rows(row("Title"), row(), row("Code", "", "Name"), row("A1", "", "Ann"), row("B2"));
        // Only the blank second row is dropped, leaving Title, the header, A1 and B2.
        data = e.removeEmptyRows(data);
        assertEquals(4, data.size());
        // The header is found by its first column matching the sheet's Col1_header ("Code"), at
        // index 1 after the blank row is removed.
        int header = e.findHeaderRow(data, "data");
        assertEquals(1, header);
        data = e.getTableData(data, header, data.size());
        // In the header Code, "", Name, only column 1 is blank; trimTable drops it and pads the
        // short B2 row to the header's two columns.
        assertEquals(Arrays.asList(1), e.findRowBlanks(data.get(0)));
        assertEquals(rows(row("Code", "Name"), row("A1", "Ann"), row("B2", "")),
                e.trimTable(data, e.findRowBlanks(data.get(0))));
        // With no matching header, findHeaderRow returns -1.
        assertEquals(-1, e.findHeaderRow(rows(row("Other")), "data"));
    }

    @Test
    public void checksRowsAndSplitsValidFromInvalid() {
        Excel e = withSheet("a.xls");
        e.setConstraintsBySheetName("data");
        List<String> head = row("Code", "Name", "Status", "Tags", "Note");
        assertEquals(row("OK", "OK", "OK", "OK", "OK"),
                e.checkRow(head, row("A1", "Ann", "ACTIVE", "red___blue", ""), "data", "___"));
        // Results follow the constraints loaded for "data": a warning carries a suggested value
        // after the colon, and a tag error names the failing part of the "___"-split list.
        assertEquals(row("Error1", "Error1", "Warning1:active", "Error3:pink", "OK"),
                e.checkRow(head, row("", "A", "", "red___pink", "x"), "data", "___"));
        // The row has four values, so the result has four entries even though the header has five.
        assertEquals(row("Error2", "OK", "Error3", "Error4:yellow"),
                e.checkRow(head, row("ABCDEF", "Bo", "gone", "yellow___red"), "data", "___"));

        List<List> data = rows(row("A1"), row(""), row("B2"));
        List<List> checks = rows(row("OK"), row("Error1"), row("Warning1:x"));
        // Rows whose check holds a Warning stay valid; only the Error1 row is dropped, and the
        // invalid lists are derived as data minus the valid rows and checks minus the valid
        // checks.
        List<List> valid = e.getValidData(data, checks);
        List<List> validChecks = e.getValidDataCheck(checks);
        assertEquals(rows(row("A1"), row("B2")), valid);
        assertEquals(rows(row("OK"), row("Warning1:x")), validChecks);
        assertEquals(rows(row("")), e.getInValidData(data, valid));
        assertEquals(rows(row("Error1")), e.getInValidDataCheck(checks, validChecks));
    }

    @Test
    public void looksUpIgnoringCase() {
        Excel e = withSheet("a.xls");
        e.setConstraintsBySheetName("data");
        List<List> data = rows(row("Code", "Name"), row("A1", "Ann"), row("B2", "Bob"));
        // Finds the row whose Name equals the value ignoring case and returns its Code; no match
        // returns null.
        assertEquals("B2", e.getDataFromExcel("Name", "BOB", "Code", data, "data"));
        assertNull(e.getDataFromExcel("Name", "Eve", "Code", data, "data"));
        // Rows inserted above the header must not break the lookup, and searching for "name" must
        // not match the header row itself.
        data.add(0, row("Title"));
        data.add(1, row("2026"));
        assertEquals("A1", e.getDataFromExcel("Name", "ann", "Code", data, "data"));
        assertNull(e.getDataFromExcel("Name", "name", "Code", data, "data"));
    }

    @Test
    public void stylesACell() {
        Excel e = withSheet("a.xls");
        HashMap font = new HashMap();
        HashMap style = new HashMap();
        font.put("FontName", "Tahoma");
        font.put("FontHeightInPoints", 8);
        font.put("Color", (short) 10);
        // Setting only a fill colour is expected to switch the pattern to SOLID_FOREGROUND as
        // well, as the later assertion checks.
        style.put("FillForegroundColor", (short) 13);
        new ExcelCell(e, "data", 0, 0).setStyle(e.createCellStyle(font, style));
        e.updateExcel();
        Excel back = new Excel(path("a.xls"));
        HSSFCellStyle s = back.getSheetByName("data").getRow(0).getCell((short) 0).getCellStyle();
        HSSFFont f = back.getWorkbook().getFontAt(s.getFontIndex());
        assertEquals("Tahoma", f.getFontName());
        assertEquals(8, f.getFontHeightInPoints());
        assertEquals(10, f.getColor());
        assertEquals(HSSFCellStyle.SOLID_FOREGROUND, s.getFillPattern());
        assertEquals(13, s.getFillForegroundColor());
    }

    @Test
    public void commentsACell() {
        Excel e = withSheet("a.xls");
        e.getWorkbook().createSheet("other");
        new ExcelCell(e, "data", 2, 1).setComment("data", "note");
        // Comments on two sheets check that each one lands on the sheet it was given.
        new ExcelCell(e, "other", 0, 0).setComment("other", "second");
        e.updateExcel();
        HSSFCell c = new Excel(path("a.xls")).getSheetByName("data").getRow(2).getCell((short) 1);
        assertEquals("note", c.getCellComment().getString().getString());
        c = new Excel(path("a.xls")).getSheetByName("other").getRow(0).getCell((short) 0);
        assertEquals("second", c.getCellComment().getString().getString());
    }

    @Test
    public void insertsPngAndJpegPictures() throws Exception {
        Excel e = withSheet("a.xls");
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", new File(path("p.png")));
        ImageIO.write(img, "jpg", new File(path("p.jpg")));
        // The last argument sets the row height in points: row 1 is expected at 40 after saving.
        new ExcelCell(e, "data", 1, 1).setPicture("data", path("p.png"), 1, 1, 40);
        new ExcelCell(e, "data", 3, 1).setPicture("data", path("p.jpg"), 3, 1, 30);
        // A value written afterwards in the picture's row must leave the 40-point height in place.
        new ExcelCell(e, "data", 1, 2).setValue("beside");
        e.updateExcel();
        Excel back = new Excel(path("a.xls"));
        assertEquals(2, back.getWorkbook().getAllPictures().size());
        assertEquals(40f, back.getSheetByName("data").getRow(1).getHeightInPoints(), 0.01);
    }
}
