/*
 * Lays out one index block in two passes: skip writes it with zero placeholders and records where
 * each one sits, and fillBack later seeks back to those spots to write the real offsets, keys and
 * sizes. The counts entryCount, level, childCount and keyCount must be set before skip and stay
 * unchanged until fillBack, because skip reserves exactly that many slots.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

public class PJFIndexBlockWriter extends PJFIndexBlock
{
	/**
	 * Each Position field is the stream position, captured in skip, of an eight-byte placeholder
	 * that fillBack overwrites.
	 */
	long blockStartPosition;
	long endOffsetPosition;
	long dataOffsetPosition;
	long blockSizePosition;
	long firstKeyPosition;
	long entryOffsetsPosition;
	long nextBlockPosition;
	long childOffsetsPosition;
	long childKeysPosition;
	long parentOffsetPosition;

	public void skip(PJFDataOutput dataOut) throws IOException
	{
		//预先写入数据块偏移量
		this.blockStartPosition = dataOut.getPosition();
		dataOut.writeLong(0);
		//预先写入数据块结束位置
		this.endOffsetPosition = dataOut.getPosition();
		dataOut.writeLong(0);
		//预先写入数据区偏移量
		this.dataOffsetPosition = dataOut.getPosition();
		dataOut.writeLong(0);
		//预先写入数据块总字节数
		this.blockSizePosition = dataOut.getPosition();
		dataOut.writeLong(0);
		//预先写入第一条数据的键值
		this.firstKeyPosition = dataOut.getPosition();
		dataOut.writeLong(0);
		//预先写入数据条目数量
		dataOut.writeInt(this.entryCount);
		//预先写入数据偏移地址列表
		this.entryOffsetsPosition = dataOut.getPosition();
		// entryCount was just written as a real value, not a placeholder, so the number of
		// eight-byte slots reserved here must match it; three entries reserve 24 bytes.
		for (int index = 0; index < this.entryCount; ++index)
		{
			dataOut.writeLong(0);
		}
		
		// Link Block
		//预先写入下一个数据块的偏移地址
		this.nextBlockPosition = dataOut.getPosition();
		dataOut.writeLong(0);
		
		// Index Block
		//预先写入索引级别
		dataOut.writeInt(this.level);
		//预先写入子索引块偏移量数组
		this.childOffsetsPosition = dataOut.getPosition();
		// One slot per level; for example, a level of 2 reserves two longs, which fillBack fills
		// from childOffsets[0] and childOffsets[1].
		for (int i=0; i<this.level; i++)
		{
			dataOut.writeLong(0);
		}
		
		//预先写入子节点索引块键值个数
		dataOut.writeInt(this.childCount);
		//预先写入子节点索引块键值
		this.childKeysPosition = dataOut.getPosition();
		for (int i=0; i<this.childCount; i++)
		{
			dataOut.writeLong(0);
		}

		dataOut.writeInt(this.keyCount);
		this.parentOffsetPosition = dataOut.getPosition();
		dataOut.writeLong(0);
	}
	
	/**
	 * Must follow skip on the same output, since every seek target is a position skip recorded; it
	 * does not seek back to the block's end afterwards.
	 */
	public void fillBack(PJFDataOutput dataOut) throws IOException
	{
		//回填数据块偏移量
		dataOut.seek(this.blockStartPosition);
		dataOut.writeLong(this.startOffset);
		//回填数据块结尾位置
		dataOut.seek(this.endOffsetPosition);
		dataOut.writeLong(this.endOffset);
		//回填数据区偏移量
		dataOut.seek(this.dataOffsetPosition);
		dataOut.writeLong(this.dataOffset);
		//回填数据块总字节数
		dataOut.seek(this.blockSizePosition);
		dataOut.writeLong(this.blockSize);
		//回填第一条数据的键值
		dataOut.seek(this.firstKeyPosition);
		dataOut.writeLong(this.firstKey);
		//回填数据偏移地址列表
		if (this.entryCount != 0)
		{
			dataOut.seek(this.entryOffsetsPosition);
			for (int index = 0; index < this.entryCount; ++index)
			{
				dataOut.writeLong(this.entryOffsets[index]);
			}
		}
		//回填下一个数据块的偏移地址
		dataOut.seek(this.nextBlockPosition);
		dataOut.writeLong(this.nextBlock);
		
		//回填Index Block
		if (this.level != 0)
		{
			dataOut.seek(this.childOffsetsPosition);
			for (int i=0; i<this.level; i++)
			{
				dataOut.writeLong(this.childOffsets[i]);
			}
		}

		//回填子节点索引块键值
		if (this.childCount != 0)
		{
			dataOut.seek(this.childKeysPosition);
			for (int i=0; i<this.childCount; i++)
			{
				dataOut.writeLong(this.childKeys[i]);
			}
		}

		// With keyCount zero, the parent offset slot keeps the zero that skip wrote.
		if (this.keyCount != 0)
		{
			dataOut.seek(this.parentOffsetPosition);
			dataOut.writeLong(this.parentOffset);
		}
	}
}
