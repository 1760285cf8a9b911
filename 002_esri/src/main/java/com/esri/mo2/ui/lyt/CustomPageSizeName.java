/*
 * Page size option labelled CUSTOM that starts as an 11 by 8.5 inch page.
 */
package com.esri.mo2.ui.lyt;

class CustomPageSizeName extends PageSizeName {

  public CustomPageSizeName() {
    setPageSize(new PageSize(11f, 8.5f, PageSize.INCH));
  }

  public String toString() {
    return "CUSTOM";
  }
}
