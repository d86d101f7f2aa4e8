package text.match;

/**
 * Base class for matchers that test a character sequence and carry a label.
 */
public abstract class TextMatcher {
	
	/**
	 * Stays null unless a subclass assigns it; getLabel then returns null.
	 */
	protected String label;
	public String getLabel() {
		return label;
	}

	abstract public boolean matches(CharSequence str, boolean exactly);
}
