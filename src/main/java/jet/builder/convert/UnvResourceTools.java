/*
 * Builds a new universe from the data objects that a report and the subreports it names actually
 * use, and separately embeds picture files into report objects. getCommonUniverse drives the first
 * task. collectMappingFields, append and collectSecuNames each build a Hashtable keyed by data
 * source name, holding mapping fields, query names and security names respectively. append also
 * loads each subreport and merges its mapping fields into the first table. CatImpUtil then
 * resolves the referenced data objects and generates the universe.
 */
package jet.builder.convert;

import java.awt.Container;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

import jet.controls.JetObject;
import jet.exception.UserException;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JReportUtil;
import jet.report.JetRptDataSource;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.universe.MaintainTool.importutil.CatImpUtil;

public class UnvResourceTools{
	public final static int WARNALL = 0;
	public final static int WARNUSED = 1;
	public final static int NOWARN = 2;
	/**
	 * Optional parent window, set only by the Container constructor; it is handed to CatImpUtil as
	 * parent frame only when it is a JFrame.
	 */
	private Container container;

	public UnvResourceTools(){
	}
	
	/**
	 * The mapping-field table is built before append runs because append merges each loaded
	 * subreport's fields into that same table before it reaches getAllReffedDataObjs. The
	 * source-name list for generateNewUnv starts with the keys of the query-name table, which
	 * already include subreport sources, then adds each main-report query component source not yet
	 * listed, so no name appears twice.
	 */
	public JetUUniverse getCommonUniverse(String path , JetRptReportPanel landRptMdl , int reportSeverTag){
		JetRptDataSource ds = landRptMdl.getDataSource();
		CatImpUtil imp = new CatImpUtil(reportSeverTag);
		if(container!=null&&container instanceof JFrame)imp.setParentFrame((JFrame)container);
		
		JetUUniverse model = ds.getUniverse();
		Hashtable JetRptMapFlds = collectMappingFields(landRptMdl);
		Hashtable sNQueryNames = append(landRptMdl, path, JetRptMapFlds);
		
		Object[][] thebus = imp.getAllReffedDataObjs(model , sNQueryNames , JetRptMapFlds , collectSecuNames(landRptMdl));
		
		Vector tempSourceNames = new Vector(sNQueryNames.size());
		Enumeration e = sNQueryNames.keys();
		while(e.hasMoreElements())tempSourceNames.add(e.nextElement());
		
		Vector qs = landRptMdl.getQueryCompnents();
		for(int i = 0 ; i< qs.size();i++){
			JetRptDataSource dss= ((JetRptQueryComponent)qs.elementAt(i)).getDataSource();
			String sname =dss.sNSourceName;
			if(!tempSourceNames.contains(sname))tempSourceNames.addElement(sname);
		}
		
		return imp.generateNewUnv((JFrame)container , model , thebus , "", tempSourceNames, false);
	}
	public UnvResourceTools(Container container){
		this.container = container;
	}
	/**
	 * Appends faddFlds to con from last to first, so fields [a, b, c] arrive as c, b, a.
	 */
	private void addReversed(Vector con , Vector faddFlds){
		int n = faddFlds.size();
		for(int i = n -1 ;i>=0;i--)con.addElement(faddFlds.elementAt(i));
	}
	
	/**
	 * The buffer is sized from available() and filled completely; readFully throws EOFException if
	 * fewer bytes arrive.
	 */
	private byte[] readBytes(DataInputStream bis )throws IOException{
		byte[] buf = new byte[bis.available()];
		bis.readFully(buf);
		return buf;
	}
	
	/**
	 * Maps each data source name to its mapping-field vector, starting with the main data source.
	 * When a query component's source name is already a key, its fields are appended in reverse
	 * order into the vector stored under that key rather than replacing it.
	 */
	private Hashtable collectMappingFields(JetRptReportPanel landRptMdl){
		Vector JetRptMapFlds = new Vector();
		Hashtable ht = new Hashtable();
		JetRptMapFlds = landRptMdl.getDataSource().getMappingFlds();
		ht.put(landRptMdl.getDataSource().sNSourceName,JetRptMapFlds);		
		
		Vector qs = landRptMdl.getQueryCompnents();
		for(int i = 0 ; i< qs.size();i++){
			String sNSourceName = ((JetRptQueryComponent)qs.elementAt(i)).getDataSource().sNSourceName;
			JetRptMapFlds = ((JetRptQueryComponent)qs.elementAt(i)).getDataSource().getMappingFlds();
			
			if(ht.get(sNSourceName)!=null)
				addReversed((Vector) ht.get(sNSourceName),JetRptMapFlds);
			else 
				ht.put(sNSourceName ,JetRptMapFlds);	
		}
		return ht;
	}
	/**
	 * For a source name already in MappingFields, a field is added only if that exact object is
	 * not yet in the vector; the test uses ==, so an equal but distinct field object is still
	 * added. A source name not yet present gets the other report's vector as it is.
	 */
	private void mergeMappingFields(Hashtable  MappingFields , JetRptReportPanel landRptMdl){
		Hashtable mappingFields = collectMappingFields(landRptMdl);
		mappingFields.keys();
		
		Enumeration e = mappingFields.keys();
		while(e.hasMoreElements()){
			String sNSourceName = (String)e.nextElement();
			Object oo = MappingFields.get(sNSourceName);
			
			if(oo!=null){
				Vector con = (Vector)oo;
				Vector flds = (Vector)mappingFields.get(sNSourceName);
				
				for(int i = 0 ; i< flds.size();i++){
					Object fld = flds.get(i);
					boolean isexist = false;
					for(int k = 0 ; k< con.size();k++){
						if(fld==con.get(k)){
							isexist = true;
							break;
						}
					}
					if(!isexist)con.add(fld);
				}
			}
			else {
				MappingFields.put(sNSourceName ,mappingFields.get(sNSourceName));
			}
		}
	}
	
	/**
	 * Returns source name to query names for the main report, its query components and each
	 * subreport listed by getInternalResource. Subreport entries are resolved against the
	 * directory of path: path r/main with entry sub loads r + separator + sub. Each loaded
	 * subreport also has its mapping fields added to its data source and merged into
	 * MappingFields.
	 */
	private Hashtable append(JetRptReportPanel landRptMdl , String path ,Hashtable MappingFields){
		Vector sNSourceNames = new Vector();
		Hashtable ht = new Hashtable();
		String sNQueryName = landRptMdl.getDataSource().sNQueryName;
		String sNSourceName = landRptMdl.getDataSource().sNSourceName;
		sNSourceNames.add(sNQueryName);

		sNSourceNames.add(sNQueryName);
		ht.put(sNSourceName,sNSourceNames);		

		Vector qs = landRptMdl.getQueryCompnents();
		for(int i = 0 ; i< qs.size();i++){
			String finalsNSourceName = ((JetRptQueryComponent)qs.elementAt(i)).getDataSource().sNSourceName;
			String finalsNQueryName = ((JetRptQueryComponent)qs.elementAt(i)).getDataSource().sNQueryName;
			
			if(ht.get(finalsNSourceName)!=null)
				((Vector)ht.get(finalsNSourceName)).addElement(finalsNQueryName);
			else{
				Vector sNQueryNames =  new Vector();
				sNQueryNames.addElement(finalsNQueryName);
				ht.put(finalsNSourceName ,sNQueryNames);	
			}
		}
			
		Vector[] panels_subreport_drill = JReportUtil.getInternalResource(landRptMdl);
		// Only index 0 of the returned array is acted on, and its entries are read as subreport
		// file names; null vectors are skipped.
		for(int i = 0 ; i< 5;i++){
			Vector datasources = panels_subreport_drill[i];
			
			if(datasources==null)continue;
			
			if(i==0){
				int n = datasources.size();
				for(int k = 0 ; k< n ;k++){
					String sbrpf = (String)datasources.elementAt(k);
					JetRptReportPanel landRptMdl2 = loadPanel(new File(path).getParent()+File.separator+sbrpf);
					
					// a subreport that could not be loaded is skipped
					if(landRptMdl2==null)continue;
					
					// A UserException is printed, and the subreport is still merged and scanned
					// for queries.
					try{
						landRptMdl2.getDataSource().addMappngFldsToDS();
					}catch(UserException ex){
						ex.printStackTrace();
					}
					
					mergeMappingFields(MappingFields , landRptMdl2);
					
					JetRptReportPanel smallReport = landRptMdl2;
					if(smallReport!=null){
						Vector sNSourceNames2 = new Vector(3);
						String finalsNQueryName = smallReport.getDataSource().sNQueryName;
						if(((Vector)ht.get(smallReport.getDataSource().sNSourceName))!=null)
							((Vector)ht.get(smallReport.getDataSource().sNSourceName)).addElement(finalsNQueryName);
						else{
							sNSourceNames2	= new Vector(3);
							sNSourceNames2.addElement(finalsNQueryName);
							ht.put(smallReport.getDataSource().sNSourceName ,sNSourceNames2);	
						}
						
						Vector qs2 = smallReport.getQueryCompnents();
						for(int j = 0 ; j< qs2.size();j++){
							String finalsNSourceName2 = ((JetRptQueryComponent)qs2.elementAt(j)).getDataSource().sNSourceName;
							String finalsNQueryName2 = ((JetRptQueryComponent)qs2.elementAt(j)).getDataSource().sNQueryName;
							if(ht.get(finalsNSourceName2)!=null)
								((Vector)ht.get(finalsNSourceName2)).addElement(finalsNQueryName2);
							else{
								Vector sNQueryNames2 =  new Vector();
								sNQueryNames2.addElement(finalsNQueryName2);
								ht.put(finalsNSourceName2 ,sNQueryNames2);	
							}    
						}
					}
				}
			}
		}
		return ht;
	}

	/**
	 * The main source's security name is stored even when blank, while a query component whose
	 * trimmed name is empty is skipped, so a blank main name plus s1 on source X gives {main:
	 * [""], X: [s1]}.
	 */
	private	Hashtable collectSecuNames(JetRptReportPanel landRptMdl){
		
		Vector JetRptMapFlds = new Vector();
		Hashtable ht = new Hashtable();
		String secuName = landRptMdl.getDataSource().secuName.get();
		JetRptMapFlds.add(secuName);
		ht.put(landRptMdl.getDataSource().sNSourceName,JetRptMapFlds);		
		
		Vector qs = landRptMdl.getQueryCompnents();
		for(int i = 0 ; i< qs.size();i++){
			String sNSourceName = ((JetRptQueryComponent)qs.elementAt(i)).getDataSource().sNSourceName;
			String secuName2 = ((JetRptQueryComponent)qs.elementAt(i)).getDataSource().secuName.get();
			
			if(secuName2.trim().length()==0)continue;
			if(ht.get(sNSourceName)!=null)
				((Vector)ht.get(sNSourceName)).addElement(secuName2);
			else{
				JetRptMapFlds =  new Vector();
				JetRptMapFlds.addElement(secuName2);
				ht.put(sNSourceName ,JetRptMapFlds);	
			}
		}
		return ht;
	}

	/**
	 * Returns null when ReadFailureException occurs or the loaded object is not a report panel, so
	 * callers must check for null.
	 */
	private JetRptReportPanel loadPanel(String file){
		JetRptReportPanel landRptMdl = null ;
		
		ReportLoader loader = new ReportLoader(file);
		JetObject obj = null;
		try{
			obj= loader.load();
		}catch(ReadFailureException e){
			e.printStackTrace();
		}
		if(obj!=null && obj instanceof JetRptReportPanel)
			landRptMdl = (JetRptReportPanel)obj;
		
		return landRptMdl;
	}
	
	/**
	 * Walks the object tree depth-first; picture and map objects end the descent, so their own
	 * children are not visited. The file named by pictureName or src is resolved against the
	 * directory of path and its bytes embedded into the object. A null or empty name leaves the
	 * object unchanged, and a missing or unreadable file is printed so the walk goes on.
	 */
	public void savePicturesIntoFile(JetRptObject obj , String path){
		if(obj instanceof JetRptPicture||obj instanceof JetRptMap){
			String basename = new File(path).getParent()+File.separator;
			String picturename = obj instanceof JetRptPicture ?
				((JetRptPicture)obj).pictureName.get() : ((JetRptMap)obj).src.get();
			if(picturename==null||picturename.equals(""))return;
			
			String s = basename + picturename;
			FileInputStream fis = null;
			try{
				fis = new FileInputStream(s);
				byte[] bs = readBytes(new DataInputStream(fis));
				
				if(obj instanceof JetRptPicture)
					((JetRptPicture)obj).setEmbedImage(bs);
				else ((JetRptMap)obj).setEmbedImage(bs);
			}catch(FileNotFoundException ex){
				ex.printStackTrace();
			}catch(IOException ex){
				ex.printStackTrace();
			}finally{
				if(fis!=null){
					try{
						fis.close();
					}catch(IOException ex){
						ex.printStackTrace();
					}
				}
			}
		}
		else if(obj.getChildren()!=null&&obj.getChildren().size()!=0){
			Vector vector = obj.getChildren();
			for(int i = 0 ;i<vector.size();i++)
				savePicturesIntoFile((JetRptObject)vector.get(i) , path);
		}
	}
}
