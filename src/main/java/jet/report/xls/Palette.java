/*
 * Keeps a 56-slot colour palette, maps every colour the report uses to a palette index, and writes
 * the palette as a binary record. The constructor fills the slots with a fixed default set and
 * registers each colour in indexByColor under a ColorIndex whose value is slot plus 8. markUsed
 * flags default slots that are in use and registers any other colour under a provisional index.
 * fitPalette then either drops the new colours into free slots or, when used and new colours
 * exceed 56, converts them to hue/brightness/saturation, buckets them in a 48x48x48 grid and
 * merges neighbouring cells pass by pass until at most 56 groups remain, after which assignSlots
 * numbers the shared ColorIndex objects. Because fitPalette replaces or renumbers ColorIndex
 * objects, indexOf gives final values only after it has run; output writes the 56 slots with red
 * and blue bytes swapped.
 */
package jet.report.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import util.RandomAccessStream;

public class Palette extends Biff implements ColorConstants {
    /**
     * One flag per slot 0..55, set by markUsed when a colour already owns a default slot;
     * collectColors keeps those slots' colours, and the no-merge path of fitPalette fills only
     * slots still false.
     */
    boolean[] usedSlots;
    /**
     * Maps a colour Integer to its ColorIndex; after merging, several colours can share one
     * ColorIndex object, so assigning that object's value renumbers all of them at once.
     */
    Hashtable indexByColor;
    /**
     * Slot colours as 0xRRGGBB; slot s is referred to as index value s + 8.
     */
    int paletteColors[];
    public static final int DFCOLORCOUNT = 56;
    /**
     * Equals 48, the side of the bucket grid, which the merge methods write as a literal.
     */
    public static final int MINCELLSIZE = 0x30;
    /**
     * Bucket grid indexed [hue][brightness][saturation]; a non-null cell holds the ColorIndex
     * shared by the colours grouped there. Its shape shrinks pass by pass, e.g. 48x48x48 to
     * 48x48x24 after the first mergePairs.
     */
    ColorIndex[][][] indexGrid;
    /**
     * Parallel to indexGrid: the position, in values and theColors, of the colour representing
     * each cell.
     */
    int[][][] colorKeys;
    /**
     * Each of fillBuckets and the merge methods returns true once this is 56 or lower.
     */
    int unassignedCount;
    
    /**
     * Record type number; 146 is 0x92, the BIFF PALETTE record type.
     */
    public final int opcode(){return 146;}

    /**
     * Places every colour into its 5-wide hue, brightness and saturation cell. The first colour in
     * a cell becomes its representative; a later colour in the same cell joins it and lowers the
     * group count.
     */
    boolean fillBuckets(int[] values, Integer theColors[])
    {
        int bucketIndices[] = new int[3];
		int nColors = values.length;
        for(int j = 0; j < nColors; j++)
        {
            bucketOf(values[j], bucketIndices);
            int r = bucketIndices[0];
            int g = bucketIndices[1];
            int b = bucketIndices[2];
            int j1 = colorKeys[r][g][b];
            ColorIndex occupant = indexGrid[r][g][b];
            if(occupant == null)
            {
                colorKeys[r][g][b] = j;
                indexGrid[r][g][b] = (ColorIndex)indexByColor.get(theColors[j]);
                continue;
            }
            // The representative moves to the cell centre, e.g. r = 3 gives 7 * 5 / 2 = 17 for a
            // cell spanning 15..19, and the newcomer is mapped to the occupant's ColorIndex; the
            // newcomer's own entry in values is no longer read.
            values[j1] = getColor((r * 2 + 1) * 5 / 2, (g * 2 + 1) * 5 / 2, (b * 2 + 1) * 5 / 2);
            indexByColor.put(theColors[j], occupant);
            unassignedCount--;
        }

        if(unassignedCount > 56)
            return false;
		return true;
    }

    /**
     * Reverses RGBtoHBS: bytes are hue, brightness and saturation, each 0..240, so each is lowered
     * by 0.5, scaled back to 0..1 and passed in HSBtoRGB's hue, saturation, brightness order; the
     * alpha byte HSBtoRGB sets is masked off.
     */
    public int HBStoRGB(int i)
    {
        float f = (float)redKey(i) - 0.5F;
        float f1 = (float)greenComponent(i) - 0.5F;
        float f2 = (float)blueComponent(i) - 0.5F;
        int j = Color.HSBtoRGB(f / 240F, f2 / 240F, f1 / 240F);
        j &= 0xffffff;
        return j;
    }

    /**
     * Divides each 0..240 component by 5 into cells 0..47; 240 would give 48, one past the grid,
     * so it is clamped to 47 together with 235..239. Hue 120, for instance, lands in cell 24.
     */
    void bucketOf(int i, int j[])
    {
        j[0] = redKey(i) != 240 ? redKey(i) / 5 : 47;
        j[1] = greenComponent(i) != 240 ? greenComponent(i) / 5 : 47;
        j[2] = blueComponent(i) != 240 ? blueComponent(i) / 5 : 47;
    }


	/**
	 * Split a 0xRRGGBB int into 0..255 channels for RGBtoHBS.
	 */
	public int getRed(int argb){return (argb >> 16) & 0x000000FF;}
	public int getGreen(int argb){return (argb >> 8) & 0x000000FF;}
	public int getBlue(int argb){return argb & 0x000000FF;}
    
    // Packs hue, brightness and saturation, each scaled to 0..240, into one int.
    public int RGBtoHBS(int i)
    {
        // Brightness goes in the middle byte and saturation in the low byte, the reverse of
        // RGBtoHSB's array order, so redKey, greenComponent and blueComponent read hue, brightness
        // and saturation. Pure red 0xff0000 gives (0, 1, 1) and packs to 0x00F0F0.
        float hsb[] = Color.RGBtoHSB(getRed(i), getGreen(i), getBlue(i), new float[3]);
        int j = (int)(hsb[0] * 240F + 0.5D) & 0xff;
        return j << 16 | ((int)(hsb[2] * 240F + 0.5D) & 0xff) << 8 | (int)(hsb[1] * 240F + 0.5D) & 0xff;
    }

    /**
     * Merges hue cells l, l + 1 and l + 2 at brightness j1 and saturation k1 into cell i1 of the
     * coarser grid. The lowest non-null group survives and each absorbed cell's representative
     * colour is re-pointed to it. The survivor's hue goes to the middle of the merged span: for l
     * = 10 and l1 = 1, all three gives 23 * 5 / 2 = 57 for 50..64, the first two 55, the last two
     * 60. Brightness and saturation go to the middle of a 4-by-2 cell, e.g. 30 and 60 for j1 = k1
     * = 0.
     */
    boolean mergeTriple(int[] values, int newKeys[][][], ColorIndex[][][] newIndexes, Integer[] cs, int l, int i1, int j1, int k1, int l1)
    {
        int firstKey = colorKeys[l][j1][k1];
        int secondKey = colorKeys[l + 1][j1][k1];
        int thirdKey = colorKeys[l + 2][j1][k1];
        ColorIndex first = indexGrid[l][j1][k1];
        ColorIndex second = indexGrid[l + 1][j1][k1];
        ColorIndex third = indexGrid[l + 2][j1][k1];
        if(first != null && second != null && third != null)
        {
            newKeys[i1][j1][k1] = firstKey;
			newIndexes[i1][j1][k1] = first;
            colorKeys[l][j1][k1] = firstKey;
			indexGrid[l][j1][k1] = first;
            indexGrid[l + 1][j1][k1] = null;
            indexGrid[l + 2][j1][k1] = null;
            values[firstKey] = getColor((l * 2 + 3) * 5 * l1 / 2, (j1 * 2 + 1) * 60 / 2, (k1 * 2 + 1) * 120 / 2);
            indexByColor.put(cs[secondKey], first);
            indexByColor.put(cs[thirdKey], first);
            unassignedCount -= 2;
        } else
        if(first == null && second != null && third != null)
        {
            newKeys[i1][j1][k1] = secondKey;
			newIndexes[i1][j1][k1] = second;
            colorKeys[l + 1][j1][k1] = secondKey;
			indexGrid[l + 1][j1][k1] = second;
            indexGrid[l + 2][j1][k1] = null;
            values[secondKey] = getColor((l + 2) * 5 * l1, (j1 * 2 + 1) * 60 / 2, (k1 * 2 + 1) * 120 / 2);
            indexByColor.put(cs[thirdKey], second);
            unassignedCount--;
        } else
        if(first != null && second != null && third == null)
        {
            newKeys[i1][j1][k1] = firstKey;
			newIndexes[i1][j1][k1] = first;
            colorKeys[l][j1][k1] = firstKey;
			indexGrid[l][j1][k1] = first;
            indexGrid[l + 1][j1][k1] = null;
            values[firstKey] = getColor((l + 1) * 5 * l1, (j1 * 2 + 1) * 60 / 2, (k1 * 2 + 1) * 120 / 2);
            indexByColor.put(cs[secondKey], first);
            unassignedCount--;
        } else
        if(first != null && second == null && third != null)
        {
            newKeys[i1][j1][k1] = firstKey;
			newIndexes[i1][j1][k1] = first;
            colorKeys[l][j1][k1] = firstKey;
			indexGrid[l][j1][k1] = first;
            indexGrid[l + 2][j1][k1] = null;
            values[firstKey] = getColor((l * 2 + 3) * 5 * l1 / 2, (j1 * 2 + 1) * 60 / 2, (k1 * 2 + 1) * 120 / 2);
            indexByColor.put(cs[thirdKey], first);
            unassignedCount--;
        } else
        if(first != null && second == null && third == null)
        {
            // A single occupied cell moves to the new grid unchanged, with no merge and no count
            // change; when all three are empty the new cell keeps key 0 and a null index.
            newKeys[i1][j1][k1] = firstKey;
			newIndexes[i1][j1][k1] = first;
        } else
        if(first == null && second != null && third == null)
        {
            newKeys[i1][j1][k1] = secondKey;
			newIndexes[i1][j1][k1] = second;
        } else
        if(first == null && second == null && third != null)
        {
            newKeys[i1][j1][k1] = thirdKey;
			newIndexes[i1][j1][k1] = third;
        }
        return unassignedCount <= 56;
    }

    /**
     * Expects the 48x6x3 grid left by mergeGridStep(8, 16) and folds saturation into two cells:
     * cells 0 and 1 merge into new cell 0 and cell 2 becomes new cell 1. A merged representative
     * gets its hue centre, brightness (j1 * 2 + 1) * 40 / 2, e.g. 20 for the first 40-wide row,
     * and saturation 80, the middle of 0..159.
     */
    boolean mergeSmallBuckets(int values[], Integer cs[])
    {
        int[][][] newKeys = new int[48][6][2];
        ColorIndex newIndexes[][][] = new ColorIndex[48][6][2];
        for(int k1 = 0; k1 < 48; k1++)
        {
            for(int j1 = 0; j1 < 6; j1++)
            {
                int i = colorKeys[k1][j1][0];
                int j = colorKeys[k1][j1][1];
                ColorIndex index = indexGrid[k1][j1][0];
                ColorIndex index1 = indexGrid[k1][j1][1];
                if(index != null && index1 != null)
                {
                    newKeys[k1][j1][0] = i;
                    newIndexes[k1][j1][0] = index;
                    colorKeys[k1][j1][0] = i;
                    indexGrid[k1][j1][0] = index;
                    indexGrid[k1][j1][1] = null;
                    values[i] = getColor((k1 * 2 + 1) * 5 / 2, (j1 * 2 + 1) * 40 / 2, 80);
                    indexByColor.put(cs[j], index);
                    unassignedCount--;
                    if(unassignedCount <= 56)
                        break;
                } else
                if(index == null && index1 != null)
                {
                    newKeys[k1][j1][0] = j;
                    newIndexes[k1][j1][0] = index1;
                } else
                {
                    newKeys[k1][j1][0] = i;
                    newIndexes[k1][j1][0] = index;
                }
                // Saturation cell 2 moves down to new cell 1 without merging.
                newKeys[k1][j1][1] = colorKeys[k1][j1][2];
                newIndexes[k1][j1][1] = indexGrid[k1][j1][2];
            }
        }

        // The shrunken grid replaces the current one only while more than 56 groups remain. A
        // break can leave it partly filled, but a break means the count has reached 56, so the
        // current grid, whose merged partners are already nulled, is kept for assignSlots.
        if(unassignedCount > 56)
        {
            colorKeys = newKeys;
            indexGrid = newIndexes;
        }

        return unassignedCount <= 56;
    }


    /**
     * Walks every cell from the highest indices down and gives each non-null group the next slot
     * from 0, converting its representative's packed HBS value back to RGB. fitPalette calls it
     * only once at most 56 groups remain, which keeps p within paletteColors; slots are
     * overwritten from 0 regardless of usedSlots, since used-slot colours are among the grouped
     * ones.
     */
    void assignSlots(int[] values)
    {
        int p = 0;
		for(int k = colorKeys.length; --k >= 0;)
			for(int j = colorKeys[k].length; --j >= 0;)
				for(int l = colorKeys[k][j].length; --l >= 0;)
				{
				    ColorIndex index = indexGrid[k][j][l];
				    if(index != null)
				    {
				        paletteColors[p] = HBStoRGB(values[colorKeys[k][j][l]]);
				        // Setting the shared object's value renumbers every colour mapped to this
				        // group.
				        index.value = 8 + p++;
				    }
				}
	    
        // Grids are dropped after use; a later fitPalette allocates new ones.
        colorKeys = null;
        indexGrid = null;
    }

    
	/**
	 * Top byte of a packed value; hue when the value comes from RGBtoHBS.
	 */
	int redKey(int argb) {return (argb >> 16) & 0x000000FF;}
	/**
	 * Packs three components into one int, each masked to its low 8 bits; the merge methods build
	 * packed HBS values with it, not RGB.
	 */
	public int getColor(int r, int g, int b) {return (r & 0x000000FF) << 16 | (g & 0x000000FF) << 8 | b & 0x000000FF;}

	/**
	 * Middle byte; brightness in a packed HBS value.
	 */
	int greenComponent(int argb) {return (argb >> 8) & 0x000000FF;}
    
	/**
	 * Fills arrayOfColors with used-slot colours first, then every colour that markUsed registered
	 * outside the palette, and returns how many came from used slots.
	 */
	int collectColors(Integer [] arrayOfColors)
    {
        int counter = 0;
        for(int i = 0; i < 56; i++)
        {
            if(usedSlots[i])
                arrayOfColors[counter++] = new Integer(paletteColors[i]);
            // Removed whether or not the slot is used, so the enumeration below yields only
            // colours outside the palette and unused default colours stay out of the table.
            indexByColor.remove(new Integer(paletteColors[i]));
        }
        int i1 = counter;
        int j;
        for(Enumeration enumeration = indexByColor.keys(); enumeration.hasMoreElements();)
            arrayOfColors[counter++] = (Integer)enumeration.nextElement();

        // Used-slot colours go back with fresh ColorIndex objects; fillBuckets later takes these
        // objects into the grid.
        for(int k = 0; k < 56; k++)
            if(usedSlots[k])
                indexByColor.put(new Integer(paletteColors[k]), new ColorIndex(k + 8));

        return i1;
    }

    // Maps the colours in use onto the 56 palette slots, merging similar colours when there are too many.
    boolean fitPalette()
    {
        // The constructor registers 46 distinct colours, since ten of the 56 default slots repeat
        // a colour, so a size of 46 or less means markUsed added nothing new; the palette is left
        // unchanged and false is returned.
        if(indexByColor.size() <= 46){
        	return false;        
        }
        // Sized to used slots plus new colours: with n new colours and u used slots the table
        // holds 46 + n and unused slots number 56 - u, so 46 + n + 10 - (56 - u) = n + u, e.g. 51
        // + 10 - 36 = 25 for n = 5, u = 20.
        Integer[] theColors = new Integer[indexByColor.size() + 10 - countUnused()];
        int trueColors = collectColors(theColors);
        if(theColors.length > 56)
        {
        	// values and theColors share positions, and colorKeys stores those positions.
        	int[] values = new int[theColors.length];
            for(int i = 0; i < theColors.length; i++)
            {
                values[i] = RGBtoHBS(theColors[i].intValue());
            }

            // unassignedCount tracks how many distinct ColorIndex objects are still live in the
            // grid, and each merge takes one off. No further pass runs once it is 56 or less.
            unassignedCount = values.length;
            colorKeys = new int[48][48][48];
            indexGrid = new ColorIndex[48][48][48];
            if(fillBuckets(values, theColors))
            {
                assignSlots(values);
                return true;
            }
            // Each pass works on the grid the previous one left: mergePairs halves saturation 48
            // to 24, 12 and 6, mergeGridStep halves brightness 48 to 24 and 12, then saturation
            // goes 6 to 3 and brightness 12 to 6; mergeSmallBuckets, mergeSplitBuckets and
            // mergeLargeBuckets then take saturation 3 to 2, brightness 6 to 4 and hue 48 to 28,
            // 14 and 7.
            for(int j = 1; j < 4; j++)
            {
                if(mergePairs(values, 1, (int)Math.pow(2D, j), theColors))
                {
                    assignSlots(values);
                    return true;
                }
            }
            for(int k = 1; k < 3; k++)
            {
                if(mergeGridStep(values, (int)Math.pow(2D, k), 8, theColors))
                {
                    assignSlots(values);
                    return true;
                }
            }
            if(mergePairs(values, 4, 16, theColors))
            {
                assignSlots(values);
                return true;
            }
            if(mergeGridStep(values, 8, 16, theColors))
            {
                assignSlots(values);
                return true;
            }
            if(mergeSmallBuckets(values, theColors))
            {
                assignSlots(values);
                return true;
            }
            if(mergeSplitBuckets(values, theColors))
            {
                assignSlots(values);
                return true;
            }
            if(mergeLargeBuckets(values, theColors))
                assignSlots(values);
        } else
        {
            // No merging needed: new colours, stored after the trueColors used ones, fill the
            // unused slots in slot order, each with its own ColorIndex(slot + 8) replacing the
            // provisional one from markUsed.
            int k1 = trueColors;
            for(int j1 = 0; j1 < 56; j1++)
            {
                if(!usedSlots[j1] && k1 < theColors.length)
                {
                    indexByColor.put(theColors[k1], new ColorIndex(j1 + 8));
                    paletteColors[j1] = theColors[k1++].intValue();
                }
            }

        }
        return true;
    }

    
	int countUnused()
    {
        int i = 0;
        for(int j = 0; j < 56; j++)
            i += usedSlots[j] ? 0 : 1;

        return i;
    }

    /**
     * Slot 0 stays 0x000000 from array initialisation. Registration runs from slot 55 down, so a
     * colour listed twice ends up under its lower slot: 0x80 sits in slots 10 and 24 and maps to
     * index 18.
     */
    public Palette()
    {
        int [] pc = new int[56];
        pc[1] = 0xffffff;
        pc[2] = 0xff0000;
        pc[3] = 0xff00;
        pc[4] = 0xff;
        pc[5] = 0xffff00;
        pc[6] = 0xff00ff;
        pc[7] = 0xffff;
        pc[8] = 0x800000;
        pc[9] = 0x8000;
        pc[10] = 0x80;
        pc[11] = 0x808000;
        pc[12] = 0x800080;
        pc[13] = 0x8080;
        pc[14] = 0xc0c0c0;
        pc[15] = 0x808080;
        pc[16] = 0x9999ff;
        pc[17] = 0x993366;
        pc[18] = 0xffffcc;
        pc[19] = 0xccffff;
        pc[20] = 0x660066;
        pc[21] = 0xff8080;
        pc[22] = 0x66cc;
        pc[23] = 0xccccff;
        pc[24] = 0x80;
        pc[25] = 0xff00ff;
        pc[26] = 0xffff00;
        pc[27] = 0xffff;
        pc[28] = 0x800080;
        pc[29] = 0x800000;
        pc[30] = 0x8080;
        pc[31] = 0xff;
        pc[32] = 0xccff;
        pc[33] = 0xccffff;
        pc[34] = 0xccffcc;
        pc[35] = 0xffff99;
        pc[36] = 0x99ccff;
        pc[37] = 0xff99cc;
        pc[38] = 0xcc99ff;
        pc[39] = 0xffcc99;
        pc[40] = 0x3366ff;
        pc[41] = 0x33cccc;
        pc[42] = 0x99cc00;
        pc[43] = 0xffcc00;
        pc[44] = 0xff9900;
        pc[45] = 0xff6600;
        pc[46] = 0x666699;
        pc[47] = 0x969696;
        pc[48] = 0x3366;
        pc[49] = 0x339966;
        pc[50] = 0x3300;
        pc[51] = 0x333300;
        pc[52] = 0x993300;
        pc[53] = 0x993366;
        pc[54] = 0x333399;
        pc[55] = 0x333333;        
        
        paletteColors = pc;
        
        usedSlots = new boolean[56];
        indexByColor = new Hashtable();
        // Record body size: a 2-byte count plus 56 four-byte colours, 2 + 224 = 226.
        length = 226;
        int j = paletteColors.length;
        while(--j >= 0) 
            indexByColor.put(new Integer(paletteColors[j]), new ColorIndex(j + 8));
    }
	/**
	 * The colour must be registered, since Hashtable.get yields null for an absent key.
	 */
	int indexOf(int i){return ((ColorIndex)indexByColor.get(new Integer(i))).value;}
    /**
     * A default colour flags its slot; the k < 56 test skips provisional indexes. An unknown
     * colour is stored under its low 24 bits with index table size plus 18, e.g. 64 when the table
     * holds 46 colours as after construction, which lies above the 8..63 slot range; fitPalette
     * later replaces or renumbers it.
     */
    void markUsed(int i)
    {
        ColorIndex index = (ColorIndex)indexByColor.get(new Integer(i));
        if(index == null)
        {
            int j = indexByColor.size() + 18;
            indexByColor.put(new Integer(i & 0xffffff), new ColorIndex(j));
        } else
        {
            int k = index.value - 8;
            if(k < 56)
                usedSlots[k] = true;
        }
    }


    /**
     * Calls super.output first, then writes the slot count and every slot colour through
     * swapChannels, and returns length + 4, which is 230 for the fixed body.
     */
    public int output(RandomAccessStream out)
    throws IOException{
        super.output(out);
        writeShort(out,(short)DFCOLORCOUNT);
        for(int i= 0; i < DFCOLORCOUNT;i ++){
            writeInt(out,swapChannels(paletteColors[i]));
        }
        return length + 4; 
    }
    /**
     * Exchanges the low and high bytes of 0xRRGGBB, giving 0xBBGGRR, e.g. 0x993366 becomes
     * 0x663399; any top byte is dropped.
     */
    int swapChannels(int i){return (i & 0x000000FF) << 16 | i & 0x0000FF00 | (i & 0x00FF0000) >> 16;}
    
	/**
	 * Halves the brightness axis: cells l1 and l1 + 1 of the 96 / i current ones merge into cell
	 * l1 / 2 of 48 / i, while saturation keeps its 48 / j cells. The lower non-null cell survives
	 * and its partner's representative colour is re-pointed to it. Hue goes to its cell centre and
	 * saturation to (k1 * 2 + 1) * 5 * j / 2, e.g. 20 for k1 = 0, j = 8.
	 */
	boolean mergeGridStep(int values[], int i, int j, Integer cs[])
    {
        int[][][] newKeys = new int[48][48 / i][48 / j];
        ColorIndex newIndexes[][][] = new ColorIndex[48][48 / i][48 / j];
        for(int j1 = 0; j1 < 48; j1++)
        {
            for(int k1 = 0; k1 < 48 / j; k1++)
            {
        		for(int l1 = 0; l1 < 96 / i; l1 += 2)
                {
                    ColorIndex index = indexGrid[j1][l1][k1];
                    ColorIndex index1 = indexGrid[j1][l1 + 1][k1];
                    int key = colorKeys[j1][l1][k1];
                    int key1 = colorKeys[j1][l1 + 1][k1];
                    if(index != null && index1 != null)
                    {
                        newKeys[j1][l1 / 2][k1] = key;
                        newIndexes[j1][l1 / 2][k1] = index;
                        colorKeys[j1][l1][k1] = key;
                        indexGrid[j1][l1][k1] = index;
                        indexGrid[j1][l1 + 1][k1] = null;
                        values[key] = getColor((j1 * 2 + 1) * 5 / 2, (l1 + 1) * 5 * i, (k1 * 2 + 1) * 5 * j / 2);
                        indexByColor.put(cs[key1], index);
                        unassignedCount--;
                        if(unassignedCount <= 56)
                            break;
                    } else
                    if(index == null && index1 != null)
                    {
                        newKeys[j1][l1 / 2][k1] = key1;
                        newIndexes[j1][l1 / 2][k1] = index1;
                    } else
                    {
                        newKeys[j1][l1 / 2][k1] = key;
                        newIndexes[j1][l1 / 2][k1] = index;
                    }
                }

            }

        }


        // Same install rule as mergeSmallBuckets: the new grid replaces the current one only while
        // more than 56 groups remain.
        if(unassignedCount > 56)
        {
            colorKeys = newKeys;
            indexGrid = newIndexes;
        }
        return unassignedCount <= 56;
    }

	/**
	 * Takes the 48x6x2 grid to 48x4x2 along brightness: rows 0 and 5 become new rows 0 and 3, rows
	 * 1 and 2 merge into row 1 and rows 3 and 4 into row 2. A merged representative's brightness
	 * becomes (l1 * 2 + 2) * 40, 80 or 160, the middle of 40..119 or 120..199, and its saturation
	 * the mean of both representatives' saturation bytes.
	 */
	boolean mergeSplitBuckets(int values[], Integer cs[])
    {
        int[][][] newKeys = new int[48][4][2];
        ColorIndex[][][] newIndexes = new ColorIndex[48][4][2];
        for(int j1 = 0; j1 < 48; j1++)
        {
            for(int k1 = 0; k1 < 2; k1++)
            {
                newKeys[j1][0][k1] = colorKeys[j1][0][k1];
                newIndexes[j1][0][k1] = indexGrid[j1][0][k1];
                for(int l1 = 0; l1 < 2; l1++)
                {
                    int key = colorKeys[j1][1 + l1 * 2][k1];
                    int key1 = colorKeys[j1][2 + l1 * 2][k1];
                    ColorIndex index = indexGrid[j1][1 + l1 * 2][k1];
                    ColorIndex index1 = indexGrid[j1][2 + l1 * 2][k1];
                    if(index != null && index1 != null)
                    {
                        newKeys[j1][1 + l1][k1] = key;
                        newIndexes[j1][1 + l1][k1] = index;
                        colorKeys[j1][1 + l1 * 2][k1] = key;
                        indexGrid[j1][1 + l1 * 2][k1] = index;
                        indexGrid[j1][2 + l1 * 2][k1] = null;
                        values[key] = getColor((j1 * 2 + 1) * 5 / 2, (l1 * 2 + 2) * 40, ((values[key] & 0xff) + (values[key1] & 0xff)) / 2);
                        indexByColor.put(cs[key1], index);
                        unassignedCount--;
                        // The break ends only the l1 loop, so row 5 is still copied below.
                        if(unassignedCount <= 56)
                            break;
                    } else
                    if(index == null && index1 != null)
                    {
                        newKeys[j1][1 + l1][k1] = key1;
                        newIndexes[j1][1 + l1][k1] = index1;
                    } else
                    {
                        newKeys[j1][1 + l1][k1] = key;
                        newIndexes[j1][1 + l1][k1] = index;
                    }
                }

                newKeys[j1][3][k1] = colorKeys[j1][5][k1];
                newIndexes[j1][3][k1] = indexGrid[j1][5][k1];
            }
        }

        if(unassignedCount > 56)
        {
            colorKeys = newKeys;
            indexGrid = newIndexes;
        }

        if(unassignedCount > 56){return false;}
        return true;
    }

	/**
	 * Low byte; saturation in a packed HBS value.
	 */
	int blueComponent(int i){return i & 0xff;}

    /**
     * Halves the saturation axis: cells l1 and l1 + 1 of the 96 / j current ones merge into cell
     * l1 / 2 of 48 / j, while brightness keeps its 48 / i rows; fitPalette calls it with (1, 2),
     * (1, 4), (1, 8) and (4, 16). The lower non-null cell survives, with hue at its cell centre
     * and brightness at (k1 * 2 + 1) * 5 * i / 2, e.g. 10 for k1 = 0, i = 4.
     */
    boolean mergePairs(int values[], int i, int j, Integer cs[])
    {
        int[][][] newKeys = new int[48][48 / i][48 / j];
        ColorIndex[][][] newIndexes = new ColorIndex[48][48 / i][48 / j];
        for(int j1 = 0; j1 < 48; j1++)
        {
            for(int k1 = 0; k1 < 48 / i; k1++)
            {
                for(int l1 = 0; l1 < 96 / j; l1 += 2)
                {
                    ColorIndex index = indexGrid[j1][k1][l1];
                    ColorIndex index1 = indexGrid[j1][k1][l1 + 1];
                    int key = colorKeys[j1][k1][l1];
                    int key1 = colorKeys[j1][k1][l1 + 1];
                    if(index != null && index1 != null)
                    {
                        newKeys[j1][k1][l1 / 2] = key;
                        newIndexes[j1][k1][l1 / 2] = index;
                        colorKeys[j1][k1][l1] = key;
                        indexGrid[j1][k1][l1] = index;
                        indexGrid[j1][k1][l1 + 1] = null;
                        values[key] = getColor((j1 * 2 + 1) * 5 / 2, (k1 * 2 + 1) * 5 * i / 2, (l1 + 1) * 5 * j);
                        indexByColor.put(cs[key1], index);
                        unassignedCount--;
                        if(unassignedCount <= 56)
                            break;
                    } else
                    if(index == null && index1 != null)
                    {
                        newKeys[j1][k1][l1 / 2] = key1;
                        newIndexes[j1][k1][l1 / 2] = index1;
                    } else
                    {
                        newKeys[j1][k1][l1 / 2] = key;
                        newIndexes[j1][k1][l1 / 2] = index;
                    }
                }

            }

        }

        if(unassignedCount > 56)
        {
            colorKeys = newKeys;
            indexGrid = newIndexes;
        }
        if(unassignedCount > 56){return false;}
        return true;
    }

	/**
	 * Merges hue cells i and i + 1 at brightness k and saturation l into cell j of the given
	 * coarser grid, with the survivor rule of mergeTriple. The merged hue is the caller's i1, e.g.
	 * 25 for cells 4 and 5 spanning 20..29; brightness and saturation go to the middle of a 4-by-2
	 * cell.
	 */
	boolean mergePair(int values[], int newKeys[][][], ColorIndex newIndexes[][][], Integer cs[], int i, int j, int k, int l, int i1)
    {
        int key = colorKeys[i][k][l];
        int key1 = colorKeys[i + 1][k][l];
        ColorIndex index = indexGrid[i][k][l];
        ColorIndex index1 = indexGrid[i + 1][k][l];
        if(index != null && index1 != null)
        {
            newKeys[j][k][l] = key;
            newIndexes[j][k][l] = index;
            colorKeys[i][k][l] = key;
            indexGrid[i][k][l] = index;
            indexGrid[i + 1][k][l] = null;
            values[key] = getColor(i1, (k * 2 + 1) * 60 / 2, (l * 2 + 1) * 120 / 2);
            indexByColor.put(cs[key1], index);
            unassignedCount--;
        } else
        if(index == null && index1 != null)
        {
            newKeys[j][k][l] = key1;
            newIndexes[j][k][l] = index1;
        } else
        {
            newKeys[j][k][l] = key;
            newIndexes[j][k][l] = index;
        }
        if(unassignedCount > 56){return false;}
        return true;
    }

    /**
     * Works on the 48x4x2 grid and merges along hue only, in up to three stages. Stage one keeps
     * rows 2..3, 6..9, 22..25 and 38..43, merges 0..1, 4..5, 44..45 and 46..47 in pairs and 10..21
     * and 26..37 in triples, giving 28 rows. Each merge call names the hue for its merged row.
     */
    boolean mergeLargeBuckets(int[] values, Integer theColors[])
    {
        int[][][] newKeys = new int[28][4][2];
        ColorIndex[][][] newIndexes = new ColorIndex[28][4][2];
        for(int j1 = 0; j1 < 4; j1++)
        {
            for(int k1 = 0; k1 < 2; k1++)
            {
                if(mergePair(values, newKeys, newIndexes, theColors, 0, 0, j1, k1, 5))
                    break;
                for(int l1 = 2; l1 < 4; l1++)
                {
                    newKeys[l1 - 1][j1][k1] = colorKeys[l1][j1][k1];
                    newIndexes[l1 - 1][j1][k1] = indexGrid[l1][j1][k1];
                }

                if(mergePair(values, newKeys, newIndexes, theColors, 4, 3, j1, k1, 25))
                    break;
                for(int i2 = 6; i2 < 10; i2++)
                {
                    newKeys[i2 - 2][j1][k1] = colorKeys[i2][j1][k1];
                    newIndexes[i2 - 2][j1][k1] = indexGrid[i2][j1][k1];
                }

                // Triples 10..12, 13..15, 16..18 and 19..21 become rows 8 to 11; this break leaves
                // only the triple loop.
                for(int j2 = 0; j2 < 4; j2++)
                    if(mergeTriple(values, newKeys, newIndexes, theColors, 10 + j2 * 3, 8 + j2, j1, k1, 1))
                        break;

                for(int k2 = 22; k2 < 26; k2++)
                {
                    newKeys[k2 - 10][j1][k1] = colorKeys[k2][j1][k1];
                    newIndexes[k2 - 10][j1][k1] = indexGrid[k2][j1][k1];
                }

                for(int l2 = 0; l2 < 4; l2++)
                    if(mergeTriple(values, newKeys, newIndexes, theColors, 26 + l2 * 3, 16 + l2, j1, k1, 1))
                        break;

                for(int i3 = 38; i3 < 44; i3++)
                {
                    newKeys[i3 - 18][j1][k1] = colorKeys[i3][j1][k1];
                    newIndexes[i3 - 18][j1][k1] = indexGrid[i3][j1][k1];
                }

                for(int j3 = 0; j3 < 2; j3++)
                    if(mergePair(values, newKeys, newIndexes, theColors, 44 + j3 * 2, 26 + j3, j1, k1, 5 * (45 + j3 * 2)))
                        break;
            }

        }

        // Stage two installs the 28-row grid and pairs rows 2n and 2n + 1 into row n of a 14-row
        // grid.
        if(unassignedCount > 56)
        {
            colorKeys = newKeys;
            indexGrid = newIndexes;
            newKeys = new int[14][4][2];
            newIndexes = new ColorIndex[14][4][2];
            for(int k3 = 0; k3 < 4; k3++)
            {
                for(int l3 = 0; l3 < 2; l3++)
                {
                    if(mergePair(values, newKeys, newIndexes, theColors, 0, 0, k3, l3, 10))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 2, 1, k3, l3, 20))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 4, 2, k3, l3, 35))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 6, 3, k3, l3, 45))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 8, 4, k3, l3, 65))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 10, 5, k3, l3, 95))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 12, 6, k3, l3, 115))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 14, 7, k3, l3, 125))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 16, 8, k3, l3, 145))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 18, 9, k3, l3, 175))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 20, 10, k3, l3, 195))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 22, 11, k3, l3, 205))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 24, 12, k3, l3, 215))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 26, 13, k3, l3, 210))
                        break;
                }

            }

        }
        // Stage three pairs the 14 rows into 7; the result is installed only if more than 56
        // groups still remain.
        if(unassignedCount > 56)
        {
            colorKeys = newKeys;
            indexGrid = newIndexes;
            newKeys = new int[7][4][2];
            newIndexes = new ColorIndex[7][4][2];
            for(int l4 = 0; l4 < 4; l4++)
            {
                for(int j5 = 0; j5 < 2; j5++)
                {
                    if(mergePair(values, newKeys, newIndexes, theColors, 0, 0, l4, j5, 15))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 2, 1, l4, j5, 40))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 4, 2, l4, j5, 80))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 6, 3, l4, j5, 120))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 8, 4, l4, j5, 160))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 10, 5, l4, j5, 200))
                        break;
                    if(mergePair(values, newKeys, newIndexes, theColors, 12, 6, l4, j5, 220))
                        break;
                }

            }

            if(unassignedCount > 56)
            {
                colorKeys = newKeys;
                indexGrid = newIndexes;
            }
        }
        if(unassignedCount > 56){return false;}
        return true;
    }
 
}
