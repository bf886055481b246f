/*
 * Fits, crops and draws AWT images into layout rectangles, and converts toolkit images to
 * BufferedImage. computeFit picks a target size from a scaling-type constant and a maximum ratio.
 * convertUnitToPixel runs computeFit on unit-converted image sizes, writes the clipped size into a
 * caller's Dimension and, on request, crops the image to match. getClipScaleImage and
 * getClipScaleSize feed it images taken from a DSPicture by convertPixelToUnit, while drawPicture
 * draws straight to screen or printer graphics. Most paths block on a MediaTracker first, so that
 * width and height are known before they are used.
 */
package jet.util;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.awt.print.PrinterGraphics;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.swing.ImageIcon;

import jet.connect.DbBinary;
import jet.datastream.DSPicture;

/**
 * 画像ユーティリティクラスです。
 * Imageをアプリ装置に依存しない形で取り扱う場合も表示とは別の形式になります。
 * 装置に依存しないImageを取り扱うのにはBufferedImageクラスを使用します。
 * Jetは画像サイズが大きく、JavaのImageの実装方法がリソースを消費するため
 * 画像のComponent への表示で直接Imageを取り扱う場合とバッファを経由する場合があります。
 * 表示装置においてImageの実体を取り扱っているかバッファを実体としているか区別しないと
 * メモリが枯渇するため注意が必要です。
 *<p>
 * Imageの生成、Imageの描画、BufferedImageの生成、透過BufferedImageの生成を行います。
 *
 *
 * @see java.awt.Image
 * @see java.awt.image.BufferedImage
 */
public class ImageTools {
	/**
	 * ベストフィットするようイメージをフォームに描画します。
	 * tSizingType, dSizingType の decodeExtSizingType() を使用して値を求めてください。
	 */
	public static final int SCALINGTYPE_FITIMAGE = 1;
	/**
	 * 原寸サイズでイメージを描画します。
	 * tSizingType, dSizingType の decodeExtSizingType() を使用して値を求めてください。
	 */
	public static final int SCALINGTYPE_ACTUALSIZE = 2;
	/**
	 * 幅のみ合わせ高さは比率を保ったままでイメージを描画します。
	 * tSizingType, dSizingType の decodeExtSizingType() を使用して値を求めてください。
	 */
	public static final int SCALINGTYPE_FITWIDTH = 3;
	/**
	 * 高さのみ合わせ幅は比率を保ったままでイメージを描画します。
	 * tSizingType, dSizingType の decodeExtSizingType() を使用して値を求めてください。
	 */
	public static final int SCALINGTYPE_FITHEIGHT = 4;
	/**
	 * 幅高さ異なる比率でイメージを描画します。
	 * tSizingType, dSizingType の decodeExtSizingType() を使用して値を求めてください。
	 */
	public static final int SCALINGTYPE_FITCUSTOM = 5;
	/**
	 * Imageをトリミングして新しいImageを作成します。
	 * 新しいImageはBufferedImageに格納されます。
	 * CompatibleImageであるかは実装により異なります。
	 *
	 * @param TargetImage 対象イメージ
	 * @param x 対象イメージのx
	 * @param y　対象イメージのy
	 * @param newWidth 水平サイズ
	 * @param newHeight 垂直サイズ
	 * @param observer オブザーバ
	 * @return トリミング後BufferedImage
	 * @see java.awt.image.BufferedImage
	 */
	private static Image cropImage(Image TargetImage, int x, int y,
								   int newWidth, int newHeight,
								   Component observer) {
		// Sizes are read with a null observer, so they are -1 unless the image is already loaded.
		int w = TargetImage.getWidth(null);
		int h = TargetImage.getHeight(null);

		// Returns null when the rectangle runs past the source; the only caller passes x and y of
		// 0, so in practice only the size is checked.
		if ((x + newWidth) > w || (y + newHeight) > h) {
			return null;
		}
		BufferedImage newImage;
		// ALPHA チャネルが存在する場合は、アルファチャネルを有効としてイメージを生成する
		if (hasAlpha(TargetImage) == true) {
			// イメージを生成
			newImage = createTransparencyBufferedImage(newWidth, newHeight, false);
		} else {
			// A source without alpha gets a plain RGB buffer; one with alpha gets a
			// bitmask-transparent compatible image so its transparent pixels are kept.
			newImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
		}
		Graphics g = newImage.getGraphics();
		// Copies source rectangle (x, y)-(x+newWidth, y+newHeight) onto the whole buffer at 1:1
		// scale.
		g.drawImage(TargetImage, 0, 0, newWidth, newHeight, x, y, x + newWidth, y + newHeight, observer);
		TargetImage.flush();
		waitImage(newImage, observer);
		return newImage;
	}
	/**
	 * イメージを待機します。
	 *
	 * @param image　イメージ
	 * @param observer オブザーバ
	 */
	public static void waitImage(Image image, Component observer) {
		// A null image returns at once; an interruption prints a stack trace and ends the wait
		// early.
		MediaTracker mediatracker = new MediaTracker(observer);
		if (image != null) {
			mediatracker.addImage(image, 0);
			try {
				mediatracker.waitForID(0);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		}
	}

	/**
	 * オリジナルの画像サイズから最大の空間に適応される最適なサイズを求めます。
	 *
	 * @param MaxWidth イメージ幅
	 * @param MaxHeight イメージ高さ
	 * @param TargetImageWidth 検査イメージ幅
	 * @param TargetImageHeight 検査イメージ高さ
	 * @param DispType　SCALINGTYPE_FITIMAGE|SCALINGTYPE_ACTUALSIZE|SCALINGTYPE_FITWIDTH|SCALINGTYPE_FITHEIGHT|SCALINGTYPE_FITCUSTOM
	 * @param maximumRatio 表示の最大比率
	 * @return 空間に収まる画像の大きさ dimension
	 */
	private static Dimension computeFit(int MaxWidth, int MaxHeight, int TargetImageWidth, int TargetImageHeight, int DispType, float maximumRatio) {
		// A box with a zero side is returned as is, so neither ratio below is computed from it.
		if (MaxWidth == 0 || MaxHeight == 0) {
			return new Dimension(MaxWidth, MaxHeight);
		}
		float originRatio = ((float) TargetImageWidth) / ((float) TargetImageHeight);
		float windowRatio = ((float) MaxWidth) / ((float) MaxHeight);
		int newwidth = TargetImageWidth;
		int newheight = TargetImageHeight;
		if (DispType == SCALINGTYPE_FITIMAGE) {
			// Best fit becomes one of the one-axis cases: a 400x200 image (ratio 2.0) in a 100x100
			// box (1.0) fits by width, and a taller image fits by height.
			DispType = originRatio >= windowRatio ? SCALINGTYPE_FITWIDTH : SCALINGTYPE_FITHEIGHT;
		}
		switch (DispType) {
		// 原寸から求める
		default:
			// Types outside the five constants draw at the original size, the same as actual size.
			newwidth = TargetImageWidth;
			newheight = TargetImageHeight;
			break;
			// 幅をあわせ高さは計算
		case SCALINGTYPE_FITWIDTH: {
			// For 400x200 in 100x100 the scale is 0.25, giving 100x50; for a 40x20 image with
			// maximumRatio 1.5, scale 2.5 is capped to 1.5, giving 60x30.
			float scale = ((float) MaxWidth) / ((float) TargetImageWidth);
			if (maximumRatio > 0 && scale > maximumRatio) {
				scale = maximumRatio;
				MaxWidth = (int) (TargetImageWidth * scale);
			}
			newwidth = MaxWidth;
			// TargetImageWidth / originRatio is the image height, so this is the height times
			// scale, truncated.
			newheight = (int) (TargetImageWidth / originRatio * scale);
			break;
		}
		// 高さをあわせ幅は計算
		case SCALINGTYPE_FITHEIGHT: {
			float scale = ((float) MaxHeight) / ((float) TargetImageHeight);
			// Same cap as the width case; a maximumRatio of zero or less means no cap.
			if (maximumRatio > 0 && scale > maximumRatio) {
				scale = maximumRatio;
				MaxHeight = (int) (TargetImageHeight * scale);
			}
			newwidth = (int) (TargetImageHeight * originRatio * scale);
			newheight = MaxHeight;
			break;
		}
		// 即サイズ
		case SCALINGTYPE_ACTUALSIZE:
			newwidth = TargetImageWidth;
			newheight = TargetImageHeight;
			break;
		// Custom fitting fills the whole box, ignoring both the aspect ratio and maximumRatio.
		case SCALINGTYPE_FITCUSTOM:
// 独自配置のときはトリミングをここに書くこと
// 絶対に最大画像サイズを下回らないこと
			newwidth = MaxWidth;
			newheight = MaxHeight;
			break;
		}
		return new Dimension(newwidth, newheight);
	}
	/**
	 * イメージを追加します。
	 *
	 * @param image 追加イメージ
	 */
	private static void addImage(Image image) {
		// Waits on a throwaway Container as the tracker target; an interruption is silently
		// ignored.
		MediaTracker mediatracker = new MediaTracker(new Container());
		if (image != null) {
			mediatracker.addImage(image, 0);
			try {
				mediatracker.waitForID(0);
			} catch (InterruptedException interruptedexception) {
			}
		}
	}

	/**
	 * イメージを待機させる
	 *
	 * @param image イメージを求める
	 */
	private static void wait(Image image) {
		// Polls at most 200 times while both sizes are 0, each round blocking in addImage; an
		// image whose size is already known returns at once.
		int i = 0;
		if (image.getWidth(null) == 0 && image.getHeight(null) == 0) {
			do {
				if (i >= 200 || (image.getWidth(null) != 0) || (image.getHeight(null) != 0)) {
					break;
				}
				addImage(image);
				i++;
			} while (true);
		}
	}

	/**
	 * テンプレートのイメージ描画エリア上の位置とサイズに合わせてイメージを展開します。
	 *
	 *
	 * @param g イメージを描画するグラフィック
	 * @param img　イメージ
	 * @param pos 描画位置の矩形
	 * @param img_sizing_type　テンプレートが保持するイメージの属性
	 *
	 * @param imgposRatioLimit イメージ配置の比率最大値
	 *
	 * @param observer イメージオブザーバ
	 *
	 */
	public static void drawPicture(Graphics g, Image img, Rectangle pos, int img_sizing_type, float imgposRatioLimit, ImageObserver observer) {
		if (img == null) {
			return;
		}
		int img_width = img.getWidth(null);
		int img_height = img.getHeight(null);
		// Nothing is drawn for a null image, or one whose size is unknown (-1) or zero.
		if (img_width == -1 || img_height == -1 || img_width == 0 || img_height == 0) {
			return;
		}
		// Printer output goes through units at 72 dpi: the box is converted to units, the image
		// fitted and maybe cropped, and the clipped size converted back to pixels for drawing.
		if (g instanceof PrinterGraphics) {
			int dpi = 72;
			int mmWidth = Unit.convertPixelToUnit(pos.width, dpi);
			int mmHeight = Unit.convertPixelToUnit(pos.height, dpi);
			Dimension iSize = new Dimension(mmWidth, mmHeight);
			// iSize receives the clipped size in units; a new Frame is the observer for any crop.
			img = convertUnitToPixel(img, mmWidth, mmHeight, img_sizing_type, imgposRatioLimit, iSize, new Frame(), true);
			int ptWidth = Unit.convertUnitToPixel(iSize.width, dpi);
			int ptHeight = Unit.convertUnitToPixel(iSize.height, dpi);
			g.drawImage(img, pos.x, pos.y, ptWidth, ptHeight, observer);
		} else {
			// Screen output scales the whole image into d from the top left of pos with no
			// clipping, so with actual size d can be larger than pos.
			Dimension d = computeFit(pos.width, pos.height, img_width, img_height, img_sizing_type, imgposRatioLimit);
			g.drawImage(img, pos.x, pos.y, pos.x + d.width, pos.y + d.height, 0, 0, img_width, img_height, observer);
		}
	}

	/**
	 * 透過イメージを指定の背景色の画像に変換します。
	 * 実際にはイメージをBufferedImageへ変換しAWTのグラフィックセマンティクスを使って背景に
	 * 対象イメージを重ねることで背景色を透過状態に変更できます。RGBA(255,255,255,0)
	 * 期待した結果が取れない場面ではこの方法をとります。
	 *
	 * @param image イメージ
	 * @param color 背景
	 * @return 不透明イメージ（BufferedImage）
	 */
	public static BufferedImage transparencyImage2BufferedImage(Image image, Color color) {
		// BufferedImage 作成
		BufferedImage BufImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g = BufImage.getGraphics();
		// 決められた背景色で塗りつぶす
		g.setColor(color);
		g.fillRect(0, 0, BufImage.getWidth(), BufImage.getHeight());
		// 読み込み完了を待機してからイメージを表示
		ImageTools.addImage(image);
		// addImage above has waited for the pixels, so this draws the complete image over the
		// fill, and the colour shows through transparent areas.
		g.drawImage(image, 0, 0, null);
		// 待機
		ImageTools.wait(BufImage);
		// 後で開放する
		g.dispose();
		image.flush();
		return BufImage;
	}

	/**
	 * DSPictureのTemplateDescのImageの描画矩形に収まる最適な描画イメージを取得します。
	 * モデルのTemplate上のイメージポインタとはなりません。
	 * ユーザの入力の前段階として考えてください。
	 * オリジナルのImageをscalingType、imgposRatioLimitの条件で取得し、
	 * imgposRatioLimitと実イメージのサイズから求まる最適なサイズ（描画サイズ）の
	 * イメージを対象コンポーネントで取得し戻します。
	 * @param data DSPictureのオブジェクト
	 * @param client 描画サイズの格納先
	 * @param ext_ins 描画対象コンポーネント
	 * @return sizeに収まる最適イメージ
	 */
	public static Image getClipScaleImage(DSPicture data, Dimension client, Component ext_ins) {
		Image img = convertPixelToUnit(data, ext_ins);
		if (img != null) {
			// The box is the DSPicture's width and height; client receives the clipped size as a
			// side effect.
			return convertUnitToPixel(img, data.getWidth(), data.getHeight(), data.getTemplate().getScalingMode(data),
									  (float) (data.getTemplate().getMaxScalingRatio(data)), client, ext_ins, true);
		}
		return null;
	}

	/**
	 * DSPictureのTemplateDescのImageの描画矩形に収まる描画イメージのサイズを取得します。
	 * @param data DSPictureのオブジェクト
	 * @param ext_ins 描画対象コンポーネント
	 * @return 描画サイズ
	 */
	public static Dimension getClipScaleSize(DSPicture data, Component ext_ins) {
		Image img = convertPixelToUnit(data, ext_ins);
		Dimension size = new Dimension(0, 0);
		if (img != null) {
			// Same computation with execimage false, so only size is filled and nothing is
			// cropped; size stays 0x0 when no image is found.
			convertUnitToPixel(img, data.getWidth(), data.getHeight(), data.getTemplate().getScalingMode(data),
							   (float) (data.getTemplate().getMaxScalingRatio(data)), size, ext_ins, false);
		}
		img = null;
		return size;
	}

	/**
	 * DSPictureのオブジェクトから画像を取得します。 DSPictureはデータベースに
	 * Objectの関連を写像したデータクラスです。
	 *
	 * @param data オブジェクトデータ
	 * @param ext_ins 描画対象コンポーネント
	 * @return 取得イメージ
	 */
	private static Image convertPixelToUnit(DSPicture data, Component ext_ins) {
		if (data == null) {
			return null;
		}
		Image img = null;
		int type = data.getObjectType();
// または DSPictureTemplateインターフェースで１倍モードか判断できれば一番よい
// ただ逆比較はしないようにしか今は書かないので別に構わない
		if (type == 128) {
			img = data.getTemplate().getImg(data);
		} else if (type == 129) {
			Toolkit tk = Toolkit.getDefaultToolkit();
			DbBinary binary = (DbBinary) data.getRecord().getCell(data.getTemplate().getColumnName(data));
			// A null cell yields no image.
			if (binary.isNull() == false) {
				byte[] img_data = binary.get();
				int picture_type = ((Integer) data.getPropertyByName("MediaType").getObject()).intValue();
				if (img_data != null) {
					// 2 はデータから形式を判定する
					if (picture_type == 2) {
						picture_type = PictureFileFormatDetector.getPictureFileType(img_data);
					}
					if (picture_type == 0) {
						img = tk.createImage(img_data);

						waitImage(img, ext_ins);
					} else if (picture_type == 1) {
						BitmapReader readDBBitmap = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(img_data)));
						if (readDBBitmap != null) {
							img = tk.createImage(readDBBitmap.getMemImgSrc());
							waitImage(img, ext_ins);
						}
					}
				}
			}
		}
		return img;
	}
	/** 求める最大サイズに合わせた画像を取得します。
	  *
	  *
	  * @param image 対象イメージ
	  * @param img_sizing_type イメージ配置DispType
	  *
	  * @param imgposRatioLimit イメージ配置の比率最大値
	  *
	  * @param iSize 描画サイズの格納先
	  * @param ext_ins　対象コンポーネント
	  * @param execimage 画像を実際に生成するか
	  * @return 変換後イメージ
	  */
	private static Image convertUnitToPixel(Image image, int ext_max_image_width, int ext_max_image_height, int img_sizing_type, float imgposRatioLimit, Dimension iSize, Component ext_ins, boolean execimage) {
		int org_w = image.getWidth(null);
		int org_h = image.getHeight(null);
		// The image's pixel size is converted with Unit.convertPixelToUnit so it can be compared
		// with the box sizes.
		Dimension fitSize = computeFit(ext_max_image_width, ext_max_image_height, Unit.convertPixelToUnit(org_w), Unit.convertPixelToUnit(org_h), img_sizing_type, imgposRatioLimit);
		int image_w = fitSize.width;
		int image_h = fitSize.height;
		int image_cropw = image_w;
		int image_croph = image_h;
		// The fitted size is clipped to the box, and the clipped size is what iSize reports.
		if (image_w > ext_max_image_width) {
			image_cropw = ext_max_image_width;
		}
		if (image_h > ext_max_image_height) {
			image_croph = ext_max_image_height;
		}
		iSize.width = image_cropw;
		iSize.height = image_croph;
		if (execimage) {
			// Custom fitting always equals the box, so it never needs cropping.
			if (img_sizing_type != SCALINGTYPE_FITCUSTOM) {
				if ((image_cropw != image_w) || (image_croph != image_h)) {
					// The crop keeps the same fraction of source pixels as the clip keeps of the
					// fitted size: org_w 400, image_w 120, box 100 gives 400*100/120 = 333.
					image = ImageTools.cropImage(image, 0, 0, org_w * image_cropw / image_w, org_h * image_croph / image_h, ext_ins);
				}
			}
			return image;
		} else {
			return null;
		}
	}
	/**
	* アルファチャネルを持った透過イメージを作成します。
	* 透過イメージを扱う場合
	* 目的外の動作が発生することがあるので注意してください。
	*
	* @param width 幅
	* @param height 高さ
	* @param verbose true の場合は不透明イメージを白で塗りつぶして作成
	* @return 作成したイメージ
	* @see java.awt.image.BufferedImage
	*/
	public static java.awt.image.BufferedImage createTransparencyBufferedImage(int width, int height, boolean verbose) {
		java.awt.image.BufferedImage BufImage = null;

		GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		try {
			// verbose asks for an opaque compatible image, otherwise bitmask transparency; in a
			// headless environment the HeadlessException reaches the caller.
			BufImage = genv.getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(width, height, verbose ? java.awt.Transparency.OPAQUE : java.awt.Transparency.BITMASK);
		} catch (HeadlessException e) {
			throw e;
		}
		if (BufImage == null) {
			BufImage = new BufferedImage(width, height, verbose ? java.awt.Transparency.OPAQUE : java.awt.Transparency.BITMASK);
		}
		// 透過色を白塗りつぶす
		if (verbose) {
			Graphics g = BufImage.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, BufImage.getWidth(), BufImage.getHeight());
			g.dispose();
		}
		return BufImage;
	}

	/**
	 * イメージをBufferedImageに変換します。解析時にイメージ内のピクセルを参照できます。
	 *
	 * @param image イメージオブジェクト
	 * @param opaque true の場合は白背景の不透明イメージにする
	 * @return 処理済イメージ
	 * @see java.awt.image.BufferedImage
	 * @see java.awt.image.DirectColorModel
	 * @see java.awt.image.ColorModel
	 */
	public static java.awt.image.BufferedImage image2BufferedImage(Image image, boolean opaque) {
		if (image instanceof java.awt.image.BufferedImage) {
			// A BufferedImage is returned as it is, with no copy and no white fill.
			return (BufferedImage) image;
		}
		// Wrapping the image in ImageIcon makes sure it is fully loaded, so its width and height
		// are known here.
		Image temp = new ImageIcon(image).getImage();
		boolean hasA = hasAlpha(temp);
		java.awt.image.BufferedImage BufImage = null;

		GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		try {
			BufImage = genv.getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(temp.getWidth(null), temp.getHeight(null), hasA ? opaque ? java.awt.Transparency.OPAQUE : java.awt.Transparency.BITMASK : BufferedImage.TYPE_INT_RGB);
		} catch (HeadlessException e) {
			throw e;
		}
		if (BufImage == null) {
			BufImage = new BufferedImage(temp.getWidth(null), temp.getHeight(null), hasA ? opaque ? java.awt.Transparency.OPAQUE : java.awt.Transparency.BITMASK : BufferedImage.TYPE_INT_RGB);
		}
		Graphics g = BufImage.createGraphics();
		// 透過色を白塗りつぶす
		if (opaque) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, BufImage.getWidth(), BufImage.getHeight());
		}
		// イメージを０、０で表示
		g.drawImage(temp, 0, 0, null);
		g.dispose();
		// The loaded copy is flushed once its pixels have been drawn into the buffer.
		temp.flush();
		return BufImage;
	}

	/**
	 * ARGBカラーモデルを持っている画像の場合、true を返します。
	 *
	 *
	 * @param image 判断イメージ
	 * @return ARGBモデルがある時 true
	 * @see java.awt.image.PixelGrabber
	 */
	public static boolean hasAlpha(Image image) {
		// Waits for loading so the size and pixel data are available before inspection.
		ImageTools.addImage(image);
		if (image instanceof java.awt.image.BufferedImage) {
			return ((BufferedImage) image).getColorModel().hasAlpha();
		}
		// Grabs a single pixel with forceRGB false so the source's own colour model is kept, which
		// is all that is checked.
		PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ColorModel cm = pg.getColorModel();
		if (cm == null) {
			// A missing colour model is treated as no alpha.
			return false;
		}
		return cm.hasAlpha();
	}
}
