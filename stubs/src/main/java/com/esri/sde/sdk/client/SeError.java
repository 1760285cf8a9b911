// Stand-in for the SeError class of the spatial database server's client SDK (not available here):
// the error code and texts that an SeException carries.
package com.esri.sde.sdk.client;

public class SeError {
    private final int sdeError;
    private final String errDesc;

    SeError(int sdeError, String errDesc) {
        this.sdeError = sdeError;
        this.errDesc = errDesc;
    }

    public int getSdeError() {
        return sdeError;
    }

    public String getErrDesc() {
        return errDesc;
    }

    /** The server's extended message: the description with the code. */
    public String getExtErrMsg() {
        return errDesc + " (" + sdeError + ")";
    }

    public int getExtError() {
        return sdeError;
    }
}
