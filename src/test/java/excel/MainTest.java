/*
 * Runs excel.Main as a separate process and checks the workbooks it writes. Main uses fixed
 * "C:/..." paths, so file() creates their folders under the temporary root and runMain starts the
 * JVM there. The first test builds a template and an input sheet, then reads the Valid and Invalid
 * outputs back for row placement, error comments and fill colours. The second test runs Main with
 * neither input nor template present and expects no output.
 */
package excel;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs excel.Main in a child JVM whose working folder holds its "C:/..." input and template. */
public class MainTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fixed input path Main reads from, resolved against the child process's working folder.
     */
    private static final String INPUT = "C:/Documents and Settings/jdoe/My Documents/gramographimenoXLS_20080205.xls";

    private File file(String name) {
        // Only the parent folders are created; the file itself is not, which the second test
        // relies on.
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        return f;
    }

    private void runMain() throws Exception {
        // Uses the running JVM and classpath, so the child sees the same compiled classes;
        // inheritIO shows its output in the test log.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "excel.Main")
                .directory(tmp.getRoot()).inheritIO().start();
        // A non-zero exit code fails the test, so Main must end normally even with no input.
        assertEquals(0, p.waitFor());
    }

    private static HSSFCell cell(Excel e, int r, int c) {
        return e.getSheetByName("data").getRow(r).getCell((short) c);
    }

    private static String comment(Excel e, int r, int c) {
        return cell(e, r, c).getCellComment().getString().getString();
    }

    private static short fill(HSSFCell c) {
        return c.getCellStyle().getFillForegroundColor();
    }

    @Test
    public void writesValidAndInvalidRows() throws Exception {
        Excel template = new Excel(file("C:/Excelakia/1.xls").getPath());
        template.getWorkbook().createSheet("data");
        template.updateExcel();
        Excel in = new Excel(file(INPUT).getPath());
        in.getWorkbook().createSheet("data");
        in.setSheetRow("data", Arrays.asList("Report"), 0, 0);
        // Header at row 2 with a blank column 1, which the outputs are expected to drop.
        in.setSheetRow("data", Arrays.asList("Code", "", "Name", "Status", "Tags"), 2, 0);
        in.setSheetRow("data", Arrays.asList("A1", "", "Ann", "active", "red___green"), 3, 0);
        in.setSheetRow("data", Arrays.asList("ABCDEF", "", "C", "", "red___yellow"), 4, 0);
        // Rows are written out of order; the outputs list them by row, so B2 (row 5) comes before
        // D4 (row 8).
        in.setSheetRow("data", Arrays.asList("D4", "", "Dee", "active", "red___pink"), 8, 0);
        in.setSheetRow("data", Arrays.asList("B2", "", "Bob", "", "blue"), 5, 0);
        in.setSheetRow("data", Arrays.asList("Χρήματα", "", "Z", "", ""), 9, 0);
        in.setSheetRow("data", Arrays.asList("C3", "", "Cy", "active", "red"), 10, 0);
        in.updateExcel();
        runMain();

        Excel valid = new Excel(file("C:/Excelakia/Valid.xls").getPath());
        HSSFSheet v = valid.getSheetByName("data");
        // Output tables start at row 4 and column 1, leaving column 0 blank. B2's empty status
        // comes back as "active", the value its warning suggested.
        assertEquals("[, A1, Ann, active, red___green]", valid.getRowData(v.getRow(4)).toString());
        assertEquals("[, B2, Bob, active, blue]", valid.getRowData(v.getRow(5)).toString());
        // Only A1 and B2 are valid and only ABCDEF and D4 are invalid; the rows at 9 and 10 appear
        // in neither output.
        assertNull(v.getRow(6));
        assertEquals(42, fill(cell(valid, 5, 3)));

        Excel invalid = new Excel(file("C:/Excelakia/Invalid.xls").getPath());
        HSSFSheet iv = invalid.getSheetByName("data");
        assertEquals("[, ABCDEF, C, , red___yellow]", invalid.getRowData(iv.getRow(4)).toString());
        assertEquals("[, D4, Dee, active, red___pink]", invalid.getRowData(iv.getRow(5)).toString());
        assertNull(iv.getRow(6));
        // The numbered comment prefixes match the ErrorN codes checkRow gives for the same values.
        assertTrue(comment(invalid, 4, 1).startsWith("Σφάλμα2"));
        assertTrue(comment(invalid, 4, 2).startsWith("Σφάλμα1"));
        assertTrue(comment(invalid, 4, 4).startsWith("Σφάλμα4"));
        assertTrue(comment(invalid, 5, 4).startsWith("Σφάλμα3"));
        // Palette indexes 13, 42 and 9 mark an error cell, a warning-filled cell and a cell that
        // passed.
        assertEquals(13, fill(cell(invalid, 4, 4)));
        assertEquals(42, fill(cell(invalid, 4, 3)));
        assertEquals(9, fill(cell(invalid, 5, 2)));
    }

    @Test
    public void writesNothingWithoutDataSheet() throws Exception {
        // Neither file exists before Main runs, so no sheet can be read and neither output may
        // appear.
        file(INPUT);
        file("C:/Excelakia/1.xls");
        runMain();
        assertFalse(file("C:/Excelakia/Valid.xls").exists());
        assertFalse(file("C:/Excelakia/Invalid.xls").exists());
    }
}
