package jet.jetc;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;

/**
 * Writes a JetObject tree in the BinaryJetC layout: header, name lengths, name bytes, body, then
 * optional tagged blocks. The body and names are built in memory first because the header holds
 * their totals. The buffers are instance fields reset by each stream write, which is synchronized.
 */
public class JetCWriter {
	/** size of a chunk of the body and of the name table */
	private static final int BufferStep = 5000;

	/**
	 * When true, every property of the object is considered and compared against "" instead of a
	 * default instance's value.
	 */
	private boolean writeAllProperties = false;
	/**
	 * Maps a name to its Integer index. It is cleared after each write, so indexes are only valid
	 * within one file.
	 */
	private Hashtable nameIndexes = new Hashtable();

	private byte[] header = new byte[BinaryJetC.FileHeaderSize];

	private int totalLength;

	private byte[][] chunks; // hold all blocks, but the current one
	private byte[] currentChunk; // holds current block
	/**
	 * Only finished chunks have a valid entry here; the fill of the current chunk is chunkPos.
	 */
	private int[] chunkUsed; // number of bytes used in each chunk; the current
								// chunk is filled at chunkPos
	private int chunkPos;
	private int chunkCount;

	private byte[][] nameChunks; // list of book containing strings
	/**
	 * Holds a big-endian byte count for each name in index order. It grows by 80 bytes, which is
	 * 20 names.
	 */
	private byte[] lengths; // byte length of each name, 4 bytes per name
	private byte[] nameChunk; // current book containing string
	private int nameChunkPos; // number of bytes used in current book
	private int nameBytesTotal=0;
	private int nameCount;
	private int nameChunkCount;

	/** catalog name of the root object, written as a tagged block */
	private String customName = null;
	 	
	/** A table from class to an empty object of that class */  
	Hashtable templates = new Hashtable(30); 

	/** name of file currently being written for error messages (and local use) */
	private String fileName = null;
	
	/** hash code of "CatalogName" */
	private int catalogNameHash="CatalogName".hashCode();
	
	private Vector bytedProperties   = new Vector(10); // list of pairs (name, bytearray)
	
	private Vector longDoubleProperties = new Vector(10); // list of pairs (name, Number), Number being Long or Double
	
	/**
	 * Writes o and all its descendants depth-first without recursion. Stacks hold each open
	 * parent, its children and the index of its next child. Each object is written as a tag,
	 * instance name index, class name index, property tag, 4-byte property size, its properties,
	 * its children and an end tag. Returns the body length in bytes.
	 */
	private int serializeObject(JetObject o, String instName, byte[] formulaCode)
			throws UnsupportedEncodingException, InstantiationException,
			IllegalAccessException{
		int currentStackSize = 20;
		Object[] stackX = new Object[currentStackSize];
		Vector[] childStack = new Vector[currentStackSize];
		int[] positionStack = new int[currentStackSize];
		int stackSize = 0; // points to first empty slot
		String currentClassName = o.getClass().getName();
		JetObject jo; /** current or next JetObject */
		Vector v; /** children vector */

		jo = o;
		int t=BinaryJetC.ClassDescriptionTagIdentifier;
		do {
			// 466 bytes cover the 14 fixed bytes below plus the properties written before
			// writeProperties makes its own check at the 50th property (50 × 9 = 450).
			if (BufferStep <= chunkPos + 466) ensureSpace(466); // leave some space
			currentChunk[chunkPos++] = (byte) t;
			int iiInstName = getNameIndex(instName);
			currentChunk[chunkPos++] = (byte) (iiInstName >> 24);
			currentChunk[chunkPos++] = (byte) (iiInstName >> 16);
			currentChunk[chunkPos++] = (byte) (iiInstName >> 8);
			currentChunk[chunkPos++] = (byte) iiInstName;

			int ii = getNameIndex(currentClassName);
			currentChunk[chunkPos++] = (byte) (ii >> 24); //  identifier of class name				
			currentChunk[chunkPos++] = (byte) (ii >> 16);
			currentChunk[chunkPos++] = (byte) (ii >> 8);
			currentChunk[chunkPos++] = (byte) ii;
			currentChunk[chunkPos++] = BinaryJetC.PropertyTagIndentifier; // followed by 4 bytes holding the size of the properties
			// which is not known yet
			byte[] sizeChunk = currentChunk; // writing the properties may start a new chunk
			int protPosition = chunkPos; // remember this position
			chunkPos += 4;
			// Counts only 9-byte property records. Byte, long and double blocks written after them
			// are not included, so 3 plain properties give 27.
			int size = BinaryJetC.propertySize * writeProperties(jo);
			sizeChunk[protPosition++] = (byte) (size >> 24); // write the size of the properties
			sizeChunk[protPosition++] = (byte) (size >> 16);
			sizeChunk[protPosition++] = (byte) (size >> 8);
			sizeChunk[protPosition++] = (byte) size;
			// ClassDescriptionTagIdentifier done

			if (!(jo instanceof JetContainable)) jo = null;
			else {
				v = ((JetContainable) jo).getChildren();
				if (v.size() == 0) jo = null;
				else {
					// The stacks grow by 20 entries whenever nesting depth reaches their capacity.
					if (stackSize >= currentStackSize) {
						// stack overflow, enlarge
						int increase = 20;
						Object[] ooObjects = new Object[currentStackSize + increase];
						Vector[] ooChildrenStack = new Vector[currentStackSize + increase];
						int[] ooPositionStack = new int[currentStackSize + increase];
						System.arraycopy(stackX, 0, ooObjects, 0, currentStackSize);
						System.arraycopy(childStack, 0, ooChildrenStack,
								0, currentStackSize);
						System.arraycopy(positionStack, 0, ooPositionStack, 0,
								currentStackSize);
						stackX = ooObjects;
						childStack = ooChildrenStack;
						positionStack = ooPositionStack;
						currentStackSize += increase;
					}
					stackX[stackSize] = jo;
					childStack[stackSize] = v;
					// Child 0 is visited now, so the next child to visit is 1.
					positionStack[stackSize++] = 1; // index of the next child
					jo = (JetObject) v.elementAt(0);
					instName = jo.getClass().getName();
					currentClassName = jo.getInstName();
					// Every object after the first uses ChildrenTag; t is never set back.
					t = BinaryJetC.ChildrenTag;
				}
			}
			if (jo == null) { // no child: end this object, then pop finished parents
				if (BufferStep <= chunkPos + 1) ensureSpace(1);
				currentChunk[chunkPos++] = BinaryJetC.EndClassBodyTagIdentifier;
				// The pop loop writes up to one end tag per stacked parent without further checks,
				// so the space is reserved here.
				if (BufferStep <= stackSize + chunkPos + 1) ensureSpace(stackSize + 1); // room for an end tag per parent
				while (stackSize > 0) {
					Vector vv = childStack[stackSize - 1];
					checkCondition("v != null", vv != null);
					int index = positionStack[stackSize - 1];
					// All children of this parent are written, so it gets its end tag and is
					// popped.
					if (vv.size() <= index) {
						stackSize--;
						currentChunk[chunkPos++] = BinaryJetC.EndClassBodyTagIdentifier;
					} else {
						positionStack[stackSize - 1]++;
						jo = (JetObject) vv.elementAt(index);
						instName = jo.getClass().getName();
						currentClassName = jo.getInstName();
						break;
					}
				}
			}
		} while (stackSize > 0);

		// write root infos
		if (o instanceof JetRootable) {
			// The name count table goes inside the root body: the root's final end tag becomes
			// NameTableTagIndentifier and a new end tag follows the table.
			java.util.Hashtable namings = ((JetRootable) o).getNamingCount();
			if (namings != null && !namings.isEmpty()) {
				// write NameTableTagIndentifier tag in place of the last end tag
				// if chunkPos == 0, the last end tag is in the previous chunk
				if (chunkPos == 0) {
					// chunkPos is 0 only if the reserve before the pop loop started a fresh chunk
					// after the final end tag, which is then the last used byte of the previous
					// chunk.
					checkCondition(
							"classBodyBufferPointer >= 2 && classBody[classBodyBufferPointer-1] == currentBodyBuffer",
							chunkCount >= 2
									&& chunks[chunkCount-1] == currentChunk);
					chunks[chunkCount-2][chunkUsed[chunkCount-2] - 1] = BinaryJetC.NameTableTagIndentifier;
				} else
					currentChunk[chunkPos - 1] = BinaryJetC.NameTableTagIndentifier;
				// now write name count table
				// write unused word to be filled in later
				int size = 0;
				// Reserves room for the 4-byte size and the first 50 entries (50 × 8 = 400).
				if (BufferStep <= chunkPos + 409)
					ensureSpace(409);
				byte[] sizeChunk = currentChunk;
				int p = chunkPos;
				chunkPos += 4;
				for (java.util.Enumeration enum1 = namings.keys(); enum1
						.hasMoreElements();) {
					String s = (String) enum1.nextElement();
					int ii = getNameIndex(s);
					// Counts must be Integer; any other value type throws ClassCastException.
					int ip = ((Integer) namings.get(s)).intValue();
					currentChunk[chunkPos++] = (byte) (ii >> 24);
					currentChunk[chunkPos++] = (byte) (ii >> 16);
					currentChunk[chunkPos++] = (byte) (ii >> 8);
					currentChunk[chunkPos++] = (byte) ii;
					currentChunk[chunkPos++] = (byte) (ip >> 24);
					currentChunk[chunkPos++] = (byte) (ip >> 16);
					currentChunk[chunkPos++] = (byte) (ip >> 8);
					currentChunk[chunkPos++] = (byte) ip;
					// Size is in bytes, so 3 names give 24.
					size += BinaryJetC.nameTableEntrySize;
					if (size % (50*BinaryJetC.nameTableEntrySize) == 0) { // avoid creating new buffer as often
						// Each reserve covers the next 50 entries plus one byte, which leaves room
						// for the closing end tag.
						if (BufferStep <= chunkPos + 405)
							ensureSpace(405);
					}
				}
				// write size into place
				sizeChunk[p++] = (byte) (size >> 24);
				sizeChunk[p++] = (byte) (size >> 16);
				sizeChunk[p++] = (byte) (size >> 8);
				sizeChunk[p++] = (byte) size;
				// write ending tag
				currentChunk[chunkPos++] = BinaryJetC.EndClassBodyTagIdentifier;
			}
		}
		// totalLength holds the bytes of finished chunks, added by ensureSpace; adding the current
		// fill gives the body length.
		return totalLength + chunkPos;
	}
	
	public JetCWriter() {
	}

	public JetCWriter(boolean writeAllProperties0) {
		writeAllProperties = writeAllProperties0;
	}
 

 /** consistency check; checks are disabled */
 private final void checkCondition (String condition, boolean ok){
 }
	
	/**
	 * Saves the specified JetObject to the specified File **/	
	public void write(JetObject o, String fileName0, String instanceName)
			throws WriteFailureException {
		write( o, fileName0, instanceName, null);
	}
	
	/**
	 * Saves the specified JetObject to the specified File **/
	public void write(JetObject o, String fileName0, String instanceName, byte[] formulaCode)
			throws WriteFailureException {
		checkCondition(" o != null && fileName != null && className != null", o != null
				&& fileName0 != null && instanceName != null);
		// Kept only for error messages; it is cleared again in the stream write's finally.
		fileName = fileName0;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName0);
			write(o, fos, instanceName, formulaCode );
		} catch (IOException s) {
			throw new WriteFailureException(JResource.getMessage("JET_6",
					fileName0));
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException s) {
					// This is thrown from finally, so it replaces any exception the write already
					// threw.
					throw new WriteFailureException(JResource.getMessage(
							"JET_2", fileName0));
				}
			}
		}
	}

	/**
	 * Saves the specified JetObject to the specified stream **/	
	public void write(JetObject o, OutputStream os, String instanceName)
			throws WriteFailureException {
		write( o, os, instanceName, null);
	}

	/**
	 * Saves the specified JetObject to the specified stream **/
	synchronized public void write(JetObject o, OutputStream os, String instanceName, byte[] formulaCode)
			throws WriteFailureException {
		checkCondition("o != null && os != null && className != null", o != null
				&& os != null && instanceName != null);
		// All buffers are rebuilt on each call, so one writer can be used for several files in
		// turn.
		chunks = new byte[20][];
		currentChunk = chunks[0] = new byte[BufferStep];
		chunkUsed = new int[20];
		chunkCount = 1;
		chunkPos = 0;
		totalLength = 0;
		nameChunks = new byte[20][];
		nameChunk = nameChunks[0] = new byte[BufferStep];
		lengths=new byte[80];
		nameChunkPos = 0;
		nameChunkCount = 1;
		nameCount = 0;
		nameBytesTotal=0;
		try {
			// write name of charset			
			getNameIndex(BinaryJetC.charsetName);
			// The whole tree must be serialized before the header, because the header holds the
			// name and body totals.
			totalLength = serializeObject(o, instanceName, formulaCode);

			// now write to output stream
			writeHeader(os);
			// The stream order is header, name lengths, name bytes, body, then catalog name block
			// and formula block if present.
			os.write(lengths, 0, nameCount * 4);
			for (int i = 0; i < nameChunkCount - 1; i++) {
				// Finished books are written whole. A book made for an oversized name is longer
				// than BufferStep and is still exactly full.
				os.write(nameChunks[i], 0, nameChunks[i].length);
			}
			os.write(nameChunks[nameChunkCount - 1], 0, nameChunkPos);

			for (int i = 0; i < chunkCount - 1; i++) {
				os.write(chunks[i], 0, chunkUsed[i]);
			}
			os.write(chunks[chunkCount - 1], 0, chunkPos);

			if (customName != null  && customName.length() >0) {
				writeTaggedBlock(os, BinaryJetC.GUNameTagIdentifier, customName.getBytes(BinaryJetC.charsetName));
			}
			if (formulaCode != null  && formulaCode.length >0) {
				writeTaggedBlock(os, BinaryJetC.formulaClassTagIdentifier, formulaCode);
			}

		} catch (java.io.UnsupportedEncodingException s) {
			throw new WriteFailureException(
					(fileName == null ? "" : fileName + ": ") + s.getMessage());
		} catch (IOException s) {
			throw new WriteFailureException(
					(fileName == null ? "" : fileName + ": ") + s.getMessage());
		} catch (InstantiationException s) {
			throw new WriteFailureException(
					(fileName == null ? "" : fileName + ": ") + s.getMessage());
		} catch (IllegalAccessException s) {
			throw new WriteFailureException(
					(fileName == null ? "" : fileName + ": ") + s.getMessage());
		}finally {
 			// Clearing the name and template tables makes each file start from name index 0 with
 			// fresh default instances.
 			chunks = null;chunkUsed = null;nameChunks = null; lengths=null;
 			nameIndexes.clear();
 			templates.clear(); 
 			fileName=null;
 		}
	}


	/** writes the header for jc files **/
	private void writeHeader(OutputStream os) throws IOException {
		// Eight big-endian ints, matching FileHeaderSize of 32 bytes.
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeInt((int) BinaryJetC.JetCMagicNumber);  
		dos.writeInt(BinaryJetC.currentVersion);
		// Names of 10, 4 and 6 bytes give 3 × 4 + 20 = 32.
		dos.writeInt(nameCount * 4+nameBytesTotal);  // length of name table
		dos.writeInt(nameCount);
		dos.writeInt(totalLength);
		dos.writeInt(0); // reserved.
		dos.writeInt(BinaryJetC.buildNumber);
		dos.writeInt(0); // reserved.
	}

	/**
	 * Writes the properties of the given JetObject. Returns the number of
	 * properties written
	 */
	private int writeProperties(JetObject o)
			throws UnsupportedEncodingException, InstantiationException,
			IllegalAccessException {
		int count = 0;  
		int countTotal=0;
		
		// CatalogName is diverted only on a JetRootable without a parent.
		boolean isRootNode = o instanceof JetRootable && o.getParent()==null;

		// One default instance per class is cached. Its class needs an accessible no-argument
		// constructor, or newInstance throws and the write fails.
		JetObject co = (JetObject) templates.get(o.getClass());
		if (co == null) {
			co = (JetObject) o.getClass().newInstance();
			co.setEditable();
			templates.put(o.getClass(), co);
		}
		
		// These vectors are shared fields and must be emptied for each object.
		bytedProperties.removeAllElements();
		longDoubleProperties.removeAllElements();
		
		
		Enumeration enumProp;
		if (writeAllProperties) {
			enumProp = o.getProperties().keys();
		} else {
			enumProp = co.getProperties().keys();
		}

		while (enumProp.hasMoreElements()) { 
			String name = (String) enumProp.nextElement();  
			JetProperty property = o.nameToProperty(name);
			JetProperty pC;
			int type;
			int value = 0;

			pC = co.nameToProperty(name);
			
			// The hash comparison is a cheap filter before equals.
			if (isRootNode && name.hashCode()==catalogNameHash && name.equals(BinaryJetC.universeName)) {
				customName = property.toString();
			} else if (property instanceof BytedProperty) {
				bytedProperties.addElement(name);
				bytedProperties.addElement(((BytedProperty)property).toByteArray());
			} else {
				int nameIndex = getNameIndex(name);
				String s;
				
	
				// The value is the name index of the changing object's string form.
				if (property.isChangeByOther() && property.getChangeBy() == null) {
					type = BinaryJetC.PTypeSpecial;
					value = getNameIndex(property.getChangeByObject().toString());
				} else if (pC instanceof JetReference) {
					s = property.toUnitString();
					if (s == null) { 
						type = BinaryJetC.PTypeNull;
					} else {
						type = BinaryJetC.PTypeReference;
						value = getNameIndex(s);
					}
				} else { 
					if (writeAllProperties) {
						s = "";
					} else {
						s = pC.toUnitString();
					}
					String s1 = property.toUnitString();
					// A null value, or one equal to the default, writes no record.
					if (s1 == null || s1.equals(s) ) {
						continue;
					} else {
						if (property instanceof Integerable) {
							if (property.isNull()) {
								type = BinaryJetC.PTypeNull;
							} else {
								Object value0=property.getObject(); // might return Float
								if (value0!= null) {
									// Long and Double values need 8 bytes and do not fit the
									// 4-byte value, so they go into the later blocks.
									if (value0 instanceof Double || value0 instanceof Long) {
										longDoubleProperties.addElement(name);
										longDoubleProperties.addElement(value0);
										continue;
									}
									if  (value0 instanceof Float) {
										type = BinaryJetC.PTypeFloat;
										// The 4-byte value holds the float's raw IEEE bits.
										value = Float.floatToIntBits(((Float) value0).floatValue());
									} else {	
										type = BinaryJetC.PTypeInt;
										value = ((Integerable) property).getInt();
									}
								} else {
									type = BinaryJetC.PTypeInt;
									value = 0;
								}
							}
						} else {
							if (s == null) {
								type = BinaryJetC.PTypeNull;
							} else {
								type = BinaryJetC.PTypeString;
							}
							value = getNameIndex(s1);
						}
					}
				}
				// At every 50th record, room for the next 50 is reserved (50 × 9 + 1 = 451).
				if (++count >= 50) {
				   if (BufferStep < chunkPos + 451) ensureSpace(451); // room for the next 50 properties
	               countTotal+=50;
	               count=0;
	               }
				   
				currentChunk[chunkPos++] = (byte) (nameIndex >> 24); // write name
				currentChunk[chunkPos++] = (byte) (nameIndex >> 16);
				currentChunk[chunkPos++] = (byte) (nameIndex >> 8);
				currentChunk[chunkPos++] = (byte) nameIndex;
	
				currentChunk[chunkPos++] = (byte) type;
	
				currentChunk[chunkPos++] = (byte) (value >> 24); // write value
				currentChunk[chunkPos++] = (byte) (value >> 16);
				currentChunk[chunkPos++] = (byte) (value >> 8);
				currentChunk[chunkPos++] = (byte) value;
			}
		}
		
		// 120 records give 50 + 50 + 20.
		if (count!=0)countTotal+=count;
		int i;
		if ((i=bytedProperties.size()) >0) {
			int j=0;
			do {
				 String val= (String)bytedProperties.elementAt(j++); checkCondition("j < i", j<i);
				 byte[] vals= (byte[])bytedProperties.elementAt(j++);
				 // make sure enough space available and write tag and number of bytes
				 int count1= vals.length+8;
				 if (BufferStep<chunkPos + count1+1) ensureSpace(count1+1);
				 count1-=4; // number of bytes not including count
				 currentChunk[chunkPos++] = BinaryJetC.BytesTypedPropertyTagIdentifier;
		         currentChunk[chunkPos++] = (byte) (count1 >> 24);
					currentChunk[chunkPos++] = (byte) (count1 >> 16);
					currentChunk[chunkPos++] = (byte) (count1 >> 8);
					currentChunk[chunkPos++] = (byte) count1;
					int nameIndex = getNameIndex(val);
					currentChunk[chunkPos++] = (byte) (nameIndex >> 24);
					currentChunk[chunkPos++] = (byte) (nameIndex >> 16);
					currentChunk[chunkPos++] = (byte) (nameIndex >> 8);
					currentChunk[chunkPos++] = (byte) nameIndex;
					System.arraycopy(vals, 0, currentChunk, chunkPos, vals.length);
					chunkPos += vals.length;
			} while (j<i);
		}
	
		if ((i=longDoubleProperties.size()) >0) {
			int j=0;
			do {
				 String val= (String)longDoubleProperties.elementAt(j++); checkCondition("j < i", j<i); 
				 Object value1= longDoubleProperties.elementAt(j++);
				 // 16 bytes = 4 length + 4 name index + 8 value; the stored length is 12.
				 int count1=16;
				 // make sure enough space available and write tag and number of bytes
				 if (BufferStep<chunkPos + count1+1) ensureSpace(count1+1);
				 count1-=4; // number of bytes not including count
				 currentChunk[chunkPos++] = (value1 instanceof Long) ? BinaryJetC.LongTypedPropertyTagIdentifier : BinaryJetC.DoubleTypedPropertyTagIdentifier;
		         currentChunk[chunkPos++] = (byte) (count1 >> 24);
					currentChunk[chunkPos++] = (byte) (count1 >> 16);
					currentChunk[chunkPos++] = (byte) (count1 >> 8);
					currentChunk[chunkPos++] = (byte) count1;

					int nameIndex = getNameIndex(val);
					currentChunk[chunkPos++] = (byte) (nameIndex >> 24);
					currentChunk[chunkPos++] = (byte) (nameIndex >> 16);
					currentChunk[chunkPos++] = (byte) (nameIndex >> 8);
					currentChunk[chunkPos++] = (byte) nameIndex;
					long value2= (value1 instanceof Long) ? ((Long)value1).longValue() :
					Double.doubleToLongBits(((Double)value1).doubleValue());

					// The value is written as 8 big-endian bytes.
					currentChunk[chunkPos++] = (byte) (value2 >> 56);
					currentChunk[chunkPos++] = (byte) (value2 >> 48);
					currentChunk[chunkPos++] = (byte) (value2 >> 40);					
					currentChunk[chunkPos++] = (byte) (value2 >> 32);
					
					currentChunk[chunkPos++] = (byte) (value2 >> 24);
					currentChunk[chunkPos++] = (byte) (value2 >> 16);
					currentChunk[chunkPos++] = (byte) (value2 >> 8);
					currentChunk[chunkPos++] = (byte) value2; 					
			} while (j<i);
		}

		return countTotal;
	}
	
	/** this method ensures there are size+1 bytes in currentBodyBuffer **/
	private void ensureSpace(int size) {
		// After this returns, more than size + 1 bytes are free. With chunkPos 4990 and size 9,
		// only 10 are free, so a new chunk starts.
		if (BufferStep<=chunkPos + size + 1) { 
			checkCondition(" size + 1) < (BufferStep / 10) : " +  (size + 1) +
					" : " + (BufferStep / 10), size+1 < (BufferStep / 10));
			// serializeObject's return value depends on totalLength being updated here.
			chunkUsed[chunkCount-1] = chunkPos;
			totalLength += chunkPos;
			// enlarge classBody if necessary
			if (chunkCount >= chunks.length) {
				int step = 20;
				byte[][] newBodies = new byte[chunks.length + step][];
				int[] newBodyLengths = new int[chunks.length + step];
				System.arraycopy(chunks, 0, newBodies, 0, chunks.length);
				System.arraycopy(chunkUsed, 0, newBodyLengths, 0,
						chunks.length);
				chunks = newBodies;
				chunkUsed = newBodyLengths;
			}
			currentChunk = new byte[BufferStep];
			chunks[chunkCount++] = currentChunk;
			chunkPos = 0;
		}
	}

	/** returns index of String in nameBuffer. If name is new, it is added */
	private int getNameIndex(String name)
			throws java.io.UnsupportedEncodingException {
		checkCondition("s != null", name != null);
		Object o = nameIndexes.get(name);
		if (o == null) {
			nameIndexes.put(name, new Integer(nameCount));
			byte[] bytes = name.getBytes(BinaryJetC.charsetName);
			int length = bytes.length;
			nameBytesTotal += length;
			if (length <= BufferStep - nameChunkPos) {
				System.arraycopy(bytes, 0, nameChunk, nameChunkPos, length);
				nameChunkPos += length;
			} else {
				// A name may be split across books, so a reader must treat the name bytes as one
				// stream. With nameChunkPos 4990 and a 30-byte name, 10 bytes go here and 20 into
				// a new book, leaving nameChunkPos at 20.
				if (BufferStep - nameChunkPos > 0) {
					System.arraycopy(bytes, 0, nameChunk, nameChunkPos,
							BufferStep - nameChunkPos);
				}
				int rest = length - (BufferStep - nameChunkPos);
				byte[] newNameBook = new byte[(rest >= BufferStep) ? rest : BufferStep];
				System.arraycopy(bytes, BufferStep - nameChunkPos, newNameBook, 0, rest);
				if (nameChunkCount + 1 >= 20) {
					byte[][] newNameBooks = new byte[nameChunkCount + 20
							+ ((rest >= BufferStep) ? 1 : 0)][];
					System.arraycopy(nameChunks, 0, newNameBooks, 0,
							nameChunkCount);
					nameChunks = newNameBooks;
				}
				nameChunks[nameChunkCount++] = newNameBook;
				// An oversized book is exactly full, so an empty book is started after it.
				if (rest >= BufferStep) { // book is full, start a fresh one
					newNameBook = new byte[BufferStep];
					nameChunks[nameChunkCount++] = newNameBook;
					nameChunkPos = 0;
				} else
					nameChunkPos = rest;
				nameChunk = newNameBook;
			}
			if (nameCount >= (lengths.length>>2)) {
				byte[] newLengths = new byte[lengths.length + 80];
				System.arraycopy(lengths, 0, newLengths, 0, lengths.length);
				lengths = newLengths;
			}
			int offs = nameCount*4;
			lengths[offs++] = (byte) (length >> 24);
			lengths[offs++] = (byte) (length >> 16);
			lengths[offs++] = (byte) (length >> 8);
			lengths[offs++] = (byte) length;
			return nameCount++;
		} else
			return ((Integer) o).intValue();
	}


	/** this method writes a block of form Tag,byte[]; used for name and formula code **/  
	private void writeTaggedBlock(OutputStream os, byte val, byte[] key) throws IOException {
		checkCondition("content != null", key != null);
		byte[] prefix = new byte[5];
		int len=key.length+4;	
		prefix[0] = val;
		prefix[1] = (byte) (len >> 24);
		prefix[2] = (byte) (len >> 16);
		prefix[3] = (byte) (len >> 8);
		prefix[4] = (byte) len;
		// write to stream
		os.write(prefix);
		os.write(key);
	}
	


}
