package com.esri.mo2.file.shp;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.BigEndian;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.Box;
import com.esri.mo2.util.DiscoverName;
import com.esri.mo2.util.Endian;
import com.esri.mo2.util.IntegerBox;
import com.esri.mo2.util.LittleEndian;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;

/**
 * Spatial index ("sbn") File.
 * To open an existing sbn file, call the constructor
 * SbnFile(String) or, if the filename does not have extension
 * .sbn, SbnFile(String, String), and then openReadOnly().
 * To create an sbn file, call the constructor SbnFile(String), or
 * if the filename does not have extension .sbn, SbnFile(String, String),
 * and then openNew().
 */
public class SbnFile
{
	public static final int LITTLE_ENDIAN = 1;
	public static final int BIG_ENDIAN = 2;

	//header constants
	private static final int HEADER_NUM_FEATURES_OFFSET = 0;
	private static final int HEADER_XMIN_OFFSET = 4;
	private static final int HEADER_YMIN_OFFSET = 12;
	private static final int HEADER_XMAX_OFFSET = 20;
	private static final int HEADER_YMAX_OFFSET = 28;

	private boolean littleEndian;

	private VFile vFile;
	private int format;
	private int numFeatures;
	private boolean writing;
	private Box fileBox;
	//scale = 255 / range for that axis; index 0 is x, index 1 is y
	private double[] scales;
	private boolean open;

	private int numRecords;
	//other instance data
	private String sbnPath;
	private String sbxPath;
	private int maxNodeIndex;
	private int[] nodeRecordStarts;
	private int[] nodeRecordCounts;

	//write related instance data
	private int maxDepth = 18;
	private int nodeCapacity = 8;
	private int recordCapacity = 100;
	private TreeNode[] nodes;
	private Box initialBox;
	private int activeNodeCount;
	private int entryCount;
	private int levels;
	private FeatureEntry[] entries;

	/**
	 * Construct an SbnFile object from an sbn pathname. The
	 * corresponding sbx pathname is formed by assuming the sbn path
	 * has extension .sbn and replacing .sbn with .sbx.
	 * If the sbn path does not have extension .sbn, either use
	 * the constructor SbnFile(String, String) or append .sbn
	 * to the sbn pathname.
	 * @param sbnPath sbn path
	 */
	public SbnFile(String sbnPath)
	{
		String[] possibleExtensions =
		{   "sbn", "sbx"
		};
		DiscoverName dn = new DiscoverName(sbnPath, possibleExtensions, true);
		this.sbnPath = dn.getName(0);
		this.sbxPath = dn.getName(1);
		initFields();
	}

	/**
	 * Construct an SbnFile object from an sbn path and an sbx path.
	 * @param sbnPath sbn pathname
	 * @param sbxPath sbx pathname
	 */
	public SbnFile(String sbnPath, String sbxPath)
	{
		//need to copy the paths
		this.sbnPath = new String(sbnPath);
		this.sbxPath = new String(sbxPath);
		initFields();
	}

	/**
	 * Initialize the instance data of the SbnFile object.
	 * Only called from the constructor.
	 * Establish good default values.
	 */
	private void initFields()
	{
		vFile = new VFile(sbnPath, sbxPath);
		littleEndian = false;
		numRecords = 0;
		fileBox = new Box();
		numFeatures = 0;
		maxNodeIndex = 0;
		nodeRecordStarts = null;
		nodeRecordCounts = null;
		scales = new double[2];
		format = BIG_ENDIAN;
		open = false;

		nodes = null;
		initialBox = new Box();
		activeNodeCount = 0;
		entryCount = 0;
		levels = 0;
		entries = null;
		writing = false;
	}
	/**
	 * Returns true if the SbnFile for the given pathname exists,
	 * false otherwise.
	 * @param sbnPath SbnFile pathname
	 * @return true if the SbnFile for the given pathname exists,
	 * false otherwise.
	 */
	public static boolean exists(String sbnPath)
	{
		String[] extensions =
		{   "sbn", "sbx"
		};
		DiscoverName dn = new DiscoverName(sbnPath, extensions, false);
		if (dn.getName(0) == null)
		{
			return false;
		}
		if (dn.getName(1) == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns true if the SbnFile for this SbnFile object exists,
	 * false otherwise.
	 * @return true if the SbnFile for this SbnFile object exists,
	 * false otherwise.
	 */
	public boolean exists()
	{
		String sbnPath = this.sbnPath;
		File file = new File(sbnPath);
		if (!file.exists())
		{
			return false;
		}
		if (!new File(sbxPath).exists())
		{
			return false;
		}
		return true;
	}
	/**
	 * Initialize the SbnFile for read-only access.
	 * Correct little or big endian mode detected automatically.
	 * Perform the following: open the underlying vFile; read the header.
	 * This includes reading the true box, number of features.
	 * Read record 1 and determine the nodes' start record numbers
	 * and numbers of records.
	 * @exception java.io.IOException if can't initialize SbnFile
	 * for read only access
	 */
	public void openReadOnly()
	throws java.io.IOException
	, InvalidSpatialIndexException
	{
		if ((writing == true) || (open == true))
		{
			throw new UnsupportedOperationException();
		}
		try
		{
			vFile.openReadOnly();
			open = true;//set here so that close() before return works.
		}
		catch (Exception exc)
		{
			if (exc instanceof InvalidVFileException)
			{
				throw new InvalidSpatialIndexException();
			}
			throw (java.io.IOException) exc;
		}
		VFileRandomRecord randomRecord = new VFileRandomRecord();

		//set appropriate byte order
		if (vFile.getCurrentFormat() == 2)
		{
			littleEndian = true;
		}
		else
		{
			littleEndian = false;
		}

		numRecords = vFile.getNumRecs();

		//read header record, fill fileBox, numFeatures
		byte[] userData = vFile.getUserData();
		if (littleEndian)
		{
			numFeatures = LittleEndian.getInteger(userData, HEADER_NUM_FEATURES_OFFSET);
			fileBox.xMin = LittleEndian.getDouble(userData, HEADER_XMIN_OFFSET);
			fileBox.yMin = LittleEndian.getDouble(userData, HEADER_YMIN_OFFSET);
			fileBox.xMax = LittleEndian.getDouble(userData, HEADER_XMAX_OFFSET);
			fileBox.yMax = LittleEndian.getDouble(userData, HEADER_YMAX_OFFSET);
		}
		else
		{
			numFeatures = BigEndian.getInteger(userData, HEADER_NUM_FEATURES_OFFSET);
			fileBox.xMin = BigEndian.getDouble(userData, HEADER_XMIN_OFFSET);
			fileBox.yMin = BigEndian.getDouble(userData, HEADER_YMIN_OFFSET);
			fileBox.xMax = BigEndian.getDouble(userData, HEADER_XMAX_OFFSET);
			fileBox.yMax = BigEndian.getDouble(userData, HEADER_YMAX_OFFSET);
		}

		//read record 1, which holds the start record and count of each node
		vFile.getRecord(randomRecord, 1);
		byte[] recordBuffer = randomRecord.getBuffer();
		maxNodeIndex = (recordBuffer.length / 8);
		nodeRecordStarts = new int[maxNodeIndex];
		nodeRecordCounts = new int[maxNodeIndex];
		//copy into the arrays
		for (int a = 0, b = 0; a < maxNodeIndex; a++, b += 8)
		{
			if (littleEndian)
			{
				nodeRecordStarts[a] = LittleEndian.getInteger(recordBuffer, b);
				nodeRecordCounts[a] = LittleEndian.getInteger(recordBuffer, b + 4);
			}
			else
			{
				nodeRecordStarts[a] = BigEndian.getInteger(recordBuffer, b);
				nodeRecordCounts[a] = BigEndian.getInteger(recordBuffer, b + 4);
			}
		}

		scales[0] = 255.0d / (fileBox.xMax - fileBox.xMin);
		scales[1] = 255.0d / (fileBox.yMax - fileBox.yMin);
	}

	/*
	* Search the SbnFile for features which overlap a given
	* search box.
	* Return a bit array with one bit for each feature in the
	* file (whether or not it intersects the search box).
	* If bit k of the bit array is true, it indicates that the
	* feature with numeric identifier k + 1 intersects the search box.
	* Otherwise it indicates that the feature with numeric identifier
	* k + 1 does not intersect the search box.
	* An SbnFile object must have been initialized by a call
	* to openReadOnly() before any loads can be performed.
	* Multiple threads calling this method have to wait for each other.
	* A BitArray object with all bits set is returned if the
	* search range entirely contains the body of the file.
	* Never return a null object, return a BitArray
	* with no bits set if no features overlap the search range.
	* @param searchBox the search Box
	* @return BitArray object indicating which features in the
	* file overlap the box
	*/
	public BitArray search(Rectangle2D searchBox)
	{
		return search(new Box(searchBox));
	}

	public synchronized BitArray search(Box searchBox)
	{
		if (writing)
		{
			throw new UnsupportedOperationException();
		}
		Box testFileBox = (Box) fileBox.clone();
		BitArray matches = new BitArray(numFeatures);
		if (searchBox.contains(testFileBox))
		{
			matches.set();
			return matches;
		}
		if (!searchBox.overlaps(testFileBox))
		{
			return matches;
		}
		IntegerBox boxToTest = new IntegerBox();
		int xmin = (int) ((searchBox.xMin - fileBox.xMin) * scales[0]);
		if (xmin < 0)
		{
			boxToTest.xMin = 0;
		}
		else
		{
			boxToTest.xMin = xmin;
		}
		int ymin = (int) ((searchBox.yMin - fileBox.yMin) * scales[1]);
		if (ymin < 0)
		{
			boxToTest.yMin = 0;
		}
		else
		{
			boxToTest.yMin = ymin;
		}
		int xmax = (int) ((searchBox.xMax - fileBox.xMin) * scales[0] + 1);
		if (xmax > 255)
		{
			boxToTest.xMax = 255;
		}
		else
		{
			boxToTest.xMax = xmax;
		}
		int ymax = (int) ((searchBox.yMax - fileBox.yMin) * scales[1] + 1);
		if (ymax > 255)
		{
			boxToTest.yMax = 255;
		}
		else
		{
			boxToTest.yMax = ymax;
		}
		searchNode(1, 0, boxToTest, new IntegerBox(0, 0, 0xFF, 0xFF), matches);
		return matches;
	}

	/**
	 * Close the SbnFile object.
	 */
	public void close() throws java.io.IOException
	{
		if (writing)
		{
			//writeFile() closes the newly written file itself
			writeFile();
		}
		else
		{
			vFile.close();
		}
		//reinit fields
		numFeatures = 0;
		maxNodeIndex = 0;
		numRecords = 0;
		for (int a = 0; a < 2; a++)
		{
			scales[a] = 0;
		}
		fileBox.empty();
		nodeRecordStarts = null;
		nodeRecordCounts = null;
		scales = null;
		nodes = null;
		initialBox.empty();
		activeNodeCount = 0;
		entryCount = 0;
		levels = 0;
		entries = null;
		littleEndian = false;
		vFile = null;
		writing = false;
		open = false;
	}

	/**
	 * Return the number of features in the file.
	 * An SbnFile object must have been initialized by a call
	 * to openReadOnly() before this method call can succeed.
	 * @return number of features in the file
	 */
	public int getNumFeatures()
	{
		return numFeatures;
	}

	/**
	 * Return the range of the x coordinates in
	 * the entire file. This will not return the bounding
	 * box of a search result.
	 * An SbnFile object must have been initialized by a call
	 * to openReadOnly() before this method call can succeed.
	 * @return array holding the minimum and maximum x of the file
	 */
	public double[] getFileRangeX()
	{
		double[] fileRange = new double[2];
		fileRange[0] = fileBox.xMin;
		fileRange[1] = fileBox.xMax;
		return fileRange;
	}

	/**
	 * Return the range of the y coordinates in
	 * the entire file. This will not return the bounding
	 * box of a search result.
	 * An SbnFile object must have been initialized by a call
	 * to openReadOnly() before this method call can succeed.
	 * @return array holding the minimum and maximum y of the file
	 */
	public double[] getFileRangeY()
	{
		double[] fileRange = new double[2];
		fileRange[0] = fileBox.yMin;
		fileRange[1] = fileBox.yMax;
		return fileRange;
	}


	public Box getFileBox()
	{
		return fileBox;
	}

	public boolean isOpen()
	{
		return open;
	}

	/**
	 * Search a node for features overlapping boxToTest, and, if appropriate,
	 * its descendants.
	 */
	private void searchNode(int nodeNum,
	int depth,
	IntegerBox boxToTest,
	IntegerBox nodeTestBox,
	BitArray matches)
	{
		if (nodeNum >= maxNodeIndex + 1)
		{
			return;
		}
		//determine nodeBox
		IntegerBox nodeBox = (IntegerBox) nodeTestBox.clone();
		if (depth != 0)
		{
			boolean xAxis = (depth % 2 == 1 ? true : false);
			boolean firstChild = (nodeNum % 2 == 1 ? true : false);
			if (xAxis)
			{
				int midPoint = nodeTestBox.xMin + ((nodeTestBox.xMax - nodeTestBox.xMin) / 2);
				if (firstChild)
				{
					nodeBox.xMax = midPoint;
				}
				else
				{
					nodeBox.xMin = midPoint;
				}
			}
			else
			{
				int midPoint = nodeTestBox.yMin + ((nodeTestBox.yMax - nodeTestBox.yMin) / 2);
				if (firstChild)
				{
					nodeBox.yMax = midPoint;
				}
				else
				{
					nodeBox.yMin = midPoint;
				}
			}
		}
		//compare nodeBox
		if (!nodeBox.overlaps(boxToTest))
		{
			return;
		}
		//test this node
		collectNodeFeatures(nodeNum, boxToTest, matches);
		//test kids
		int child = nodeNum * 2;
		if (child <= maxNodeIndex)
		{
			searchNode(child, depth + 1, boxToTest, nodeBox, matches);
			searchNode(child + 1, depth + 1, boxToTest, nodeBox, matches);
		}
	}

	/**
	* Read in features from the node,
	* then compare each to boxToTest.
	* Remember which ones match
	*/
	private void collectNodeFeatures(int nodeNum,
	IntegerBox boxToTest,
	BitArray matches)
	{
		if (nodeRecordCounts[nodeNum - 1] <= 0)
		{
			return;
		}
		VFileRandomRecord randomRecord = new VFileRandomRecord();
		int recNumber = nodeRecordStarts[nodeNum - 1];
		int nodeRecordCount = nodeRecordCounts[nodeNum - 1];
		int recordCount = 0;
		IntegerBox featureBox = new IntegerBox();
		while (recordCount < nodeRecordCount)
		{
			vFile.getRecord(randomRecord, recNumber);
			byte[] recordBuffer = randomRecord.getBuffer();
			int entriesInBuffer = recordBuffer.length / 8;
			if (entriesInBuffer == 0)
			{
				break;
			}
			int i = 0;
			int k = 0;
			for (int j = 0; j < entriesInBuffer; j++)
			{
				i = k;
				featureBox.xMin = Endian.getUnsignedByte(recordBuffer, i);
				i += 1;
				featureBox.yMin = Endian.getUnsignedByte(recordBuffer, i);
				i += 1;
				featureBox.xMax = Endian.getUnsignedByte(recordBuffer, i);
				i += 1;
				featureBox.yMax = Endian.getUnsignedByte(recordBuffer, i);
				i += 1;
				int id;
				if (littleEndian)
				{
					id = LittleEndian.getInteger(recordBuffer, i);
				}
				else
				{
					id = BigEndian.getInteger(recordBuffer, i);
				}
				if (id >= 1 && id <= numFeatures && featureBox.overlaps(boxToTest))
				{
					matches.set(id - 1);
				}
				k += 8;
				recordCount++;
			}
			recNumber++;
		}
	}

	/**
	 * Finalizer. Close sbn file, if it is open (non-null).
	 */
	public void finalize()
	{
		if (vFile != null)
		{
			try
			{
				if (vFile.isOpen())
				{
					vFile.close();
				}
			}
			catch (Exception e)
			{}
		}
	}
	/**
	 * Establish the format as LITTLE_ENDIAN or BIG_ENDIAN. Default is BIG_ENDIAN.
	 */
	public void setFormat(int format)
	{
		switch (format)
		{
			case LITTLE_ENDIAN:
			case BIG_ENDIAN:
				this.format = format;
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns the format of this SbnFile object.
	 * @return the format at LITTLE_ENDIAN or BIG_ENDIAN as appropriate.
	 */
	public int getFormat()
	{
		return format;
	}

	/**
	 * Open the SbnFile, which must not already be open, for writing.
	 * @param iNumRecords the number of feature records to be written, must be > 0
	 * @param inBoundBox the bounding rectangle for the file
	 */
	/*
	* Allocate and initialize the array of nodes 1..max.
	* Allocate the entries array, with iNumRecords slots.
	* The file itself is written when close() is called.
	*/
	public void openNew(int iNumRecords, Rectangle2D inBoundBox)
	{
		openNew(iNumRecords, new Box(inBoundBox));
	}

	public void openNew(int iNumRecords, Box inBoundBox)
	{
		if (iNumRecords < 1)
		{
			throw new IllegalArgumentException();
		}
		if ((inBoundBox.getWidth() == 0) && (inBoundBox.getHeight() == 0))
		{
			throw new IllegalArgumentException();
		}
		if (open)
		{
			throw new UnsupportedOperationException();
		}
		writing = true;
		open = true;
		if (format == BIG_ENDIAN)
		{
			littleEndian = false;
		}
		else
		{
			littleEndian = true;
		}
		//field copies
		numFeatures = iNumRecords;
		initialBox = (Box) inBoundBox.clone();
		activeNodeCount = 0;
		entryCount = 0;
		//scale the bounding box to the range 0..255
		double iWidth = inBoundBox.getWidth();
		double iHeight = inBoundBox.getHeight();
		if (!(iWidth == 0))
		{
			scales[0] = 255d / iWidth;
		}
		else
		{
			scales[0] = 255;
		}
		if (!(iHeight == 0))
		{
			scales[1] = 255d / iHeight;
		}
		else
		{
			scales[1] = 255;
		}
		levels = 2;
		while ((levels <= maxDepth)
		&& (((2 << (levels - 1)) - 1) * nodeCapacity < iNumRecords))
		{
			levels++;
		}
		int numNodes = (2 << (levels - 1)) - 1;
		nodes = new TreeNode[numNodes];
		for (int i = 0; i < numNodes; i++)
		{
			nodes[i] = new TreeNode();
		}
		entries = new FeatureEntry[iNumRecords];
		fileBox.xMin = inBoundBox.xMin;
		fileBox.yMin = inBoundBox.yMin;
		fileBox.xMax = inBoundBox.xMax;
		fileBox.yMax = inBoundBox.yMax;
		if (Action.popupCount != 0)
		{
			ShpGeometry.flowFlag = !(ShpGeometry.flowFlag);
		}
	}

	/**
	 * Add a feature to the SbnFile. The file must be open for writing.
	 * @param iRecordNumber number of feature
	 * @param iBounds bounding rectangle for feature
	 * @return true if feature added, false if not.
	 */
	public boolean addFeature(int iRecordNumber, Rectangle2D iBounds)
	{
		return addFeature(iRecordNumber, new Box(iBounds));
	}

	public boolean addFeature(int iRecordNumber, Box iBounds)
	{
		if (writing == false)
		{
			throw new UnsupportedOperationException();
		}
		if (iBounds.isEmpty())
		{
			return false;
		}
		if (!initialBox.contains(iBounds))
		{
			return false;
		}
		IntegerBox ibounds = new IntegerBox();
		Box boundary = (Box) initialBox.clone();
		Box bounds = (Box) iBounds.clone();
		ibounds.xMin = (int) ((bounds.xMin - boundary.xMin) * scales[0]);
		ibounds.xMin = Math.max(ibounds.xMin, 0);
		ibounds.yMin = (int) ((bounds.yMin - boundary.yMin) * scales[1]);
		ibounds.yMin = Math.max(ibounds.yMin, 0);
		ibounds.xMax = (int) ((bounds.xMax - boundary.xMin) * scales[0]) + 1;
		ibounds.xMax = Math.min(ibounds.xMax, 0xFF);
		ibounds.yMax = (int) ((bounds.yMax - boundary.yMin) * scales[1]) + 1;
		ibounds.yMax = Math.min(ibounds.yMax, 0xFF);
		int index = findNodeIndex(ibounds);
		if (index > activeNodeCount)
		{
			activeNodeCount = index;
		}
		TreeNode node = nodes[index - 1];
		entries[entryCount] = new FeatureEntry(ibounds, iRecordNumber, node.mStart);
		node.mNumFeatures++;
		node.mStart = entryCount;
		entryCount++;
		return true;
	}

	/**
	 * Find the deepest node whose cell fully contains the quantized bounds,
	 * splitting alternately on y and x.
	 */
	private int findNodeIndex(IntegerBox boundsQuantized)
	{
		int[] range =
		{   0, 0, 256, 256
		};
		int[] bounds =
		{   boundsQuantized.xMin, boundsQuantized.yMin, boundsQuantized.xMax, boundsQuantized.yMax
		};
		int rangeIndex;
		int index = 1;
		for (int level = 2; level <= levels; level++)
		{
			rangeIndex = (level % 2);
			int midPoint = (range[rangeIndex] + range[rangeIndex + 2]) / 2;
			if (bounds[rangeIndex] > midPoint)
			{
				range[rangeIndex] = midPoint;
				index = index * 2;
			}
			else if (bounds[rangeIndex + 2] > midPoint)
			{
				return index;
			}
			else
			{
				range[rangeIndex + 2] = midPoint;
				index = (index * 2) + 1;
			}
		}
		return index;
	}

	private void mergeNodes(int Node, int CombinedNode)
	{
		TreeNode nodeToStay = nodes[Node - 1];
		TreeNode nodeChanged = nodes[CombinedNode - 1];
		if (nodeChanged.mStart == -1)
		{
			if (nodeChanged.mNumFeatures != 0)
			{
				throw new IllegalArgumentException();
			}
			return;
		}
		int nodeOldStart = nodeToStay.mStart;
		nodeToStay.mStart = nodeChanged.mStart;
		nodeToStay.mNumFeatures += nodeChanged.mNumFeatures;
		nodeChanged.mStart = -1;
		nodeChanged.mNumFeatures = 0;
		if (nodeOldStart == -1)
		{
			return;
		}
		int entryIndex = nodeToStay.mStart;
		while (entryIndex != -1)
		{
			if (entries[entryIndex].mNext == -1)
			{
				entries[entryIndex].mNext = nodeOldStart;
				break;
			}
			entryIndex = entries[entryIndex].mNext;
		}
	}

	private void mergeSparseNodes()
	{
		for (int layer = levels - 1; layer > 1; layer--)
		{
			int layerLastNode = 2 << (layer - 2);
			int nextLayerLastNode = (layerLastNode * 2) - 1;
			int nextLayerNode = layerLastNode * 2;
			for (int layerNode = layerLastNode; layerNode <= nextLayerLastNode; layerNode++)
			{
				if (nodes[layerNode - 1].mNumFeatures >= nodeCapacity)
				{
					nextLayerNode += 2;
					continue;
				}
				int nextLayerTotal = nodes[nextLayerNode - 1].mNumFeatures + nodes[nextLayerNode + 1 - 1].mNumFeatures;
				if (nextLayerTotal == 0
				|| (nodes[layerNode - 1].mNumFeatures + nextLayerTotal) > nodeCapacity)
				{
					nextLayerNode += 2;
					continue;
				}
				int twoLayersToFiveLayerNode = (nextLayerNode * 2);
				int twoLayersToFiveLayerSiblingNode = twoLayersToFiveLayerNode + 1;
				if ((twoLayersToFiveLayerSiblingNode < activeNodeCount)
				&& (twoLayersToFiveLayerNode < activeNodeCount)
				&& (nodes[twoLayersToFiveLayerSiblingNode - 1].mNumFeatures > 0
				|| nodes[twoLayersToFiveLayerNode - 1].mNumFeatures > 0))
				{
					nextLayerNode += 2;
					continue;
				}
				twoLayersToFiveLayerNode += 2;
				twoLayersToFiveLayerSiblingNode = twoLayersToFiveLayerNode + 1;
				if ((twoLayersToFiveLayerSiblingNode < activeNodeCount)
				&& (twoLayersToFiveLayerNode < activeNodeCount)
				&& (nodes[twoLayersToFiveLayerSiblingNode - 1].mNumFeatures > 0
				|| nodes[twoLayersToFiveLayerNode - 1].mNumFeatures > 0))
				{
					nextLayerNode += 2;
					continue;
				}
				mergeNodes(layerNode, nextLayerNode);
				mergeNodes(layerNode, nextLayerNode + 1);
				nextLayerNode += 2;
			}
		}
		while (activeNodeCount > 0 && !(nodes[activeNodeCount - 1].mNumFeatures > 0))
		{
			activeNodeCount--;
		}
	}

	private int readFeatureChain(int subChain, int chainSize, FeatureRef[] chainRecords)
	{
		for (int i = 0; i < chainSize; i++)
		{
			if (subChain == -1)
			{
				throw new IllegalArgumentException();
			}
			chainRecords[i].mBounds = entries[subChain].mBounds;
			chainRecords[i].mFeatureId = entries[subChain].mFeatureId;
			subChain = entries[subChain].mNext;
		}
		return subChain;
	}

	private void writeFile()
	throws IOException
	{
		mergeSparseNodes();
		vFile = new VFile(sbnPath, sbxPath);
		vFile.openNew(FileCodes.VARIABLE_RANDOM, 0);
		try
		{
		VFileRandomRecord randomRecord = new VFileRandomRecord();

		//write the header information
		byte[] headerInfo = new byte[72];
		if (!littleEndian)
		{
			BigEndian.putInteger(headerInfo, HEADER_NUM_FEATURES_OFFSET, numFeatures);
			BigEndian.putDouble(headerInfo, HEADER_XMIN_OFFSET, initialBox.xMin);
			BigEndian.putDouble(headerInfo, HEADER_YMIN_OFFSET, initialBox.yMin);
			BigEndian.putDouble(headerInfo, HEADER_XMAX_OFFSET, initialBox.xMax);
			BigEndian.putDouble(headerInfo, HEADER_YMAX_OFFSET, initialBox.yMax);
		}
		else
		{
			LittleEndian.putInteger(headerInfo, HEADER_NUM_FEATURES_OFFSET, numFeatures);
			LittleEndian.putDouble(headerInfo, HEADER_XMIN_OFFSET, initialBox.xMin);
			LittleEndian.putDouble(headerInfo, HEADER_YMIN_OFFSET, initialBox.yMin);
			LittleEndian.putDouble(headerInfo, HEADER_XMAX_OFFSET, initialBox.xMax);
			LittleEndian.putDouble(headerInfo, HEADER_YMAX_OFFSET, initialBox.yMax);
		}
		vFile.setUserData(headerInfo);
		vFile.setUserFileType(-400);

		RecordRange[] recordLocations = new RecordRange[activeNodeCount];
		for (int i = 0; i < activeNodeCount; i++)
		{
			recordLocations[i] = new RecordRange();
		}

		//reserve record 1 for the node index, filled in at the end
		byte b[] = new byte[activeNodeCount * 8];
		randomRecord.setBuffer(b);
		vFile.putRecord(randomRecord, 1);
		FeatureRef pFeatures[] = new FeatureRef[recordCapacity];
		for (int i = 0; i < recordCapacity; i++)
		{
			pFeatures[i] = new FeatureRef();
		}
		for (int nextNode = 0; nextNode < activeNodeCount; nextNode++)
		{
			TreeNode node = nodes[nextNode];
			if (node.mNumFeatures == 0)
			{
				continue;
			}
			int nodeRecords = (node.mNumFeatures + recordCapacity - 1) / recordCapacity;
			int subChain;
			subChain = node.mStart;
			for (int writeRecord = 0; writeRecord < nodeRecords; writeRecord++)
			{
				int recordsToWrite = writeRecord < nodeRecords - 1 ? recordCapacity : ((node.mNumFeatures - 1) % recordCapacity) + 1;
				subChain = readFeatureChain(subChain, recordsToWrite, pFeatures);
				byte largeBuffer[] = new byte[recordsToWrite * 8];
				randomRecord.setBuffer(largeBuffer);
				int nextRecord = 0;
				for (int i = 0; i < recordsToWrite; i++)
				{
					if (littleEndian)
					{
						Endian.putUnsignedByte(largeBuffer, nextRecord, pFeatures[i].mBounds.xMin);
						Endian.putUnsignedByte(largeBuffer, nextRecord + 1, pFeatures[i].mBounds.yMin);
						Endian.putUnsignedByte(largeBuffer, nextRecord + 2, pFeatures[i].mBounds.xMax);
						Endian.putUnsignedByte(largeBuffer, nextRecord + 3, pFeatures[i].mBounds.yMax);
						LittleEndian.putInteger(largeBuffer, nextRecord + 4, pFeatures[i].mFeatureId);
					}
					else
					{
						Endian.putUnsignedByte(largeBuffer, nextRecord, pFeatures[i].mBounds.xMin);
						Endian.putUnsignedByte(largeBuffer, nextRecord + 1, pFeatures[i].mBounds.yMin);
						Endian.putUnsignedByte(largeBuffer, nextRecord + 2, pFeatures[i].mBounds.xMax);
						Endian.putUnsignedByte(largeBuffer, nextRecord + 3, pFeatures[i].mBounds.yMax);
						BigEndian.putInteger(largeBuffer, nextRecord + 4, pFeatures[i].mFeatureId);
					}
					nextRecord += 8;
				}
				vFile.putRecord(randomRecord);
				int recordLocation = randomRecord.getNumber();
				if (writeRecord == 0)
				{
					recordLocations[nextNode].mStart = recordLocation;
					recordLocations[nextNode].mNumFeatures = node.mNumFeatures;
				}
			}
		}
		//write the node index into record 1
		byte nb[] = new byte[activeNodeCount * 8];
		randomRecord.setBuffer(nb);
		int offset = 0;
		for (int i = 0; i < recordLocations.length; i++)
		{
			if (littleEndian)
			{
				LittleEndian.putInteger(nb, offset, recordLocations[i].mStart);
				LittleEndian.putInteger(nb, offset + 4, recordLocations[i].mNumFeatures);
			}
			else
			{
				BigEndian.putInteger(nb, offset, recordLocations[i].mStart);
				BigEndian.putInteger(nb, offset + 4, recordLocations[i].mNumFeatures);
			}
			offset += 8;
		}
		vFile.putRecord(randomRecord, 1);
		}
		finally
		{
			vFile.close();
		}
	}
}
