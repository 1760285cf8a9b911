/*
 * Iterates over the records of an SDC file as features, optionally only those in blocks whose
 * extent intersects a query envelope. The constructor builds one BlockDecompressor per physical
 * field, each on its own stream opened on the file and skipped to that field's data in block 0,
 * and then reads the first record ahead. advance moves to the next matching block once the current
 * one is used up, restarts every decompressor there, and reads one value per requested output
 * field. hasMore and next rely on that one read-ahead feature held in currentFeature.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Fields;

import java.io.IOException;

/**
 * Feature cursor for SDC files.
 * 
 */
class FeatureCursor implements Cursor
{
	private SdcFieldDescriptor[] fieldDescriptors;
	/**
	 * Indexed by physical field number and filled from the first logical descriptor that points at
	 * each physical field.
	 */
	private PhysicalField[] physFields;
	private BlockDecompressor[] decompressors;
	/**
	 * blockIndex is the block being read and recordIndex the number of its records already
	 * consumed; both start at 0.
	 */
	private int blockIndex, recordIndex;
	private Fields fields;
	/**
	 * A scratch buffer reused for each record; it is cloned into every feature, so earlier
	 * features do not change when later records are read.
	 */
	private Object[] values;
	private BaseFeature currentFeature;
	private Envelope queryExtent;
	private SdcFile file;
	
	public FeatureCursor(SdcFeatureClass sdcClass, SdcFile inputFile, Fields inputFields, Envelope envelope) throws IOException
	{
		file = inputFile;
		fields = inputFields;
		queryExtent = envelope;
		int count = file.getLogicalFieldsNumber();
		fieldDescriptors = new SdcFieldDescriptor[count];
		values = new Object[inputFields.size()];
		for (int i = 0; i < count; ++i)
		{
			fieldDescriptors[i] = file.getLogicalFieldDescriptorAt(i);
			if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		}
		count = file.getPhysicalFieldsNumber();
		physFields = new PhysicalField[count];
		decompressors = new BlockDecompressor[count];
		// Several logical fields can share one physical field; only the first descriptor's
		// PhysicalField is stored in each slot.
		for (int i = 0; i < fieldDescriptors.length; ++i)
		{
			int pos = fieldDescriptors[i].getPhysField().getNumberOfField();
			if (physFields[pos] == null)
				physFields[pos] = fieldDescriptors[i].getPhysField();
			if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		}
		for (int i = 0; i < decompressors.length; ++i)
		{
			decompressors[i] = new BlockDecompressor(physFields[i].getCompressorCode(), sdcClass.getUnitSize());
			// Position the decompressor at this field's data in the current block
			int pos = file.getBlockInformationAt(blockIndex).getPositionOfBlockFieldAt(physFields[i].getNumberOfField());
			IntelBitInputStream in = new IntelBitInputStream(file.getFile());
			in.skip(pos);
			decompressors[i].startBlock(in);
			if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		}
		// If block 0 lies outside the query extent, recordIndex is set to its record count, so the
		// advance call below treats the block as used up and searches later blocks. Here a block
		// with a null extent counts as a match.
		Envelope firstExtent = file.getBlockInformationAt(blockIndex).getExtent();
		if (queryExtent != null && firstExtent != null && !queryExtent.intersects(firstExtent))
			recordIndex = file.getBlockInformationAt(blockIndex).getBlockRecordsNumber();
		advance();
	}
	
	/**
	 * True while a feature has been read ahead; it becomes false after the last matching block or
	 * after a read error.
	 */
	public boolean hasMore()
	{
		return currentFeature != null;
	}
	
	/**
	 * Returns the feature that hasMore just reported and reads the next one ahead.
	 */
	public Data next()
	{
		BaseFeature value = currentFeature;
		advance();
		return value;
	}
	
	public void dispose()
	{
	}
	
	/**
	 * Calls advance pos-1 times, so goTo(3) skips two records and any pos of 1 or less does
	 * nothing.
	 */
	public void goTo(int pos) throws IOException
	{
		for(int i = 0; i < pos-1; i++)
		{
			advance();
			if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		}
	}
	
	private void advance()
	{
		try {
		if (recordIndex >= file.getBlockInformationAt(blockIndex).getBlockRecordsNumber())
		{
			boolean found = false;
			recordIndex = 0;
			while ((++blockIndex) < file.getBlocksNumber())
			{
				Envelope envelope = file.getBlockInformationAt(blockIndex).getExtent();
				// With no query extent every block qualifies; with one, a block whose extent is
				// null is skipped.
				if (queryExtent == null || (queryExtent != null && envelope != null && queryExtent.intersects(envelope)))
				{
					found = true;
					// Each decompressor gets a fresh stream skipped to its field's offset in the
					// new block.
					for (int i = 0; i < decompressors.length; ++i)
					{
						int pos = file.getBlockInformationAt(blockIndex).getPositionOfBlockFieldAt(physFields[i].getNumberOfField());
						IntelBitInputStream in = new IntelBitInputStream(file.getFile());
						in.skip(pos);
						decompressors[i].startBlock(in);
						if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
							break;
					}
					if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
						break;
				}
				if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			}
			// No later block matches, so iteration ends with currentFeature set to null.
			if (!found)
			{
				currentFeature = null;
				return;
			}
		}
		Object physData;
		// Each output field reaches its decompressor through its descriptor's physical field
		// number, and the same descriptor turns the raw value into the field's value.
		for (int i = 0; i < fields.size(); ++i)
		{
			SdcField outputField = (SdcField) fields.getField(i);
			SdcFieldDescriptor inputField = outputField.getFieldInfo();
			int pos = inputField.getPhysFieldNumber();
			physData = decompressors[pos].getData();
			values[i] = inputField.processPhysData(physData);
			if (com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
				break;
		}
		++recordIndex;
		currentFeature = new BaseFeature();
		currentFeature.setFields(fields);
		currentFeature.setValues(values.clone());
		// recordIndex has already been incremented, and block 0 starts at firstRecordNum 0, so the
		// file's first record gets id 1.
		currentFeature.setDataID(new RecordId(file.getBlockInformationAt(blockIndex).firstRecordNum+recordIndex));
		} catch (IOException e) {
			// A read error ends iteration instead of propagating, because next and the constructor
			// cannot report it from advance.
			currentFeature = null;
		}
	}
}
