/*
 * Button that shows a TriangleIcon and a move cursor, and stores a guide position and value. The
 * position and value are only stored and returned here, and each stays null until it is set.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Cursor;

import javax.swing.JButton;

class GuideButton extends JButton {

	  /**
	   * Static, so every guide button shares one move cursor.
	   */
	  private static final Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);


	  private Integer guidePosition;
	  private Double guideValue;

	  public GuideButton(TriangleIcon icon) {
	    super(icon);
	    setCursor(moveCursor);
	  }

	  public void setGuidePosition(Integer position) {
	    this.guidePosition = position;
	  }

	  public Integer getGuidePosition() {
	    return guidePosition;
	  }

	  public void setGuideValue(Double value) {
	    this.guideValue = value;
	  }

	  public Double getGuideValue() {
	    return guideValue;
	  }

}
