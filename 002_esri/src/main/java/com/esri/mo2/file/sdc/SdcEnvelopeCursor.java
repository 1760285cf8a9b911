/*
 * Wraps another cursor and passes on only those features whose geometry envelope is not disjoint
 * from the query envelope. It keeps the next match read ahead, so hasMore only has to check for
 * null.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Feature;

class SdcEnvelopeCursor
  implements Cursor
{
  private Data nextFeature;
  private Cursor source;
  private Envelope envelope;

  public SdcEnvelopeCursor(Cursor source, Envelope envelope) {
    this.source = source;
    this.envelope = envelope;

    advance();
  }

  public boolean hasMore() {
    return nextFeature != null;
  }

  public Data next() {
    Data result = nextFeature;
    advance();
    return result;
  }

  public void dispose() {
    // empty
  }

  /**
   * Pulls from the source until a feature matches. Features with null geometry are skipped, and
   * running out of source features or finding the abort flag set leaves nextFeature null, which
   * ends the iteration.
   */
  private void advance() {
    while(source.hasMore()) {
      Feature feature = (Feature) source.next();

        FeatureGeometry g = feature.getGeometry();
        // a feature without geometry is skipped
        if(g == null) {
          nextFeature = null;
          continue;
        }
        Envelope featureEnvelope = g.getEnvelopeByRef();

        if (!envelope.clem_disjointEnvelope (featureEnvelope)) {
            nextFeature = feature;
            return;
        }

      if (IntelBitInputStream.aborted ){
          nextFeature = null;
          return;
        }  
    }
    nextFeature = null;
  }
}
