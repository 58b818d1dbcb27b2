/**
 * Implemented by screens that validate a buddy name, such as {@link BuddyListScreen}.
 */
interface BuddyNameValidator {

	/**
	 * Validates the specified buddy's name.
	 * 
	 * @param name
	 *            The buddy's name.
	 */
	public abstract void validateName(String name);
}
