/*
 * Opens one .sdc dataset in a folder. It checks that the .sdc file exists, takes the coordinate
 * system from the first line of the matching .prj file, reads the header, and then builds the
 * single feature class from that header. If the .prj file is missing or fails for any reason, it
 * falls back to WGS84 and leaves the coordinate-system status unset. When a .sdi file exists, it
 * reads four ints per block and stores them as that block's extent in map units.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseGeoDataset;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.FeatureDataset;
import com.esri.mo2.data.feat.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class SdcDataset
  extends BaseGeoDataset
  implements FeatureDataset
{
  private Workspace workspace;
  private File file;
  private SdcFile header;
  private SdcFeatureClass featureClass;

  public SdcDataset(Workspace workspace, final String dir, String name)
    throws IOException
  {
    this.workspace = workspace;
    setName(name);
    file = new File(dir, name+".sdc");
    if (!file.exists() || !file.isFile()) throw new FileNotFoundException(file.getPath());
	  try {
	  	File proj = new File(dir, name+".prj");
	  	BufferedReader in = new BufferedReader( new FileReader(proj) );
	  	try {
	  	String co = in.readLine();
 			setCoordinateSystem(PEFactory.createCoordSys(co));
			setCoordinateSystemStatus(true);
	  	} finally {
			in.close();
	  	}
	  } catch (Exception e) {
			setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84);
	 }
		
    // The header must exist before SdcFeatureClass is built, because its constructor reads the
    // header back through getSDCHeader.
    header = new SdcFile(file, getCoordinateSystem());

    featureClass = new SdcFeatureClass(this);

    // optional index file with one envelope per block
    File idxFile = new File(dir, name+".sdi");
    if(idxFile.exists()) {
      IntelBitInputStream in = new IntelBitInputStream(idxFile);
      try {
      // Needs featureClass to be built already, because the unit size comes from its shape field.
      double unitSize = featureClass.getUnitSize();
      for(int i = 0; i < header.getBlocksNumber(); i++) {
        int minX = in.readInt();
        int minY = in.readInt();
        int maxX = in.readInt();
        int maxY = in.readInt();

        // Turns integer grid bounds into map units, passing width and height as differences; for
        // example, minX 10, maxX 30 and unitSize 0.5 give x 5 and width 10.
        header.getBlockInformationAt(i).setExtent(
            new Envelope(minX*unitSize, minY*unitSize,
                (maxX-minX)*unitSize, (maxY-minY)*unitSize));
		  		if (IntelBitInputStream.aborted){
			    break;
		  		} 
      }
      } finally {
      in.close();
      }
    }
  }

  public SdcFile getSDCHeader() {
    return header;
  }

  public FeatureClass[] getFeatureClasses()
    throws Exception
  {
    return new FeatureClass[] { featureClass };
  }

  public FeatureClass getFeatureClass(int featureType)
    throws Exception
  {
    // Only the shape type of the one feature class matches; any other type gives null.
    if(featureType == featureClass.getFeatureType()) return featureClass;
    else return null;
  }

  public Workspace getWorkspace() {
    return workspace;
  }
}
