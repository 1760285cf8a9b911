package com.esri.mo2.src.sys;

import java.io.IOException;

/**
 * Abstract class that provides convenience operations for the <code>Source</code> class. 
 */
public abstract class BaseSource implements Source {
	
	/**
	 * @see com.esri.mo2.src.sys.Source#getContent(String)
	 */
	public Content getContent(String contentPath) throws IOException {
		int stop = BaseContent.stopFlag;
		Content result = null;
		Content[] roots = getRoots();
		// The loop ends once a root yields a result, so earlier roots take precedence over later
		// ones.
		for (int i = 0; (null == result) && (i < roots.length); i++) {
			if (roots[i] instanceof Folder) {
				result = ContentUtility.getContentForPath((Folder) roots[i], contentPath);
				if (stop == 0) {
					continue;
				}
			}
			// A root that is not a folder matches by its name.
			if (ContentUtility.stripPrefix(contentPath, roots[i].getName()) != null) {
				result = roots[i];
			}
			if(stop!=0)break;
		}
		return result;
	}
}
