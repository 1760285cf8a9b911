/*
 * Fills a database of its own name once for the class through SdeLayerSourceTest.fillDatabase,
 * then provokes two SDK errors. One asks a geocoder factory for a locator after its connection is
 * closed and checks the exception's text and code; the other reads the fields of a table that does
 * not exist and collects what the global MessageCentre delivers about it.
 */
package com.esri.mo2.client.sde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.MessageEvent;
import com.esri.mo2.util.MessageListener;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeTable;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An error of the SDK reaches the user: as the message and code of the exception that the geocoder
 * throws, or logged to the message centre with the server's extended message. (A refused login is
 * in SdeLayerSourceTest.)
 */
public class SdeErrorTest {
    private static final String DB = "errordb";

    @BeforeClass
    public static void fill() throws Exception {
        SdeLayerSourceTest.fillDatabase(SdeLayerSourceTest.HOST, 5151, DB, SdeLayerSourceTest.USER, SdeLayerSourceTest.PASSWORD);
    }

    @Test
    public void aLocatorErrorCarriesTheServersMessageAndCode() throws Exception {
        SeConnection connection = new SeConnection(SdeLayerSourceTest.HOST, 5151, DB, SdeLayerSourceTest.USER, SdeLayerSourceTest.PASSWORD);
        SdeGcdFactory factory = new SdeGcdFactory(connection);
        // Closed after the factory is built, so the failure comes from getGeocoder and not from
        // the constructor.
        connection.close();
        try {
            factory.getGeocoder("streets", null);
            fail("a closed connection has no locators");
        } catch (GeocoderException e) {
            // The SDK code -10 appears both at the end of the message and as val().
            assertEquals("Connection closed (-10)", e.getMessage());
            assertEquals(-10, e.val());
        }
    }

    @Test
    public void aFailedReadIsLoggedWithTheExtendedMessage() throws Exception {
        final List<MessageEvent> events = new ArrayList<>();
        SeConnection connection = new SeConnection(SdeLayerSourceTest.HOST, 5151, DB, SdeLayerSourceTest.USER, SdeLayerSourceTest.PASSWORD);
        final SdeTable missing = new SdeTable(new SeTable(connection, "NO_SUCH_TABLE"), connection);
        MessageListener listener = new MessageListener() {
            public void exception(MessageEvent event) {
                synchronized (events) {
                    // MessageCentre.get() is shared by everything, so only events whose source is
                    // this table are kept.
                    if (event.getSource() == missing)
                        events.add(event);
                }
            }

            public void message(MessageEvent event) {
                // Messages join the same list as exceptions, so both keep one arrival order.
                exception(event);
            }
        };
        MessageCentre.get().addMessageListener(listener);
        assertNull(missing.getFields());
        // Polls up to 100 times 20 ms, about two seconds, until two events have arrived.
        for (int wait = 0; wait < 100 && events.size() < 2; wait++)
            Thread.sleep(20);
        synchronized (events) {
            assertTrue(events.get(0).getException() instanceof SeException);
            assertEquals("Table NO_SUCH_TABLE does not exist (-37)", events.get(1).getMessage());
            assertEquals(2, events.get(1).getLevel());
        }
    }
}
