package p.sunmes.les.functions;

/*
 * Functional Interface
 */
public interface Action2 {
	/**
	 * Runs this action
	 */
	public void run();
}
