package jet.ie;

import java.io.IOException;
import java.util.Arrays;

import jet.ie.io.PJFDataInput;

public class PJFIndexBlockReader extends PJFIndexBlock
{
	// The reader names the slots of the block by what they point at; the order is that of
	// PJFIndexBlockWriter (startOffset is the page decl, endOffset the templates, and so on).
	long pageDeclOffset, templateOffset, recordDeclOffset, pageEntriesOffset, dataSetOffset;
	long fontOffset = -1, linkInfoOffset;
	int subReportCount, linkCount, externalLinkCount, linkInfoCount;
	long[] blockOffsets, linkOffsets, externalLinkOffsets;
	/**
	 * Reads fields in the writer's order; groups added in later format versions are read only once
	 * the input version reaches their threshold, and otherwise keep their prior values.
	 */
	public void read(PJFDataInput dataIn) throws IOException
	{
		//读取数据块偏移量
		this.pageDeclOffset = dataIn.readLong();
		//读取数据块结束位置
		this.templateOffset = dataIn.readLong();
		//读取数据区偏移量
		this.recordDeclOffset = dataIn.readLong();
		//读取数据块总字节数
		this.pageEntriesOffset = dataIn.readLong();
		//读取第一条数据的键值
		this.dataSetOffset = dataIn.readLong();
		//读取数据条目数量
		this.subReportCount = dataIn.readInt();
		//读取数据偏移地址列表
		if (this.subReportCount > 0)
		{
			this.blockOffsets = readLongs(dataIn, this.subReportCount);
		}

		// Link Block
		if (dataIn.getVersion() >= 131072)
		{
			//读取下一个数据块的偏移量
			this.fontOffset = dataIn.readLong();
		}
		
		// Index Block
		if (dataIn.getVersion() >= 131073)
		{
			//读取索引级别
			this.linkCount = dataIn.readInt();
			//读取子索引块偏移量数组
			if (this.linkCount > 0)
			{
				this.linkOffsets = readLongs(dataIn, this.linkCount);
			}
		}

		if (dataIn.getVersion() >= 131084)
		{
			this.externalLinkCount = dataIn.readInt();
			if (this.externalLinkCount > 0)
			{
				this.externalLinkOffsets = readLongs(dataIn, this.externalLinkCount);
			}

			this.linkInfoCount = dataIn.readInt();

			//读取父索引块偏移量
			this.linkInfoOffset = dataIn.readLong();
		}
	}

	private static long[] readLongs(PJFDataInput dataIn, int count) throws IOException
	{
		// Starts at no more than 1024 slots and doubles only as values arrive, so a corrupt count
		// runs out of input before any huge allocation; 3000 grows 1024, 2048, 3000.
		long[] values = new long[Math.min(count, 1024)];
		for (int i = 0; i < count; i++)
		{
			if (i == values.length)
			{
				values = Arrays.copyOf(values, (int) Math.min((long) count, values.length * 2L));
			}
			values[i] = dataIn.readLong();
		}
		return values;
	}
}
