/*
 * Opens AuthServiceFrame on stubs built as dynamic proxies: a WritableFolder whose getPath returns
 * /geo, a one-field GcdStyle and a factory whose createGeocoder always throws. The test then
 * presses OK. The frame must stay visible with the default cursor and show a dialog owned by the
 * frame, and the test polls for that dialog. The frame is disposed in a finally block, so a failed
 * assert still frees it.
 */
package com.esri.mo2.ui.gcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.esri.mo2.data.gcd.BasePropertySequence;
import com.esri.mo2.data.gcd.FieldEntry;
import com.esri.mo2.data.gcd.GcdFactory;
import com.esri.mo2.data.gcd.GcdStyle;
import com.esri.mo2.data.gcd.Geocoder;
import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.data.gcd.PropertySequence;
import com.esri.mo2.src.sys.WritableFolder;

import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JDialog;

import org.junit.Assume;
import org.junit.Test;

/**
 * The geocoder properties frame that the catalog opens on a database connection (New > Add
 * Locator), on a style of one required street field.
 */
public class AuthServiceFrameTest {

  /** The interface, answering each method named in answers with its value, any other with 0 or null. */
  private static Object stub(Class type, final HashMap answers) {
    // Answers are looked up by method name alone, so overloads share one answer and the arguments
    // are ignored. A method not in the map returns Integer 0 if its return type is int, and null
    // otherwise.
    return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) {
        if (answers.containsKey(method.getName())) {
          return answers.get(method.getName());
        }
        return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
      }
    });
  }

  /** A style with the entries a locator style file holds, and its one field. */
  private static GcdStyle style() {
    BasePropertySequence data = new BasePropertySequence();
    // Keys and values alternate in one flat array. The loop below steps by two, so the array must
    // have even length: here 20 strings make 10 properties.
    String[] entries = { "DBEnv.Library", "LocationQueryEngine", "DBEnv.CLSID", "x",
        "Locator.FactoryLibrary", "LocationQueryEngine", "Locator.FactoryCLSID", "y",
        "RD.Func", "LocationQueryEngine.Match", "RD.Val.Table1.ID", "ID", "RD.Val.Table1.Shape", "Shape",
        "RD.Val.Table1.STREET", "NAME", "Fields", "Street", "FieldNames.0", "ADDRESS" };
    for (int i = 0; i < entries.length; i += 2) {
      data.addProperty(entries[i], entries[i + 1]);
    }
    // The field's alias NAME matches the value given for RD.Val.Table1.STREET in the style data.
    FieldEntry street = new FieldEntry("STREET");
    street.setFieldDescription("Street");
    street.setRequiredProperty(true);
    street.addAlias("NAME");
    ArrayList fields = new ArrayList();
    fields.add(street);
    HashMap answers = new HashMap();
    answers.put("getStyleFileData", data);
    answers.put("getFieldEntries", fields);
    // Both field queries return the same one-element list.
    answers.put("getFieldsWithAliases", fields);
    answers.put("getOutputSettings", new int[] { -1, -1, -1, -1, -1 });
    return (GcdStyle) stub(GcdStyle.class, answers);
  }

  @Test
  public void aGeocoderThatCannotBeMadeKeepsTheFrameOpenAndSaysWhy() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    final GcdStyle style = style();
    GcdFactory factory = new GcdFactory() {
      public Geocoder createGeocoder(PropertySequence properties, String file) throws GeocoderException {
        // The exception message is a key with the target file name appended.
        throw new GeocoderException("GcdLOCWriteError" + file);
      }
      public GcdStyle getGcdStyle(String name) {
        return style;
      }
      public ArrayList getAvailableGcdStyles() {
        ArrayList names = new ArrayList();
        names.add("Streets");
        return names;
      }
      public PropertySequence createPropertySequence() {
        return new BasePropertySequence();
      }
    };
    HashMap folder = new HashMap();
    folder.put("getPath", "/geo");
    AuthServiceFrame frame = new AuthServiceFrame((WritableFolder) stub(WritableFolder.class, folder), factory);
    frame.setVisible(true);
    try {
      // onOk is called directly, with a null event.
      frame.onOk(null);
      assertTrue(frame.isVisible());
      assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
      JDialog message = null;
      // This gives the message up to 100 checks 50 ms apart, about five seconds, to appear. Only a
      // showing dialog whose owner is this frame counts.
      for (int i = 0; i < 100 && message == null; i++) {
        Thread.sleep(50);
        Window[] windows = Window.getWindows();
        for (int k = 0; k < windows.length; k++) {
          if (windows[k] instanceof JDialog && windows[k].isShowing() && windows[k].getOwner() == frame) {
            message = (JDialog) windows[k];
          }
        }
      }
      assertNotNull(message);
      // The message is hidden so that no window outlives the test.
      message.setVisible(false);
    } finally {
      frame.dispose();
    }
  }
}
