package jet.ie;

import java.io.IOException;
import java.util.Arrays;

import jet.ie.io.PJFDataInput;

public class PJFIndexBlockReader extends PJFIndexBlock
{
	/**
	 * Reads fields in the writer's order; groups added in later format versions are read only once
	 * the input version reaches their threshold, and otherwise keep their prior values.
	 */
	public void read(PJFDataInput dataIn) throws IOException
	{
		//读取数据块偏移量
		this.startOffset = dataIn.readLong();
		//读取数据块结束位置
		this.endOffset = dataIn.readLong();
		//读取数据区偏移量
		this.dataOffset = dataIn.readLong();
		//读取数据块总字节数
		this.blockSize = dataIn.readLong();
		//读取第一条数据的键值
		this.firstKey = dataIn.readLong();
		//读取数据条目数量
		this.entryCount = dataIn.readInt();
		//读取数据偏移地址列表
		if (this.entryCount > 0)
		{
			this.entryOffsets = readLongs(dataIn, this.entryCount);
		}

		// Link Block
		if (dataIn.getVersion() >= 131072)
		{
			//读取下一个数据块的偏移量
			this.nextBlock = dataIn.readLong();
		}
		
		// Index Block
		if (dataIn.getVersion() >= 131073)
		{
			//读取索引级别
			this.level = dataIn.readInt();
			//读取子索引块偏移量数组
			if (this.level > 0)
			{
				this.childOffsets = readLongs(dataIn, this.level);
			}
		}

		if (dataIn.getVersion() >= 131084)
		{
			this.childCount = dataIn.readInt();
			if (this.childCount > 0)
			{
				this.childKeys = readLongs(dataIn, this.childCount);
			}

			this.keyCount = dataIn.readInt();

			//读取父索引块偏移量
			this.parentOffset = dataIn.readLong();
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
