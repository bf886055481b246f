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

/**
 * Persists scheduled tasks in numbered file groups under baseName. Group 0 uses baseName itself
 * and group j uses baseName+j. Each group has .tsk, _int.tsk and .sch files. The .idx file maps
 * each task id to its group number.
 */
public class AccessSchedule
{
	private Vector queries = null;
	private Vector tasks = null;
	private String baseName = null;
	/**
	 * Shared by every instance and holds the ids already written to disk. save() compares the
	 * current queries against it to decide which ids to add and which to delete.
	 */
	private static Vector loadedIds = new Vector();
	/**
	 * The group-size checks in this class use the literal 200 and do not read this field.
	 */
	private final int maxPerFile = 200;

	public AccessSchedule(String s)
	{
		baseName = s;
	}

	/**
	 * Appends the listed ids to the first group with room, opening a new group once the last one
	 * holds 200. The list is consumed as ids are written.
	 */
	private void addTasks(Vector reiterator)
			throws Exception
	{
		Vector pending = (Vector)reiterator.clone();
		java.io.File file = new File((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
		// With no index, any leftover group-0 files would be out of step with an empty index, so
		// they are deleted after a fresh index is written.
		if (!file.exists())
		{
			Hashtable hashtable = new Hashtable();
			hashtable.put("0", new Vector());
			try
			{
				saveIndex(hashtable, (new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
				File file1 = new File((new StringBuffer(String.valueOf(baseName))).append("_int.tsk").toString());
				File file2 = new File((new StringBuffer(String.valueOf(baseName))).append(".tsk").toString());
				File file3 = new File((new StringBuffer(String.valueOf(baseName))).append(".sch").toString());
				file1.delete();
				file2.delete();
				file3.delete();
			}
			catch (Throwable throwable1)
			{
				ServiceLogger.logError(throwable1);
				JDebug.WARNING(throwable1);
			}
		}
		if (file.exists())
			try
			{
				Hashtable hashtable1 = loadIndex((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
				// Each pass fills one group and then breaks back to the while loop, which rescans
				// from group 0.
				while (!reiterator.isEmpty())
					for (int j = 0; j < hashtable1.size(); j++)
					{
						Vector vector1 = (Vector)hashtable1.get(String.valueOf(j));
						// Only the last group may spill over. For example, with groups 0 and 1
						// both full, group 2 is created and filled.
						if (vector1.size() >= 200 && j == hashtable1.size() - 1)
						{
							j++;
							hashtable1.put(String.valueOf(j), new Vector());
							vector1 = (Vector)hashtable1.get(String.valueOf(j));
						}
						if (vector1.size() < 200)
						{
							String s;
							if (j == 0)
								s = baseName;
							else
								s = (new StringBuffer(String.valueOf(baseName))).append(String.valueOf(j)).toString();
							PrintWriter printwriter = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(s))).append(".tsk").toString(), true)));
							PrintWriter printwriter1 = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(s))).append("_int.tsk").toString(), true)));
							PrintWriter printwriter2 = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(s))).append(".sch").toString(), true)));
							Properties properties = null;
							do
							{
								// If no query matches the id, properties keeps the last element
								// scanned, or stays null when queries is empty.
								String s1 = (String)reiterator.firstElement();
								int k = queries.size();
								for (int i1 = 0; i1 < k; i1++)
								{
									properties = (Properties)queries.elementAt(i1);
									if (properties != null && ((String)properties.get(CSUtil.TAG_TASK_ID)).equals(s1))
										break;
								}

								String s3 = CSUtil.makeNoHeadQuery(properties);
								if (s3 != null && s3.trim().length() != 0)
								{
									// Tasks whose class name ends in DeleteVersionTask go to
									// _int.tsk, and all other tasks go to .tsk.
									if (((String)properties.get(CSUtil.TAG_TASK_CLASS)).endsWith("DeleteVersionTask"))
										printwriter1.println(s3);
									else
										printwriter.println(s3);
								}
								int l1 = tasks.size();
								Object obj = null;
								Hashtable hashtable4 = new Hashtable();
								for (int j2 = 0; j2 < l1; j2++)
								{
									obj = (JetLch)tasks.elementAt(j2);
									if (((JetLch)obj).getTaskId().equals(s1))
										break;
								}

								hashtable4.clear();
								((JetLch)obj).toHashtable(hashtable4);
								String s2 = CSUtil.makeNoHeadQuery(hashtable4);
								if (s2 != null && s2.trim().length() != 0)
									printwriter2.println(s2);
								vector1.addElement(s1);
								reiterator.removeElementAt(0);
							} while (vector1.size() < 200 && !reiterator.isEmpty());
							printwriter.close();
							printwriter1.close();
							printwriter2.close();
							hashtable1.remove(String.valueOf(j));
							hashtable1.put(String.valueOf(j), vector1);
							break;
						}
					}

				// The index is written only after all group files have been appended, so an
				// exception partway through leaves the index without the new ids.
				saveIndex(hashtable1, (new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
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
	 * Clears the shared id list so that the next loadSum() rebuilds it from the index.
	 */
	public static void setRestart()
	{
		loadedIds.removeAllElements();
	}

	/**
	 * Rewrites the .tsk and .sch lines of the listed ids in place, using the current queries and
	 * tasks. Ids not found in any group are dropped from the list.
	 */
	private void removeTasks(Vector reiterator)
			throws Exception
	{
		java.io.File file = new File((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
		if (file.exists())
			try
			{
				Hashtable hashtable = loadIndex((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
				while (!reiterator.isEmpty())
				{
					String s = (String)reiterator.firstElement();
					for (int j = 0; j < hashtable.size(); j++)
					{
						if (!((Vector)hashtable.get(String.valueOf(j))).contains(s))
						{
							// An id missing from the last group is absent everywhere, so it is
							// removed to keep the outer loop from spinning.
							if (j == hashtable.size() - 1)
								reiterator.removeElement(s);
							continue;
						}
						String s1;
						if (j == 0)
							s1 = baseName;
						else
							s1 = (new StringBuffer(String.valueOf(baseName))).append(String.valueOf(j)).toString();
						Vector vector2 = new Vector();
						BufferedReader bufferedreader = new BufferedReader(new FileReader((new StringBuffer(String.valueOf(s1))).append(".tsk").toString()));
						Properties properties = null;
						String s3;
						while ((s3 = bufferedreader.readLine()) != null)
						{
							Hashtable hashtable4 = CSUtil.parseQuery(s3);
							String s4 = (String)hashtable4.get(CSUtil.TAG_TASK_ID);
							boolean flag1 = false;
							if (reiterator.contains(s4))
							{
								flag1 = true;
								for (int j1 = 0; j1 < queries.size(); j1++)
								{
									properties = (Properties)queries.elementAt(j1);
									if (!s4.equals((String)properties.get(CSUtil.TAG_TASK_ID)))
										continue;
									flag1 = false;
									break;
								}

								// An id no longer present in queries has its .tsk line dropped
								// from the file.
								if (flag1)
								{
									reiterator.removeElement(s4);
									continue;
								}
								vector2.addElement(CSUtil.makeNoHeadQuery(properties));
								continue;
							}
							vector2.addElement(s3);
						}
						bufferedreader.close();
						PrintWriter printwriter = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(s1))).append(".tsk").toString(), false)));
						for (int k = 0; k < vector2.size(); k++)
						{
							String s7 = (String)vector2.elementAt(k);
							printwriter.println(s7);
						}

						printwriter.close();
						Object obj1 = null;
						Hashtable hashtable5 = new Hashtable();
						vector2.removeAllElements();
						BufferedReader bufferedreader1 = new BufferedReader(new FileReader((new StringBuffer(String.valueOf(s1))).append(".sch").toString()));
						String s5;
						while ((s5 = bufferedreader1.readLine()) != null)
						{
							Hashtable hashtable3 = CSUtil.parseQuery(s5);
							String s6 = (String)hashtable3.get(CSUtil.TAG_TASK_ID);
							if (reiterator.contains(s6))
							{
								int l = tasks.size();
								for (int k1 = 0; k1 < l; k1++)
								{
									obj1 = (JetLch)tasks.elementAt(k1);
									if (((JetLch)obj1).getTaskId().equals(s6))
										break;
								}

								hashtable5.clear();
								((JetLch)obj1).toHashtable(hashtable5);
								vector2.addElement(CSUtil.makeNoHeadQuery(hashtable5));
								// Removing the id here is what lets the outer while loop move to
								// the next id.
								reiterator.removeElement(s6);
								continue;
							}
							vector2.addElement(s5);
						}
						bufferedreader1.close();
						PrintWriter printwriter1 = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(s1))).append(".sch").toString(), false)));
						for (int i1 = 0; i1 < vector2.size(); i1++)
						{
							String s8 = (String)vector2.elementAt(i1);
							printwriter1.println(s8);
						}

						printwriter1.close();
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
	 * Loads the index into loadedIds and returns the number of groups. When the index is missing,
	 * it is restored from the .bak copy first.
	 */
	public int loadSum()
			throws Exception
	{
		Hashtable hashtable = new Hashtable();
		String s = (new StringBuffer(String.valueOf(baseName))).append(".idx").toString();
		java.io.File file = new File(s);
		java.io.File file1 = new File((new StringBuffer(String.valueOf(s))).append(".bak").toString());
		boolean flag = false;
		if (!file.exists() && file1.exists())
		{
			try
			{
				SchdTools.copyFile(file1, file);
			}
			catch (Throwable throwable1)
			{
				ServiceLogger.logError(throwable1);
				JDebug.WARNING(throwable1);
			}
			flag = true;
		}
		if (file.exists())
			try
			{
				hashtable = loadIndex((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
				if (hashtable.size() == 0)
				{
					hashtable = new Hashtable();
					hashtable.put("0", new Vector());
				}
				for (int i = 0; i < hashtable.size(); i++)
				{
					Vector vector = (Vector)hashtable.get(String.valueOf(i));
					int j = vector.size();
					for (int i1 = 0; i1 < j; i1++)
						loadedIds.addElement((String)vector.elementAt(i1));

				}

				// The backup is refreshed only when the index was not itself restored from that
				// backup.
				if (!flag && 1 != 0)
				{
					file1.delete();
					SchdTools.copyFile(file, file1);
				}
			}
			catch (Throwable throwable)
			{
				ServiceLogger.logError(throwable);
				JDebug.WARNING(throwable);
			}
		return hashtable.size();
	}

	/**
	 * Synchronizes disk with the given state. Changed ids are rewritten, ids new to loadedIds are
	 * appended, and ids no longer in queries are deleted from both disk and loadedIds.
	 */
	public synchronized void save(Vector vector, Vector vector1, Vector vector2)
			throws Exception
	{
		Vector vector3 = new Vector();
		queries = vector;
		tasks = vector1;
		if (!vector2.isEmpty())
			removeTasks(vector2);
		int i = queries.size();
		// Whatever remains in this copy after the loop is a loaded id with no current query, which
		// marks it for deletion.
		Vector vector4 = (Vector)loadedIds.clone();
		for (int j = 0; j < i; j++)
		{
			String s = (String)((Properties)queries.elementAt(j)).get(CSUtil.TAG_TASK_ID);
			if (vector4.contains(s))
				vector4.removeElement(s);
			else
			{
				vector3.addElement(s);
				loadedIds.addElement(s);
			}
		}

		if (!vector3.isEmpty())
			addTasks(vector3);
		if (!vector4.isEmpty())
		{
			for (int k = 0; k < vector4.size(); k++)
				loadedIds.removeElement(vector4.elementAt(k));

			del(vector4);
		}
	}

	/**
	 * Turns the id=group properties file into a map from group number to its id list. Missing
	 * group numbers up to the highest one are filled with empty lists, so lookups by index never
	 * return null.
	 */
	private Hashtable loadIndex(String s)
	{
		Properties properties = new Properties();
		Hashtable hashtable = new Hashtable();
		Vector vector = null;
		int j = 0;
		try
		{
			if (s != null && (new File(s)).exists())
			{
				FileInputStream fileinputstream = new FileInputStream(s);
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
			String s1 = (String)enumeration.nextElement();
			// A non-numeric group value throws NumberFormatException, which this method does not
			// catch.
			int i = Integer.parseInt((String)properties.get(s1));
			if (i > j)
				j = i;
			vector = (Vector)hashtable.get(String.valueOf(i));
			if (vector == null)
				vector = new Vector();
			vector.addElement(s1);
			hashtable.put(String.valueOf(i), vector);
		}

		if (hashtable.size() - 1 < j)
		{
			int k = 0;
			do
			{
				if (k > j)
					break;
				if (hashtable.get(String.valueOf(k)) == null)
					hashtable.put(String.valueOf(k), new Vector());
				k++;
			} while (true);
			return hashtable;
		} else
		{
			return hashtable;
		}
	}

	/**
	 * Writes the map back as id=group entries. Only keys 0 through size()-1 are read.
	 */
	private void saveIndex(Hashtable hashtable, String s)
	{
		Properties properties = new Properties();
		Vector vector = null;
		int k = hashtable.size();
		for (int j = 0; j < k; j++)
		{
			vector = (Vector)hashtable.get(String.valueOf(j));
			int i = vector.size();
			for (int l = 0; l < i; l++)
				properties.put((String)vector.elementAt(l), String.valueOf(j));

		}

		try
		{
			if (s != null)
			{
				FileOutputStream fileoutputstream = new FileOutputStream(s);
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
	 * Removes the listed ids from the group files and the index. Files of a group left empty are
	 * deleted.
	 */
	private void del(Vector reiterator)
			throws Exception
	{
		java.io.File file = new File((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
		if (file.exists())
			try
			{
				Hashtable hashtable = loadIndex((new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
				while (!reiterator.isEmpty())
				{
					String s1 = (String)reiterator.firstElement();
					for (int j = 0; j < hashtable.size(); j++)
					{
						Vector vector1 = (Vector)hashtable.get(String.valueOf(j));
						if (vector1.contains(s1))
						{
							String s;
							Vector vector2;
							if (j == 0)
								s = baseName;
							else
								s = (new StringBuffer(String.valueOf(baseName))).append(String.valueOf(j)).toString();
							vector2 = new Vector();
							Hashtable properties = new Properties();
							boolean flag = false;
							if ((new File((new StringBuffer(String.valueOf(s))).append(".tsk").toString())).exists())
							{
								BufferedReader bufferedreader = new BufferedReader(new FileReader((new StringBuffer(String.valueOf(s))).append(".tsk").toString()));
								String s3;
								while ((s3 = bufferedreader.readLine()) != null)
								{
									properties = CSUtil.parseQuery(s3);
									if (reiterator.contains((String)properties.get(CSUtil.TAG_TASK_ID)))
										flag = true;
									else
										vector2.addElement(s3);
								}
								bufferedreader.close();
								if (flag)
								{
									PrintWriter printwriter = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(s))).append(".tsk").toString(), false)));
									for (int k = 0; k < vector2.size(); k++)
									{
										String s4 = (String)vector2.elementAt(k);
										printwriter.println(s4);
									}

									printwriter.close();
								}
							}
							boolean flag1 = false;
							properties.clear();
							vector2.removeAllElements();
							if ((new File((new StringBuffer(String.valueOf(s))).append("_int.tsk").toString())).exists())
							{
								BufferedReader bufferedreader1 = new BufferedReader(new FileReader((new StringBuffer(String.valueOf(s))).append("_int.tsk").toString()));
								String s5;
								while ((s5 = bufferedreader1.readLine()) != null)
								{
									properties = CSUtil.parseQuery(s5);
									if (reiterator.contains((String)properties.get(CSUtil.TAG_TASK_ID)))
										flag1 = true;
									else
										vector2.addElement(s5);
								}
								bufferedreader1.close();
								if (flag1)
								{
									PrintWriter printwriter1 = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(s))).append("_int.tsk").toString(), false)));
									for (int l = 0; l < vector2.size(); l++)
									{
										String s6 = (String)vector2.elementAt(l);
										printwriter1.println(s6);
									}

									printwriter1.close();
								}
							}
							properties.clear();
							vector2.removeAllElements();
							if ((new File((new StringBuffer(String.valueOf(s))).append(".sch").toString())).exists())
							{
								BufferedReader bufferedreader2 = new BufferedReader(new FileReader((new StringBuffer(String.valueOf(s))).append(".sch").toString()));
								String s7;
								while ((s7 = bufferedreader2.readLine()) != null)
								{
									Hashtable hashtable2 = CSUtil.parseQuery(s7);
									String s8 = (String)hashtable2.get(CSUtil.TAG_TASK_ID);
									if (reiterator.contains(s8))
									{
										reiterator.removeElement(s8);
										vector1.removeElement(s8);
									} else
									{
										vector2.addElement(s7);
									}
								}
								bufferedreader2.close();
								PrintWriter printwriter2 = new PrintWriter(new BufferedWriter(new FileWriter((new StringBuffer(String.valueOf(s))).append(".sch").toString(), false)));
								for (int i1 = 0; i1 < vector2.size(); i1++)
								{
									String s9 = (String)vector2.elementAt(i1);
									printwriter2.println(s9);
								}

								printwriter2.close();
							}
							// Every id of this group is removed from the list, whether or not it
							// appeared in .sch, so the while loop always moves forward.
							Vector vector = (Vector)vector1.clone();
							for (int i = 0; i < reiterator.size(); i++)
								vector1.removeElement(reiterator.elementAt(i));

							for (int j1 = 0; j1 < vector.size(); j1++)
								reiterator.removeElement(vector.elementAt(j1));

							hashtable.remove(String.valueOf(j));
							hashtable.put(String.valueOf(j), vector1);
							if (vector1.size() == 0)
							{
								File file1 = new File((new StringBuffer(String.valueOf(s))).append("_int.tsk").toString());
								File file2 = new File((new StringBuffer(String.valueOf(s))).append(".tsk").toString());
								File file3 = new File((new StringBuffer(String.valueOf(s))).append(".sch").toString());
								file1.delete();
								file2.delete();
								file3.delete();
							}
							break;
						} else
						if (j == hashtable.size() - 1)
						{
							// Reached only when the id is in no group. It is logged and dropped.
							ServiceLogger.logError((new StringBuffer("AccessSchedule: Del schedule failed. TaskID:")).append(s1).toString());
							reiterator.removeElement(s1);
						}
					}

				}
				saveIndex(hashtable, (new StringBuffer(String.valueOf(baseName))).append(".idx").toString());
			}
			catch (Throwable throwable)
			{
				ServiceLogger.logError(throwable);
				JDebug.WARNING(throwable);
			}
	}
}
