/*
 * Builds a CachedQueryFeatureClass rather than the plain cached class on first use; the inherited
 * initializeObject replays the same stored settings onto it.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.xml.aims.rr.AimsFeatureService;

class LazyQueryFeatureClass extends LazyFeatureClass {

    protected void createObject() {
        if (mFeatureClass != null) {
            return;
        }
        
        mFeatureClass = new CachedQueryFeatureClass(getName(), getFeatureType(), mExtent, mService);
        initializeObject();

    }
    
    LazyQueryFeatureClass(String name, int featureType, Envelope e, AimsFeatureService service) {
        super(name, featureType, e, service);
    }
    
}
