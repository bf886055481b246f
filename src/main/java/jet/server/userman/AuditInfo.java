/*
 * Holds fifteen audit switches: noAudit plus a success/fail pair for each of seven event kinds.
 * All are on by default except noAudit. write and load store them as one string of '1'/'0'
 * characters under the key prefix + "audit". Each character's position fixes which flag it belongs
 * to, so the order in both methods is the storage format, and reordering or inserting a flag would
 * misread saved strings.
 */
package jet.server.userman;

import java.io.IOException;

import jet.cs.EncodeExProperties;

public class AuditInfo {
	/**
	 * Character 0 of the stored string; the pairs follow in declaration order.
	 */
	boolean noAudit=false;
	boolean auditLogOnOffSuccess=true;
	boolean auditLogOnOffFail=true;
	boolean auditFileAccessSuccess=true;
	boolean auditFileAccessFail=true;
	boolean auditUserRightUseSuccess=true;
	boolean auditUserRightUseFail=true;
	boolean auditManageSuccess=true;
	boolean auditManageFail=true;
	boolean auditSecuritySuccess=true;
	boolean auditSecurityFail=true;
	boolean auditRestartSuccess=true;
	boolean auditRestartFail=true;
	boolean auditTrackSuccess=true;
	boolean auditTrackFail=true;
	public void setAuditSecuritySuccess(boolean auditSecuritySuccess) {
		this.auditSecuritySuccess = auditSecuritySuccess;
	}
	public boolean isNoAudit() {
		return noAudit;
	}
	public boolean isAuditLogOnOffFail() {
		return auditLogOnOffFail;
	}
	public void setAuditUserRightUseFail(boolean auditUserRightUseFail) {
		this.auditUserRightUseFail = auditUserRightUseFail;
	}
	public void setAuditManageFail(boolean auditManageFail) {
		this.auditManageFail = auditManageFail;
	}
	public boolean isAuditSecurityFail() {
		return auditSecurityFail;
	}
	public boolean isAuditUserRightUseSuccess() {
		return auditUserRightUseSuccess;
	}
	public boolean isAuditManageSuccess() {
		return auditManageSuccess;
	}
	public void setAuditTrackSuccess(boolean auditTrackSuccess) {
		this.auditTrackSuccess = auditTrackSuccess;
	}
	/**
	 * Key suffix under which the whole flag string is stored.
	 */
	private static final String NOAUDIT_OBJECT="audit";
	/**
	 * With the defaults and only auditTrackFail turned off, this writes "011111111111110"; each
	 * flag adds exactly one character, giving 15 in all.
	 */
	public synchronized void write(EncodeExProperties eprops, String prefix)throws IOException{
		String objStr="";

		objStr+=noAudit?"1":"0";
		objStr+=auditLogOnOffSuccess?"1":"0";
		objStr+=auditLogOnOffFail?"1":"0";
		objStr+=auditFileAccessSuccess?"1":"0";
		objStr+=auditFileAccessFail?"1":"0";
		objStr+=auditUserRightUseSuccess?"1":"0";
		objStr+=auditUserRightUseFail?"1":"0";
		objStr+=auditManageSuccess?"1":"0";
		objStr+=auditManageFail?"1":"0";
		objStr+=auditSecuritySuccess?"1":"0";
		objStr+=auditSecurityFail?"1":"0";
		objStr+=auditRestartSuccess?"1":"0";
		objStr+=auditRestartFail?"1":"0";
		objStr+=auditTrackSuccess?"1":"0";
		objStr+=auditTrackFail?"1":"0";

		eprops.setProperty(prefix+NOAUDIT_OBJECT,objStr);
	}
	public synchronized void load(EncodeExProperties eprops, String prefix)throws IOException
	{

		// A missing key reads as a string that equals the field defaults, so absent data leaves
		// every flag at its initial setting.
		String audit=eprops.getProperty(prefix+NOAUDIT_OBJECT,"011111111111111");

		// Any character other than '1' reads as false, and characters past the fifteenth are
		// ignored. A shorter string throws StringIndexOutOfBoundsException at its first missing
		// position, and that exception is swallowed. The flags before that position take the new
		// values, and the later ones keep their current values. Example: "10" sets noAudit true
		// and auditLogOnOffSuccess false, leaving the other thirteen unchanged.
		try{
			int currentProvideOffset=0;
			// The post-increment moves the offset one character per flag, in the same order that
			// write uses.
			noAudit=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditLogOnOffSuccess=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditLogOnOffFail=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditFileAccessSuccess=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditFileAccessFail=audit.charAt(currentProvideOffset++)=='1'?true:false;

			auditUserRightUseSuccess=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditUserRightUseFail=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditManageSuccess=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditManageFail=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditSecuritySuccess=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditSecurityFail=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditRestartSuccess=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditRestartFail=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditTrackSuccess=audit.charAt(currentProvideOffset++)=='1'?true:false;
			auditTrackFail=audit.charAt(currentProvideOffset++)=='1'?true:false;

		}catch(StringIndexOutOfBoundsException e){

		}

	}
	public void setNoAudit(boolean auditNoAudit) {
		noAudit = auditNoAudit;
	}
	public void setAuditSecurityFail(boolean auditSecurityFail) {
		this.auditSecurityFail = auditSecurityFail;
	}
	public boolean isAuditRestartFail() {
		return auditRestartFail;
	}
	public void setAuditLogOnOffFail(boolean auditLogOnOffFail) {
		this.auditLogOnOffFail = auditLogOnOffFail;
	}
	public boolean isAuditFileAccessFail() {
		return auditFileAccessFail;
	}
	public boolean isAuditLogOnOffSuccess() {
		return auditLogOnOffSuccess;
	}
	public void setAuditUserRightUseSuccess(boolean auditUserRightUseSuccess) {
		this.auditUserRightUseSuccess = auditUserRightUseSuccess;
	}
	public void setAuditManageSuccess(boolean auditManageSuccess) {
		this.auditManageSuccess = auditManageSuccess;
	}
	public boolean isAuditSecuritySuccess() {
		return auditSecuritySuccess;
	}
	public boolean isAuditUserRightUseFail() {
		return auditUserRightUseFail;
	}
	public boolean isAuditManageFail() {
		return auditManageFail;
	}
	public void setAuditTrackFail(boolean auditTrackFail) {
		this.auditTrackFail = auditTrackFail;
	}
	public void setAuditFileAccessSuccess(boolean auditFileAccessSuccess) {
		this.auditFileAccessSuccess = auditFileAccessSuccess;
	}
	public void setAuditRestartSuccess(boolean auditRestartSuccess) {
		this.auditRestartSuccess = auditRestartSuccess;
	}
	public boolean isAuditTrackSuccess() {
		return auditTrackSuccess;
	}
	public void setAuditFileAccessFail(boolean auditFileAccessFail) {
		this.auditFileAccessFail = auditFileAccessFail;
	}
	public void setAuditRestartFail(boolean auditRestartFail) {
		this.auditRestartFail = auditRestartFail;
	}
	public boolean isAuditTrackFail() {
		return auditTrackFail;
	}
	public boolean isAuditRestartSuccess() {
		return auditRestartSuccess;
	}
	public void setAuditLogOnOffSuccess(boolean auditLogOnOffSuccess) {
		this.auditLogOnOffSuccess = auditLogOnOffSuccess;
	}
	public boolean isAuditFileAccessSuccess() {
		return auditFileAccessSuccess;
	}



}
