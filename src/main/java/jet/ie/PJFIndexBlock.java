/*
 * Plain holder for one index block's offsets, keys, counts and links; nextBlock starts at -1 and
 * the rest at zero or null.
 */
package jet.ie;

public class PJFIndexBlock
{
   long   startOffset;
   long   endOffset;
   long   dataOffset;

   long blockSize;
   long firstKey;
   int entryCount;
   long[] entryOffsets;

   long nextBlock = -1;

   int level;
   long[] childOffsets;

   int childCount;

   long[] childKeys;
   int keyCount;

   long parentOffset;
}
