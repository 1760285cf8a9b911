/*
 * Table model event that also carries whether row loading has finished, so listeners can tell a
 * batch update from the final one.
 */
package com.esri.mo2.ui.tbl;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

class TableLoadingEvent extends TableModelEvent {

    private boolean loadingFinished = false;


    public TableLoadingEvent( TableModel source, boolean loadingFinished ) {
        super( source );
        this.loadingFinished = loadingFinished;
    }


    public boolean isLoadingFinished() {
        return loadingFinished;
    }
}
