package p.sunmes.les.functions;

/*
 * Functional Interface
 */
public interface Consumer<T> {
	/**
	 * Gives a instance of T
	 * 
	 * @param user
	 *            The instance
	 */
	public void accept(final T user);
}
