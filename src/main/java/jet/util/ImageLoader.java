/*
 * Turns a location string into an AWT Image, reading from the local file system or from a URL
 * depending on where a colon appears. loadImage classifies the string with isFileFormat and
 * resolves file paths against a document path with getFilePath, which uses getRootPath for paths
 * that start with a separator. It then loads through the default Toolkit and blocks on a
 * MediaTracker. If the width or height is still -1 after that, it decodes the bytes again as BMP
 * with BitmapReader. One static Canvas is the tracker target and size observer for every load.
 */
package jet.util;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 画像のロードを行うためのクラスです。ファイル名、もしくはURI文字列を
 *　解釈し、装置に依存するImage形式のデータを取り出します。
 *<p>
 *メソッドの外部インターフェースは変更の可能性があります。<br>
 *@exclude
 */
public class ImageLoader {
	/**
	 * Parent-relative prefix using the platform separator; getFilePath checks it beside the
	 * literal "../" form.
	 */
	static final String parentPrefix = ".." + File.separator;
	static final String separator = File.separator;
	/**
	 *	Image タイプの返値
	 */
	public static final int LOADIMAGE_RETURN_VALUE_IMAGE = 0;

	/**
	 *	URL タイプの返値
	 */
	public static final int LOADIMAGE_RETURN_VALUE_URL = 1;


	/**
	 * Shared by all calls, only as MediaTracker target and as observer for width and height
	 * queries.
	 */
	private static Canvas canvas = new Canvas();

	/**
	 * 位置を示す文字列からImageを取得します。<br>
	 * 通常は、位置の文字列がファイル位置と判断された場合、ImageとしてFileSystemから
	 * 例外を無視して取得します。
	 * 位置の文字列がURLと判断された場合、ImageとしてURLを通じ Internetから取得を試み、
	 * 例外を無視します。RTFベースファイルのbmpは独自のローダを使用して読み込みます。
	 * リクエストに応じてImageを返します。
	 *
	 * @param docPath 前後文字列(オプショナル)
	 * @param imgPath 画像物理位置
	 * @return リクエストを満たす画像
	 */
	public static Image loadImage(String docPath, String imgPath) {
		Image image = null;
		URL url = null;
		// In the file branch imgPath is first resolved: absolute names come back unchanged and
		// relative ones are joined with docPath.
		if (isFileFormat(imgPath)) {
			imgPath = getFilePath(docPath, imgPath);
			File file = new File(imgPath);
			// image is always null at this point, so only isFile decides; a missing file or a
			// directory ends with a null result.
			if ((image == null) && (file.isFile())) {
				MediaTracker mt = new MediaTracker(canvas);
				image = Toolkit.getDefaultToolkit().getImage(imgPath);
				mt.addImage(image, 0);
				try {
					// Blocks until loading ends or fails; an interruption is ignored and the size
					// check below decides what happens next.
					mt.waitForID(0);
				} catch (InterruptedException e) {
				}
				// A size still unknown after waiting is taken as a decode failure, so the file
				// bytes are read again as BMP.
				if (image.getWidth(canvas) == -1 || image.getHeight(canvas) == -1) {
					try {
						BitmapReader readDBBitmap = BitmapReader.loadFromBMP(new DataInputStream(new FileInputStream(file)));
						if (readDBBitmap != null) {
							image = Toolkit.getDefaultToolkit().createImage(readDBBitmap.getMemImgSrc());
							mt.addImage(image, 0);
							mt.waitForID(0);
						}
					} catch (IOException ie) {
					} catch (InterruptedException e1) {
					}
				}
			}
		} else {
			// Reached for strings with a colon past index 1 that do not start with root or ROOT; a
			// malformed URL leaves url null and the result null.
			String urlString = imgPath;
			try {
				url = new URL(urlString);
			} catch (MalformedURLException e) {
			}
			if (image == null && url != null) {
				MediaTracker mt = new MediaTracker(canvas);
				image = Toolkit.getDefaultToolkit().getImage(url);
				mt.addImage(image, 0);
				try {
					mt.waitForID(0);
				} catch (InterruptedException e) {
				}
				if (image.getWidth(canvas) == -1 || image.getHeight(canvas) == -1) {
					try {
						// The BMP fallback opens the URL a second time to get the raw bytes.
						BitmapReader readDBBitmap = BitmapReader.loadFromBMP(new DataInputStream(url.openStream()));
						if (readDBBitmap != null) {
							image = Toolkit.getDefaultToolkit().createImage(readDBBitmap.getMemImgSrc());
							mt.addImage(image, 0);
							mt.waitForID(0);
						}
					} catch (IOException ie) {
					} catch (InterruptedException e1) {
					}
				}
			}
		}
		// Null for a missing file or a bad URL; if both decoders fail, this is the toolkit image
		// whose size is still -1.
		return image;
	}

	/**
	 * ファイルの存在する最上位のパスをルートパスとして返します。
	 * ルートパスはファイルを指す相対パスをファイルパスに変換する際
	 * の相対パスの起点となります。
	 *
	 * @param path 何らかのパス
	 * @return 最上位のルートパス
	 */

	public static String getRootPath(String path) {
		File file = new File(path);
		// Climbs while both the current file and its parent exist, so /home/u/a.rtf ends at /, the
		// top existing ancestor.
		while (file.exists() && (file.getParentFile() != null) && (file.getParentFile().exists())) {
			file = file.getParentFile();
		}
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		// Null when the given path itself does not exist.
		return null;
	}

	/**
	 * ：を含まない文字列をファイルとして扱い true を返します。
	 * RTFファイルのimagepathの場合、ファイルかURIか区別できないため
	 * このように判断しています。
	 * @param path 画像物理位置
	 * @return ファイル形式の場合 true
	 */
	public static boolean isFileFormat(String path) {
		boolean result = false;
		if (path.indexOf(":") == -1) {
			result = true;
		} else if (path.indexOf(":") == 1) {
			result = true;
		} else if (path.indexOf("root") == 0) {
			result = true;
		} else if (path.indexOf("ROOT") == 0) {
			result = true;
		}
		return result;
	}

	/**
	 * ファイルパスの文字列を解釈し、ImageLoaderが使用可能な文字列に変換します。
	 * 絶対パスを変更しません。/からの相対パス または ..の記述を含む場合
	 * 相対パスを補正します。/で始まるパスはファイルが含まれる最上位の
	 * ルートパスを起点とします。
	 * ファイル形式でない文字列はそのまま返します。
	 *
	 *
	 * @param basePath 基準階層（相対記述時）
	 * @param path 画像物理位置
	 * @return 画像物理位置
	 */
	public static String getFilePath(String basePath, String path) {
		if (isFileFormat(path) == false) {
			return path;
		}
		File baseFile = new File(basePath);
		String temp = "", tmp = "";

		/********************************************************************
		 * ファイルパス処理
		 ********************************************************************/
		/**
		 * absolute path
		 */
		if (path.indexOf(":") != -1) {
			// Any colon that reaches here (drive letter or root prefix) marks an absolute path,
			// returned without normalising.
			return path;
		} else if (path.indexOf("../") == 0 || path.indexOf(parentPrefix) == 0) {
			temp = "../";
			// Only one leading parent step is cut, always 3 characters, and the rest is placed
			// under the parent of basePath: base /a/b/doc with ../img.bmp gives /a/b/img.bmp.
			tmp = path.substring(temp.length(), path.length());
			String newPath = baseFile.getParent() + File.separator + tmp;
			return new File(newPath).getAbsolutePath();
		} else if (path.indexOf("/") == 0 || path.indexOf(separator) == 0) {
			temp = "/";
			tmp = path.substring(temp.length(), path.length());
			// The separator was cut from tmp and none is added, so with root / the path /img/a.bmp
			// becomes /img/a.bmp.
			String newPath = getRootPath(basePath) + tmp;
			return new File(newPath).getAbsolutePath();
		}
		// Other relative paths go under basePath itself, taken as a directory: base /a/b/doc with
		// img.bmp gives /a/b/doc/img.bmp.
		String newPath = basePath + File.separator + path;
		return new File(newPath).getAbsolutePath();
	}


}
