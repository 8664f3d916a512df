/*
 * Plain JUnit tests of BasicProtocol parsing.
 */
package com.jalravel.module.webview.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Runs without Robolectric because BasicProtocol uses only Java classes.
 */
public class BasicProtocolTest {

    @Test
    public void splitsTypeTargetAndDecodedParams() {
        // "%E9%A6%96" is UTF-8 percent-encoding and '+' is a space, and "flag" has no '=' so it
        // adds nothing.
        BasicProtocol protocol = new BasicProtocol("umsapp://view/webview?url=http%3A%2F%2Fa.cn%2Fp%3Fq%3D1&name=%E9%A6%96+page&flag");
        assertEquals("view", protocol.getType());
        assertEquals("webview", protocol.getTarget());
        assertEquals("http://a.cn/p?q=1", protocol.getParams().get("url"));
        assertEquals("首 page", protocol.getParams().get("name"));
        // Only url and name are kept, which shows that the bare flag was skipped.
        assertEquals(2, protocol.getParams().size());

        // The first '?' starts the query, so the later raw '?' stays inside the url value. "100%"
        // is a malformed escape.
        BasicProtocol raw = new BasicProtocol("umsapp://data/events?url=http://a.cn/p?systemBack=1&rate=100%");
        assertEquals("events", raw.getTarget());
        assertEquals("http://a.cn/p?systemBack=1", raw.getParams().get("url"));
        // Decoding "100%" throws, so the raw value is kept.
        assertEquals("100%", raw.getParams().get("rate"));
    }

    @Test
    public void anythingButUmsappHasNoTargetOrParams() {
        // A non-umsapp link is not parsed at all, even with a view/webview-like path and a query.
        BasicProtocol protocol = new BasicProtocol("http://a.cn/view/webview?url=x");
        assertEquals("", protocol.getTarget());
        assertTrue(protocol.getParams().isEmpty());
        // A null link leaves the type as the empty string, not null.
        assertEquals("", new BasicProtocol(null).getType());
    }
}
