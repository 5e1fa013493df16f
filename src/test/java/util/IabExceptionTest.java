/*
 * Checks that an IabException built from a response code, a message and a cause gives that message
 * both as its own and in its result, and keeps the same cause object.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IabExceptionTest {

	@Test
	public void carriesItsResultsMessage() {
		IllegalStateException cause = new IllegalStateException();
		IabException e = new IabException(6, "Purchase failed", cause);
		assertEquals("Purchase failed", e.getMessage());
		assertEquals("Purchase failed", e.getResult().mMessage);
		assertSame(cause, e.getCause());
	}
}
