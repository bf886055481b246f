package jet.bean;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.server.api.ServerInfo;

/**
 * Holds the values passed to its constructor. Within this class only the constructor assigns them.
 */
public class EngSInfo {
	ResultSet resultSet;
	Connection connection;
	ServerInfo serverInfo;
	String whereString;
	String whereName;
	String strURL;
	String extraInfo1;
	String extraInfo2;
	String extraInfo3;

	public EngSInfo(Connection conn,	ServerInfo serInfo,
		String whereString, String whereName,String strURL,
		String extraInfo1, String extraInfo2, String extraInfo3){
		this.resultSet = resultSet;
		connection = conn;
		serverInfo = serInfo;
		this.whereString = whereString;
		this.whereName = whereName;
		this.strURL = strURL;
		this.extraInfo1 = extraInfo1;
		this.extraInfo2 = extraInfo2;
		this.extraInfo3 = extraInfo3;
	}
	/**
	 * Getter of where string.
	 * @return
	 */
	public String getWhereString() {
		return whereString;
	}
	/**
		 * Getter of ResultSet
		 *
		 *
		 */
		public ResultSet getResultSet() {
			return resultSet;
		}
	/**
	 * Getter of ServerInfo
	 * @return
	 */
	public ServerInfo getServerInfo(){
		return serverInfo;
	}

	/**
		 * Getter of URL string
		 * @return
		 */
		public String getStrURL(){
			return strURL;
		}
	/**
	 * Getter of Connection
	 * @return
	 */
	public Connection getConnection(){
		return connection;
	}

	/**
	 * Getter of where name.
	 * @return
	 */
	public String getwhereName(){
		return whereName;
	}
	/**
	 * Getter of where name.
	 * @return
	 */
	public String getWhereName(){
		return whereName;
	}
}
