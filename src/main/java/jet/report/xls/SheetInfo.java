/*
 * Keeps one worksheet's records in a temporary file so the Worksheet object can be dropped, while
 * its tab index and name stay available to the getters.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

class SheetInfo{
  RandomAccessFile taf;
  Worksheet sheet;
  int savTabIndex;
  String savTabName;
  /**
   * Creates the temp file on first use and rewinds it on later calls; index and name are saved
   * before sheet is cleared so getSheetIndex and getName can fall back on them.
   */
  void writeSheet( RandomAccessStream rfile, String tmp ) throws IOException{
    if( taf == null){
      taf = RandomAccessStream.createTempFile( tmp, "xlstemp", "temp", "rw" );
    }else{
      taf.seek( 0 );
    }
    savTabIndex = sheet.sheetIndex;
    savTabName = sheet.getSheetName();
    sheet.writeRecordsToFile( taf, rfile );
    sheet = null;
  }

  SheetInfo( Worksheet sh ){
    sheet = sh;
  }

  void release() throws IOException{
    if( taf != null ){
      RandomAccessStream.releaseTempFile( taf );
      taf = null;
    }
    if( sheet != null ){
      sheet.clear();
      sheet = null;
    }
  }

  /**
   * Needs writeSheet to have run first, since taf is null until then; the records are loaded back
   * into the given sheet.
   */
  Worksheet input( RandomAccessStream rfile, Worksheet sh, int index ) throws IOException{
    sheet = sh;
    taf.seek( 0 );
    sh.writeRecordsToInput( taf, rfile, index );
    return sh;
  }
  
  int getSheetIndex(){
    if( sheet == null ){
      return savTabIndex;
    }
    return sheet.sheetIndex;
  }
  
  String getName(){
    if( sheet == null ){
      return savTabName;
    }
    return sheet.getSheetName();
  }
}
