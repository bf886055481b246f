/*
 * Keeps the predefined report servers, persisted as a file with a date header line followed by one
 * query-string line per server. In memory the servers are sorted by ascending backup priority, and
 * members with priority -1 follow in insertion order. init runs from the constructor: it backs up
 * the file and loads it, dropping duplicates and bumping clashing priorities, and rewrites the
 * file if anything clashed. add and remove replace the array instead of editing it.
 */
package jet.server.jrc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Properties;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class PredefinedServerList {
	private String directory;
	private String fileName;
	/**
	 * Starts empty, so before init loads anything, isEmpty is true and getServerList returns a
	 * zero-length array.
	 */
	private JRReportMember[] servers = new  JRReportMember[0];

	private int indexOfServer(String serverName) {
		int index = -1;
		for (int cnt = 0, max = servers.length; cnt < max; ++cnt) {
			if (servers[cnt].getServerName().equals(serverName)) {
				index = cnt;
				break;
			}
		}
		return index;
	} 
	public PredefinedServerList(String path, String fName) throws IOException{
		directory = path;
		fileName = fName;
		init();
	}

	/**
	 * Returns null on success or an error text; each existing entry is checked in list order for
	 * the same name, an equal member, or the same priority other than -1, and the first match
	 * decides the message.
	 */
	public synchronized String add(JRReportMember server) {
		for (int cnt = 0; cnt < servers.length; ++cnt) {
			if (servers[cnt].getServerName().equals(server.getServerName())) {
				return "Duplicate server name";
			}
			if (servers[cnt].equals(server)) {
				return "Duplicate address";
			}
			if (server.getBackupPriority()!=-1 && servers[cnt].getBackupPriority() == server.getBackupPriority()) {
				return "Duplicate backup priority";
			}
		}

		synchronized (servers) {
			int index = servers.length;
			// Members with priority -1 are appended at the end.
			if (server.getBackupPriority()!=-1) {
				// binary search for the insert position by backup priority
				int begin = 0;
				int end = servers.length -1;
				int priority = server.getBackupPriority();
				while (begin <= end) {
					int mid = (begin + end) / 2;
					int midPri = servers[mid].getBackupPriority();
					if ((midPri == -1) || (priority < midPri)) {
						end = mid -1;
					} else {
						begin = mid + 1;
					}
				}
				index = begin;
			}
			JRReportMember[] serverList = new JRReportMember[servers.length + 1];
			System.arraycopy(servers, 0, serverList, 0, index);
			serverList[index] = server;
			System.arraycopy(servers, index, serverList, index + 1, servers.length - index);
			servers = serverList;
		}

		return null;
	}

	public void sort() {
	} 

	/**
	 * Slot 0 is reserved for the admin server; it is replaced and the file saved when the address
	 * differs or its backup priority is not 0.
	 */
	public void synchronizeAdminServer(String adminHost, String adminPort){
		try {
			JRReportMember server = new JRReportMember(adminHost, adminPort);
			if (!server.equals(servers[0]) || servers[0].getBackupPriority() != 0) {
				servers[0] = server;
				save();
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	} 

	/**
	 * Returns the live array; later add or remove calls swap in a new array, so a previously
	 * returned array does not reflect them.
	 */
	public JRReportMember[] getServerList() {
		return servers;
	}

	/**
	 * Overwrites the file in ISO-8859-1 with a fresh date header and one line per server in array
	 * order.
	 */
	public synchronized void save() throws IOException{
		File oldFile = new File(directory, fileName);
		FileOutputStream os = new FileOutputStream(oldFile);
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "8859_1"));
		int count = servers.length;
		writeLine(writer, new Date().toString());
		for (int cnt = 0; cnt < count; ++cnt) {
			writeLine(writer, CSUtil.makeNoHeadQuery(servers[cnt].toProperties(null)));
		}
		writer.flush();
		writer.close();
	}

	/**
	 * The first line is the date header and is skipped. On a priority clash the priority is raised
	 * by one and the add retried once; if that retry also fails, or the clash was on name or
	 * address, the server is left out.
	 */
	private void add(InputStream input) throws IOException{
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, "8859_1"));
		String line = reader.readLine();
		Object server = null;
		boolean duplicated = false;
		servers = new JRReportMember[0];
		while ((line = reader.readLine()) != null) {
			server = new JRReportMember(CSUtil.parseQuery(line));
			String exception = add((JRReportMember) server);
			if (exception != null) {
				duplicated = true;
				if (exception.equals("Duplicate backup priority")) {
					((JRReportMember) server).setBackupPriority(((JRReportMember) server).getBackupPriority() + 1);
					add((JRReportMember) server);
				}
			}
		}

		// Any rejected line rewrites the file so that it matches the deduplicated list.
		if (duplicated) {
			System.out.println(JSvrResource.getMessage("SVR_86"));
			ServiceLogger.logError(JSvrResource.getMessage("SVR_86"));
			save();
		}
	}

	public JRReportMember getPredefinedServer(JRReportMember server) {
		for (int cnt = 0, max = servers.length; cnt < max; ++cnt){
			if(servers[cnt].equals(server)){
				return servers[cnt];
			}
		}
		return null;
	} 

	/**
	 * The existing file is copied to ".bak" before loading, because loading may rewrite it; a
	 * missing file is created with only a header, and the list stays empty.
	 */
	public void init() throws IOException{
		File file = new File(directory);
		if(!file.exists()){
			file.mkdirs();
		}
		File fn = new File(file, fileName);
		File bak = new File(file, fileName + ".bak");

		// copy file to backup
		if(fn.exists()) SchdTools.copyFile(fn, bak);

		if(!fn.exists()){
				FileOutputStream os = new FileOutputStream(fn);
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "8859_1"));
				writeLine(writer, new Date().toString());
				writer.flush();
				writer.close();
		}else{
				add(new FileInputStream(fn));
		}
	} 

	public boolean isEmpty() {
		if (servers.length != 0) {
			return false;
		} else {
			return true;
		}
	} 

	private static void writeLine(BufferedWriter writer, String str) throws IOException{
		writer.write(str);
		writer.newLine();
	} 

	/**
	 * Returns the removed member, or null when no server has that name.
	 */
	public synchronized JRReportMember remove(String serverName){
		JRReportMember server = null;
		int index = indexOfServer(serverName);
		if(index != -1){
			server = servers[index];
			synchronized(servers){
				JRReportMember[] serverList = new JRReportMember[servers.length - 1];
				System.arraycopy(servers, 0, serverList, 0, index);
				System.arraycopy(servers, index + 1, serverList, index, serverList.length - index);
				servers = serverList;
			}
		}
		return server;
	} 
}
