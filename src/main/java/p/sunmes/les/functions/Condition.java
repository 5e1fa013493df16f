package p.sunmes.les.functions;

/**
 * Tests a condition
 *
 */
public interface Condition {
	/**
	 * Returns if it met a condition
	 * @return true - met, false - not met
	 */
	public boolean test();
}
