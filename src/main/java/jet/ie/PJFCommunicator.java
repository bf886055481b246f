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
	public int getSubIdx(DSTemplatible paramDSTemplatible)
	{
		String str = (String)paramDSTemplatible.getPropertyByName("Report").getObject();
		return ((Integer)this.sectionIndexes.get(str.toLowerCase())).intValue();
	}
	public Hashtable getTemplates(int paramInt)
	{
		if (this.templateCaches[paramInt] == null) {
			this.templateCaches[paramInt] = new Hashtable();
			this.templateIndexes[paramInt] = new Hashtable();
			try {
				loadTemplates(paramInt);
			} catch (IOException localIOException) {
				if (s_logger.isErrorEnabled())
					;
				s_logger.error("", localIOException);
			}
		}

		return this.templateCaches[paramInt];
	}
	public int getLinkedPage(int paramInt)
	{
		if (this.linkInfos == null) {
			loadLinkInfos();
		}
		if ((paramInt >= this.linkInfos.length) || (paramInt == -1))
			return -1;
		String str = this.linkInfos[paramInt];
		if (str.startsWith(this.integerPrefix))
			return new Integer(str.substring(this.integerPrefix.length())).intValue();
		return 1;
	}

	public InputStream getBlob(int paramInt1, int paramInt2, long paramLong)
	{
		try {
			long l = blockOffset(paramInt1) + this.dataSetReaders[paramInt1].blobOffsets[paramInt2] + paramLong;
			this.randomInput.seek(l);
			int n = this.randomInput.readInt();
			if ((n < 0) || (n > Integer.MAX_VALUE - 4))
				throw new IOException("Invalid blob length: " + n);
			byte[] arrayOfByte = new byte[n + 4];

			this.randomInput.seek(l);
			this.randomInput.read(arrayOfByte);
			return new ByteArrayInputStream(arrayOfByte);
		} catch (IOException localIOException) {
			if (s_logger.isErrorEnabled())
				;
			s_logger.error("", localIOException);
		}return null;
	}

	private long blockOffset(int paramInt)
	{
		return paramInt == 0 ? 0L : this.indexBlockReaders[0].blockOffsets[(paramInt - 1)];
	}

	public void setResolution(int paramInt)
	{
		this.resolution = paramInt;
	}

	public int getResolution()
	{
		return this.resolution;
	}

	public Communicator getLinkedComm(int paramInt)
	{
		if (paramInt > 256) {
			paramInt -= 257;
			if (paramInt < 0) {
				return null;
			}
			long l = this.indexBlockReaders[0].externalLinkOffsets[paramInt];
			return (Communicator)communicatorCache.get(new StringBuffer().append("").append(l).toString());
		}
		if (--paramInt == -1)
			return this;
		Communicator localPJFCommunicator;
		if (this.linkedComms == null) {
			this.linkedComms = new Vector(this.indexBlockReaders[0].linkCount);
			this.linkedComms.setSize(this.indexBlockReaders[0].linkCount);
		}
		localPJFCommunicator = (Communicator)this.linkedComms.elementAt(paramInt);
		long l1 = this.indexBlockReaders[0].linkOffsets[paramInt];
		try
		{
			if (localPJFCommunicator == null) {
                synchronized (this.randomInput) {
                    this.randomInput.seek(l1);
                    localPJFCommunicator = new PJFCommunicator(new BlockRAInput(this.randomInput, l1));
                }
                this.linkedComms.setElementAt(localPJFCommunicator, paramInt);
                communicatorCache.put(new StringBuffer().append("").append(l1).toString(), localPJFCommunicator);
			}
		}
		catch (IOException e)
		{
			if (s_logger.isErrorEnabled())
			{
				
			}
			s_logger.error("", e);
		}
        return localPJFCommunicator;
	}

	public InputStream getRecordBlock(int paramInt1, int paramInt2)
	{
		int i = paramInt1 / this.recordDeclReaders[paramInt2].recordsPerBlock;
        synchronized (this.randomInput)
        {
            try
            {
                this.randomInput.seek(blockOffset(paramInt2) + this.dataSetReaders[paramInt2].recordOffset + i * this.recordDeclReaders[paramInt2].blockSize);

                byte[] arrayOfByte = new byte[this.recordDeclReaders[paramInt2].blockSize];

                this.randomInput.read(arrayOfByte);
                return new ByteArrayInputStream(arrayOfByte);
            } catch (IOException localIOException) {
                if (s_logger.isErrorEnabled())
                    ;
                s_logger.error("", localIOException);
            }return null;
        }
	}

	public int getPageNum()
	{
		return this.pageDecl.pageCount;
	}

	public DSDataStreamable getDataStream(int paramInt)
	{
		if (this.dataStreams[paramInt] == null) {
			if (paramInt == 0)
				this.dataStreams[paramInt] = new DataStream(this);
			else {
				this.dataStreams[paramInt] = new DSSubStream(this, paramInt);
			}
		}
		return this.dataStreams[paramInt];
	}

	public DSDataStreamable getDataStream(DSDataStreamable paramDSDataStreamable, int paramInt)
	{
		for (int i = 0; i < this.dataStreams.length; i++)
		{
			if (this.dataStreams[i] == paramDSDataStreamable)
				return getDataStream(i + paramInt);
		}
		return null;
	}

	public FindResult findPrev(String paramString, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
	{
		return this.commFinder.findPrev(this, paramString, paramInt, paramBoolean1, paramBoolean2);
	}

	public RuntimeInfo getRuntimeInfo() {
		return this.runtimeInfo;
	}

	public Vector getLeafGroupIndexes(int paramInt)
	{
		return this.groupReaders[0].leafOrder;
	}

	public void setPreDefinedCol(boolean paramBoolean) {
		this.preDefinedCol = paramBoolean;
	}

	public TimeZone getTimeZone() {
		return this.timeZone;
	}

	public void clearMem() {
		try {
			try {
				try {
					clearLink();
				}
				catch (Exception localException)
				{
				}
				for (int i = 0; i < this.dataStreams.length; i++) {
					try
					{
						if (i == 0)
							((DSSubStream)this.dataStreams[0]).clearMem();
					}
					catch (Exception localException1)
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
					catch (Exception localException2)
					{
					}
				}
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
			catch (Exception localException3)
			{
			}
		}
		finally {
			try {
				this.randomInput.close();
				this.randomInput = null;
			}
			catch (IOException localIOException)
			{
			}
		}
	}

	public String getEncoding()
	{
		return this.encoding;
	}

	private void loadTemplates(int paramInt) throws IOException {
        synchronized (this.randomInput)
        {
            long l = blockOffset(paramInt);
            Hashtable localHashtable1 = this.templateCaches[paramInt];
            Hashtable localHashtable2 = this.templateIndexes[paramInt];
            this.randomInput.seek(l + this.indexBlockReaders[paramInt].templateOffset);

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
                this.templateCaches[paramInt] = this.templateCaches[this.sharedIndex];
                this.templateIndexes[paramInt] = this.templateIndexes[this.sharedIndex];
                return;
            }
            int i = this.dataInput.readInt();
            String[] arrayOfString = null;
            if (this.headerReaders[paramInt].version >= 4) {
                int k = this.dataInput.readShort();
                if (k < 0)
                    throw new IOException("Invalid property name count: " + k);
                arrayOfString = new String[k];
                for (int m = 0; m < k; m++) {
                    arrayOfString[m] = this.dataInput.readUTF();
                }
            }
            for (int j = 0; j < i; j++) {
                int version = this.dataInput.getVersion();
                int k;
                if ((version < 131097) && (version != 0))
                    k = this.dataInput.readShort();
                else {
                    k = this.dataInput.readInt();
                }
                boolean bool = this.dataInput.readInt() == 1;

                if (((k & 0x1000) == 4096) && ((k & 0x100) == 256)) {
                    k = 4096;
                    this.dataInput.readBoolean();
                }
                DSTemplate localDSTemplate = DSTemplate.makeTemplate(k, bool);
                if ((localDSTemplate instanceof TextobjFieldable)) {
                    TextobjFieldable localTextobjFieldable = (TextobjFieldable)localDSTemplate;
                    localTextobjFieldable.setTextobjFieldable(this.dataInput.readBoolean());
                } else if (k == 129) {
                    this.dataInput.readBoolean();
                }
                localDSTemplate.readProperties(this.dataInput, arrayOfString);
                Short localShort = new Short((short)j);
                localHashtable2.put(localDSTemplate, localShort);
                localHashtable1.put(localShort, localDSTemplate);

                if ((k == 33) || (k == 37)) {
                    String str = ((String)localDSTemplate.getPropertyByName("Report").getObject()).toLowerCase();
                    boolean bool2;
                    try {
                        bool2 = ((Boolean)localDSTemplate.getPropertyByName("Suppressed").getObject()).booleanValue();
                    }
                    catch (ClassCastException localClassCastException)
                    {
                        bool2 = false;
                    }
                    if ((!this.seenReports.contains(str)) && (!bool2)) {
                        this.seenReports.addElement(str);

                        if (this.headerReaders[0].version < 131077) {
                            this.sectionIndexes.put(str, new Integer(this.nextTemplateIndex++));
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

	public DSLeafGroup[][] getAllGroupBranch(int paramInt) {
		try {
			this.randomInput.seek(blockOffset(paramInt) + this.dataSetReaders[paramInt].groupOffset);

			int i = -1;

			if ((this.dataInput instanceof VersionControlable)) {
				int j = this.dataInput.getVersion();
				if ((j >= 131095) || (j == 0)) {
					i = this.dataInput.readInt();
				}
			}
			if (i > -1)
			{
				if (i >= this.groupReaders.length)
					throw new IOException("Invalid group block index: " + i);
				this.groupReaders[paramInt] = this.groupReaders[i];

				if (!this.groupReaders[i].reading) {
					getAllGroupBranch(i);
				}
				return this.groupReaders[paramInt].groups.branches;
			}
			
			long l = -1L;
			int j = this.groupReaders[paramInt].branchIdxes.size();
			if (j > 1) {
				l = this.randomInput.getPosition();
				DbBuffer[] arrayOfDbBuffer = new DbBuffer[j];
				for (int k = 0; k < j; k++) {
					if (this.dbBuffers[(paramInt + k)] == null) {
						getTemplates(paramInt + k);
						getDataStream(paramInt + k);
					}

					arrayOfDbBuffer[k] = this.dbBuffers[(paramInt + k)];
				}
				this.groupReaders[paramInt].setParallelBuffers(arrayOfDbBuffer);
			}
			if (l != -1L) {
				this.randomInput.seek(l);
			}

			this.groupReaders[paramInt].readData(this.dataInput, this.dbBuffers[paramInt]);
			return this.groupReaders[paramInt].groups.branches;
		} catch (IOException localIOException) {
			if (s_logger.isErrorEnabled())
				;
			s_logger.error("", localIOException);
		}return null;
	}

	private DSLeafGroup readLeafGroup(int paramInt1, int paramInt2, DbBuffer paramDbBuffer) throws IOException {
		DSLeafGroup localDSLeafGroup = this.groupReaders[paramInt1].models[paramInt2].makeGroup(paramDbBuffer);
		if (this.headerReaders[0].version >= 131074) {
			localDSLeafGroup.setRecordCount(this.dataInput.readInt());
		}

		if (localDSLeafGroup.groupValue != null) {
			ReaderTools.readDbValue(localDSLeafGroup.groupValue, this.dataInput);
		}

		DbValue[] arrayOfDbValue = localDSLeafGroup.getValues();

		if (arrayOfDbValue != null) {
			for (int i = 0; i < arrayOfDbValue.length; i++) {
				ReaderTools.readDbValue(arrayOfDbValue[i], this.dataInput);
			}
		}
		return localDSLeafGroup;
	}

	public DSPage getPage(int paramInt) {
		DSPage localDSPage = null;
        synchronized (this.randomInput)
        {
            try
            {
                this.randomInput.seek(this.pageDecl.pageOffsets[(paramInt - 1)]);

                localDSPage = new DSPage((DataStream)getDataStream(0), paramInt);

                localDSPage.setLocale(this.locale);
                localDSPage.setTimeZone(this.timeZone);
                int i;							
                if (this.pageDecl.pageCount > paramInt)
                    i = (int)(this.pageDecl.pageOffsets[paramInt] - this.pageDecl.pageOffsets[(paramInt - 1)]);
                else {
                    i = (int)(this.indexBlockReaders[0].dataSetOffset - this.pageDecl.pageOffsets[(paramInt - 1)]);
                }
                if (i < 0)
                    throw new IOException("Invalid page length: " + i);

                this.randomInput.seek(this.pageDecl.pageOffsets[(paramInt - 1)]);
                byte[] arrayOfByte = new byte[i];

                this.dataInput.read(arrayOfByte);
                ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
                PJFDataInput localPJFDataInput = new PJFDataInput(localByteArrayInputStream);
                localPJFDataInput.setVersion(this.headerReaders[0].version);
                localDSPage.read(localPJFDataInput);
            }
            catch (IOException localIOException) {
                if (s_logger.isErrorEnabled())
                    ;
                s_logger.error("", localIOException);
            }
            return localDSPage;
        }
	}

	public void makeChartDataset(int paramInt, DSChartDataset paramDSChartDataset) {
		if (((!paramDSChartDataset.getSLevel()) && (paramDSChartDataset.x != null) && (paramDSChartDataset.x.length() >= 1)) || (!paramDSChartDataset.xGroup))
		{
			int i = paramDSChartDataset.branchIndex;
			if (!this.groupReaders[paramInt].reading) {
				getAllGroupBranch(paramInt);
			}
			GroupReader localGroupReader = this.groupReaders[paramInt];
			DSLeafGroup localDSLeafGroup1 = getGroupBranch(paramInt, i, paramDSChartDataset.leafIndex);

			DSLeafGroup localDSLeafGroup2 = localDSLeafGroup1;
			int j = 0;
			while (localDSLeafGroup2.getParent() != null) {
				j++;
				localDSLeafGroup2 = localDSLeafGroup2.getParent();
			}
			localDSLeafGroup2 = localDSLeafGroup1;
			int k = j - paramDSChartDataset.groupLevel;
			for (int m = 0; m < k; m++) {
				localDSLeafGroup2 = localDSLeafGroup2.getParent();
			}
			int n = paramDSChartDataset.recordIndex;

			if (paramDSChartDataset.isFooter()) {
				if (i < 0)
					n = n - localDSLeafGroup2.sizeOfRecords() + 1;
				else {
					n = n - localDSLeafGroup2.sizeOfRecords(i) + 1;
				}
			}
			if (paramDSChartDataset.xGroup) {
				Vector localVector1 = localDSLeafGroup2.getChildren();
				paramDSChartDataset.addXRecord(n);
				int i1 = n;
				int i3 = localVector1.size();
				int i4 = 0;
				for (int i5 = 0; i5 < i3; i5++) {
					DSLeafGroup localDSLeafGroup5 = (DSLeafGroup)localVector1.elementAt(i5);
					if ((i == -1) || (((localDSLeafGroup5 = localDSLeafGroup5.get(i)).getGroupModel().isChildBranch(i)))) {
						paramDSChartDataset.addXValue(localDSLeafGroup5.getGroupValue());
						int i6;
						if (i != -1)
							i6 = localDSLeafGroup5.sizeOfRecords(i);
						else
							i6 = localDSLeafGroup5.sizeOfRecords();
						if (paramDSChartDataset.b3D)
							if (paramDSChartDataset.zGroup) {
								Vector localVector2 = localDSLeafGroup5.getChildren();

								paramDSChartDataset.addZRecord(i5 - i4, i1 - 1);
								for (int i7 = 0; i7 < localVector2.size() - 1; i7++) {
									DSLeafGroup localDSLeafGroup6 = (DSLeafGroup)localVector2.elementAt(i7);
									if (i != -1) {
										localDSLeafGroup6 = localDSLeafGroup6.get(i);
									}
									paramDSChartDataset.addZValue(i5 - i4, localDSLeafGroup6.getGroupValue());
									if (i != -1)
										paramDSChartDataset.addZRecord(i5 - i4, localDSLeafGroup6.sizeOfRecords(i));
									else {
										paramDSChartDataset.addZRecord(i5 - i4, localDSLeafGroup6.sizeOfRecords());
									}
								}
								DSLeafGroup localDSLeafGroup6 = (DSLeafGroup)localVector2.lastElement();
								if (i != -1) {
									localDSLeafGroup6 = localDSLeafGroup6.get(i);
								}
								paramDSChartDataset.addZValue(i5 - i4, localDSLeafGroup6.getGroupValue());
							} else {
								paramDSChartDataset.addZRecord(i5 - i4, i1 - 1);
								paramDSChartDataset.addZRecord(i5 - i4, i6);
							}

						i1 += i6;
						if (i5 != i3 - 1)
							paramDSChartDataset.addXRecord(i6);
					}
					else {
						i4++;
					}
				}	
			} else {
				paramDSChartDataset.addXRecord(n);
				if (i != -1)
					paramDSChartDataset.addXRecord(localDSLeafGroup2.sizeOfRecords(i));
				else
					paramDSChartDataset.addXRecord(localDSLeafGroup2.sizeOfRecords());
			}																						
		}
		else
			paramDSChartDataset.addXRecord(paramDSChartDataset.recordIndex);
	}

	public int getPhysicalTotalPageNum()
	{
		int i = getPageNum();
		if (this.indexBlockReaders[0].linkCount == 0)
			return i;
		for (int j = 0; j < this.indexBlockReaders[0].linkCount; j++) {
			Communicator localCommunicator = getLinkedComm(j + 1);
			i += localCommunicator.getPhysicalTotalPageNum();
		}
		return i;
	}

	public int getBranchFromSubIdx(int paramInt)
	{
		if (this.sectionStarts != null) {
			int i = this.sectionStarts.length;
			int j = 0;
			for (j = 0; j < i; j++) {
				if ((paramInt >= this.sectionStarts[j]) && (paramInt < this.sectionStarts[j] + this.sectionSizes[j])) {
					return paramInt - this.sectionStarts[j];
				}
			}
			return 0;
		}
		return 0;
	}

	private long readBlockHeader(int paramInt)
	  throws IOException
	{
	    long l = 0L;

        synchronized (this.randomInput)
        {
            l = blockOffset(paramInt);
            this.randomInput.seek(l + this.indexBlockReaders[paramInt].recordDeclOffset);

            this.recordDeclReaders[paramInt].read(this.dataInput);

            int i = -1;

            if ((this.dataInput instanceof VersionControlable)) {
                int j = this.dataInput.getVersion();
                if ((j >= 131095) || (j == 0)) {
                    i = this.dataInput.readInt();
                }
            }

            if (i >= this.groupReaders.length)
                throw new IOException("Invalid group block index: " + i);
            if (i > -1)
                this.groupReaders[paramInt] = this.groupReaders[i];
            else {
                this.groupReaders[paramInt].readModel(this.dataInput);
            }
            this.randomInput.seek(l + this.indexBlockReaders[paramInt].dataSetOffset);

            this.dataSetReaders[paramInt].readHeader(this.dataInput);
            l = this.randomInput.getPosition();
        }

	    return l;
	}

	public void initFonts() throws IOException {
		loadFonts(this.indexBlock);
	}

	private void loadFonts(PJFIndexBlockReader paramPJFIndexBlockReader) throws IOException {
		if (paramPJFIndexBlockReader.fontOffset == -1L)
			return;
		long l2 = paramPJFIndexBlockReader.fontOffset;
		do
		{
			this.randomInput.seek(l2);
			String str1 = this.randomInput.readUTF();
			l2 = this.randomInput.readLong();

			long l1 = this.randomInput.getPosition();
			int i = this.dataInput.getVersion();
			if ((i < 131096) && (i != 0))
				JMFont.loadFont(str1, new BlockRAInput(this.randomInput, l1));
			else {
				try {
					if (!FontSets.exists(str1)) {
						Font localFont = Font.createFont(0, new FontInputStream(this.randomInput, (int)l2));

						FontSets.putFont(str1, localFont);
					}
				} catch (FontFormatException localFontFormatException) {
					if (s_logger.isErrorEnabled())
						;
					s_logger.error("", localFontFormatException);
				}
			}

			FontSets.addFont(str1.substring(1), str1);
		}
		while (l2 != -1L);
	}

	private void readFile()
	  throws IOException
	{
		this.dataInput = new PJFDataInput(new RAFInputStream(this.randomInput));
		PJFHeaderReader localPJFHeaderReader = new PJFHeaderReader();
		this.indexBlock = new PJFIndexBlockReader();
		localPJFHeaderReader.read(this.dataInput);

		if (localPJFHeaderReader.version >= 131095) {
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

		if (localPJFHeaderReader.version >= 131077) {
			short s = this.dataInput.readShort();
			if (s > 0) {
				for (int i = 0; i < s; i++) {
					String str = this.dataInput.readUTF().toLowerCase();
					short k = this.dataInput.readShort();
					this.sectionIndexes.put(str, new Integer(k));
				}

			}

			this.locale = new Locale(new String(localPJFHeaderReader.language), new String(localPJFHeaderReader.country));
			this.encoding = new String(localPJFHeaderReader.encoding).trim();
		}

		if (localPJFHeaderReader.version > 131078)
		{
			this.timeZone = TimeZone.getTimeZone(new String(localPJFHeaderReader.timeZoneId).trim());
		}

		if (localPJFHeaderReader.version > 131101)
			throw new IOException(JViewResource.getMessage("PJF_ERRVERSION"));
		this.dataInput.setVersion(localPJFHeaderReader.version);

		this.indexBlock.read(this.dataInput);
	    initStructures(this.indexBlock, localPJFHeaderReader);

		this.randomInput.seek(this.indexBlock.pageDeclOffset);
		this.pageDecl.read(this.dataInput);
		this.randomInput.seek(this.indexBlock.pageEntriesOffset);
		this.pageDecl.readPegeEntries(this.dataInput);
		loadFonts(this.indexBlock);
	}

	public String getLinkedInfo(int paramInt)
	{
		if (this.linkInfos == null) {
			loadLinkInfos();
		}
		if ((paramInt >= this.linkInfos.length) || (paramInt == -1))
			return null;
		String str = this.linkInfos[paramInt];
		return str.substring(this.stringPrefix.length());
	}

	public Printable getPrintable(int paramInt) throws IndexOutOfBoundsException {
		int i = getPageNum();
		DSPage localDSPage = null;
		if (paramInt < i) {
			localDSPage = getPage(paramInt + 1);
		} else if (this.linkedComms != null) {
			int j = i;
			for (int k = 0; k < this.linkedComms.size(); k++) {
				Communicator localCommunicator = (Communicator)this.linkedComms.elementAt(k);
				if (paramInt - j < localCommunicator.getPageNum()) {
					localDSPage = localCommunicator.getPage(paramInt + 1 - j);
					break;
				}
				j += localCommunicator.getPageNum();
			}
		}

		localDSPage.setLastPage(paramInt + 1 >= getPhysicalTotalPageNum());
		return localDSPage;
	}

	private void initStructures(PJFIndexBlockReader paramPJFIndexBlockReader, PJFHeaderReader paramPJFHeaderReader) throws IOException {
		int i = paramPJFIndexBlockReader.subReportCount + 1;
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
		this.headerReaders[0] = paramPJFHeaderReader;
		this.indexBlockReaders[0] = paramPJFIndexBlockReader;
		if (paramPJFIndexBlockReader.subReportCount != 0) {
			for (int j = 1; j < i; j++) {
				this.headerReaders[j] = new PJFHeaderReader();
				this.indexBlockReaders[j] = new PJFIndexBlockReader();
				this.randomInput.seek(blockOffset(j));
				this.headerReaders[j].read(this.dataInput);
				if (this.headerReaders[j].version < 2) {
					throw new IOException("Can not read version less then 0.2 JReport result file.");
				}
	            this.indexBlockReaders[j].read(this.dataInput);
			}																
		}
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

	public boolean isMain(int paramInt) {
		if (paramInt == 0)
			return true;
		if ((this.sectionStarts != null) && (this.sectionStarts.length > 1) && 
    
    (this.sectionStarts[0] == 0) && (paramInt < this.sectionSizes[0]))
			return true;
		return false;
	}

	public boolean isFastPass()
	{
		return this.fastPass;
	}

	public FindResult findNext(String paramString, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
	{
		return this.commFinder.findNext(this, paramString, paramInt, paramBoolean1, paramBoolean2);
	}

	public int getNumberOfPages()
	{
		if (getPhysicalTotalPageNum() > 0)
			return getPhysicalTotalPageNum();
		return -1;
	}

	public DSLeafGroup getGroupBranch(int paramInt1, int paramInt2) {
		int i = getBranchFromSubIdx(paramInt1);
		int j = this.groupReaders[paramInt1].getLeafGroupOrder(i);
		DSLeafGroup localDSLeafGroup = this.groupReaders[paramInt1].getLeaf(j, paramInt2);
		if (localDSLeafGroup == null) {
			getAllGroupBranch(paramInt1);
			localDSLeafGroup = this.groupReaders[paramInt1].getLeaf(j, paramInt2);
		}
		return localDSLeafGroup;
	}

	public void saveTo(String paramString)
	  throws IOException
	{
		this.randomInput.saveTo(paramString);
	}

	public DSLeafGroup getGroupBranch(int paramInt1, int paramInt2, int paramInt3) {
		int i = this.groupReaders[paramInt1].getLeafGroupOrder(paramInt2);
		DSLeafGroup localDSLeafGroup = this.groupReaders[paramInt1].getLeaf(i, paramInt3);
		if (localDSLeafGroup == null) {
			getAllGroupBranch(paramInt1);
			localDSLeafGroup = this.groupReaders[paramInt1].getLeaf(i, paramInt3);
		}
		return localDSLeafGroup;
	}

	public DSLeafGroup readABranch(int paramInt1, int paramInt2, int paramInt3, int[] paramArrayOfInt, DSLeafGroup paramDSLeafGroup)
			throws IOException {
		DSLeafGroup localDSLeafGroup = null;
        synchronized (this.randomInput)
        {
            long l1 = this.dataSetReaders[paramInt1].groupOffset;
            long l2;
            for (int i = paramInt2; i < this.groupReaders[paramInt1].levelCount; i++) {
                localDSLeafGroup = this.groupReaders[paramInt1].getGroup(paramArrayOfInt[i], i);
                if (localDSLeafGroup == null) {
                    // entry offset: block start + group section, then all preceding levels, then the entry within its level
                    l2 = (paramInt1 == 0 ? 0L : this.indexBlockReaders[0].blockOffsets != null ? this.indexBlockReaders[0].blockOffsets[(paramInt1 - 1)] : 0L) + l1;
                    for (int j = 0; j < i; j++) {
                        l2 += this.groupReaders[paramInt1].groupSizes[j] * this.groupReaders[paramInt1].groupCounts[j];
                    }
                    l2 += paramArrayOfInt[i] * this.groupReaders[paramInt1].groupSizes[i];
                    this.randomInput.seek(l2);
                    localDSLeafGroup = readLeafGroup(paramInt1, i, this.dbBuffers[paramInt1]);
                    this.groupReaders[paramInt1].addGroup(paramArrayOfInt[i], i, localDSLeafGroup);
                    localDSLeafGroup.setParent(paramDSLeafGroup);
                }
                paramDSLeafGroup = localDSLeafGroup;
            }
            return localDSLeafGroup;
        }
	}

	public void close()
	{
	}

	public NLSResourceBundleManager getNLSResourceBundleManager()
	{
		return this.nlsManager;
	}

	public void setNLSResourceBundleManager(NLSResourceBundleManager paramNLSResourceBundleManager)
	{
		this.nlsManager = paramNLSResourceBundleManager;
	}

	public DSPage getDrillDownPage(int paramInt1, int paramInt2, int paramInt3, short paramShort, int paramInt4)
	{
		return this.commFinder.getDrillDownPage(this, paramInt1, paramInt2, paramInt3, paramShort, paramInt4);
	}

	public DSPage getFastPassPage(int paramInt)
	{
		return null;
	}
	public DSPage getDrillDownPage(int paramInt1, int paramInt2, int paramInt3, short paramShort, int paramInt4, int paramInt5, String paramString1, String paramString2) {
		return this.commFinder.getDrillDownPage(this, paramInt1, paramInt2, paramInt3, paramShort, paramInt4, paramInt5, paramString1, paramString2);
	}
	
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
	    } catch (IOException localIOException) {
	      if (s_logger.isErrorEnabled())
          ;
      s_logger.error("", localIOException);
    }
	}

	public boolean isEngineFinished()
	{
		return true;
	}

	public PJFCommunicator(String paramString)
	  throws IOException
	{
		this.fileName = paramString;
		communicatorCache.put("0", this);

		FileInputStream localFileInputStream = new FileInputStream(this.fileName);
		// a leading "PK" marks a zipped result file
		if ((localFileInputStream.read() != 80) || (localFileInputStream.read() != 75)) {
			localFileInputStream.close();

			this.randomInput = new RAFile(paramString, "r");
		} else {
			localFileInputStream.close();
			ZipFile localZipFile = new ZipFile(this.fileName);

			InputStream localInputStream = localZipFile.getInputStream((ZipEntry)localZipFile.entries().nextElement());

			long l = localInputStream.available();
			this.randomInput = new RAStreamInput(localInputStream, l);
		}
		readFile();
	}

	public PJFCommunicator(InputStream paramInputStream) throws IOException
	{
		try {
			if (paramInputStream != null) {
				int i = paramInputStream.available();
				this.randomInput = new RAStreamInput(paramInputStream, i);
			}

			readFile();
		}
		catch (Exception localException)
		{
			if (localException instanceof IOException)
				throw (IOException)localException;
			IOException localIOException = new IOException(localException.toString());
			localIOException.initCause(localException);
			throw localIOException;
		}
	}

	public PJFCommunicator(RandomInputable paramRandomInputable) throws IOException
	{
		this.randomInput = paramRandomInputable;

		readFile();
	}

	public PJFCommunicator(InputStream paramInputStream, boolean paramBoolean)
	  throws IOException
	{
		if (paramInputStream != null) {
			if (paramBoolean) {
				ZipInputStream localZipInputStream = new ZipInputStream(new BufferedInputStream(paramInputStream));
				localZipInputStream.getNextEntry();
				this.randomInput = new RAStreamInput(localZipInputStream, -1L);
			} else {
				int i = paramInputStream.available();
				this.randomInput = new RAStreamInput(paramInputStream, i);
			}
		}
		readFile();
	}

	public InputStream getIndexColumn(DbColDesc paramDbColDesc) {
		throw new Error();
	}

	public InputStream getIndexColumn(int paramInt) {
		throw new Error();
	}

	public int sizeOfRecord(int paramInt) {
		getAllGroupBranch(paramInt);
		DSLeafGroup localDSLeafGroup = getGroupBranch(paramInt, 0);

		while (localDSLeafGroup.getParent() != null) {
			localDSLeafGroup = localDSLeafGroup.getParent();
		}
		return localDSLeafGroup.sizeOfRecords();
	}

	public int sizeOfRecord(int paramInt1, int paramInt2) {
		getAllGroupBranch(paramInt1);
		DSLeafGroup localDSLeafGroup = getGroupBranch(paramInt1, paramInt2, 0);

		while (localDSLeafGroup.getParent() != null) {
			localDSLeafGroup = localDSLeafGroup.getParent();
		}

		return localDSLeafGroup.sizeOfRecords(paramInt2);
	}

	public PageFormat getPageFormat(int paramInt) {
		PageFormat localPageFormat = new PageFormat();

		if (paramInt < getPhysicalTotalPageNum())
		{
			Paper localPaper = new Paper();
			DataStream localDataStream = null;
			int i = getPageNum();
			if (paramInt < i) {
				DSPage localDSPage = getPage(paramInt + 1);
				localDataStream = (DataStream)localDSPage.getDataStream();
			} else if (this.linkedComms != null) {
				int j = i;
				for (int k = 0; k < this.linkedComms.size(); k++) {
					Communicator localCommunicator = (Communicator)this.linkedComms.elementAt(k);
					if (paramInt - j < localCommunicator.getPageNum()) {
						DSPage localDSPage = localCommunicator.getPage(paramInt + 1 - j);
						localDataStream = (DataStream)localDSPage.getDataStream();
						break;
					}
					j += localCommunicator.getPageNum();
				}
			}

			Rectangle localRectangle1 = localDataStream.getPageArea();
			Rectangle localRectangle2 = localDataStream.getPrintableArea();
			int l = 1;

			localPaper.setSize(Unit.convertUnitToPixel(localRectangle1.width, this.resolution), Unit.convertUnitToPixel(localRectangle1.height, this.resolution));

			localPaper.setImageableArea(Unit.convertUnitToPixel(localRectangle2.x, this.resolution), Unit.convertUnitToPixel(localRectangle2.y, this.resolution), Unit.convertUnitToPixel(localRectangle2.width, this.resolution), Unit.convertUnitToPixel(localRectangle2.height, this.resolution));

			if (localRectangle1.width <= localRectangle1.height) {
				l = 1;
			}
			else if ((System.getProperty("os.name").toLowerCase().equals("mac os")) && (System.getProperty("os.arch").toLowerCase().equals("powerpc")))
			{
				l = 2;
			}
			else
			{
				l = 0;
			}

			localPageFormat.setPaper(localPaper);

			localPageFormat.setOrientation(l);
		} else {
			throw new IndexOutOfBoundsException();
		}
		return localPageFormat;
	}

	public void clearLink()
	{
		if (this.linkedComms != null)
		{
			Communicator localCommunicator;
			for (int i = 0; i < this.linkedComms.size(); i++) {
				localCommunicator = (Communicator)this.linkedComms.elementAt(i);
				try {
					localCommunicator.clearMem();
				}
				catch (Exception localException) {
				}
			}
			this.linkedComms.removeAllElements();
			this.linkedComms = null;
		}
	}

	public ReportHeaderInfo getHeaderInfo(int paramInt) {
		if (this.headerInfos[paramInt] == null) {
			this.headerInfos[paramInt] = new ReportHeaderInfo();
			this.headerInfos[paramInt].setUDTVersion(this.headerReaders[paramInt].version);

			this.headerInfos[paramInt].setUDTRevisionNo(this.headerReaders[paramInt].revisionNo);

			this.headerInfos[paramInt].setie(this.headerReaders[paramInt].ie ? 1 : 0);

			this.headerInfos[paramInt].background = (this.headerReaders[paramInt].transparent ? null : new Color(this.headerReaders[paramInt].backgroundColor));

			if (paramInt == 0) {
				Rectangle localRectangle1 = new Rectangle(0, 0, this.pageDecl.paperWidth, this.pageDecl.paperHeight);

				this.headerInfos[paramInt].setPaperArea(localRectangle1);

				Rectangle localRectangle2 = new Rectangle(this.pageDecl.leftMargin, this.pageDecl.topMargin, this.pageDecl.paperWidth - this.pageDecl.rightMargin - this.pageDecl.leftMargin, this.pageDecl.paperHeight - this.pageDecl.topMargin - this.pageDecl.bottomMargin);

				this.headerInfos[paramInt].setPrintableArea(localRectangle2);

				this.headerInfos[paramInt].setPreDefinedCol(this.headerReaders[paramInt].preDefinedCol);
				this.preDefinedCol = this.headerReaders[paramInt].preDefinedCol;
			}

			this.headerInfos[paramInt].setExcelBufSize(this.headerReaders[paramInt].excelBufSize);

			this.headerInfos[paramInt].setRootLabel(this.headerReaders[paramInt].rootLabel);

			this.headerInfos[paramInt].setRowsPerSheet(this.headerReaders[paramInt].rowsPerSheet);

			this.headerInfos[paramInt].setColWidthList(this.headerReaders[paramInt].colWidthList);
		}

		return this.headerInfos[paramInt];
	}

	public DbBuffer getDbBuffer(int paramInt) {
		DbBuffer localDbBuffer = null;
		if (this.dbBuffers[paramInt] == null) {
			try {
                synchronized (this.randomInput)
                {
                    long l = readBlockHeader(paramInt);
                    DbRecordModel localDbRecordModel = new DbRecordModel(this.recordDeclReaders[paramInt].columns, (Groupable)null);

                    localDbRecordModel.setGroupable(new DSGroupList(this, paramInt, this.groupReaders[paramInt].groupCounts[this.groupReaders[paramInt].getLeafGroupOrder(getBranchFromSubIdx(paramInt))]));

                    localDbBuffer = (DbBuffer)(this.dbBuffers[paramInt] = new DSDbBuffer(this, localDbRecordModel, paramInt, this.recordDeclReaders[paramInt].recordsPerBlock, this.recordDeclReaders[paramInt].totalRecords, this.recordDeclReaders[paramInt].recordLength, false));

                    this.randomInput.seek(l);
                    this.dataSetReaders[paramInt].readConstant(localDbBuffer, this.dataInput);
                }
			}
			catch (IOException localIOException) {
				if (s_logger.isErrorEnabled())
					;
				s_logger.error("", localIOException);
			}
		}

		return this.dbBuffers[paramInt];
	}

	public InputStream getIndexPages(DbValue paramDbValue) {
		throw new Error();
	}

	public Vector getLinkComms() {
		return this.linkedComms;
	}

	public String getFileName() {
		return this.fileName;
	}

	private PJFDataInput dataInput;

	RandomInputable randomInput;
	PJFHeaderReader[] headerReaders;
	PJFIndexBlockReader[] indexBlockReaders;

	DataSetReader[] dataSetReaders;

	GroupReader[] groupReaders;

	RecordDeclReader[] recordDeclReaders;

	PJFIndexBlockReader indexBlock;

	PageDeclReader pageDecl = new PageDeclReader();

	private String fileName = null;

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

	private Hashtable sectionIndexes = new Hashtable(10);

	private int resolution = Unit.getResolution();

	int[] sectionStarts;

	int[] sectionSizes;

	CommFinder commFinder = new CommFinder();

	private int nextTemplateIndex = 1;

	Vector seenReports = new Vector(3);

	private int sharedIndex = -1;
	Vector linkedComms;
	String[] linkInfos;
	String integerPrefix = "Integer:";

	String stringPrefix = "String:";

	boolean preDefinedCol = false;

	boolean fastPass = false;

    private NLSResourceBundleManager nlsManager;

    private RuntimeInfo runtimeInfo = new EngineRuntimeInfo();
}
