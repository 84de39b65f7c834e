/*
 * Unchecked exception whose getMessage returns the text given at construction.
 */
package excel;

public class ExcelException extends RuntimeException {
    private String message;
    public ExcelException(String msg) {
        message = msg;
    }
    
    public @Override String getMessage() {
        return message;
    }
}
