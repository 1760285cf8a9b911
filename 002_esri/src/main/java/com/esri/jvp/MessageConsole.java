/*
 * A message dialog that also listens for message events, appending each exception and each message
 * under the class name of the event's source.
 */
package com.esri.jvp;

import com.esri.mo2.ui.dlg.MessageDialog;
import com.esri.mo2.util.MessageEvent;
import com.esri.mo2.util.MessageListener;

final class MessageConsole extends MessageDialog implements MessageListener {
    public MessageConsole() {
    }

    public void exception( MessageEvent e ) {
        append( e.getSource().getClass().getName(), e.getException() );
    }

    public void message( MessageEvent e ) {
        // Empty messages are dropped; exceptions are always appended.
        if( e.getMessage().length() > 0 ) {
            append( e.getSource().getClass().getName(), e.getMessage(), e.getLevel() );
        }
    }
}
