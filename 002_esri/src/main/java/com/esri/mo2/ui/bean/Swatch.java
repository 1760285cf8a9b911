/*
 * Draws a 16-by-16 legend swatch for one or more renderer legend classes and, when clicked, sends
 * a SWATCH TocEvent through the legend's Toc. The renderers array and the index array are
 * parallel: entry i of each belongs together, and a negative index means that entry is skipped.
 * getWhereClause turns the value-map classes shown here into one query expression.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ValueMapRenderer;

/**************************************************************************
*
* The MapObjects Java Edition Swatch Java Bean (swing only).
*/
public class  Swatch extends javax.swing.JComponent
{

    /**
     * Used for the preferred size, the background fill and the size each swatch is drawn at.
     */
    private static final int ICON_SIZE = 16;

	private int[] legendClassIndexes;
	private Renderer[] renderers;
    private FeatureLegend legend;
    private static final String AND_OPERATOR = " and ";
    private static final String OPEN_PAREN = " ( ";
    private static final String CLOSE_PAREN = " ) ";

	public Swatch(FeatureLegend legend, int[] legendClassIndexes, Renderer[] renderers)
	{
     this.legend = legend;
		this.renderers = renderers;
		// Cloning the index array means later changes to the caller's array do not reach this
		// swatch; the renderers array is kept as passed.
		this.legendClassIndexes = legendClassIndexes.clone();

        // handle the case where this swatch is clicked:
        this.addMouseListener(new ClickListener());
	}
       /**
        *   MouseListener we add to respond when someone clicks on the swatch.
        *   The toc's fireTocEvent() lets us notify interested TocListeners.
        */
        private final class ClickListener extends java.awt.event.MouseAdapter
        {
         public void mouseClicked(java.awt.event.MouseEvent e)
         {
            // The Toc is the event source; the legend, this swatch and the mouse event are carried
            // so listeners can see which swatch was clicked.
            TocEvent tocEvent = new TocEvent(legend.getToc(), TocEvent.SWATCH, legend, Swatch.this, e);

            // notify the TOC's listeners
            legend.getToc().fireTocEvent( tocEvent);
         }
        }
	
	public java.awt.Dimension getPreferredSize() {  return new java.awt.Dimension(ICON_SIZE, ICON_SIZE); }

	public int getRendererCount() {  return this.renderers.length; }

	public Renderer getRenderer(int index) { return this.renderers[index]; }

	public int getLegendClassIndex(int index) { return this.legendClassIndexes[index]; }
        
        /**
         * Only entries with a ValueMapRenderer, a non-negative index and a non-null class value
         * contribute; returns null when none do.
         */
        public String getWhereClause(){
            int i;
        	Renderer renderer;
        	String wClause = null;
        	int index;

            for(i = 0; i < getRendererCount(); i++){
		      renderer = this.renderers[i];
		      index = this.legendClassIndexes[i];
		      
		      if (!(index < 0)) {

			    if (renderer instanceof ValueMapRenderer) {
                               ValueMapRenderer vmRenderer = (ValueMapRenderer)renderer;
                               Field renderField = vmRenderer.getField();
				       LegendClass lc = vmRenderer.getLegendClass(index);
                               Object val = null;
                               String clXtn = null;
                               Object valObj = lc.getValue();   
                               if(valObj != null){
                                   if(valObj instanceof com.esri.mo2.map.draw.Range){

                                    com.esri.mo2.map.draw.Range range = (com.esri.mo2.map.draw.Range)valObj;
                                    // A Range gives lower-inclusive, upper-exclusive bounds: field
                                    // >= lower and field < upper.
                                    String clause1 = com.esri.mo2.data.qb.QueryEnvironment.constructSimpleExpression(renderField.getName(), ">=", range.getLower());  
                                    clause1 = clause1 + AND_OPERATOR;
                                    String clause2 = com.esri.mo2.data.qb.QueryEnvironment.constructSimpleExpression(renderField.getName(), "<", range.getUpper());  
                                    clXtn = clause1 + clause2;
 			            }
                                   else{
                                    clXtn = com.esri.mo2.data.qb.QueryEnvironment.constructSimpleExpression(renderField.getName(), "=", valObj);  
                                   }
                                   // The first clause is used as is; each later one wraps what
                                   // exists. For clauses c1 then c2 the result is " ( c1 )  and  (
                                   // c2 ) ", and a third wraps that whole string again.
                                   wClause = wClause == null? 
                                                    clXtn : 
                                                    OPEN_PAREN + wClause + CLOSE_PAREN + AND_OPERATOR + OPEN_PAREN + clXtn + CLOSE_PAREN;  
				}
			    }
		    }// end if
          
            }// end for
			
		      
        	
		 return wClause;
	}


	

	public final void paintComponent(java.awt.Graphics g) {
		super.paintComponent(g);
		// Get graphics context
		java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;

		// The Toc background is filled first so each swatch draws over it, and stacked swatches
		// overlap in array order.
		g2.setColor( legend.getToc().getBackground() );
		g2.fillRect( 0, 0, ICON_SIZE, ICON_SIZE );

		// Loops over the index array, so renderers must be at least as long.
		for (int i = 0; i < this.legendClassIndexes.length; i++) {
			Renderer renderer = this.renderers[i];
			int index = this.legendClassIndexes[i];
			if (index >= 0){
				renderer.drawSwatch(g2, renderer.getLegendSwatchFeature(index), ICON_SIZE, ICON_SIZE);
			}
		}
	}
}
