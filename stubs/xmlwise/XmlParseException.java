/*
 * Stand-in for the xmlwise library's XmlParseException (not served as a jar).
 * A checked exception for a plist that cannot be read as one; only the constructor used here.
 */
package xmlwise;

public class XmlParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public XmlParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
