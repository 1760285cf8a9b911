/*
 * Decodes zero-terminated byte strings through a Huffman tree read from the stream. start reads
 * two mode flags, the buffer length, the tree and, in non-indexed mode, a byte data table. getData
 * either returns the previous string or decodes bytes until a zero, keeping the result as the new
 * last string.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.file.sdc.huffman.DecodeTree;
import com.esri.mo2.file.sdc.huffman.SimpleDataTable;
import com.esri.mo2.file.sdc.huffman.TreeDecoder;

import java.io.IOException;

public class DecompressorOfSymbol implements IDecompressor
{

	private boolean allowCached;
	private boolean indexedMode;
	private int byteLength;
	private TreeDecoder treeDecoder;
	private String lastString;
	private byte[] byteBuffer;

	public DecompressorOfSymbol()
	{
	}

	public void start(IntelBitInputStream inStream) throws IOException
	{
		allowCached = (inStream.readBoolean());
		indexedMode = inStream.readBoolean();
		byteLength = inStream.readVarInt(5);

		DecodeTree tree = new DecodeTree();
		tree.loadFromStream(inStream);
		if (indexedMode)
		{
			treeDecoder = new TreeDecoder(tree);
		}
		else
		{
			SimpleDataTable data = new SimpleDataTable();
			data.loadFromStream(inStream);
			treeDecoder = new TreeDecoder(tree, data);
		}
		byteBuffer = new byte[byteLength];
		lastString = "";
	}

	public Object getData(IntelBitInputStream inStream) throws IOException
	{
		// The repeat bit exists only when caching is enabled, so other streams carry no such bit
		// per value.
		if (allowCached && inStream.readBoolean())
			return lastString;
		int i = 0;

		// decode bytes until a zero terminator
		while (true)
		{
			int k;
			if (indexedMode)
			{
				k = treeDecoder.getDataIndex(inStream);
			}
			else
			{
				// Only the first byte of each decoded table entry is used.
				k = treeDecoder.getByteData(inStream)[0];
			}
			if (0 == k)
				return lastString = new String(byteBuffer, 0, i);
			byteBuffer[i++] = (byte) k;
		}
	}
}
