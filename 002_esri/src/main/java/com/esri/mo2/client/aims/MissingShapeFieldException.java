/*
 * Exception whose message is the localized MissingShapeFieldException resource text, with no
 * arguments.
 */
package com.esri.mo2.client.aims;

public class MissingShapeFieldException extends AIMSException {

    public MissingShapeFieldException() {
        super(com.esri.mo2.util.Resource.formatMessage0("MissingShapeFieldException"));
    }
}
