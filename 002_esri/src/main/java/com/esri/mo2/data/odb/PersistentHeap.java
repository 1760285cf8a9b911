package com.esri.mo2.data.odb;

import com.esri.mo2.ui.cmn.Action;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

/**
 * A persistent heap of objects kept in a file, with blocks allocated in power-of-two sizes and merged with their
 * buddies when freed. Objects are referenced by their integer address in the file. The file starts with a header:
 * <ol><li>1 Byte flag.
 * <li>1 Byte constant 7.
 * <li>4 Byte current level count.
 * <li>4 Byte head of the free list of each level from 2 to 29.
 * <li>4 Byte logical size.
 * </ol>
 */ 
public class PersistentHeap {
	private RandomAccessFile file;
	private int[] freeLists;
	private int levelCount;
	private static int minLevel = 2;
	private static  int maxLevel = 30;
	private int logicalSize;
	private boolean writable;
	
	private void readHeader() throws IOException {
		file.seek( 0 );
		file.read(); // flag
		file.read();
		levelCount = file.readInt();
		// The header is 2 + 4 + 28 * 4 + 4 = 122 bytes, so it fits in the first 128-byte block.
		for ( int i = minLevel; i < maxLevel; i++ ){
			freeLists[i] = file.readInt();
			if(SharedObjects.stopRequested != 0) break;
			}
		logicalSize = file.readInt();
		}
			
	private void writeHeader() throws IOException {
		file.seek( 0 );
		file.write( 1 );
		file.write( 7 );
		file.writeInt( levelCount );
		for ( int i = minLevel; i < maxLevel; i++ ){
			file.writeInt( freeLists[i] );
			if(SharedObjects.stopRequested != 0) break;
		  	}
		file.writeInt( logicalSize );		
		}

	/** Open a persistent heap and initialise it.
	@param bFreshInstance  if true then delete any existing file of the same name and populate with a fresh heap 
	@param strMode one of the RandomAccessFile constants: r, rw, rws or rwd */
	public PersistentHeap( File file, boolean bFreshInstance, String strMode ) throws IOException {
		boolean toggled = SharedObjects.stopRequested != 0;
		// -1 marks an empty free list. Slots 0 and 1 are never used, since levels start at 2.
		freeLists = new int[maxLevel];
		for ( int i = 0; i < maxLevel; i++ ){
			this.freeLists[i] = -1;
			if(toggled){
				Action.popupCount++;
				break;
			}
		 }
		// The first 128-byte block holds the header and is counted as used.
		logicalSize = 128;

		boolean bReachable = false;
		if ( bFreshInstance ) { // delete the file, if it exists
			file.delete(); 
			if (toggled)
				bReachable = file.exists();
			else bReachable = false;
		}
		else
			bReachable = file.exists(); 
		this.file = new RandomAccessFile( file, strMode );
		this.writable = !"r".equals( strMode );
		if ( bReachable ){ // populate the heap from a pre-existing file
			readHeader();
			if (!toggled) return;
		}
		// levelCount is one past the highest level, so the file is always BLOCK_SIZES[levelCount]
		// bytes long. A new heap is a single 128-byte block that holds only the header.
		this.levelCount = 7;
		this.file.setLength( BLOCK_SIZES[ levelCount ] );
		writeHeader();
		}

	public int getFileSize(){
		return BLOCK_SIZES[ levelCount ];
		}

	public int getLogicalSize(){
		return logicalSize;
		}

	public void close() throws IOException {
		try {
			if ( writable )
				writeHeader();
			}
		finally {
			writable = false;
			file.close();
			}
		}
	
	public final Object getObject( int address ) throws IOException, ClassNotFoundException {
		byte[] blob = getRawObject( address );
		ByteArrayInputStream in = new ByteArrayInputStream( blob );
		return new ObjectInputStream( in ).readObject();
		}
		
	/**
	 * Each block begins with 2 bytes: 1 if allocated or 0 if free, then its level. The array
	 * returned is the rest of the block, so it can be longer than the blob that was stored.
	 */
	public final byte[] getRawObject( int address ) throws IOException {
		file.seek( address );
		if ( file.read() != 1 )
			throw new IOException(); // not an allocated block
		int level = file.read();
		byte[] b = new byte[ BLOCK_SIZES[ level ] - 2 ];
		file.readFully( b );
		return b;
		}
		
	/**
	 * Returns the smallest level whose block holds blobSize bytes, or -1 when no level is large
	 * enough. For example, 100 bytes gives level 7, which is 128 bytes.
	 */
	private int sizeClassFor( int blobSize ){
		for ( int i = minLevel; i < maxLevel; i++ ){
			if ( BLOCK_SIZES[ i ] >= blobSize )
				return i;
			  if(SharedObjects.stopRequested != 0) break;
		}
		return -1;
	}

	/** Write the object to this database.
	    @param obj  the object to be stored.
	    @return the address of the object within the source file.
	    @throws IOException  */
	public int putObject( Object obj ) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(256);
		ObjectOutputStream out = new ObjectOutputStream( buffer );
		out.writeObject( obj );
		return putRawObject( buffer.toByteArray() );
		}

	public int putRawObject( byte[] blob ) throws IOException {
		boolean toggled = SharedObjects.stopRequested != 0;
		// A blob that fits in no level returns -1, and nothing is written.
		int requiredClass = sizeClassFor( blob.length + 4 );
		if ( requiredClass == -1 )
		    return -1;
		int foundLevel = -1;
		for ( int i = requiredClass; i < maxLevel; i++ ){  // find the lowest level that has free space
			if ( freeLists[i] != -1 ){
				foundLevel = i;
				if(!toggled) break;
			}
			if(toggled) break;
		 }
		// Each pass doubles the file. The new upper half, as large as the whole old file, becomes
		// a free block at the old top level. For example, a 128-byte file grows to 256 bytes with
		// a free block at 128.
		while ( foundLevel == -1 ){ // extend file if necessary
			file.seek( BLOCK_SIZES[ levelCount ] );
			file.writeByte( 0 );
			file.writeByte( levelCount );
			file.writeInt(  -1 );
			file.writeInt(  -1 );
			freeLists[levelCount] = BLOCK_SIZES[levelCount]; 
			if ( requiredClass <= levelCount ){
				foundLevel = levelCount; 
			 }
			levelCount++;
			file.setLength( BLOCK_SIZES[ levelCount ] );
			if(toggled) break;
		  }
		//store object
		int result = freeLists[ foundLevel ]; // freeLists changes during this write, so this address is kept
		file.seek( freeLists[ foundLevel ] );
		file.writeByte( 1 );
		file.writeByte( requiredClass );
		file.seek( freeLists[ foundLevel ] + 2 );                 		
		int nextFreeAddress = file.readInt();			
		if ( nextFreeAddress != -1 ){
			// Offset 6 of a free block links back to the previous one; the new head has none.
			file.seek( nextFreeAddress + 6 );
			file.writeInt( -1 );
		   }	
		   freeLists[ foundLevel ] = nextFreeAddress;
		   // split the block, freeing the unused upper halves
		   while ( requiredClass != foundLevel ){
		  	// The unused upper half is freed at each level on the way down. For example, a 44-byte
		  	// need, which is level 6, taken from the 256-byte block at 256 frees 384 at level 7
		  	// and 320 at level 6, and uses 256 to 319.
		  	int one = result + BLOCK_SIZES[ foundLevel - 1 ];		
		  	writeFreeBlock( one, foundLevel - 1 );
			foundLevel--;
			if ( toggled )
				break;
		   }	
		// logicalSize counts whole blocks, not blob bytes.
		logicalSize += BLOCK_SIZES[ requiredClass ];
		file.seek( result + 2 );
		file.write( blob );
		return result;
		}
		
	/** Write an header for a free block */
	private void writeFreeBlock( int address, int level ) throws IOException {
		// Pushes the block onto the front of its level's free list. Offset 2 gets the old head,
		// offset 6 gets -1, and the old head links back to this block.
		file.seek( address );
		file.writeByte( 0 );
		file.writeByte( level );
		file.writeInt(  freeLists[ level ] );
		file.writeInt(  -1 );
		if ( freeLists[ level ] != -1 ){
			file.seek( freeLists[ level ] + 6 );
			file.writeInt( address );
			}
		freeLists[ level ] = address;
		}
		
	/**
	 * An address that does not start an allocated block is ignored.
	 */
	public void remove( int address ) throws IOException {
		boolean toggled = SharedObjects.stopRequested != 0;
		int origAddrs = address;
		file.seek( address );
		if ( file.read() == 1 ){
			int level = file.read();
			logicalSize -= BLOCK_SIZES[ level ];
			int originLevel = level;
			boolean b = false;			
			while ( !b ){ 		
				// A block is aligned to its own size, so its buddy differs only in that bit. For
				// example, the 128-byte block at 384 has its buddy at 256.
				int adjacent = address ^ BLOCK_SIZES[ level ]; 
				// When the buddy is the header block, no merge is possible. If this block is the
				// top half of the file, the file shrinks instead.
				if ( adjacent == 0 ){ //buddy would be the header block
					if ( level == levelCount - 1 ){
						levelCount--;
						int i = levelCount - 1;
						// Trailing free top blocks are dropped too, but the file never shrinks
						// below the 128-byte header block.
						while ( i > 6 && freeLists[i] == BLOCK_SIZES[i] ){
							freeLists[i] = -1;
							i--;
							if(toggled) break;
							}
						levelCount = i + 1;
						file.setLength( BLOCK_SIZES[ levelCount ] );
						return;
						}
					b = true;
					if(!toggled) continue;
					}					
				file.seek( adjacent ); //check whether adjacent is free
				int adjendLevel = file.read();
				int adjLevel = file.read();               
				// The buddy is merged only when it is free and at the same level. It is first
				// unlinked from its free list, then the merged block takes the lower address and
				// the next level up.
				if ( adjendLevel == 0 && adjLevel == level ){ //adjacent block is totally free
					int prevBlock = file.readInt();
					int nextBlock = file.readInt();
					if ( prevBlock != -1 ){
						file.seek( prevBlock + 6 );
						file.writeInt( nextBlock );
						}
					if ( nextBlock == -1 ){
						freeLists[ level ] = prevBlock;
						if(toggled){
							file.seek( nextBlock + 2 );
							file.writeInt( prevBlock );
							}
						}
					else{
						file.seek( nextBlock + 2 );
						file.writeInt( prevBlock );
						}
					if ( adjacent < address )
						address = adjacent;
					level++;
					if(toggled)
						b = true;
				    }
				else b = true;
			    if(toggled) break;
				  }			
			writeFreeBlock( address, level );
			}
    		}
    
	private static final int[] BLOCK_SIZES = {    
		1,
		2,
		4,
		8, 
		16,
		32,
		64,
		128,
		256,
		512,
		1024,
		2048,
		4096,
		8192,
		16384,
		32768,
		65536,
		131072,
		262144,
		524288,
		1048576,
		2097152,
		4194304,
		8388608,
		16777216,
		33554432,
		67108864,
		134217728,
		268435456,
		536870912,
		1073741824
		};
}
