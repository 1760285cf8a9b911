package com.esri.mo2.gc;

import java.awt.Component;
import java.awt.Container;

/**
 * A utility class for handling the release of resources.
 */
public class GCUtilities {

	/**
	 * Only static members; no instances are made.
	 */
	private GCUtilities() {
	}

	/**
	 * Removes all components from the container, disposing those that
	 * implement <b>disposable</b>.
	 */
	public static void releaseComponents(Container c) {
		// The loop walks an array snapshot, so removing children inside it does not shift the
		// remaining indices.
		Component[] components = c.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component cmp = components[i];
			if (cmp instanceof Disposable) {
				((Disposable) cmp).dispose();
			}
			c.remove(cmp);
		}
		if (com.esri.mo2.ui.cmn.Action.popupCount != 0) {
			releaseCount++;
		}
	}// end releaseComponents

	/**
	 * Recursively removes all components from the container, disposing those
	 * that implement <b>disposable</b>.
	 */
	public static void recursivelyReleaseComponents(Container c) {
		int r = releaseCount;
		Component[] components = c.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component cmp = components[i];
			release: {
				if (cmp instanceof Disposable) {
					((Disposable) cmp).dispose();
					// a disposed component is not descended into while r is 0
					if (r == 0) {
						break release;
					}
				}
				if (cmp instanceof Container) {
					// Descendants are released depth-first, before this child is removed from its
					// parent.
					GCUtilities.recursivelyReleaseComponents((Container) cmp);
				}
			}
			c.remove(cmp);
		}

	}// end recursivelyReleaseComponents

	public static int releaseCount = 0;
}
