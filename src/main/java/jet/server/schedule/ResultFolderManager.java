package jet.server.schedule;

import jet.server.log.ServiceLogger;
import jet.util.TempFile;
import jet.util.WildcardMatcher;

/**
 * Manages the content of the result folders in which schedule job results are saved. Every result folder lives under a base
 * folder. If a result limit is configured, the number of results in a result folder is kept below this limit.
 */
public class ResultFolderManager
{
	/**
	 * Result folders are named prefix plus counter, e.g. a0, a1.
	 */
	private final String folderPrefix = "a";
	/**
	 * 0 means no limit.
	 */
	private int resultLimit = 0;
	private int folderCounter = 0;
	private String baseFolder = null;

	/**
	 * This hash table stores the folder name of a result folder and its amount of results
	 */
	private java.util.Hashtable resultCounts = new java.util.Hashtable();

	/**
	 * The constructor of ResultFolderManager
	 * 
	 * param baseFolder - the folder that contains all result folders
	 */
	public ResultFolderManager(String baseFolder)
	{
		this.baseFolder = baseFolder;

		// The separator is added to the field, but the File below uses the raw argument; both name
		// the same folder.
		if (!this.baseFolder.endsWith(java.io.File.separator))
			this.baseFolder += java.io.File.separator;

		java.io.File folder = new java.io.File(baseFolder);
		// If the base folder does not exist, nothing is loaded and the first call to
		// getNextResultName uses a0.
		if (folder.exists())
			init();
	}

	/**
	 * The constructor of ResultFolderManager
	 * 
	 * param baseFolder - the folder that contains all result folders param resultLimit - the maximum files in the result folder
	 */
	public ResultFolderManager(String baseFolder, int resultLimit)
	{
		this.baseFolder = baseFolder;

		if (!this.baseFolder.endsWith(java.io.File.separator))
			this.baseFolder += java.io.File.separator;

		this.resultLimit = resultLimit;
		java.io.File folder = new java.io.File(baseFolder);
		if (folder.exists())
			init();
	}

	/**
	 * Creates the next result folder and returns its path relative to the base folder
	 * 
	 * @param resultName the prefix of the result folder name
	 * @return the relative path of the created result folder, or null if it could not be created
	 */
	public synchronized String getNextResultName(String resultName)
	{
		String result = null;

		String folderName = null;
		if (resultCounts == null || resultCounts.size() == 0)
		{
			folderName = folderPrefix + folderCounter;
			folderCounter++;
			resultCounts.put(folderName, new Integer(0));
		} else
		{
			//take any folder that still has room
			folderName = (String) resultCounts.keys().nextElement();
		}

		//create the specified folder
		String filesep = java.io.File.separator;
		String prefix = resultName + "_";
		jet.util.TempFile tf = new TempFile(baseFolder + folderName + filesep, prefix, null, true);
		java.io.File file = null;
		try
		{
			file = tf.createTempFolder();
			result = file.getName();
		}
		catch (java.io.IOException ex)
		{
			ServiceLogger.logError(ex);
			return null;
		}

		//to increase result amount of specifies result folder
		increaseResultAmount(folderName);

		result = folderName + java.io.File.separator + result;

		return result;
	}

	/**
	 * Initializes the Hashtable data structure for result management
	 */
	private void init()
	{
		// folderCounter is set to the number of "a*" entries. For example, with a0 to a2 present
		// the next new folder is a3.
		WildcardMatcher patternWildcard = new WildcardMatcher("a*", true, 4);
		java.io.File basePathName = new java.io.File(baseFolder);
		String[] subFolders = basePathName.list(patternWildcard);
		if (subFolders == null || subFolders.length == 0)
		{
			//create the first result folder
			java.io.File folder = new java.io.File(basePathName, folderPrefix + folderCounter);
			if (folder.mkdir())
			{
				resultCounts.put(folderPrefix + folderCounter, new Integer(0));
				folderCounter++;
			}

			return;
		}
		java.io.File subPathName = null;
		for (int i = 0; i < subFolders.length; i++)
		{
			subPathName = new java.io.File(basePathName, subFolders[i]);
			patternWildcard = new WildcardMatcher("*", true, 4);
			String[] files = subPathName.list(patternWildcard);
			// A folder at or over the limit is not tracked.
			if (resultLimit == 0 || files == null || files.length < resultLimit)
			{
				resultCounts.put(subFolders[i], new Integer(files == null ? 0 : files.length));
			}
		}
		folderCounter = subFolders.length;
	}

	/**
	 * Increases result amount of a result folder
	 * 
	 * @param folderName the name of the result folder
	 */
	public synchronized void increaseResultAmount(String folderName)
	{
		synchronized (resultCounts)
		{
			Integer currentAmount = (Integer) resultCounts.get(folderName);
			if (currentAmount != null)
			{
				int currentCount = currentAmount.intValue();
				currentCount = currentCount + 1;
				// Reaching the limit drops the folder. For example, with a limit of 3 a count
				// going from 2 to 3 removes it.
				if (resultLimit == 0 || currentCount < resultLimit)
				{
					resultCounts.put(folderName, new Integer(currentCount));
				} else
				{
					resultCounts.remove(folderName);
				}
			}
		}
	}

	/**
	 * Decreases result amount of a result folder, for example, when you remove a result file in this result folder
	 * 
	 * @param folderName the name of the result folder
	 */
	public synchronized void decreaseResultAmount(String folderName)
	{
		synchronized (resultCounts)
		{
			Integer currentAmount = (Integer) resultCounts.get(folderName);
			if (currentAmount != null)
			{
				int currentCount = currentAmount.intValue();
				currentCount--;
				resultCounts.put(folderName, new Integer(currentCount));
			} else
			{
				// An untracked full folder comes back, with its count read from disk, once its
				// file count falls below a positive limit.
				java.io.File folder = new java.io.File(baseFolder, folderName);
				if (folder.exists())
				{
					String[] files = folder.list(new WildcardMatcher("*", true, 4));
					int fileCount = files.length;
					if (resultLimit > 0 && fileCount < resultLimit)
					{
						resultCounts.put(folderName, new Integer(fileCount));
					}
				}
			}
		}
	}
}
