/*
 * Checked exception carrying only a message, with a fixed serialVersionUID.
 */
package unnamed;

public class FlagException extends Exception {

    public FlagException(String message) {
        super(message);
    }

    public static final long serialVersionUID = -7323249827281485390L;

}
