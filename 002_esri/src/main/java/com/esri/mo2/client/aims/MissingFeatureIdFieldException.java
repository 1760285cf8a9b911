/*
 * Exception whose message is the localized MissingFeatureIdFieldException resource text, with no
 * arguments.
 */
package com.esri.mo2.client.aims;

public class MissingFeatureIdFieldException extends AIMSException {


    public MissingFeatureIdFieldException() {
        super(com.esri.mo2.util.Resource.formatMessage0("MissingFeatureIdFieldException"));
    }
}
