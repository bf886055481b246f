/*
 * Exports a report to one .xls file: the constructor adds ".xls" to the name and a trailing "/" to
 * the path, and publish passes the job to the newer-layout or older exporter as the parameter
 * selects.
 */
package jet.export.excel;

import java.io.IOException;
import java.text.ParseException;
import java.util.Stack;

import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.excel.type1.ExportToXlsType1;
import jet.report.xls.ExportToXls;

public class NewExcelExport{
  
  private Communicator communicator;
  
  
  private final String fileName;
  
  private final String filePath;
  
  ExcelParameter parameter;
  
  
  public NewExcelExport(Communicator communicator, String pathName, String fileName,ExcelParameter parameter) {
    this.parameter = parameter;
    this.communicator = communicator;
    this.fileName = ExcelToolkit.checkFileName(fileName, ".xls");
    this.filePath = ExcelToolkit.checkFilePath(pathName);
  }

  public Stack publish() throws IOException, ParseException {
    Stack result = new Stack();
    // The newer exporter takes the joined path and name; the older one takes them separately along
    // with the word-wrap, shape and label-sharing options.
    if (parameter.isNewExcelLayout()) {
      ExportToXlsType1 export1 = new ExportToXlsType1(communicator,parameter);
      result =  export1.exportToFile(new StringBuffer().append(filePath).append(fileName)
          .toString());
    }
    else {
      ExportToXls export = new ExportToXls(communicator, filePath, fileName,
              parameter.getWordWrapType(),parameter.getExportShape(),parameter.isShareLabel());
      result = export.publish();
    }
    return result;
  }
  
}
