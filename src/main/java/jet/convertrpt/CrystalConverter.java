/*
 * Runs an external convert executable that turns a .rpt report into a .cls file, and reads
 * settings from a config.txt stored next to it. All state is static: convertDir is found lazily
 * through Env.getFilePath and dropped if it stops being a directory, and crystalPath and
 * catalogPath come from a single readConfig pass unless the setters overwrite them. Errors are
 * collected as localized messages in a StringBuffer supplied by the caller, and callers test its
 * length to detect failure. The interactive convertReport checks the file signature, chooses the
 * output .cls path and runs convert under a wait cursor, then reports through a status listener,
 * the logger and a dialog.
 */
package jet.convertrpt;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.StatusListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import jet.Env;
import jet.JResource;
import jet.log.JRLogger;

public class CrystalConverter {
	/**
	 * Directory that holds the convert executable; it is null until located and is reset to null
	 * when checkConvertDir finds it is no longer a directory, so the next check searches again.
	 */
	private static File convertDir = null;
	private static File crystalPath = null;
	/**
	 * Set by readConfig from the JREPORT_PATH directory plus CATALOG_NAME, or directly by
	 * setCatalogPath.
	 */
	private static File catalogPath = null;
	public static final String cryFileExt = ".rpt";
	/**
	 * Charset name used only to read config.txt.
	 */
	private static String encoding = "Unicode";
	/**
	 * Becomes true once readConfig has run, so the getters return the cached paths instead of
	 * reading the file again; the shown code never resets it.
	 */
	private static boolean checkCatName = false;

	private static JRLogger logger = 
		(JRLogger) JRLogger.getLogger(CrystalConverter.class.getName());
	
	/**
	 * Returns null when config.txt has no usable CRYSTAL_FILE entry, or when that path does not
	 * exist.
	 */
	public static File getCrystalPathFromCfg(StringBuffer errMsgbuf) {
		if (!checkCatName)
			readConfig(errMsgbuf);
		return crystalPath;
	}

	/**
	 * Env.getFilePath resolves convert.exe, and the parent of that path becomes convertDir;
	 * returns that directory path, or null or empty after appending CONVERTCRY_0.
	 */
	private static String locateConvertDir (StringBuffer errMsgbuf) {
		String convertCMD = "convert" + ".exe";
		String path = Env.getFilePath(convertCMD);
		if(path != null) {
			path = new File(path).getParent();
		}
		if (path == null || path.length() == 0) {
			errMsgbuf.append(JResource.getMessage("CONVERTCRY_0", new Object[] {convertCMD}));
		} else {
			convertDir = new File(path);
		}
		return path;
	}

	/**
	 * Only appends messages to the buffer; the caller decides whether to throw.
	 */
	private static void checkInputFile (String path, StringBuffer errMsgbuf) {
		if (path == null || path.length() == 0) {
			errMsgbuf.append(JResource.getMessage("CONVERTCRY_2"));
		} else {
			File f = new File(path);
			if (!f.isFile() || !f.exists() || !f.canRead()) 
				errMsgbuf.append(JResource.getMessage("CONVERTCRY_3", new Object[]{path}));
		}
	}
																												
	/**
	 * Skips the input and output checks; only the convert directory is verified.
	 */
	public static void convert(String crpt, String jrpt, String clsName)
		throws ConvertException {
		convert(crpt, jrpt, clsName, false);
	}
	
	/**
	 * Each stage throws with the accumulated text as soon as the buffer is non-empty, so later
	 * stages never run after a failure.
	 */
	private static void convert(String crpt, String jrpt, String clsName, boolean checkParam)
		throws ConvertException {
		StringBuffer errMsgbuf = new StringBuffer();
		checkConvertDir(errMsgbuf);
		if (errMsgbuf.length() > 0) {
			throw new ConvertException(errMsgbuf.toString());
		}
		if (checkParam) {
			checkInputFile(crpt, errMsgbuf);
			if (errMsgbuf.length() > 0) 
				throw new ConvertException(errMsgbuf.toString());
				
			checkCatName(jrpt, errMsgbuf);
			if (errMsgbuf.length() > 0) 
				throw new ConvertException(errMsgbuf.toString());
		}
		Process pr = null;
		try {
			// The process runs with convertDir as its working directory, and the class-name
			// argument is passed only when it is non-empty.
			String cmd = convertDir + File.separator + "convert";
			if (clsName != null && clsName.length() > 0) {
				pr = Runtime.getRuntime()
					.exec(new String[] {cmd, crpt, jrpt, clsName}, null, convertDir);
			} else {
				pr = Runtime.getRuntime()
					.exec(new String[] {cmd, crpt, jrpt}, null, convertDir);
			}
			// Blocks until the converter ends; any non-zero exit code becomes a CONVERTCRY_5
			// failure.
			pr.waitFor();
			if (pr.exitValue() != 0)
				throw new ConvertException(JResource.getMessage("CONVERTCRY_5", new Object[] {crpt}));
		} catch (IOException e) {
			throw new ConvertException(e.getMessage(), e);
		} catch (InterruptedException e) {
			throw new ConvertException(e.getMessage(), e);
		} finally {
			// destroy runs on every path, including the exception paths.
			if (pr != null)	{
				pr.destroy();
				pr = null;
			}
		}
	}

	
	/**
	 * Only names ending in .rpt, in any case, are opened. The first line is read as ISO-8859-1 so
	 * that each byte maps to one char and getBytes returns the original bytes. A first line that
	 * parses as an integer is reported as CONVERTCRY_13 and rejected. A line shorter than the nine
	 * reference bytes fails the i >= buf.length test.
	 */
	public static boolean  isCrystalRpt(String file, StringBuffer errMsgbuf) {
		boolean isRpt = false;
		if (file.toLowerCase().endsWith(cryFileExt)) {
			new File(file);
			String encoding = "8859_1";
			try {
				BufferedReader in =
					new BufferedReader(new InputStreamReader(new FileInputStream(file),encoding)); 
				String line = in.readLine();
				String firstLine = line == null ? "" : line.trim();
				in.close();
				try {
					Integer.parseInt(firstLine);
					errMsgbuf.append(JResource.getMessage("CONVERTCRY_13"));
				} catch (NumberFormatException e) {
					byte[] buf = firstLine.getBytes(encoding);
					// OLE compound document signature
					byte[] ref = {-48, -49, 17, -32, -95, -79, 26, -31, 0};
					isRpt = true;
					for (int i = 0; i < ref.length; i ++) {
						if (i >= buf.length || ref[i] != buf[i]) {
							isRpt = false;
							break;
						}
					}
				} 
			} catch (FileNotFoundException e) {
				errMsgbuf.append(e.getMessage());
			} catch (IOException e) {
				errMsgbuf.append(e.getMessage());
			}

		}
		// A rejection with no other error records CONVERTCRY_14, so the caller has a reason to
		// show.
		if (!isRpt && errMsgbuf.length() == 0) {
			errMsgbuf.append(JResource.getMessage("CONVERTCRY_14"));
		}
		return isRpt;
	}

	/**
	 * Manual driver that prints the environment checks, then runs the interactive conversion with
	 * a throwaway Frame as parent.
	 */
	public static void main (String args[]) {
		StringBuffer errMsgbuf = new StringBuffer();
		System.out.println("?????????" + isCMDExists(errMsgbuf, true));
		String cryRpt = args[0]; 
		String jrptDir = args[1];
		String clsName = "a.rpt";
		boolean ret = isValidEnv(errMsgbuf);
		System.out.println("+++++++isValidEnv+++++" + ret + " ," + errMsgbuf);
		System.out.println("++++++++isCrystalRpt+++++" + isCrystalRpt(cryRpt, errMsgbuf) + "< " + errMsgbuf);
		String clsFile = convertReport(new Frame("test"), jrptDir, cryRpt, clsName, null);
		System.out.println("?????????" + clsFile);
		System.exit(0);
	}
	
	/**
	 * Accepts only an existing directory; otherwise crystalPath keeps its previous value.
	 */
	public static boolean setCrystalPath(String path) {
		File f = new File(path);
		if (f.exists() && f.isDirectory()) {
			crystalPath = f;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Searches only when no directory is cached; a cached value that is no longer a directory is
	 * reported and cleared.
	 */
	private static void checkConvertDir(StringBuffer errMsgbuf) {
		if(convertDir == null)
			locateConvertDir(errMsgbuf);
		if (convertDir != null && (!convertDir.isDirectory() || !convertDir.exists())) {
			errMsgbuf.append(JResource.getMessage("CONVERTCRY_1", new Object[] {convertDir}));
			convertDir = null;
		}
	}

	/**
	 * Return true if convert successfuly, false otherwise.
	 */
	public static boolean convertReport(String crpt, String jrpt, String clsName) {
		// Runs with the full input and output checks; a ConvertException is logged through debug()
		// and turned into false.
		try {
			convert(crpt, jrpt, clsName, true);
		} catch (ConvertException e) {
			e.debug();
			return false;
		}
		return true;
	}
	
	/**
  	 * Returns null if conversion failed. Returns the absolute path of the .cls file 
  	 * if conversion was successful
	 */
	public static String convertReport(Component c, String jrptDir, String cryRpt
									, String selectedClsFile, StatusListener status) {
		// retval stays null on every failure path.
		String retval = null;
		String protitle = "Convert Crystal Report";
		StringBuffer errMsgbuf = new StringBuffer();
		if (isCrystalRpt(cryRpt,errMsgbuf)) {
			String msg = JResource.getMessage("CONVERTCRY_8", new Object[] {cryRpt});
			File logfile = null;
			// With no chosen name, the output is the report's .cls name in the parent of jrptDir.
			// A chosen name that ends in neither .cls nor .rpt gets .cls appended, so "sales"
			// becomes "sales.cls" in that same parent.
			if (selectedClsFile == null || selectedClsFile.length() == 0) {
				logfile = getRptFile(jrptDir, cryRpt);
			} else {
				String lowerCaseName = selectedClsFile.toLowerCase();
				if (! lowerCaseName.endsWith(".cls") && 
						!lowerCaseName.endsWith(".rpt")) 
					selectedClsFile = selectedClsFile + ".cls"; 
				logfile = new File(new File(jrptDir).getParent(), selectedClsFile); 
			}
			// Only the file name, not the full path, is passed to convert as the class name.
			String clsName = logfile.getName();
			if (logger.isDebugEnabled()) {
				logger.debug(protitle + "\n" + msg);
			}
			if (status != null) {
				status.startProcess(msg);
			}
			try {
                  // The finally block restores the original cursor even when convert throws.
                  Cursor oc = c.getCursor();
                  c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					convert(cryRpt, jrptDir, clsName);
				} finally {
				   c.setCursor(oc);
				}
				if (status != null) {
					status.endProcess(msg);
				}
				// convert throws when the process can't start, is interrupted or exits with a
				// failure code; otherwise whether the .cls file now exists decides success.
				if (!logfile.exists()) {
					msg = JResource.getMessage("CONVERTCRY_5", new Object[] {cryRpt});
					if (logger.isErrorEnabled()) {
						logger.error("errorTitle\n" + msg);
					}
					if (status != null) {
						status.endProcess(msg);
					}
				} else {
					msg = JResource.getMessage("CONVERTCRY_9", new Object[] {cryRpt, logfile});
					if (logger.isDebugEnabled()) {
						logger.debug(protitle + "\n" + msg);
					}
					retval = logfile.getAbsolutePath();
				}
			} catch (ConvertException e) {
				msg = JResource.getMessage("CONVERTCRY_11", new Object[] {cryRpt, e.getMessage()});
				if (status != null) {
					status.endProcess(msg);
				}
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
				ShowMessageDialog.showMessageDialog((Container) c, e.getMessage(), protitle);
			}
		} else {
			// A rejected file shows the buffered reason in a dialog, with no title.
			if(errMsgbuf.length() > 0)
				ShowMessageDialog.showMessageDialog((Container) c, errMsgbuf+"");
		}
		return retval;
	}

	/**
	 * getAbsoluteFile gives a relative name such as "a.cls" a parent, resolved against the working
	 * directory, so the writable check has a directory to test.
	 */
	public static void checkCatName(String fp, StringBuffer errMsgbuf) {
		if (fp == null || fp.length() == 0) {
			errMsgbuf.append(JResource.getMessage("CONVERTCRY_6"));
		} else {
			File f = new File(fp).getAbsoluteFile();
			if ( !f.getParentFile().canWrite() )
				errMsgbuf.append(JResource.getMessage("CONVERTCRY_4", new Object[] {f.getParent()}));
		}
	}

	/**
	 * Assumes the name ends with the four-character .rpt extension and cuts that many chars;
	 * "dir/sales.rpt" becomes "sales.cls".
	 */
	public static String getJRptName(String s) {
		String temp = new File(s).getName();
		return temp.substring(0, temp.length() - cryFileExt.length()) + ".cls";
	}
	
	public static File getCatPathFromCfg(StringBuffer errMsgbuf) {
		if (!checkCatName)
			readConfig(errMsgbuf);
		return catalogPath;
	}
	
	/**
	 * Locates the executable afresh on each call, even when convertDir is already cached. With
	 * alert set, any buffer content is logged as a warning, including messages added earlier.
	 */
	public static boolean isCMDExists (StringBuffer errMsgbuf, boolean alert) {
		boolean vale = locateConvertDir(errMsgbuf) != null;
		if (alert && errMsgbuf.length() > 0 && logger.isWarnEnabled())
			logger.warn(errMsgbuf);
		return vale;
	}

	/**
	 * Reads config.txt for the Crystal path and the catalog path.
	 */
	private static boolean readConfig(StringBuffer errMsgbuf) {
		// Returns true if any line with a recognized key was seen.
		boolean checkName = false;
		checkConvertDir(errMsgbuf);
		if (convertDir != null) {
			File f = new File(convertDir,"config.txt");
			if (f.exists()) {
				BufferedReader reader=null;
				String line=null;
				try {
					reader=new BufferedReader(new InputStreamReader(new FileInputStream(f),encoding));
					String fileEncoding=null;
					File filePath=null;
					String fileName=null;
					while((line=reader.readLine()) != null) {
						// Keys match by case-insensitive prefix, and the first key that matches
						// wins. The value is the text after the first '=', so
						// "CATALOG_NAME=sales.cat" gives "sales.cat"; a line without '=' gives the
						// whole line, because indexOf returns -1.
						boolean isKey1 = line.toUpperCase().startsWith("CRYSTAL_FILE");
						boolean isKey2 = (!isKey1) ? line.toUpperCase().startsWith("JREPORT_PATH") : false;
						boolean isKey3 = (!isKey1 && !isKey2) ? line.toUpperCase().startsWith("CATALOG_NAME") : false;
						if (isKey3 || isKey1 || isKey2) {
							checkName = true;
							fileEncoding =	line.substring(line.indexOf("=") + 1, line.length());
							if (fileEncoding != null && fileEncoding.length() > 0) {
								if (isKey3) {
									fileName = fileEncoding;
								} else {
									// Paths that do not exist are ignored, and a file path yields
									// its parent directory; a later line overrides an earlier one.
									File tmpFile = new File(fileEncoding);
									if (tmpFile.exists()) {
										File dir = tmpFile.isDirectory() ? tmpFile : tmpFile.getParentFile();
										if (isKey1) {
											crystalPath = dir;
										} else {
											filePath = dir;
										}
									}
								}
							}
						}
					}
					// catalogPath is set only when both a directory and a name were found.
					if (filePath != null && fileName != null) {
						catalogPath = new File(filePath, fileName);
					}
				} catch(FileNotFoundException e1)	{
					errMsgbuf.append(e1.getClass().getName() + " : " + e1.getMessage());
				}	catch(UnsupportedEncodingException e2) {
					errMsgbuf.append(e2.getClass().getName() + " : " + e2.getMessage());
				} catch(java.io.IOException e3) {
					errMsgbuf.append(e3.getClass().getName() + " : " + e3.getMessage());
				} finally {
					try {
						if (reader!=null) {
							reader.close();
							reader=null;
						}
					} catch (java.io.IOException e) {
					}
				}
			} else {
				errMsgbuf.append(JResource.getMessage("CONVERTCRY_7", new Object[] {"config.txt"}));
			}
		}
		// The flag is set even after a failure, so errors are reported only on the first call.
		checkCatName = true;
		return checkName;
	}
	
	public static boolean updateConfig(String key, String value, StringBuffer errMsgbuf) {
		throw new RuntimeException("Not implement");
	}
	
	/**
	 * The path's parent must be writable; a rejected path leaves catalogPath unchanged.
	 */
	public static boolean setCatalogPath(String path) {
		StringBuffer errMsgbuf = new StringBuffer();
		checkCatName(path, errMsgbuf);
		if (errMsgbuf.length() == 0) {
			catalogPath = new File(path);;
			return true;
		} else {
			return false;
		} 
	}

	/**
	 * Compares the buffer length before and after the check, so messages already in the buffer do
	 * not count as failure. The directory must then hold both convert.exe and config.txt.
	 */
	public static boolean isValidEnv(StringBuffer errMSgbuf) {
		int len = errMSgbuf.length();
		checkConvertDir(errMSgbuf);
		boolean isValid = (errMSgbuf.length() == len); 
		if (isValid) {
			String cmd = convertDir  + File.separator + "convert" + ".exe";
			File f = new File(cmd);
			if (!f.exists()) {
				errMSgbuf.append(JResource.getMessage("CONVERTCRY_12",
						new Object[] {"convert" + ".exe", convertDir}));
				isValid = false;
			} else {
				f = new File(convertDir,"config.txt");
				isValid = f.exists();
				if (!isValid) {
					errMSgbuf.append(JResource.getMessage("CONVERTCRY_7", new Object[] {f}));
				}
			}	
		}
		return isValid;
	}
	
	/**
	 * For jrptDir "/work/out" and "x/sales.rpt", this returns "/work/sales.cls".
	 */
	public static File getRptFile(String jrptDir, String cryRptFile) {
		String logfile = getJRptName(cryRptFile);
		String baseDir = new File(jrptDir).getParent();
		return new File(baseDir, logfile);
	}
}
