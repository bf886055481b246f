/*
 * Adds a catalog file name to the version record fields. The full constructor fills every
 * inherited field directly, while the no-argument constructor leaves them at their defaults.
 */
package jet.server.db.version;

import java.io.Serializable;

/**
* 版本目录表归档记录
*/
public class CatalogVersionRecord extends AbstractVersionRecord implements Serializable{

	private String catFile;

	public void setCatalogFile(String catFile){
		this.catFile = catFile;
	}
	
	/**
	 * Appends the file under the label 'catFIle' to the parent's text.
	 */
	public String toString(){
		return super.toString()+" catFIle="+catFile;
	}
	
	public CatalogVersionRecord(){}
	
	public CatalogVersionRecord(int verId, String verName, int resid, 
			String creator, long createdtime, String modifier, long modifiedtime, String catFile){

		super.verId = verId;
		super.verName = verName;
		super.recId = resid;
		super.creator = creator;
		super.crtTime = createdtime;
		super.modifier = modifier;
		super.modTime = modifiedtime;
		this.catFile = catFile;
	}

	public String getCatalogFile() {
		return catFile;
	}
}
