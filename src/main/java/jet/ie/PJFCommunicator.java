/*
 * Reads a paged report result file through a single random-access input and serves its parts on
 * demand. The constructors pick a source (plain file, first zip entry, or stream), and readFile
 * then parses the main header, the section tables, the index block, each sub-report's header, the
 * page declarations and the embedded fonts. Everything else is loaded lazily and cached in arrays
 * indexed by subIndex (0 is the main block): templates, record blocks, blobs, group trees, db
 * buffers, pages, and linked communicators that live at offsets inside the same input. All reads
 * share randomInput and the dataInput layered on it, so reading methods synchronize on randomInput
 * and save and restore the position around nested reads. A static cache keyed by offset lets
 * linked communicators be found again.
 */
package jet.ie;

import com.mirevo.awt.font.JMFont;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jet.JViewResource;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSDbBuffer;
import jet.datastream.DSGroupList;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubStream;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.FindResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.TextobjFieldable;
import jet.ie.io.PJFDataInput;
import jet.ie.io.RAStreamInput;
import jet.log.JRLogger;
import jet.util.BlockRAInput;
import jet.util.EngineRuntimeInfo;
import jet.util.FontSets;
import jet.util.NLSResourceBundleManager;
import jet.util.RAFInputStream;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.RuntimeInfo;
import jet.util.VersionControlable;

public class PJFCommunicator implements Communicator {
	/**
	 * Looks up the template's "Report" property, lowercased, in sectionIndexes. The name must
	 * already be registered by readFile or loadTemplates, or the Integer unboxing fails.
	 */
	public int getSubIdx(DSTemplatible templatable)
	{
		String str = (String)templatable.getPropertyByName("Report").getObject();
		return ((Integer)this.sectionIndexes.get(str.toLowerCase())).intValue();
	}
	/**
	 * Lazily loads the templates of one block and caches them. On an IOException the error is only
	 * logged, and the partly filled table is returned and kept.
	 */
	public Hashtable getTemplates(int subIndex)
	{
		// Both maps exist before loadTemplates runs, because loadTemplates fills them from these
		// slots and may alias them. A nested call for the same index then finds a non-null cache
		// and returns at once.
		if (this.templateCaches[subIndex] == null) {
			this.templateCaches[subIndex] = new Hashtable();
			this.templateIndexes[subIndex] = new Hashtable();
			try {
				loadTemplates(subIndex);
			} catch (IOException e) {
				if (s_logger.isErrorEnabled())
					;
				s_logger.error("", e);
			}
		}

		return this.templateCaches[subIndex];
	}
	/**
	 * Link entries are strings; one such as "Integer:12" yields page 12. An entry without that
	 * prefix yields 1, and an index of -1 or one past the table yields -1.
	 */
	public int getLinkedPage(int linkIndex)
	{
		if (this.linkInfos == null) {
			loadLinkInfos();
		}
		if ((linkIndex >= this.linkInfos.length) || (linkIndex == -1))
			return -1;
		String str = this.linkInfos[linkIndex];
		if (str.startsWith(this.integerPrefix))
			return new Integer(str.substring(this.integerPrefix.length())).intValue();
		return 1;
	}

	/**
	 * The blob's position is the block start plus the blob offset recorded by the block's dataset
	 * reader, plus the caller's offset. The stream returned starts with the 4-byte length prefix,
	 * followed by the data.
	 */
	public InputStream getBlob(int subIndex, int blobIndex, long offset)
	{
		try {
			long l = blockOffset(subIndex) + this.dataSetReaders[subIndex].blobOffsets[blobIndex] + offset;
			this.randomInput.seek(l);
			int n = this.randomInput.readInt();
			// Capping n at Integer.MAX_VALUE - 4 keeps the n + 4 array size from overflowing int.
			if ((n < 0) || (n > Integer.MAX_VALUE - 4))
				throw new IOException("Invalid blob length: " + n);
			// The length is read and then the position is rewound, so the array holds prefix and
			// data. Example: n = 10 gives a 14-byte array read from l.
			byte[] bytes = new byte[n + 4];

			this.randomInput.seek(l);
			this.randomInput.read(bytes);
			return new ByteArrayInputStream(bytes);
		} catch (IOException e) {
			if (s_logger.isErrorEnabled())
				;
			s_logger.error("", e);
		}return null;
	}

	/**
	 * Block 0 starts at the file start, and block k starts at blockOffsets[k-1] in the main index
	 * block. Example: subIndex 3 uses blockOffsets[2].
	 */
	private long blockOffset(int subIndex)
	{
		return subIndex == 0 ? 0L : this.indexBlockReaders[0].blockOffsets[(subIndex - 1)];
	}

	public void setResolution(int resolution)
	{
		this.resolution = resolution;
	}

	public int getResolution()
	{
		return this.resolution;
	}

	/**
	 * Link numbering works as follows. 0 means this communicator. 1 to 256 pick linkOffsets[n-1],
	 * built lazily. Values above 256 pick externalLinkOffsets[n-257] and are only looked up in the
	 * static cache, so they return null if nothing was cached there.
	 */
	public Communicator getLinkedComm(int linkIndex)
	{
		// Example: 257 becomes external slot 0 and 260 becomes slot 3.
		if (linkIndex > 256) {
			linkIndex -= 257;
			if (linkIndex < 0) {
				return null;
			}
			long l = this.indexBlockReaders[0].externalLinkOffsets[linkIndex];
			return (Communicator)communicatorCache.get(new StringBuffer().append("").append(l).toString());
		}
		// The pre-decrement turns 1-based link numbers into vector slots, so 0 becomes -1 and
		// returns this.
		if (--linkIndex == -1)
			return this;
		Communicator linkedComm;
		if (this.linkedComms == null) {
			// setSize fills the vector with nulls, so elementAt on a slot not yet loaded returns
			// null instead of throwing.
			this.linkedComms = new Vector(this.indexBlockReaders[0].linkCount);
			this.linkedComms.setSize(this.indexBlockReaders[0].linkCount);
		}
		linkedComm = (Communicator)this.linkedComms.elementAt(linkIndex);
		long l1 = this.indexBlockReaders[0].linkOffsets[linkIndex];
		try
		{
			if (linkedComm == null) {
                // The linked communicator's constructor parses its header through a BlockRAInput
                // view starting at l1 on the shared input, so the lock keeps other readers from
                // moving the position meanwhile.
                synchronized (this.randomInput) {
                    this.randomInput.seek(l1);
                    linkedComm = new PJFCommunicator(new BlockRAInput(this.randomInput, l1));
                }
                this.linkedComms.setElementAt(linkedComm, linkIndex);
                // The offset is registered as a decimal string, the same key form that external
                // links use for their lookup.
                communicatorCache.put(new StringBuffer().append("").append(l1).toString(), linkedComm);
			}
		}
		catch (IOException e)
		{
			if (s_logger.isErrorEnabled())
			{
				
			}
			s_logger.error("", e);
		}
        return linkedComm;
	}

	/**
	 * Returns the whole fixed-size block holding the record, and the caller locates the record
	 * inside it.
	 */
	public InputStream getRecordBlock(int recordIndex, int subIndex)
	{
		// Example: recordIndex 250 with 100 records per block gives block 2, read at recordOffset
		// + 2 * blockSize from the block start.
		int i = recordIndex / this.recordDeclReaders[subIndex].recordsPerBlock;
        synchronized (this.randomInput)
        {
            try
            {
                this.randomInput.seek(blockOffset(subIndex) + this.dataSetReaders[subIndex].recordOffset + i * this.recordDeclReaders[subIndex].blockSize);

                byte[] bytes = new byte[this.recordDeclReaders[subIndex].blockSize];

                this.randomInput.read(bytes);
                return new ByteArrayInputStream(bytes);
            } catch (IOException e) {
                if (s_logger.isErrorEnabled())
                    ;
                s_logger.error("", e);
            }return null;
        }
	}

	/**
	 * Counts only this file's pages. Linked communicators are added in getPhysicalTotalPageNum.
	 */
	public int getPageNum()
	{
		return this.pageDecl.pageCount;
	}

	/**
	 * Slot 0 gets a DataStream and other slots get a DSSubStream bound to their subIndex, each
	 * created once.
	 */
	public DSDataStreamable getDataStream(int subIndex)
	{
		if (this.dataStreams[subIndex] == null) {
			if (subIndex == 0)
				this.dataStreams[subIndex] = new DataStream(this);
			else {
				this.dataStreams[subIndex] = new DSSubStream(this, subIndex);
			}
		}
		return this.dataStreams[subIndex];
	}

	/**
	 * Finds the parent's slot by identity and returns the stream offset slots away. It returns
	 * null when the parent is not one of this communicator's streams.
	 */
	public DSDataStreamable getDataStream(DSDataStreamable parent, int offset)
	{
		for (int i = 0; i < this.dataStreams.length; i++)
		{
			if (this.dataStreams[i] == parent)
				return getDataStream(i + offset);
		}
		return null;
	}

	public FindResult findPrev(String findString, int pageNum, boolean substr, boolean ignoreCase)
	{
		return this.commFinder.findPrev(this, findString, pageNum, substr, ignoreCase);
	}

	public RuntimeInfo getRuntimeInfo() {
		return this.runtimeInfo;
	}

	/**
	 * Ignores the page number and returns the main block's leaf order.
	 */
	public Vector getLeafGroupIndexes(int logicalPageNum)
	{
		return this.groupReaders[0].leafOrder;
	}

	public void setPreDefinedCol(boolean preDefinedCol) {
		this.preDefinedCol = preDefinedCol;
	}

	public TimeZone getTimeZone() {
		return this.timeZone;
	}

	/**
	 * Tears down in this order: linked communicators, streams, buffers, caches and readers. Each
	 * step swallows its exceptions, and the finally block still closes the input and sets it to
	 * null. After this call the communicator can no longer read.
	 */
	public void clearMem() {
		try {
			try {
				try {
					clearLink();
				}
				catch (Exception e)
				{
				}
				for (int i = 0; i < this.dataStreams.length; i++) {
					try
					{
						if (i == 0)
							((DSSubStream)this.dataStreams[0]).clearMem();
					}
					catch (Exception e)
					{
					}
					this.dataStreams[i] = null;
				}
				for (int i = 0; i < this.dbBuffers.length; i++) {
					try
					{
						this.dbBuffers[i].clearMem();
						this.dbBuffers[i] = null;
					}
					catch (Exception e)
					{
					}
				}
				// Blocks that share templates hold the same Hashtable objects, so clearing one
				// slot empties every alias.
				for (int i = 0; i < this.templateCaches.length; i++) {
					this.templateCaches[i].clear();
					this.templateCaches[i] = null;
				}
				this.templateCaches = null;
				for (int i = 0; i < this.headerInfos.length; i++)
					this.headerInfos[i] = null;
				this.headerInfos = null;
				for (int i = 0; i < this.templateIndexes.length; i++) {
					this.templateIndexes[i].clear();
					this.templateIndexes[i] = null;
				}
				this.templateIndexes = null;
				for (int i = 0; i < this.headerReaders.length; i++)
					this.headerReaders[i] = null;
				for (int i = 0; i < this.indexBlockReaders.length; i++)
					this.indexBlockReaders[i] = null;
				for (int i = 0; i < this.dataSetReaders.length; i++)
					this.dataSetReaders[i] = null;
				for (int i = 0; i < this.groupReaders.length; i++)
					this.groupReaders[i] = null;
				for (int i = 0; i < this.recordDeclReaders.length; i++)
					this.recordDeclReaders[i] = null;
				for (int i = 0; i < this.indexBlockReaders.length; i++)
					this.indexBlockReaders[i] = null;
				this.pageDecl = null;
				this.commFinder = null;

				this.indexBlock = null;

				this.dataInput = null;
			}
			catch (Exception e)
			{
			}
		}
		finally {
			// Runs even when the cleanup above threw, so the underlying file or stream is released
			// in every case.
			try {
				this.randomInput.close();
				this.randomInput = null;
			}
			catch (IOException e)
			{
			}
		}
	}

	public String getEncoding()
	{
		return this.encoding;
	}

	/**
	 * The template section of a block holds the following: an optional shared-block index, a
	 * template count, an optional table of property names, and then one entry per template. Each
	 * entry has a type code, a linkable flag, type-specific booleans and the properties. The read
	 * order must match this layout exactly.
	 */
	private void loadTemplates(int subIndex) throws IOException {
        synchronized (this.randomInput)
        {
            long l = blockOffset(subIndex);
            Hashtable templates = this.templateCaches[subIndex];
            Hashtable indexes = this.templateIndexes[subIndex];
            // Runs under the randomInput lock. Nested getTemplates calls re-enter the same monitor
            // without blocking, because Java monitors are reentrant.
            this.randomInput.seek(l + this.indexBlockReaders[subIndex].templateOffset);

            // The shared-block index exists only at file versions 131081 and above, or at version
            // 0.
            if ((this.dataInput instanceof VersionControlable)) {
                int j = this.dataInput.getVersion();
                if ((j >= 131081) || (j == 0)) {
                    this.sharedIndex = this.dataInput.readInt();
                }
            }
            // a non-negative index means this block reuses the templates of another block
            if (this.sharedIndex > -1) {
                if (this.sharedIndex >= this.templateCaches.length)
                    throw new IOException("Invalid template block index: " + this.sharedIndex);
                this.templateCaches[subIndex] = this.templateCaches[this.sharedIndex];
                this.templateIndexes[subIndex] = this.templateIndexes[this.sharedIndex];
                return;
            }
            // For header version 4 and above, a short count and that many UTF names follow.
            // readProperties receives this table, which is null for older blocks.
            int i = this.dataInput.readInt();
            String[] propertyNames = null;
            if (this.headerReaders[subIndex].version >= 4) {
                int k = this.dataInput.readShort();
                if (k < 0)
                    throw new IOException("Invalid property name count: " + k);
                propertyNames = new String[k];
                for (int m = 0; m < k; m++) {
                    propertyNames[m] = this.dataInput.readUTF();
                }
            }
            for (int j = 0; j < i; j++) {
                int version = this.dataInput.getVersion();
                int k;
                // The type code is a short before version 131097 and an int from then on, or when
                // the version is 0.
                if ((version < 131097) && (version != 0))
                    k = this.dataInput.readShort();
                else {
                    k = this.dataInput.readInt();
                }
                // The flag is stored as an int, and only the value 1 counts as true.
                boolean linkable = this.dataInput.readInt() == 1;

                // When both bits 0x1000 and 0x100 are set, the type collapses to 4096, and one
                // extra boolean is consumed to keep the stream aligned.
                if (((k & 0x1000) == 4096) && ((k & 0x100) == 256)) {
                    k = 4096;
                    this.dataInput.readBoolean();
                }
                DSTemplate template = DSTemplate.makeTemplate(k, linkable);
                // Type 129 carries a boolean that is read and discarded. It must still be
                // consumed, or every following field would be misread.
                if ((template instanceof TextobjFieldable)) {
                    TextobjFieldable fieldable = (TextobjFieldable)template;
                    fieldable.setTextobjFieldable(this.dataInput.readBoolean());
                } else if (k == 129) {
                    this.dataInput.readBoolean();
                }
                template.readProperties(this.dataInput, propertyNames);
                // The template's position within the block becomes its Short index. Two maps give
                // lookup in both directions, from template to index and from index to template.
                Short index = new Short((short)j);
                indexes.put(template, index);
                templates.put(index, template);

                // Templates of type 33 and 37 name a report. The first unsuppressed occurrence of
                // each name triggers loading of that section's templates. A Suppressed property
                // that is not a Boolean counts as false.
                if ((k == 33) || (k == 37)) {
                    String str = ((String)template.getPropertyByName("Report").getObject()).toLowerCase();
                    boolean suppressed;
                    try {
                        suppressed = ((Boolean)template.getPropertyByName("Suppressed").getObject()).booleanValue();
                    }
                    catch (ClassCastException e)
                    {
                        suppressed = false;
                    }
                    if ((!this.seenReports.contains(str)) && (!suppressed)) {
                        this.seenReports.addElement(str);

                        // In older files, sections get indexes in order of first appearance,
                        // starting at nextTemplateIndex. Example: the first name seen maps to 1
                        // and the second to 2.
                        if (this.headerReaders[0].version < 131077) {
                            this.sectionIndexes.put(str, new Integer(this.nextTemplateIndex++));
                            // The nested getTemplates seeks elsewhere in the shared input, so the
                            // position is saved and restored before the outer loop reads the next
                            // template.
                            long l1 = this.randomInput.getPosition();
                            getTemplates(this.nextTemplateIndex - 1);
                            this.randomInput.seek(l1);
                        } else if (this.sectionIndexes.get(str) != null) {
                            int sectionIndex = ((Integer)this.sectionIndexes.get(str)).intValue();
                            if ((sectionIndex < 0) || (sectionIndex >= this.templateCaches.length))
                                throw new IOException("Invalid section index: " + sectionIndex);
                            this.nextTemplateIndex = (sectionIndex + 1);
                            long l2 = this.randomInput.getPosition();
                            getTemplates(this.nextTemplateIndex - 1);
                            this.randomInput.seek(l2);
                        }
                    }
                }
            }
        }
	}

	public Locale getLocale()
	{
		return this.locale;
	}

	/**
	 * Reads the group tree of one block and returns its branches, or null after a logged
	 * IOException.
	 */
	public DSLeafGroup[][] getAllGroupBranch(int subIndex) {
		try {
			this.randomInput.seek(blockOffset(subIndex) + this.dataSetReaders[subIndex].groupOffset);

			int i = -1;

			// From version 131095 on, or at version 0, the group section opens with an int. A
			// non-negative value names another block whose group reader is reused.
			if ((this.dataInput instanceof VersionControlable)) {
				int j = this.dataInput.getVersion();
				if ((j >= 131095) || (j == 0)) {
					i = this.dataInput.readInt();
				}
			}
			// When shared, the other block's data is read first unless its reader is already
			// reading, and the shared branches are returned.
			if (i > -1)
			{
				if (i >= this.groupReaders.length)
					throw new IOException("Invalid group block index: " + i);
				this.groupReaders[subIndex] = this.groupReaders[i];

				if (!this.groupReaders[i].reading) {
					getAllGroupBranch(i);
				}
				return this.groupReaders[subIndex].groups.branches;
			}
			
			// With more than one branch, the blocks subIndex through subIndex + j - 1 act as
			// parallel buffers. Any slot whose buffer is still null first gets getTemplates and
			// getDataStream called for it.
			long l = -1L;
			int j = this.groupReaders[subIndex].branchIdxes.size();
			// Those calls may seek elsewhere, so the position after the header is saved here and
			// restored below.
			if (j > 1) {
				l = this.randomInput.getPosition();
				DbBuffer[] parallelBuffers = new DbBuffer[j];
				for (int k = 0; k < j; k++) {
					if (this.dbBuffers[(subIndex + k)] == null) {
						getTemplates(subIndex + k);
						getDataStream(subIndex + k);
					}

					parallelBuffers[k] = this.dbBuffers[(subIndex + k)];
				}
				this.groupReaders[subIndex].setParallelBuffers(parallelBuffers);
			}
			if (l != -1L) {
				this.randomInput.seek(l);
			}

			// readData consumes the rest of the group section, using this block's db buffer.
			this.groupReaders[subIndex].readData(this.dataInput, this.dbBuffers[subIndex]);
			return this.groupReaders[subIndex].groups.branches;
		} catch (IOException e) {
			if (s_logger.isErrorEnabled())
				;
			s_logger.error("", e);
		}return null;
	}

	/**
	 * Reads one group entry at the current position. The order is the record count (only at
	 * version 131074 and above), then the group value if the model has one, then each extra value
	 * in turn.
	 */
	private DSLeafGroup readLeafGroup(int subIndex, int level, DbBuffer buffer) throws IOException {
		DSLeafGroup group = this.groupReaders[subIndex].models[level].makeGroup(buffer);
		if (this.headerReaders[0].version >= 131074) {
			group.setRecordCount(this.dataInput.readInt());
		}

		if (group.groupValue != null) {
			ReaderTools.readDbValue(group.groupValue, this.dataInput);
		}

		DbValue[] values = group.getValues();

		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				ReaderTools.readDbValue(values[i], this.dataInput);
			}
		}
		return group;
	}

	/**
	 * Page N, which is 1-based, starts at pageOffsets[N-1]. Its bytes are copied into a private
	 * PJFDataInput carrying the main header version, so parsing it does not depend on the shared
	 * position. If reading fails after the page was created, the partly read page is still
	 * returned.
	 */
	public DSPage getPage(int pageNum) {
		DSPage page = null;
        synchronized (this.randomInput)
        {
            try
            {
                this.randomInput.seek(this.pageDecl.pageOffsets[(pageNum - 1)]);

                page = new DSPage((DataStream)getDataStream(0), pageNum);

                page.setLocale(this.locale);
                page.setTimeZone(this.timeZone);
                int i;							
                // A page's length is the gap to the next page's offset, and the last page ends at
                // the main dataSetOffset. Example: offsets {100, 400} give page 1 a length of 300,
                // and page 2 a length of dataSetOffset - 400.
                if (this.pageDecl.pageCount > pageNum)
                    i = (int)(this.pageDecl.pageOffsets[pageNum] - this.pageDecl.pageOffsets[(pageNum - 1)]);
                else {
                    i = (int)(this.indexBlockReaders[0].dataSetOffset - this.pageDecl.pageOffsets[(pageNum - 1)]);
                }
                if (i < 0)
                    throw new IOException("Invalid page length: " + i);

                this.randomInput.seek(this.pageDecl.pageOffsets[(pageNum - 1)]);
                byte[] bytes = new byte[i];

                this.dataInput.read(bytes);
                ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
                // The page stream gets the main header's version, because page.read branches on
                // it.
                PJFDataInput pageInput = new PJFDataInput(byteInput);
                pageInput.setVersion(this.headerReaders[0].version);
                page.read(pageInput);
            }
            catch (IOException e) {
                if (s_logger.isErrorEnabled())
                    ;
                s_logger.error("", e);
            }
            return page;
        }
	}

	/**
	 * Fills the dataset's X, and optionally Z, record ranges and values from the group tree. When
	 * the condition fails, only the raw record index is added.
	 */
	public void makeChartDataset(int subIndex, DSChartDataset dataset) {
		if (((!dataset.getSLevel()) && (dataset.x != null) && (dataset.x.length() >= 1)) || (!dataset.xGroup))
		{
			int branchIndex = dataset.branchIndex;
			if (!this.groupReaders[subIndex].reading) {
				getAllGroupBranch(subIndex);
			}
			GroupReader groupReader = this.groupReaders[subIndex];
			DSLeafGroup leaf = getGroupBranch(subIndex, branchIndex, dataset.leafIndex);

			// Counts the leaf's depth from the root and then climbs depth - groupLevel levels.
			// Example: a leaf at depth 3 with groupLevel 1 climbs 2 levels.
			DSLeafGroup group = leaf;
			int depth = 0;
			while (group.getParent() != null) {
				depth++;
				group = group.getParent();
			}
			group = leaf;
			int levelsUp = depth - dataset.groupLevel;
			for (int m = 0; m < levelsUp; m++) {
				group = group.getParent();
			}
			int firstRecord = dataset.recordIndex;

			// For a footer, recordIndex is the group's last record, so the first record is
			// recordIndex - size + 1. Example: 49 with 10 records gives 40.
			if (dataset.isFooter()) {
				if (branchIndex < 0)
					firstRecord = firstRecord - group.sizeOfRecords() + 1;
				else {
					firstRecord = firstRecord - group.sizeOfRecords(branchIndex) + 1;
				}
			}
			// Adds the start record, then one record count per qualifying child except the last.
			// The values and counts describe consecutive runs starting at firstRecord.
			if (dataset.xGroup) {
				Vector children = group.getChildren();
				dataset.addXRecord(firstRecord);
				int nextRecord = firstRecord;
				int childCount = children.size();
				int skipped = 0;
				for (int childIndex = 0; childIndex < childCount; childIndex++) {
					DSLeafGroup child = (DSLeafGroup)children.elementAt(childIndex);
					// With a branch, child is replaced by its branch member and counts only if its
					// model is a child branch. Skipped children are tallied so that Z indexes stay
					// contiguous.
					if ((branchIndex == -1) || (((child = child.get(branchIndex)).getGroupModel().isChildBranch(branchIndex)))) {
						dataset.addXValue(child.getGroupValue());
						int childRecords;
						if (branchIndex != -1)
							childRecords = child.sizeOfRecords(branchIndex);
						else
							childRecords = child.sizeOfRecords();
						// With a Z group, each X child adds its start (nextRecord - 1), the record
						// counts of all Z children but the last, and the values of every Z child.
						if (dataset.b3D)
							if (dataset.zGroup) {
								Vector zChildren = child.getChildren();

								dataset.addZRecord(childIndex - skipped, nextRecord - 1);
								for (int zIndex = 0; zIndex < zChildren.size() - 1; zIndex++) {
									DSLeafGroup zChild = (DSLeafGroup)zChildren.elementAt(zIndex);
									if (branchIndex != -1) {
										zChild = zChild.get(branchIndex);
									}
									dataset.addZValue(childIndex - skipped, zChild.getGroupValue());
									if (branchIndex != -1)
										dataset.addZRecord(childIndex - skipped, zChild.sizeOfRecords(branchIndex));
									else {
										dataset.addZRecord(childIndex - skipped, zChild.sizeOfRecords());
									}
								}
								DSLeafGroup zChild = (DSLeafGroup)zChildren.lastElement();
								if (branchIndex != -1) {
									zChild = zChild.get(branchIndex);
								}
								dataset.addZValue(childIndex - skipped, zChild.getGroupValue());
							} else {
								// Without a Z group, the single Z range is the child's start and
								// its record count.
								dataset.addZRecord(childIndex - skipped, nextRecord - 1);
								dataset.addZRecord(childIndex - skipped, childRecords);
							}

						// nextRecord advances by each child's size, so the next child's start
						// follows on from the previous one.
						nextRecord += childRecords;
						if (childIndex != childCount - 1)
							dataset.addXRecord(childRecords);
					}
					else {
						skipped++;
					}
				}	
			} else {
				// Without X grouping, the whole group is one range given by its first record and
				// its size.
				dataset.addXRecord(firstRecord);
				if (branchIndex != -1)
					dataset.addXRecord(group.sizeOfRecords(branchIndex));
				else
					dataset.addXRecord(group.sizeOfRecords());
			}																						
		}
		else
			dataset.addXRecord(dataset.recordIndex);
	}

	/**
	 * Adds the pages of every linked communicator, recursively, and builds any that are not yet
	 * loaded.
	 */
	public int getPhysicalTotalPageNum()
	{
		int i = getPageNum();
		if (this.indexBlockReaders[0].linkCount == 0)
			return i;
		for (int j = 0; j < this.indexBlockReaders[0].linkCount; j++) {
			Communicator linkedComm = getLinkedComm(j + 1);
			i += linkedComm.getPhysicalTotalPageNum();
		}
		return i;
	}

	/**
	 * Sections are ranges [start, start + size). The result is the offset within the matching
	 * range, and 0 when no range matches or there are no sections. Example: starts {0,5} and sizes
	 * {3,2} give subIndex 6 → 1.
	 */
	public int getBranchFromSubIdx(int subIndex)
	{
		if (this.sectionStarts != null) {
			int i = this.sectionStarts.length;
			int j = 0;
			for (j = 0; j < i; j++) {
				// Returns the index relative to the start of the range it falls in.
				if ((subIndex >= this.sectionStarts[j]) && (subIndex < this.sectionStarts[j] + this.sectionSizes[j])) {
					return subIndex - this.sectionStarts[j];
				}
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Reads a block's record declaration, its group model (or adopts another block's reader) and
	 * its dataset header. It returns the position just after the dataset header, where getDbBuffer
	 * reads the constants.
	 */
	private long readBlockHeader(int subIndex)
	  throws IOException
	{
	    long l = 0L;

        synchronized (this.randomInput)
        {
            l = blockOffset(subIndex);
            this.randomInput.seek(l + this.indexBlockReaders[subIndex].recordDeclOffset);

            this.recordDeclReaders[subIndex].read(this.dataInput);

            int i = -1;

            if ((this.dataInput instanceof VersionControlable)) {
                int j = this.dataInput.getVersion();
                if ((j >= 131095) || (j == 0)) {
                    i = this.dataInput.readInt();
                }
            }

            // The range is checked before the index is used. A value of -1 means the model follows
            // inline.
            if (i >= this.groupReaders.length)
                throw new IOException("Invalid group block index: " + i);
            if (i > -1)
                this.groupReaders[subIndex] = this.groupReaders[i];
            else {
                this.groupReaders[subIndex].readModel(this.dataInput);
            }
            // The dataset header sits at its own offset within the block, not right after the
            // group model.
            this.randomInput.seek(l + this.indexBlockReaders[subIndex].dataSetOffset);

            this.dataSetReaders[subIndex].readHeader(this.dataInput);
            // The position is captured while the lock is held, because another reader could move
            // it once the lock is released.
            l = this.randomInput.getPosition();
        }

	    return l;
	}

	public void initFonts() throws IOException {
		loadFonts(this.indexBlock);
	}

	/**
	 * Fonts form a chain. Each entry has a UTF name, a long offset of the next entry, and then the
	 * font data at the current position. An offset of -1 ends the chain.
	 */
	private void loadFonts(PJFIndexBlockReader indexBlockReader) throws IOException {
		if (indexBlockReader.fontOffset == -1L)
			return;
		long l2 = indexBlockReader.fontOffset;
		// Each pass seeks to the next entry, so the font reader's final position does not matter.
		do
		{
			this.randomInput.seek(l2);
			String fontName = this.randomInput.readUTF();
			l2 = this.randomInput.readLong();

			long l1 = this.randomInput.getPosition();
			// Versions below 131097, other than 0, load through JMFont on a block view. Newer
			// files build a TrueType font, but only for names not yet registered in FontSets.
			int i = this.dataInput.getVersion();
			if ((i < 131096) && (i != 0))
				JMFont.loadFont(fontName, new BlockRAInput(this.randomInput, l1));
			else {
				try {
					if (!FontSets.exists(fontName)) {
						Font font = Font.createFont(Font.TRUETYPE_FONT, new FontInputStream(this.randomInput, (int)l2));

						FontSets.putFont(fontName, font);
					}
				} catch (FontFormatException e) {
					if (s_logger.isErrorEnabled())
						;
					s_logger.error("", e);
				}
			}

			// Also registers the font under its name without the first character, pointing at the
			// full name.
			FontSets.addFont(fontName.substring(1), fontName);
		}
		while (l2 != -1L);
	}

	/**
	 * Parses the main block in file order, and later reads depend on each step. The header comes
	 * first, then version-gated section tables, the index block, the sub-report headers, the page
	 * declarations and entries, and finally the fonts.
	 */
	private void readFile()
	  throws IOException
	{
		this.dataInput = new PJFDataInput(new RAFInputStream(this.randomInput));
		PJFHeaderReader headerReader = new PJFHeaderReader();
		this.indexBlock = new PJFIndexBlockReader();
		headerReader.read(this.dataInput);

		// From version 131095, a short count of (start, size) short pairs describes the sections
		// that getBranchFromSubIdx and isMain use.
		if (headerReader.version >= 131095) {
			short s = this.dataInput.readShort();
			if (s > 0) {
				this.sectionStarts = new int[s];
				this.sectionSizes = new int[s];
				for (int i = 0; i < s; i++) {
					this.sectionStarts[i] = this.dataInput.readShort();
					this.sectionSizes[i] = this.dataInput.readShort();
				}
			}

		}

		// From version 131077, a table maps lowercased report names to section indexes, and the
		// locale and encoding are set. In older files they remain null.
		if (headerReader.version >= 131077) {
			short s = this.dataInput.readShort();
			if (s > 0) {
				for (int i = 0; i < s; i++) {
					String str = this.dataInput.readUTF().toLowerCase();
					short k = this.dataInput.readShort();
					this.sectionIndexes.put(str, new Integer(k));
				}

			}

			this.locale = new Locale(new String(headerReader.language), new String(headerReader.country));
			this.encoding = new String(headerReader.encoding).trim();
		}

		// The time zone is read only above version 131078. Otherwise timeZone stays null.
		if (headerReader.version > 131078)
		{
			this.timeZone = TimeZone.getTimeZone(new String(headerReader.timeZoneId).trim());
		}

		// Files newer than version 131101 are rejected with a localized message before any further
		// parsing.
		if (headerReader.version > 131101)
			throw new IOException(JViewResource.getMessage("PJF_ERRVERSION"));
		// The version is set before the index block is read, so that every later read can branch
		// on it.
		this.dataInput.setVersion(headerReader.version);

		// initStructures needs the index block for subReportCount and the block offsets, so it
		// must run before any per-block access.
		this.indexBlock.read(this.dataInput);
	    initStructures(this.indexBlock, headerReader);

		this.randomInput.seek(this.indexBlock.pageDeclOffset);
		this.pageDecl.read(this.dataInput);
		this.randomInput.seek(this.indexBlock.pageEntriesOffset);
		this.pageDecl.readPegeEntries(this.dataInput);
		// Fonts are loaded last, after the page entries have been read.
		loadFonts(this.indexBlock);
	}

	/**
	 * Removes the first stringPrefix.length() characters, for example "String:abc" → "abc". An
	 * index of -1 or one past the table yields null.
	 */
	public String getLinkedInfo(int linkIndex)
	{
		if (this.linkInfos == null) {
			loadLinkInfos();
		}
		if ((linkIndex >= this.linkInfos.length) || (linkIndex == -1))
			return null;
		// Entries are read lazily by loadLinkInfos on first use, shared with getLinkedPage.
		String str = this.linkInfos[linkIndex];
		return str.substring(this.stringPrefix.length());
	}

	/**
	 * pageIndex is zero-based over this file's pages and then those of linkedComms in vector
	 * order. Example: with 5 own pages, index 6 maps to page 2 of the first linked communicator,
	 * because 6 + 1 - 5 = 2.
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		int i = getPageNum();
		DSPage page = null;
		// Only linked communicators already present in linkedComms are searched here.
		if (pageIndex < i) {
			page = getPage(pageIndex + 1);
		} else if (this.linkedComms != null) {
			int j = i;
			for (int k = 0; k < this.linkedComms.size(); k++) {
				Communicator linkedComm = (Communicator)this.linkedComms.elementAt(k);
				if (pageIndex - j < linkedComm.getPageNum()) {
					page = linkedComm.getPage(pageIndex + 1 - j);
					break;
				}
				j += linkedComm.getPageNum();
			}
		}

		// The page is marked last when it is at or past the final physical page, counting linked
		// files.
		page.setLastPage(pageIndex + 1 >= getPhysicalTotalPageNum());
		return page;
	}

	/**
	 * Sizes every per-block array to subReportCount + 1, with slot 0 for the main block. It then
	 * reads each sub-block's header and index block at its offset, and creates empty readers that
	 * are filled lazily.
	 */
	private void initStructures(PJFIndexBlockReader indexBlockReader, PJFHeaderReader headerReader) throws IOException {
		int i = indexBlockReader.subReportCount + 1;
		this.headerReaders = new PJFHeaderReader[i];
		this.indexBlockReaders = new PJFIndexBlockReader[i];
		this.dataSetReaders = new DataSetReader[i];
		this.groupReaders = new GroupReader[i];
		this.recordDeclReaders = new RecordDeclReader[i];
		this.headerInfos = new ReportHeaderInfo[i];
		this.templateCaches = new Hashtable[i];
		this.templateIndexes = new Hashtable[i];
		this.dbBuffers = new DbBuffer[i];
		this.dataStreams = new DSDataStreamable[i];
		this.headerReaders[0] = headerReader;
		this.indexBlockReaders[0] = indexBlockReader;
		if (indexBlockReader.subReportCount != 0) {
			for (int j = 1; j < i; j++) {
				this.headerReaders[j] = new PJFHeaderReader();
				this.indexBlockReaders[j] = new PJFIndexBlockReader();
				this.randomInput.seek(blockOffset(j));
				this.headerReaders[j].read(this.dataInput);
				// Sub-blocks with a header version below 2 stop the load with an IOException.
				if (this.headerReaders[j].version < 2) {
					throw new IOException("Can not read version less then 0.2 JReport result file.");
				}
	            this.indexBlockReaders[j].read(this.dataInput);
			}																
		}
		// Readers are created for every slot, including slot 0, and are filled later by
		// readBlockHeader and getAllGroupBranch.
		for (int j = 0; j < i; j++) {
			this.dataSetReaders[j] = new DataSetReader();
			this.groupReaders[j] = new GroupReader();
			this.recordDeclReaders[j] = new RecordDeclReader();
		}
	}

	public boolean isPreDefinedCol()
	{
		return this.preDefinedCol;
	}

	public RandomInputable getContent()
	{
		return this.randomInput;
	}

	/**
	 * Slot 0 is always main. Other slots are main only when there are several sections, the first
	 * starts at 0, and subIndex falls inside it.
	 */
	public boolean isMain(int subIndex) {
		if (subIndex == 0)
			return true;
		if ((this.sectionStarts != null) && (this.sectionStarts.length > 1) && 
    
    (this.sectionStarts[0] == 0) && (subIndex < this.sectionSizes[0]))
			return true;
		return false;
	}

	public boolean isFastPass()
	{
		return this.fastPass;
	}

	public FindResult findNext(String findString, int pageNum, boolean substr, boolean ignoreCase)
	{
		return this.commFinder.findNext(this, findString, pageNum, substr, ignoreCase);
	}

	/**
	 * Returns -1 rather than 0 when there are no pages.
	 */
	public int getNumberOfPages()
	{
		if (getPhysicalTotalPageNum() > 0)
			return getPhysicalTotalPageNum();
		return -1;
	}

	/**
	 * Derives the branch from the section layout, maps it through the leaf order and looks in the
	 * cache. On a miss it reads the whole group tree and tries again, and it can still return
	 * null.
	 */
	public DSLeafGroup getGroupBranch(int subIndex, int leafIndex) {
		int i = getBranchFromSubIdx(subIndex);
		int j = this.groupReaders[subIndex].getLeafGroupOrder(i);
		DSLeafGroup group = this.groupReaders[subIndex].getLeaf(j, leafIndex);
		if (group == null) {
			getAllGroupBranch(subIndex);
			group = this.groupReaders[subIndex].getLeaf(j, leafIndex);
		}
		return group;
	}

	public void saveTo(String fileName)
	  throws IOException
	{
		this.randomInput.saveTo(fileName);
	}

	/**
	 * Same lookup as the two-argument form, but the caller supplies the branch index.
	 */
	public DSLeafGroup getGroupBranch(int subIndex, int branchIndex, int leafIndex) {
		int i = this.groupReaders[subIndex].getLeafGroupOrder(branchIndex);
		DSLeafGroup group = this.groupReaders[subIndex].getLeaf(i, leafIndex);
		if (group == null) {
			getAllGroupBranch(subIndex);
			group = this.groupReaders[subIndex].getLeaf(i, leafIndex);
		}
		return group;
	}

	/**
	 * Walks levels from startLevel down to the deepest level, picking entry groupIndexes[level] at
	 * each level. Cached groups are reused, and missing ones are read from fixed-size entries and
	 * parented to the previous level's group. Returns the deepest group.
	 */
	public DSLeafGroup readABranch(int subIndex, int startLevel, int paramInt3, int[] groupIndexes, DSLeafGroup parent)
			throws IOException {
		DSLeafGroup group = null;
        synchronized (this.randomInput)
        {
            long l1 = this.dataSetReaders[subIndex].groupOffset;
            long l2;
            // groupIndexes must have an entry for every level up to levelCount - 1.
            for (int i = startLevel; i < this.groupReaders[subIndex].levelCount; i++) {
                group = this.groupReaders[subIndex].getGroup(groupIndexes[i], i);
                if (group == null) {
                    // entry offset: block start + group section, then all preceding levels, then the entry within its level
                    l2 = (subIndex == 0 ? 0L : this.indexBlockReaders[0].blockOffsets != null ? this.indexBlockReaders[0].blockOffsets[(subIndex - 1)] : 0L) + l1;
                    for (int j = 0; j < i; j++) {
                        l2 += this.groupReaders[subIndex].groupSizes[j] * this.groupReaders[subIndex].groupCounts[j];
                    }
                    // Example: groupSizes {20, 12} and groupCounts {4, …} put level-1 entry 3 at
                    // the section start + 20 * 4 + 3 * 12, which is 116 bytes in.
                    l2 += groupIndexes[i] * this.groupReaders[subIndex].groupSizes[i];
                    this.randomInput.seek(l2);
                    group = readLeafGroup(subIndex, i, this.dbBuffers[subIndex]);
                    this.groupReaders[subIndex].addGroup(groupIndexes[i], i, group);
                    group.setParent(parent);
                }
                // The group just found becomes the parent of the next level.
                parent = group;
            }
            return group;
        }
	}

	/**
	 * Releases nothing. clearMem is what closes the input.
	 */
	public void close()
	{
	}

	public NLSResourceBundleManager getNLSResourceBundleManager()
	{
		return this.nlsManager;
	}

	public void setNLSResourceBundleManager(NLSResourceBundleManager manager)
	{
		this.nlsManager = manager;
	}

	public DSPage getDrillDownPage(int searchBy, int pageNumber, int recordIndex, short templateIndex, int branchIdx)
	{
		return this.commFinder.getDrillDownPage(this, searchBy, pageNumber, recordIndex, templateIndex, branchIdx);
	}

	public DSPage getFastPassPage(int logicalPageNum)
	{
		return null;
	}
	public DSPage getDrillDownPage(int searchBy, int pageNumber, int recordIndex, short templateIndex, int branchIdx, int drillLevel, String minValue, String maxValue) {
		return this.commFinder.getDrillDownPage(this, searchBy, pageNumber, recordIndex, templateIndex, branchIdx, drillLevel, minValue, maxValue);
	}
	
	/**
	 * Reads linkInfoCount UTF strings, back to back, from linkInfoOffset. After a failure, the
	 * remaining entries stay null.
	 */
	private void loadLinkInfos() {
		this.linkInfos = new String[this.indexBlockReaders[0].linkInfoCount];
		long l1 = this.indexBlockReaders[0].linkInfoOffset;
		try {
            synchronized (this.randomInput)
            {
                this.randomInput.seek(l1);
                for (int i = 0; i < this.linkInfos.length; i++)
                    this.linkInfos[i] = this.randomInput.readUTF();
	        }
	    } catch (IOException e) {
	      if (s_logger.isErrorEnabled())
          ;
      s_logger.error("", e);
    }
	}

	/**
	 * Returns true unconditionally.
	 */
	public boolean isEngineFinished()
	{
		return true;
	}

	/**
	 * Only this constructor registers itself, under key "0", replacing any earlier entry with that
	 * key.
	 */
	public PJFCommunicator(String fileName)
	  throws IOException
	{
		this.fileName = fileName;
		// The key matches the decimal-offset form used by getLinkedComm, with offset 0 standing
		// for this file.
		communicatorCache.put("0", this);

		FileInputStream fileInput = new FileInputStream(this.fileName);
		// a leading "PK" marks a zipped result file
		if ((fileInput.read() != 80) || (fileInput.read() != 75)) {
			fileInput.close();

			this.randomInput = new RAFile(fileName, "r");
		} else {
			fileInput.close();
			ZipFile zipFile = new ZipFile(this.fileName);

			InputStream entryInput = zipFile.getInputStream((ZipEntry)zipFile.entries().nextElement());

			// Only the first zip entry is read, and its available() count is passed as the length.
			long l = entryInput.available();
			this.randomInput = new RAStreamInput(entryInput, l);
		}
		readFile();
	}

	/**
	 * With null input, randomInput stays unset, so the failure in readFile is rethrown. Any non-IO
	 * exception is wrapped as an IOException with its cause attached.
	 */
	public PJFCommunicator(InputStream input) throws IOException
	{
		try {
			if (input != null) {
				int i = input.available();
				this.randomInput = new RAStreamInput(input, i);
			}

			readFile();
		}
		catch (Exception e)
		{
			if (e instanceof IOException)
				throw (IOException)e;
			IOException ioe = new IOException(e.toString());
			ioe.initCause(e);
			throw ioe;
		}
	}

	public PJFCommunicator(RandomInputable randomInput) throws IOException
	{
		this.randomInput = randomInput;

		readFile();
	}

	/**
	 * When zipped is true, the stream is positioned at its first entry and -1 is passed as the
	 * length. Otherwise available() supplies the length.
	 */
	public PJFCommunicator(InputStream input, boolean zipped)
	  throws IOException
	{
		if (input != null) {
			if (zipped) {
				ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(input));
				zipInput.getNextEntry();
				this.randomInput = new RAStreamInput(zipInput, -1L);
			} else {
				int i = input.available();
				this.randomInput = new RAStreamInput(input, i);
			}
		}
		readFile();
	}

	public InputStream getIndexColumn(DbColDesc colDesc) {
		throw new Error();
	}

	public InputStream getIndexColumn(int columnOffset) {
		throw new Error();
	}

	/**
	 * Reads the group tree, climbs from leaf 0 of the block's branch to the root, and returns the
	 * root's record count.
	 */
	public int sizeOfRecord(int subIndex) {
		getAllGroupBranch(subIndex);
		DSLeafGroup group = getGroupBranch(subIndex, 0);

		while (group.getParent() != null) {
			group = group.getParent();
		}
		return group.sizeOfRecords();
	}

	/**
	 * Same as the single-argument form, but the records are counted for the given branch.
	 */
	public int sizeOfRecord(int subIndex, int branchIndex) {
		getAllGroupBranch(subIndex);
		DSLeafGroup group = getGroupBranch(subIndex, branchIndex, 0);

		while (group.getParent() != null) {
			group = group.getParent();
		}

		return group.sizeOfRecords(branchIndex);
	}

	/**
	 * Locates the page the way getPrintable does and builds the paper from its data stream's page
	 * and printable areas. Those areas are converted to pixels at this.resolution.
	 */
	public PageFormat getPageFormat(int pageIndex) {
		PageFormat pageFormat = new PageFormat();

		if (pageIndex < getPhysicalTotalPageNum())
		{
			Paper paper = new Paper();
			DataStream dataStream = null;
			int i = getPageNum();
			if (pageIndex < i) {
				DSPage page = getPage(pageIndex + 1);
				dataStream = (DataStream)page.getDataStream();
			} else if (this.linkedComms != null) {
				int j = i;
				for (int k = 0; k < this.linkedComms.size(); k++) {
					Communicator linkedComm = (Communicator)this.linkedComms.elementAt(k);
					if (pageIndex - j < linkedComm.getPageNum()) {
						DSPage page = linkedComm.getPage(pageIndex + 1 - j);
						dataStream = (DataStream)page.getDataStream();
						break;
					}
					j += linkedComm.getPageNum();
				}
			}

			Rectangle pageArea = dataStream.getPageArea();
			Rectangle printableArea = dataStream.getPrintableArea();
			int orientation = PageFormat.PORTRAIT;

			// The sizes are converted with the current resolution, so setResolution must be called
			// before this method if the default is not wanted.
			paper.setSize(Unit.convertUnitToPixel(pageArea.width, this.resolution), Unit.convertUnitToPixel(pageArea.height, this.resolution));

			paper.setImageableArea(Unit.convertUnitToPixel(printableArea.x, this.resolution), Unit.convertUnitToPixel(printableArea.y, this.resolution), Unit.convertUnitToPixel(printableArea.width, this.resolution), Unit.convertUnitToPixel(printableArea.height, this.resolution));

			// The page is portrait when width ≤ height. Otherwise it is landscape, or reverse
			// landscape for one operating-system name and architecture pair checked through system
			// properties.
			if (pageArea.width <= pageArea.height) {
				orientation = PageFormat.PORTRAIT;
			}
			else if ((System.getProperty("os.name").toLowerCase().equals("mac os")) && (System.getProperty("os.arch").toLowerCase().equals("powerpc")))
			{
				orientation = PageFormat.REVERSE_LANDSCAPE;
			}
			else
			{
				orientation = PageFormat.LANDSCAPE;
			}

			pageFormat.setPaper(paper);

			pageFormat.setOrientation(orientation);
		} else {
			throw new IndexOutOfBoundsException();
		}
		return pageFormat;
	}

	/**
	 * Clears each loaded linked communicator and swallows its failures, then drops the vector so
	 * the next getLinkedComm call rebuilds it.
	 */
	public void clearLink()
	{
		if (this.linkedComms != null)
		{
			Communicator linkedComm;
			for (int i = 0; i < this.linkedComms.size(); i++) {
				linkedComm = (Communicator)this.linkedComms.elementAt(i);
				try {
					linkedComm.clearMem();
				}
				catch (Exception e) {
				}
			}
			this.linkedComms.removeAllElements();
			this.linkedComms = null;
		}
	}

	/**
	 * Builds the header info for a block once, from its header reader, and caches it.
	 */
	public ReportHeaderInfo getHeaderInfo(int subIndex) {
		if (this.headerInfos[subIndex] == null) {
			this.headerInfos[subIndex] = new ReportHeaderInfo();
			this.headerInfos[subIndex].setUDTVersion(this.headerReaders[subIndex].version);

			this.headerInfos[subIndex].setUDTRevisionNo(this.headerReaders[subIndex].revisionNo);

			this.headerInfos[subIndex].setie(this.headerReaders[subIndex].ie ? 1 : 0);

			// A transparent background is represented as null rather than as a colour.
			this.headerInfos[subIndex].background = (this.headerReaders[subIndex].transparent ? null : new Color(this.headerReaders[subIndex].backgroundColor));

			if (subIndex == 0) {
				Rectangle paperArea = new Rectangle(0, 0, this.pageDecl.paperWidth, this.pageDecl.paperHeight);

				this.headerInfos[subIndex].setPaperArea(paperArea);

				// The printable area is the paper minus its margins. Example: a width of 850 with
				// left and right margins of 50 gives 750.
				Rectangle printableArea = new Rectangle(this.pageDecl.leftMargin, this.pageDecl.topMargin, this.pageDecl.paperWidth - this.pageDecl.rightMargin - this.pageDecl.leftMargin, this.pageDecl.paperHeight - this.pageDecl.topMargin - this.pageDecl.bottomMargin);

				this.headerInfos[subIndex].setPrintableArea(printableArea);

				this.headerInfos[subIndex].setPreDefinedCol(this.headerReaders[subIndex].preDefinedCol);
				// This also updates the communicator's own preDefinedCol flag from the main
				// header.
				this.preDefinedCol = this.headerReaders[subIndex].preDefinedCol;
			}

			this.headerInfos[subIndex].setExcelBufSize(this.headerReaders[subIndex].excelBufSize);

			this.headerInfos[subIndex].setRootLabel(this.headerReaders[subIndex].rootLabel);

			this.headerInfos[subIndex].setRowsPerSheet(this.headerReaders[subIndex].rowsPerSheet);

			this.headerInfos[subIndex].setColWidthList(this.headerReaders[subIndex].colWidthList);
		}

		return this.headerInfos[subIndex];
	}

	/**
	 * Reads the block header, builds the record model with a DSGroupList sized by the branch's
	 * leaf group count, and wraps it in a DSDbBuffer using the block's record geometry. After a
	 * logged IOException the slot stays null.
	 */
	public DbBuffer getDbBuffer(int subIndex) {
		DbBuffer dbBuffer = null;
		if (this.dbBuffers[subIndex] == null) {
			try {
                synchronized (this.randomInput)
                {
                    long l = readBlockHeader(subIndex);
                    DbRecordModel recordModel = new DbRecordModel(this.recordDeclReaders[subIndex].columns, (Groupable)null);

                    // The group list's size is groupCounts at the level that getLeafGroupOrder
                    // returns for this block's branch.
                    recordModel.setGroupable(new DSGroupList(this, subIndex, this.groupReaders[subIndex].groupCounts[this.groupReaders[subIndex].getLeafGroupOrder(getBranchFromSubIdx(subIndex))]));

                    dbBuffer = (this.dbBuffers[subIndex] = new DSDbBuffer(this, recordModel, subIndex, this.recordDeclReaders[subIndex].recordsPerBlock, this.recordDeclReaders[subIndex].totalRecords, this.recordDeclReaders[subIndex].recordLength, false));

                    // Returns to the point just after the dataset header, because the constants
                    // are stored there.
                    this.randomInput.seek(l);
                    this.dataSetReaders[subIndex].readConstant(dbBuffer, this.dataInput);
                }
			}
			catch (IOException e) {
				if (s_logger.isErrorEnabled())
					;
				s_logger.error("", e);
			}
		}

		return this.dbBuffers[subIndex];
	}

	public InputStream getIndexPages(DbValue value) {
		throw new Error();
	}

	public Vector getLinkComms() {
		return this.linkedComms;
	}

	public String getFileName() {
		return this.fileName;
	}

	/**
	 * Reads through randomInput and shares its position. Its version setting controls how fields
	 * are decoded.
	 */
	private PJFDataInput dataInput;

	/**
	 * The single cursor into the file. Every seek-then-read sequence must hold its lock.
	 */
	RandomInputable randomInput;
	PJFHeaderReader[] headerReaders;
	PJFIndexBlockReader[] indexBlockReaders;

	DataSetReader[] dataSetReaders;

	GroupReader[] groupReaders;

	RecordDeclReader[] recordDeclReaders;

	PJFIndexBlockReader indexBlock;

	/**
	 * Holds the page count, page offsets, paper size and margins.
	 */
	PageDeclReader pageDecl = new PageDeclReader();

	private String fileName = null;

	/**
	 * Static and shared by every instance. Maps decimal offsets to communicators for linked
	 * lookup.
	 */
	static Hashtable communicatorCache = new Hashtable();

	Locale locale;

	String encoding;

	TimeZone timeZone;

	private static JRLogger s_logger = (JRLogger)JRLogger.getLogger(PJFCommunicator.class.getName());

	ReportHeaderInfo[] headerInfos;

	Hashtable[] templateCaches;

	Hashtable[] templateIndexes;

	DbBuffer[] dbBuffers;

	DSDataStreamable[] dataStreams;

	/**
	 * Maps lowercased report names to section (block) indexes.
	 */
	private Hashtable sectionIndexes = new Hashtable(10);

	private int resolution = Unit.getResolution();

	/**
	 * Parallel arrays with sectionSizes, giving each section's first block and its block count.
	 */
	int[] sectionStarts;

	int[] sectionSizes;

	CommFinder commFinder = new CommFinder();

	/**
	 * Starts at 1 because slot 0 is the main block.
	 */
	private int nextTemplateIndex = 1;

	/**
	 * Report names already handled in loadTemplates, so that each name triggers loading only once.
	 */
	Vector seenReports = new Vector(3);

	/**
	 * The last shared-template index read. A value of -1 means the block has its own templates.
	 */
	private int sharedIndex = -1;
	Vector linkedComms;
	String[] linkInfos;
	/**
	 * Link entries begin with one of these prefixes. getLinkedPage checks for integerPrefix, and
	 * getLinkedInfo strips stringPrefix.length() characters.
	 */
	String integerPrefix = "Integer:";

	String stringPrefix = "String:";

	boolean preDefinedCol = false;

	boolean fastPass = false;

    private NLSResourceBundleManager nlsManager;

    private RuntimeInfo runtimeInfo = new EngineRuntimeInfo();
}
