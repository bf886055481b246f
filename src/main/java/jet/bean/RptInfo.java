package jet.bean;

import java.sql.Timestamp;

/**
 * Per-run report totals: record count, page count, print start and end times, and the user.
 */
public class RptInfo {
	private int recordNum;
	private int pageNum;
	private Timestamp printStart;
	private Timestamp printEnd;
	private String userName;
	
	
	public String getUserName() {
		return userName;
	}
	
	public RptInfo(){}

	/**
	 * 
	 * @param rec
	 *            총 레코드수
	 * @param page
	 *            총 페이지수
	 * @param printStart
	 *            인쇄 시작 시간
	 * @param printEnd
	 *            인쇄 종료시간
	 * @param userName
	 *            사용자
	 */

	public RptInfo(int rec, int page, Timestamp printStart, Timestamp printEnd,
			String userName) {
		// Timestamp is mutable and the references are stored as passed, so later changes by the
		// caller show through the getters.
		recordNum = rec;
		pageNum = page;
		this.printStart = printStart;
		this.printEnd = printEnd;
		this.userName = userName;
	}
	
	
	public void setPrintEnd(Timestamp printEnd) {
		this.printEnd = printEnd;
	}
	
	
	public void setRecordNum(int rec)
	{
		recordNum = rec;
	}
	
	public void setPageNum(int page) 
	{
		pageNum = page;
	}
		
	/**
	 * 총레코드수를 return
	 */
	public int getRecordNum() 
	{
		return recordNum;
	}
	
	/**
	 * 총 페이지수를 return 
	 */
	public int getPageNum()
	{
		return pageNum;
	}

	public Timestamp getPrintEnd() {
		return printEnd;
	}

	public void setPrintStart(Timestamp printStart) {
		this.printStart = printStart;
	}
	
	/**
	 * 인쇄 시작 날짜와 시간을 return
	 */
	public Timestamp getPrintStart() {
		return printStart;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
