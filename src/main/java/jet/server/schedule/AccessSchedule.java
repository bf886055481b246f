/*
 * Keeps a disk copy of scheduled tasks, split into groups of up to 200 tasks each. Group j uses
 * files named from the base name (group 0) or the base name plus j. Each group has a .tsk file for
 * task queries, an _int.tsk file for queries whose task class ends in DeleteVersionTask, and a
 * .sch file for schedule lines. The .idx file maps each task id to its group number. loadSum reads
 * that index into the static loadedIds list, and save then compares the current queries with that
 * list to rewrite changed tasks, append new ones and delete vanished ones.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

public class AccessSchedule
{
	/**
	 * Current task query Properties and JetLch tasks, replaced on each save call and searched by
	 * id in the helper methods.
	 */
	private Vector queries = null;
	private Vector tasks = null;
	private String baseName = null;
	/**
	 * Ids taken to be stored on disk, shared by every instance; loadSum appends to it, save adds
	 * and removes ids, and setRestart empties it.
	 */
	private static Vector loadedIds = new Vector();
	private final int maxPerFile = 200;

	public AccessSchedule(String fileBase)
	{
		baseName = fileBase;
	}

	/**
	 * Appends each id's query and schedule lines to the first group with room. Groups are scanned
	 * from 0 on every pass, so space freed by deletions is reused before a new group is opened.
	 * Example: with group 0 at 200 ids and group 1 at 150, adding 60 ids writes 50 into group 1;
	 * group 1 is then full and last, so group 2 is opened for the other 10.
	 */
	private void addTasks(Vector reiterator)
			throws Exception
	{
		// Copy kept so that, on failure, every id of this call can be taken back out of loadedIds
		// and the next save tries to add it again.
		Vector pending = (Vector)reiterator.clone();
		java.io.File indexFile = new File((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
		// With no index, any group 0 files left on disk would not match it, so a fresh index with
		// one empty group is written and those files are removed.
		if (!indexFile.exists())
		{
			Hashtable index = new Hashtable();
			index.put("0", new Vector());
			try
			{
				saveIndex(index, (new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
				File intTaskFile = new File((new StringBuffer(String.valueOf(baseName))).append("_int.tsk").toString());
				File taskFile = new File((new StringBuffer(String.valueOf(baseName))).append(".tsk").toString());
				File schedFile = new File((new StringBuffer(String.valueOf(baseName))).append(".sch").toString());
				intTaskFile.delete();
				taskFile.delete();
				schedFile.delete();
			}
			catch (Throwable throwable)
			{
				ServiceLogger.logError(throwable);
				JDebug.WARNING(throwable);
			}
		}
		if (indexFile.exists())
			try
			{
				Hashtable index = loadIndex((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
				while (!reiterator.isEmpty())
					for (int j = 0; j < index.size(); j++)
					{
						Vector groupIds = (Vector)index.get(String.valueOf(j));
						// The scan stops at the first group with room, so a full last group means
						// every group is full; the next group number is opened empty and used
						// instead.
						if (groupIds.size() >= 200 && j == index.size() - 1)
						{
							j++;
							index.put(String.valueOf(j), new Vector());
							groupIds = (Vector)index.get(String.valueOf(j));
						}
						if (groupIds.size() < 200)
						{
							String groupBase;
							if (j == 0)
								groupBase = baseName;
							else
								groupBase = (new StringBuffer(String.valueOf(baseName))).append(String.valueOf(j)).toString();
							// The writers append, so this group's existing lines are kept; each
							// pass writes until the group holds 200 ids or no ids remain.
							PrintWriter taskWriter = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(groupBase))).append(".tsk").toString(), true)));
							PrintWriter intTaskWriter = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(groupBase))).append("_int.tsk").toString(), true)));
							PrintWriter schedWriter = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(groupBase))).append(".sch").toString(), true)));
							Properties properties = null;
							do
							{
								String taskId = (String)reiterator.firstElement();
								// Linear search for the query with a matching task id; the loop
								// breaks with properties set to the match.
								int k = queries.size();
								for (int i1 = 0; i1 < k; i1++)
								{
									properties = (Properties)queries.elementAt(i1);
									if (properties != null && ((String)properties.get(CSUtil.TAG_TASK_ID)).equals(taskId))
										break;
								}

								String taskQuery = CSUtil.makeNoHeadQuery(properties);
								if (taskQuery != null && taskQuery.trim().length() != 0)
								{
									// Queries of classes ending in DeleteVersionTask go to
									// _int.tsk and all others to .tsk; a blank query is not
									// written, but the id still joins the group.
									if (((String)properties.get(CSUtil.TAG_TASK_CLASS)).endsWith("DeleteVersionTask"))
										intTaskWriter.println(taskQuery);
									else
										taskWriter.println(taskQuery);
								}
								int l1 = tasks.size();
								Object task = null;
								Hashtable schedTable = new Hashtable();
								for (int j2 = 0; j2 < l1; j2++)
								{
									task = (JetLch)tasks.elementAt(j2);
									if (((JetLch)task).getTaskId().equals(taskId))
										break;
								}

								schedTable.clear();
								((JetLch)task).toHashtable(schedTable);
								String schedQuery = CSUtil.makeNoHeadQuery(schedTable);
								if (schedQuery != null && schedQuery.trim().length() != 0)
									schedWriter.println(schedQuery);
								// The id joins the group and leaves the work list only after its
								// lines are written, so both the do loop and the outer while end
								// once the list is empty.
								groupIds.addElement(taskId);
								reiterator.removeElementAt(0);
							} while (groupIds.size() < 200 && !reiterator.isEmpty());
							taskWriter.close();
							intTaskWriter.close();
							schedWriter.close();
							index.remove(String.valueOf(j));
							index.put(String.valueOf(j), groupIds);
							// Restarts the group scan from 0 for any ids still left.
							break;
						}
					}

				// The index is saved once, after all ids are placed; a failure before this point
				// skips the save.
				saveIndex(index, (new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
			}
			catch (Throwable throwable)
			{
				ServiceLogger.logError(throwable);
				JDebug.WARNING(throwable);
				for (int i = 0; i < pending.size(); i++)
					loadedIds.removeElement(pending.elementAt(i));
			}
	}

	/**
	 * Empties the shared id list; loadSum only appends, so this is what clears it before the ids
	 * are read again.
	 */
	public static void setRestart()
	{
		loadedIds.removeAllElements();
	}

	/**
	 * Refreshes the stored lines of changed tasks. For the first remaining id it finds the group
	 * that holds it, then rewrites that group's .tsk and .sch files. One pass handles every listed
	 * id found there. Ids held by no group are dropped from the list. Only the .tsk and .sch files
	 * are rewritten here.
	 */
	private void removeTasks(Vector reiterator)
			throws Exception
	{
		java.io.File indexFile = new File((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
		if (indexFile.exists())
			try
			{
				Hashtable index = loadIndex((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
				while (!reiterator.isEmpty())
				{
					String taskId = (String)reiterator.firstElement();
					for (int j = 0; j < index.size(); j++)
					{
						// The id is not in this group; once the last group has also been checked,
						// the id is not stored, so it is dropped.
						if (!((Vector)index.get(String.valueOf(j))).contains(taskId))
						{
							if (j == index.size() - 1)
								reiterator.removeElement(taskId);
							continue;
						}
						String groupBase;
						if (j == 0)
							groupBase = baseName;
						else
							groupBase = (new StringBuffer(String.valueOf(baseName))).append(String.valueOf(j)).toString();
						Vector lines = new Vector();
						BufferedReader taskReader = new BufferedReader(new FileReader((new StringBuffer(String.valueOf(groupBase))).append(".tsk").toString()));
						Properties properties = null;
						String taskLine;
						while ((taskLine = taskReader.readLine()) != null)
						{
							Hashtable taskFields = CSUtil.parseQuery(taskLine);
							String lineId = (String)taskFields.get(CSUtil.TAG_TASK_ID);
							boolean removed = false;
							// A listed id whose query is still in queries gets a fresh query line.
							// If no query has that id, the line is left out and the id is dropped
							// from the list, so its .sch line stays as it was.
							if (reiterator.contains(lineId))
							{
								removed = true;
								for (int j1 = 0; j1 < queries.size(); j1++)
								{
									properties = (Properties)queries.elementAt(j1);
									if (!lineId.equals((String)properties.get(CSUtil.TAG_TASK_ID)))
										continue;
									removed = false;
									break;
								}

								if (removed)
								{
									reiterator.removeElement(lineId);
									continue;
								}
								lines.addElement(CSUtil.makeNoHeadQuery(properties));
								continue;
							}
							lines.addElement(taskLine);
						}
						taskReader.close();
						// Overwrites the whole file with the collected lines.
						PrintWriter taskWriter = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(groupBase))).append(".tsk").toString(), false)));
						for (int k = 0; k < lines.size(); k++)
						{
							String line = (String)lines.elementAt(k);
							taskWriter.println(line);
						}

						taskWriter.close();
						Object task = null;
						Hashtable schedTable = new Hashtable();
						lines.removeAllElements();
						BufferedReader schedReader = new BufferedReader(new FileReader((new StringBuffer(String.valueOf(groupBase))).append(".sch").toString()));
						String schedLine;
						while ((schedLine = schedReader.readLine()) != null)
						{
							Hashtable schedFields = CSUtil.parseQuery(schedLine);
							String lineId = (String)schedFields.get(CSUtil.TAG_TASK_ID);
							// Schedule lines of listed ids are rebuilt from the matching JetLch
							// task; removing the id here is what ends the outer while loop for
							// that id.
							if (reiterator.contains(lineId))
							{
								int l = tasks.size();
								for (int k1 = 0; k1 < l; k1++)
								{
									task = (JetLch)tasks.elementAt(k1);
									if (((JetLch)task).getTaskId().equals(lineId))
										break;
								}

								schedTable.clear();
								((JetLch)task).toHashtable(schedTable);
								lines.addElement(CSUtil.makeNoHeadQuery(schedTable));
								reiterator.removeElement(lineId);
								continue;
							}
							lines.addElement(schedLine);
						}
						schedReader.close();
						PrintWriter schedWriter = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(groupBase))).append(".sch").toString(), false)));
						for (int i1 = 0; i1 < lines.size(); i1++)
						{
							String line = (String)lines.elementAt(i1);
							schedWriter.println(line);
						}

						schedWriter.close();
						break;
					}
				}
			}
			catch (Throwable throwable)
			{
				ServiceLogger.logError(throwable);
				JDebug.WARNING(throwable);
			}
	}

	/**
	 * Reads the index into loadedIds and returns the number of groups. A missing .idx is restored
	 * from .idx.bak when that file exists; otherwise, after a load, the backup is refreshed from
	 * the current index. Returns 0 when no index file exists or loading throws, and 1 for an index
	 * with no entries, since one empty group is put in its place.
	 */
	public int loadSum()
			throws Exception
	{
		Hashtable index = new Hashtable();
		String indexName = (new StringBuffer(String.valueOf(baseName))).append(".idx").toString();
		java.io.File indexFile = new File(indexName);
		java.io.File backupFile = new File((new StringBuffer(String.valueOf(indexName))).append(".bak").toString());
		boolean restored = false;
		if (!indexFile.exists() && backupFile.exists())
		{
			try
			{
				SchdTools.copyFile(backupFile, indexFile);
			}
			catch (Throwable throwable)
			{
				ServiceLogger.logError(throwable);
				JDebug.WARNING(throwable);
			}
			// Set even when the copy fails, so this call then never overwrites the backup.
			restored = true;
		}
		if (indexFile.exists())
			try
			{
				index = loadIndex((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
				if (index.size() == 0)
				{
					index = new Hashtable();
					index.put("0", new Vector());
				}
				for (int i = 0; i < index.size(); i++)
				{
					Vector ids = (Vector)index.get(String.valueOf(i));
					int j = ids.size();
					for (int i1 = 0; i1 < j; i1++)
						loadedIds.addElement((String)ids.elementAt(i1));

				}

				// A just-restored index is not copied back over the backup it came from.
				if (!restored)
				{
					backupFile.delete();
					SchdTools.copyFile(indexFile, backupFile);
				}
			}
			catch (Throwable throwable)
			{
				ServiceLogger.logError(throwable);
				JDebug.WARNING(throwable);
			}
		return index.size();
	}

	/**
	 * Brings the disk copy in line with the given queries and tasks. Changed ids are rewritten
	 * first. Then each query id not in loadedIds is added to loadedIds and to disk, and each
	 * loaded id with no query left is removed. Example: loadedIds [a, b] with query ids [b, c]
	 * adds c and deletes a.
	 */
	public synchronized void save(Vector newQueries, Vector newTasks, Vector changedIds)
			throws Exception
	{
		Vector addedIds = new Vector();
		// Stored for the helpers, which look up lines by id in these lists.
		queries = newQueries;
		tasks = newTasks;
		if (!changedIds.isEmpty())
			removeTasks(changedIds);
		int i = queries.size();
		// Ids still in this copy after the loop had no matching query, so they are stale.
		Vector staleIds = (Vector)loadedIds.clone();
		for (int j = 0; j < i; j++)
		{
			String taskId = (String)((Properties)queries.elementAt(j)).get(CSUtil.TAG_TASK_ID);
			if (staleIds.contains(taskId))
				staleIds.removeElement(taskId);
			else
			{
				addedIds.addElement(taskId);
				loadedIds.addElement(taskId);
			}
		}

		if (!addedIds.isEmpty())
			addTasks(addedIds);
		if (!staleIds.isEmpty())
		{
			for (int k = 0; k < staleIds.size(); k++)
				loadedIds.removeElement(staleIds.elementAt(k));

			del(staleIds);
		}
	}

	/**
	 * Turns the .idx Properties (task id to group number) into a table from group number string to
	 * the ids in that group. A missing file gives an empty table, and a read error is only logged,
	 * leaving whatever was read. A group number that is not an integer throws
	 * NumberFormatException. The order of ids within a group follows Properties key order, not
	 * file order.
	 */
	private Hashtable loadIndex(String fileName)
	{
		Properties properties = new Properties();
		Hashtable index = new Hashtable();
		Vector ids = null;
		int j = 0;
		try
		{
			if (fileName != null && (new File(fileName)).exists())
			{
				FileInputStream fileinputstream = new FileInputStream(fileName);
				properties.load(fileinputstream);
				fileinputstream.close();
			}
		}
		catch (FileNotFoundException filenotfoundexception)
		{
			JDebug.WARNING(filenotfoundexception);
		}
		catch (Exception exception)
		{
			JDebug.WARNING(exception);
		}
		Enumeration enumeration = properties.keys();
		while (enumeration.hasMoreElements())
		{
			String taskId = (String)enumeration.nextElement();
			int i = Integer.parseInt((String)properties.get(taskId));
			if (i > j)
				j = i;
			ids = (Vector)index.get(String.valueOf(i));
			if (ids == null)
				ids = new Vector();
			ids.addElement(taskId);
			index.put(String.valueOf(i), ids);
		}

		// Fills gaps so the keys run from 0 to the highest group number, because callers walk
		// groups by counting up to size. Example: ids only in groups 0 and 2 give size 2, below
		// the maximum of 2, so an empty group 1 is added.
		if (index.size() - 1 < j)
		{
			int k = 0;
			do
			{
				if (k > j)
					break;
				if (index.get(String.valueOf(k)) == null)
					index.put(String.valueOf(k), new Vector());
				k++;
			} while (true);
			return index;
		} else
		{
			return index;
		}
	}

	/**
	 * Writes the index back as task id to group number. Keys "0" up to size minus 1 are looked up,
	 * so the keys must be contiguous. An empty group writes no entries, so an empty last group is
	 * gone after the next loadIndex. Write errors are only logged.
	 */
	private void saveIndex(Hashtable index, String fileName)
	{
		Properties properties = new Properties();
		Vector ids = null;
		int k = index.size();
		for (int j = 0; j < k; j++)
		{
			ids = (Vector)index.get(String.valueOf(j));
			int i = ids.size();
			for (int l = 0; l < i; l++)
				properties.put((String)ids.elementAt(l), String.valueOf(j));

		}

		try
		{
			if (fileName != null)
			{
				FileOutputStream fileoutputstream = new FileOutputStream(fileName);
				properties.save(fileoutputstream, null);
				fileoutputstream.close();
			}
		}
		catch (FileNotFoundException filenotfoundexception)
		{
			JDebug.WARNING(filenotfoundexception);
		}
		catch (Exception exception)
		{
			JDebug.WARNING(exception);
		}
	}

	/**
	 * Removes stale ids from disk. For the first remaining id it finds the group, drops the lines
	 * of every listed id from that group's three files, updates the group and deletes its files
	 * once it is empty. An id in no group is logged and dropped.
	 */
	private void del(Vector reiterator)
			throws Exception
	{
		java.io.File indexFile = new File((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
		if (indexFile.exists())
			try
			{
				Hashtable index = loadIndex((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
				while (!reiterator.isEmpty())
				{
					String taskId = (String)reiterator.firstElement();
					for (int j = 0; j < index.size(); j++)
					{
						Vector groupIds = (Vector)index.get(String.valueOf(j));
						if (groupIds.contains(taskId))
						{
							String groupBase;
							Vector lines;
							if (j == 0)
								groupBase = baseName;
							else
								groupBase = (new StringBuffer(String.valueOf(baseName))).append(String.valueOf(j)).toString();
							lines = new Vector();
							Hashtable properties = new Properties();
							boolean taskChanged = false;
							// The task files are rewritten only if a line was removed; .sch is
							// rewritten whenever it exists.
							if ((new File((new StringBuffer(String.valueOf(groupBase))).append(".tsk").toString())).exists())
							{
								BufferedReader taskReader = new BufferedReader(new FileReader((new StringBuffer(String.valueOf(groupBase))).append(".tsk").toString()));
								String taskLine;
								while ((taskLine = taskReader.readLine()) != null)
								{
									properties = CSUtil.parseQuery(taskLine);
									if (reiterator.contains((String)properties.get(CSUtil.TAG_TASK_ID)))
										taskChanged = true;
									else
										lines.addElement(taskLine);
								}
								taskReader.close();
								if (taskChanged)
								{
									PrintWriter taskWriter = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(groupBase))).append(".tsk").toString(), false)));
									for (int k = 0; k < lines.size(); k++)
									{
										String line = (String)lines.elementAt(k);
										taskWriter.println(line);
									}

									taskWriter.close();
								}
							}
							boolean intTaskChanged = false;
							properties.clear();
							lines.removeAllElements();
							if ((new File((new StringBuffer(String.valueOf(groupBase))).append("_int.tsk").toString())).exists())
							{
								BufferedReader intTaskReader = new BufferedReader(new FileReader((new StringBuffer(String.valueOf(groupBase))).append("_int.tsk").toString()));
								String intTaskLine;
								while ((intTaskLine = intTaskReader.readLine()) != null)
								{
									properties = CSUtil.parseQuery(intTaskLine);
									if (reiterator.contains((String)properties.get(CSUtil.TAG_TASK_ID)))
										intTaskChanged = true;
									else
										lines.addElement(intTaskLine);
								}
								intTaskReader.close();
								if (intTaskChanged)
								{
									PrintWriter intTaskWriter = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(groupBase))).append("_int.tsk").toString(), false)));
									for (int l = 0; l < lines.size(); l++)
									{
										String line = (String)lines.elementAt(l);
										intTaskWriter.println(line);
									}

									intTaskWriter.close();
								}
							}
							properties.clear();
							lines.removeAllElements();
							if ((new File((new StringBuffer(String.valueOf(groupBase))).append(".sch").toString())).exists())
							{
								BufferedReader schedReader = new BufferedReader(new FileReader((new StringBuffer(String.valueOf(groupBase))).append(".sch").toString()));
								String schedLine;
								while ((schedLine = schedReader.readLine()) != null)
								{
									Hashtable schedFields = CSUtil.parseQuery(schedLine);
									String lineId = (String)schedFields.get(CSUtil.TAG_TASK_ID);
									// An id leaves the list and the group when its .sch line is
									// found.
									if (reiterator.contains(lineId))
									{
										reiterator.removeElement(lineId);
										groupIds.removeElement(lineId);
									} else
									{
										lines.addElement(schedLine);
									}
								}
								schedReader.close();
								PrintWriter schedWriter = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(groupBase))).append(".sch").toString(), false)));
								for (int i1 = 0; i1 < lines.size(); i1++)
								{
									String line = (String)lines.elementAt(i1);
									schedWriter.println(line);
								}

								schedWriter.close();
							}
							// Listed ids that are in the group but have no .sch line are dropped
							// from the group too. Every id the group held then leaves the list, so
							// no later pass looks for it again.
							Vector oldGroupIds = (Vector)groupIds.clone();
							for (int i = 0; i < reiterator.size(); i++)
								groupIds.removeElement(reiterator.elementAt(i));

							for (int j1 = 0; j1 < oldGroupIds.size(); j1++)
								reiterator.removeElement(oldGroupIds.elementAt(j1));

							index.remove(String.valueOf(j));
							index.put(String.valueOf(j), groupIds);
							// An empty group keeps its index key but loses its files; addTasks
							// later recreates them by appending.
							if (groupIds.size() == 0)
							{
								File intTaskFile = new File((new StringBuffer(String.valueOf(groupBase))).append("_int.tsk").toString());
								File taskFile = new File((new StringBuffer(String.valueOf(groupBase))).append(".tsk").toString());
								File schedFile = new File((new StringBuffer(String.valueOf(groupBase))).append(".sch").toString());
								intTaskFile.delete();
								taskFile.delete();
								schedFile.delete();
							}
							break;
						} else
						if (j == index.size() - 1)
						{
							ServiceLogger.logError((new StringBuffer("AccessSchedule: Del schedule failed. TaskID:")).append(taskId).toString());
							reiterator.removeElement(taskId);
						}
					}

				}
				saveIndex(index, (new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
			}
			catch (Throwable throwable)
			{
				ServiceLogger.logError(throwable);
				JDebug.WARNING(throwable);
			}
	}
}
