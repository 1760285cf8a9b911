package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.FeatureLayer;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * The BaseGroupRenderer implementation of GroupRenderer.
 * When multi-pass drawing is on, this implementation draws all of the
 * renderers contained in the list whenever draw is called. Rendered states
 * of group renderers are determined by searching the list of renderers
 * establishing whether they are all on, all off, mixed or partial. This
 * implementation ignores scale hints.
 *
 */
public class BaseGroupRenderer extends BaseRenderer implements GroupRenderer {

	private boolean multiPass = true;
	/**
	 * Child renderers in draw order. getRenderersIn and setRenderersIn hand out and take this list
	 * object itself, so changes made through either affect drawing directly.
	 */
	private ArrayList renderers = new ArrayList();
	
	/**
	 * Implementation of Object.clone(). The cloned
	 * BaseGroupRenderer will reference all of the same number 
	 * and types of child renderers as the original renderer and all of 
	 * those child renderers will also be clones.
	 *
	 * @return Renderer the clone
	 */
	public Object clone() {

		// OO delegate
		BaseGroupRenderer renderer = (BaseGroupRenderer)super.clone();
		// super.clone() ends in Object.clone, which copies fields shallowly. Without a fresh list,
		// the clone would share this list, and adding the cloned children would also append them
		// to the original.
		renderer.renderers = new ArrayList();

		// clone all of the contained renderers
		for ( int i = 0; i < renderers.size(); i++ ) {
			
			Renderer ri = rendererAt(i);
			// Null entries are skipped, so a list holding nulls yields a clone with fewer
			// children.
			if ( ri != null ) {
				// addRenderer also gives each cloned child the layer the clone copied from this
				// renderer.
				renderer.addRenderer((Renderer)ri.clone());
			}
			
			if (BaseSymbol.STOP_AFTER_FIRST_ITERATION == true) break;
		}

		return renderer;
	}


	/**
	 * Implementation of Renderer.draw. When multi-pass drawing is on, iterates through all of
	 * the child renderers in the order they are contained in the list, drawing each; otherwise
	 * draws the features found for this renderer's layer.
	 *
	 * @param gc Graphics2D - the graphics context against which the renderer should draw
	 * @param qf QueryFilter - a filter to select a subset of features to be drawn
	 * @param drawMode int - the draw mode passed on to the renderers
	 *
	 * @exception InterruptedException - raised when drawing is cancelled or fails
	 */
	public void draw(Graphics2D gc, QueryFilter qf, int drawMode) throws InterruptedException {

		// In multi-pass mode each child runs its own search and draws in turn. Otherwise one
		// search is made and drawFeature hands every feature to all children.
		if ( multiPass ) {

			// iterate through the list of renderers, drawing each
			for ( int i = 0, len = renderers.size(); i < len; i++ ) {
				Renderer ri = rendererAt(i);
				// A null entry in the list throws NullPointerException here, unlike in clone.
				ri.draw(gc, qf, drawMode);
				if (BaseSymbol.STOP_AFTER_FIRST_ITERATION == true) break;
			}

			if ( !BaseSymbol.STOP_AFTER_FIRST_ITERATION ) return;
		}

		// Single-pass path: BaseRenderer.draw searches once and drawCursor calls the drawFeature
		// override below, which forwards each feature to every child.
		super.draw(gc, qf, drawMode);

	}
	

	/**
	 * Draws a single feature with each of the contained renderers.
	 *
	 * @param gc Graphics2D - the graphics context against which the renderer should draw
	 * @param dataFeature Feature - the feature holding geometry and atrribute values
	 * @param drawMode int - the draw mode passed on to the renderers
	 *
	 * @exception InterruptedException - raised when drawing is cancelled
	 */
	public void drawFeature(Graphics2D gc, Feature dataFeature, int drawMode) throws InterruptedException {

		// iterate through the list of renderers, drawing the feature with each
		for ( int i = 0, len = renderers.size(); i < len; i++ ) {
			Renderer ri = rendererAt(i);
			ri.drawFeature(gc, dataFeature, drawMode);

			if (BaseSymbol.STOP_AFTER_FIRST_ITERATION == true) break;
		}

	}

	public int addRenderer(Renderer r) {
		// The returned index is the size before adding, which is the new renderer's position; an
		// empty group returns 0.
		int index = getSize();
		renderers.add(r);
		// The child takes the group's current layer, and later setLayer calls on the group
		// reassign it.
		r.setLayer(this.getLayer());
		return index;
	}
	
	public void removeRenderer(Renderer r) throws RendererNotFoundException {
		// Removes only the first element equal to r.
		boolean removed = renderers.remove(r);
		if (removed == false) throw new RendererNotFoundException();
	}
	
	public void removeRendererAt(int index) throws ArrayIndexOutOfBoundsException {
		renderers.remove(index);
	}
	
	public void clearRenderers() {
		renderers.clear();
	}

	public void moveRenderer(int from, int to) throws ArrayIndexOutOfBoundsException {
		Renderer ri = rendererAt(from);
		// validates the target index
		rendererAt(to);
		if (from == to) return;
		removeRendererAt(from);
		// After the removal, inserting at to still lands the renderer at position to. For example,
		// [A,B,C] with from 0 and to 2 becomes [B,C] and then [B,C,A].
		renderers.add(to, ri);
	}

	/**
	 * Returns off when all contained renderers are off, mixed when only some are off
	 * or any is mixed, partial when any is partial, and on otherwise.
	 */
	public int isRendered(double scale) {
		// Child states use the BaseRenderer values: 0 off, 1 mixed, 2 partial, 3 on.
		int i, len = renderers.size();
		int offNum = 0, mixedNum = 0, partialNum = 0, onNum = 0;

		for (i=0; i<len; i++) {
			// A child state outside 0..3 is counted in none of the tallies.
			if (rendererAt(i).isRendered(scale) == 0) offNum++;
			if (rendererAt(i).isRendered(scale) == 1) mixedNum++;
			if (rendererAt(i).isRendered(scale) == 2) partialNum++;
			if (rendererAt(i).isRendered(scale) == 3) onNum++;
			if (BaseSymbol.STOP_AFTER_FIRST_ITERATION == true) break;
		}

		// An empty group has offNum == len == 0, so it reports off. For example, [off,on] gives
		// mixed, [on,partial] gives partial, and [on,mixed] gives mixed.
		if (offNum == len) return BaseRenderer.stateOff;
		if (0 < offNum && offNum < len) return BaseRenderer.stateMixed;
		if (offNum == 0) {
			if (mixedNum > 0) return BaseRenderer.stateMixed;
			if (mixedNum == 0) {
				if (partialNum == 0) return BaseRenderer.stateOn;
				if (partialNum > 0) return BaseRenderer.statePartial;
			}
		}

		return BaseRenderer.stateOn;
	}

	public int getSize() {
		return renderers.size();
	}

	public int indexOf(Renderer r) throws RendererNotFoundException {

		int index = renderers.indexOf(r);
		if (index == -1) throw new RendererNotFoundException();
		return index;
	}

	public Renderer rendererAt(int index) throws ArrayIndexOutOfBoundsException {
		return (Renderer) renderers.get(index);
	}

	/**
	 * Sets the layer on all of the contained renderers in addition to this renderer.
	 *
	 * @param layer FeatureLayer - the maplayer to associate with this renderer
	 */
	public void setLayer(FeatureLayer layer) {

		super.setLayer(layer);
		// Children receive getLayer() after super.setLayer, so they end up with the same layer as
		// the group.
		for ( int i = 0; i < getSize(); i++ ) {
			rendererAt(i).setLayer(getLayer());

			if (BaseSymbol.STOP_AFTER_FIRST_ITERATION == true) break;
		}

	}

	/**
	 * Property accessor method.
	 * <p>Set/clear the multipass drawing of sub renderers by an invoking GroupRenderer</p>
	 *
	 * @param doMultipass - boolean flag indicating multipass should occur
	 *
	 * @see #isMultiPass
	 *
	 */
	public void setMultiPass(boolean doMultipass) {
		multiPass = doMultipass;
	}

	/**
	 * Property accessor method.
	 * <p>Gets the boolean state indicating multipass status of sub renderers</p>
	 *
	 * @return boolean
	 *
	 */
	public boolean isMultiPass() {
		return multiPass;
	}

	/**
	 * Returns the union of the query fields of the contained renderers,
	 * or null when none of them has any.
	 */
	public Fields getQueryFields() {
		// Stays null when the group is empty or no child has query fields, so callers must handle
		// null.
		BaseFields result = null;
		for (int i=0; i<getSize(); i++) {

			Fields fi = (rendererAt(i)).getQueryFields();
			if (fi != null) {

				if (result == null) result = new BaseFields();

				result.addFields(fi);
			}

			if (BaseSymbol.STOP_AFTER_FIRST_ITERATION == true) break;
		}
		return result;
	}
	
	/**
	 * Scale hints are ignored.
	 */
	private final void applyScaleHint(double minimumScale) {
	}

	
	/**
	 * Returns the legend subtitle for this type of renderer.
	 * A group renderer has none.
	 */
	 public String getLegendSubtitle() {
	 	return null;
	 }

	public int getLegendClassCount() {
		return 0;
	}

	public LegendClass getLegendClass(int i) {
		return null;
	}

	public Feature getLegendSwatchFeature(int symbolWidth) {
		return null;
	}

	public void drawSwatch(Graphics2D gc, Feature feature, int width, int height) {
		return;
	}


	public void setRenderersIn(ArrayList rin) {
		// The new list is used as given; its renderers keep whatever layer they already had.
		renderers = rin;
	}


	public ArrayList getRenderersIn() {
		return renderers;
	}
}
