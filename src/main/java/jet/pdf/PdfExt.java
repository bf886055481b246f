package jet.pdf;

import com.etymon.pj.exception.InvalidPdfObjectException;
import com.etymon.pj.object.PjArray;
import com.etymon.pj.object.PjDictionary;
import com.etymon.pj.object.PjName;
import com.etymon.pj.object.PjNumber;
import com.etymon.pj.object.PjObject;
import com.etymon.pj.object.PjPage;
import com.etymon.pj.object.PjPages;
import com.etymon.pj.object.PjReference;
import com.etymon.pj.object.PjStream;
import com.mirevo.awt.JFont;

import java.awt.Font;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.IntVector;

/**
 * The PDF file that PDFGraphics draws into: its numbered objects (catalog, page tree, pages,
 * content streams, images, fonts) and one resource dictionary shared by all pages. The file
 * is written out whole by writeToFile.
 */
public class PdfExt
{
	private String fileName;
	/** Element i holds object i + 1. */
	private Vector objects = new Vector();
	private int rootPagesRef;
	private int catalogRef;
	private int resourcesRef;
	private PjDictionary fonts = new PjDictionary();
	private PjDictionary xObjects = new PjDictionary();
	private Hashtable fontNames = new Hashtable();
	private Hashtable imageNames = new Hashtable();
	private int fontCount;
	private int imageCount;

	/**
	 * A new PDF file with one empty page.
	 */
	public PdfExt(String fileName)
	{
		this.fileName = fileName;
		PjPages root = new PjPages();
		// Registration order fixes the object numbers: page tree 1, catalog 2, shared resources 3,
		// first page 4.
		rootPagesRef = registerObject(root);
		PjDictionary catalog = new PjDictionary();
		catalog.put("Type", new PjName("Catalog"));
		catalog.put("Pages", ref(rootPagesRef));
		catalogRef = registerObject(catalog);
		PjDictionary resources = new PjDictionary();
		PjArray procSet = new PjArray();
		procSet.add(new PjName("PDF"));
		procSet.add(new PjName("Text"));
		procSet.add(new PjName("ImageC"));
		resources.put("ProcSet", procSet);
		// addFont and addImage keep adding to fonts and xObjects after this point. Nothing is
		// written before writeToFile.
		resources.put("Font", fonts);
		resources.put("XObject", xObjects);
		resourcesRef = registerObject(resources);
		appendPage(registerObject(new PjPage()));
	}

	private static PjReference ref(int objNumber)
	{
		// The generation number is always 0, which matches the " 00000 n" entries that write puts
		// in the xref table.
		return new PjReference(new PjNumber(objNumber), PjNumber.ZERO);
	}

	/**
	 * Adds an object and gives its object number.
	 */
	public int registerObject(PjObject obj)
	{
		objects.addElement(obj);
		// The number is the size after adding, so numbers start at 1. Nothing is ever removed, so
		// a number never changes or gets reused.
		return objects.size();
	}

	public PjObject getObject(int objNumber) throws InvalidPdfObjectException
	{
		// Valid numbers run from 1 to the count of registered objects.
		if (objNumber < 1 || objNumber > objects.size())
			throw new InvalidPdfObjectException("No object " + objNumber);
		return (PjObject) objects.elementAt(objNumber - 1);
	}

	public int getRootPages()
	{
		return rootPagesRef;
	}

	/**
	 * The object number of page n (1 based).
	 */
	public int getPage(int n) throws InvalidPdfObjectException
	{
		PjPages root = (PjPages) getObject(rootPagesRef);
		if (n < 1 || n > root.getCount())
			throw new InvalidPdfObjectException("No page " + n);
		// Kids are zero based, so page n is kid n - 1.
		return root.getKid(n - 1).getObjNumber().getInt();
	}

	/**
	 * Adds the page object as the last page.
	 */
	public void appendPage(int pageRef)
	{
		// This reads the vector directly. A pageRef outside the range, or one that is not a
		// PjPage, fails with a runtime exception, not InvalidPdfObjectException.
		PjPages root = (PjPages) objects.elementAt(rootPagesRef - 1);
		PjPage page = (PjPage) objects.elementAt(pageRef - 1);
		page.setParent(ref(rootPagesRef));
		root.addKid(ref(pageRef));
	}

	/**
	 * The resource dictionaries every page uses.
	 */
	public IntVector getRes()
	{
		IntVector v = new IntVector(1);
		v.addElement(resourcesRef);
		return v;
	}

	/**
	 * Makes the content stream the contents of the page.
	 */
	public void addToPage(PjPage page, int contentRef)
	{
		// This replaces any contents the page had before.
		page.setContents(ref(contentRef));
	}

	// ----- images

	/**
	 * Registers the pixels of the image (once per image) and gives its XObject name.
	 */
	public String regImage(Image img)
	{
		// The cache is keyed by the Image object. Only regImage(Image) fills it.
		String name = (String) imageNames.get(img);
		if (name != null)
			return name;
		int w = img.getWidth(null), h = img.getHeight(null);
		// Image reports -1 while its size is unknown. Such an image gives null and is not cached,
		// so a later call tries again.
		if (w <= 0 || h <= 0)
			return null;
		int[] pixels = new int[w * h];
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
		try
		{
			pg.grabPixels();
		}
		catch (InterruptedException e)
		{
			return null;
		}
		// PixelGrabber gives ARGB ints. For example, 0x80FF2010 gives rgb bytes FF 20 10 and alpha
		// 80.
		byte[] rgb = new byte[w * h * 3];
		byte[] alpha = new byte[w * h];
		boolean hasAlpha = false;
		for (int i = 0; i < pixels.length; i++)
		{
			int p = pixels[i];
			rgb[3 * i] = (byte) (p >> 16);
			rgb[3 * i + 1] = (byte) (p >> 8);
			rgb[3 * i + 2] = (byte) p;
			alpha[i] = (byte) (p >>> 24);
			// A single pixel that is not fully opaque is enough to add a soft mask.
			if ((p >>> 24) != 0xff)
				hasAlpha = true;
		}
		PjStream s = new PjStream(rgb).flateCompress();
		imageDictionary(s.getDictionary(), w, h, "DeviceRGB");
		if (hasAlpha)
		{
			PjStream mask = new PjStream(alpha).flateCompress();
			imageDictionary(mask.getDictionary(), w, h, "DeviceGray");
			// The mask is registered before the image stream, so its object number is lower.
			s.getDictionary().put("SMask", ref(registerObject(mask)));
		}
		return addImage(img, s);
	}

	/**
	 * Registers encoded image data; type 2 is JPEG data.
	 */
	public String regImage(Image img, byte[] data, int type)
	{
		// For any type other than 2, data is ignored and the pixels are grabbed.
		if (type != 2)
			return regImage(img);
		int w = img.getWidth(null), h = img.getHeight(null);
		PjStream s = new PjStream(data);
		s.getDictionary().put("Filter", new PjName("DCTDecode"));
		imageDictionary(s.getDictionary(), w, h, "DeviceRGB");
		// No Image is passed, so JPEG data is never cached. Each call adds a new XObject.
		return addImage(null, s);
	}

	private static void imageDictionary(PjDictionary d, int w, int h, String colorSpace)
	{
		d.put("Type", new PjName("XObject"));
		d.put("Subtype", new PjName("Image"));
		d.put("Width", new PjNumber(w));
		d.put("Height", new PjNumber(h));
		d.put("ColorSpace", new PjName(colorSpace));
		d.put("BitsPerComponent", new PjNumber(8));
	}

	private String addImage(Image img, PjStream s)
	{
		// The counter only rises, so the names Im1, Im2 and so on are unique within the file.
		String name = "Im" + (++imageCount);
		xObjects.put(name, ref(registerObject(s)));
		if (img != null)
			imageNames.put(img, name);
		return name;
	}

	// ----- fonts

	/**
	 * The resource name of the standard Type 1 font that matches the AWT font.
	 */
	public String getFont(Font font)
	{
		String family = font.getFamily().toLowerCase();
		boolean bold = font.isBold(), italic = font.isItalic();
		String base;
		// The first match wins. "monospaced" gives Courier and "serif" gives Times. "sansserif"
		// fails both the exact "serif" test and the substring tests, so it gives Helvetica.
		if (family.indexOf("courier") >= 0 || family.indexOf("mono") >= 0)
			base = "Courier" + (bold ? (italic ? "-BoldOblique" : "-Bold") : (italic ? "-Oblique" : ""));
		else if (family.indexOf("times") >= 0 || family.equals("serif") || family.indexOf("roman") >= 0)
			base = "Times-" + (bold ? (italic ? "BoldItalic" : "Bold") : (italic ? "Italic" : "Roman"));
		else if (family.indexOf("symbol") >= 0)
			base = "Symbol";
		else
			base = "Helvetica" + (bold ? (italic ? "-BoldOblique" : "-Bold") : (italic ? "-Oblique" : ""));
		// The key is the base font name, so the font size plays no part. All sizes of one face
		// share one resource.
		String name = (String) fontNames.get(base);
		if (name == null)
		{
			PjDictionary f = new PjDictionary();
			f.put("Type", new PjName("Font"));
			f.put("Subtype", new PjName("Type1"));
			f.put("BaseFont", new PjName(base));
			// Symbol keeps its own built-in encoding.
			if (!base.equals("Symbol"))
				f.put("Encoding", new PjName("WinAnsiEncoding"));
			name = addFont(base, f);
		}
		return name;
	}

	/**
	 * The resource name of the CJK font for text that the content stream holds in the platform
	 * encoding.
	 */
	public String getChFont(Font font)
	{
		// The choice follows the JVM default encoding, not the font. The CMap must match the bytes
		// the content stream holds.
		String enc = System.getProperty("file.encoding", "");
		String cmap, fontName, registry;
		int supplement;
		if (enc.startsWith("GB"))
		{
			cmap = "GBK-EUC-H"; fontName = "STSong-Light"; registry = "GB1"; supplement = 2;
		}
		else if (enc.equals("MS950") || enc.equalsIgnoreCase("Big5"))
		{
			cmap = "ETen-B5-H"; fontName = "MSung-Light"; registry = "CNS1"; supplement = 0;
		}
		else if (enc.equalsIgnoreCase("Shift_JIS") || enc.equalsIgnoreCase("MS932") || enc.equalsIgnoreCase("SJIS"))
		{
			cmap = "90ms-RKSJ-H"; fontName = "HeiseiMin-W3"; registry = "Japan1"; supplement = 2;
		}
		else if (enc.equalsIgnoreCase("MS949") || enc.equalsIgnoreCase("EUC-KR") || enc.equalsIgnoreCase("EUC_KR"))
		{
			cmap = "KSCms-UHC-H"; fontName = "HYSMyeongJo-Medium"; registry = "Korea1"; supplement = 1;
		}
		else
		{
			// Any other encoding falls back to the UTF-8 CMap.
			cmap = "UniGB-UTF8-H"; fontName = "STSong-Light"; registry = "GB1"; supplement = 4;
		}
		String style = font.isBold() ? (font.isItalic() ? ",BoldItalic" : ",Bold") : (font.isItalic() ? ",Italic" : "");
		// Standard base names contain no '|', so these keys never clash with getFont keys in the
		// shared fontNames table.
		String key = fontName + style + "|" + cmap;
		String name = (String) fontNames.get(key);
		if (name == null)
		{
			PjDictionary info = new PjDictionary();
			// PjLiteral writes the text unescaped. These ASCII values hold no parentheses.
			info.put("Registry", new PjLiteral("Adobe"));
			info.put("Ordering", new PjLiteral(registry));
			info.put("Supplement", new PjNumber(supplement));
			PjDictionary descriptor = new PjDictionary();
			descriptor.put("Type", new PjName("FontDescriptor"));
			descriptor.put("FontName", new PjName(fontName + style));
			descriptor.put("Flags", new PjNumber(6));
			PjArray bbox = new PjArray();
			bbox.add(new PjNumber(-25)); bbox.add(new PjNumber(-254));
			bbox.add(new PjNumber(1000)); bbox.add(new PjNumber(880));
			descriptor.put("FontBBox", bbox);
			descriptor.put("ItalicAngle", new PjNumber(0));
			descriptor.put("Ascent", new PjNumber(880));
			descriptor.put("Descent", new PjNumber(-120));
			descriptor.put("CapHeight", new PjNumber(880));
			descriptor.put("StemV", new PjNumber(93));
			PjDictionary cid = new PjDictionary();
			cid.put("Type", new PjName("Font"));
			cid.put("Subtype", new PjName("CIDFontType0"));
			cid.put("BaseFont", new PjName(fontName + style));
			cid.put("CIDSystemInfo", info);
			cid.put("FontDescriptor", ref(registerObject(descriptor)));
			cid.put("DW", new PjNumber(1000));
			PjArray descendants = new PjArray();
			descendants.add(ref(registerObject(cid)));
			PjDictionary f = new PjDictionary();
			f.put("Type", new PjName("Font"));
			f.put("Subtype", new PjName("Type0"));
			// For example, "STSong-Light,Bold-UniGB-UTF8-H".
			f.put("BaseFont", new PjName(fontName + style + "-" + cmap));
			f.put("Encoding", new PjName(cmap));
			f.put("DescendantFonts", descendants);
			name = addFont(key, f);
		}
		return name;
	}

	/**
	 * A user font is shown with the standard or CJK font of its kind.
	 */
	public String getUserFont(JFont font)
	{
		// A JFont that is not a Font becomes a 12 point AWT font. The size does not affect the
		// resource chosen.
		Font awt = (font instanceof Font) ? (Font) (Object) font
			: new Font(font.getBaseName(), font.getStyle(), 12);
		return font.isAsiaFont() ? getChFont(awt) : getFont(awt);
	}

	private String addFont(String key, PjDictionary f)
	{
		// One counter serves both standard and CJK fonts, giving F1, F2 and so on.
		String name = "F" + (++fontCount);
		fonts.put(name, ref(registerObject(f)));
		fontNames.put(key, name);
		return name;
	}

	// ----- output

	/**
	 * Writes the whole file.
	 */
	public void writeToFile() throws IOException
	{
		// Any existing file is replaced.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
		try
		{
			write(out);
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Writes the file for the last time.
	 */
	public void endFile() throws IOException
	{
		// Every call rewrites the whole file from all registered objects.
		writeToFile();
	}

	private void write(OutputStream out) throws IOException
	{
		// The whole file is built in memory first, so byte offsets can be read from bo.size().
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		// ISO-8859-1 writes each char below 256 as one byte, so the char counts equal the byte
		// counts.
		bo.write("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes("ISO-8859-1"));
		long[] offsets = new long[objects.size()];
		for (int i = 0; i < objects.size(); i++)
		{
			// The offset is taken before the "n 0 obj" line, where the xref entry must point.
			offsets[i] = bo.size();
			bo.write(((i + 1) + " 0 obj\n").getBytes("ISO-8859-1"));
			((PjObject) objects.elementAt(i)).write(bo);
			bo.write("\nendobj\n".getBytes("ISO-8859-1"));
		}
		long xref = bo.size();
		StringBuffer sb = new StringBuffer();
		// The table starts at object 0, so it holds one entry more than there are objects.
		sb.append("xref\n0 ").append(objects.size() + 1).append("\n");
		// Each entry is exactly 20 bytes: 10 digits, a space, 5 digits, a space, the keyword, a
		// space and a newline.
		sb.append("0000000000 65535 f \n");
		for (int i = 0; i < offsets.length; i++)
		{
			String o = Long.toString(offsets[i]);
			// Left padding to 10 digits turns offset 15 into "0000000015".
			for (int k = o.length(); k < 10; k++)
				sb.append('0');
			sb.append(o).append(" 00000 n \n");
		}
		// Size is the highest object number plus 1.
		sb.append("trailer\n<< /Size ").append(objects.size() + 1)
			.append(" /Root ").append(catalogRef).append(" 0 R >>\nstartxref\n")
			.append(xref).append("\n%%EOF\n");
		bo.write(sb.toString().getBytes("ISO-8859-1"));
		bo.writeTo(out);
	}

	/**
	 * A PDF literal string of ASCII text.
	 */
	private static class PjLiteral extends PjObject
	{
		private final String text;

		PjLiteral(String text)
		{
			this.text = text;
		}

		public void write(OutputStream out) throws IOException
		{
			// The text is written as is, so it must hold no parentheses or backslashes.
			print(out, "(" + text + ")");
		}
	}
}
