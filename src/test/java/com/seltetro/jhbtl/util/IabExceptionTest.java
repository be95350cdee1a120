/*
 * Checks that both `IabException` constructors carry their result: the result-and-cause form keeps
 * the very `IabResult` and cause given, and the code-and-text form builds a result with that
 * response code, with the text as the message.
 */
package com.seltetro.jhbtl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IabExceptionTest {
    @Test
    public void carriesItsResultAndMessage() {
        IabResult result = new IabResult(6, "Error");
        Exception cause = new Exception();
        IabException e = new IabException(result, cause);
        assertSame(result, e.getResult());
        assertEquals("Error", e.getMessage());
        assertSame(cause, e.getCause());
        e = new IabException(7, "Owned");
        assertEquals(7, e.getResult().mResponse);
        assertEquals("Owned", e.getMessage());
    }
}
