/*
 * Fills in a task-result dialog from a TaskSuccessInfo. For each output format requested as a
 * version, and each requested as a file, the matching inherited label shows a shared success or
 * failure text. The mail and printer labels get their own pair of messages. The constructor stores
 * the info, then calls initListener and initValue, so the labels are filled while the dialog is
 * being built.
 */
package jet.server.gui;

import java.awt.Frame;

import jet.JCliResource;
import jet.cs.ui.TaskSuccDlg;
import jet.server.api.TaskSuccessInfo;

public class SvrTaskSuccDlg extends TaskSuccDlg {

    /**
     * Must be non-null, since initValue reads it without a check; a null info passed to the
     * constructor ends in a NullPointerException during construction.
     */
    private TaskSuccessInfo taskSuccessInfo;
    /**
     * Field initializers run right after super(parent, title) returns and before the constructor
     * body, so both texts are loaded by the time initValue uses them for every format label.
     */
    private String successText = JCliResource.getMessage("CS_MSG_215");
    private String failedText = JCliResource.getMessage("CS_MSG_216");

    public SvrTaskSuccDlg(Frame parent, String title,TaskSuccessInfo info) {

        super(parent, title);

        // Stored before initValue runs, because initValue reads only this field.
        taskSuccessInfo = info;
        initListener();
        initValue();
    }

    public void initValue(){

        // Both states are reset with empty strings before any format label is set.
        setVersionState("");
        setFileState("");

        // The outer flag gates the whole version group: when it is false, no version label is
        // touched, and the labels keep whatever text they already had. Each inner block writes
        // only when its own format was requested. For example, a task that made only a PDF version
        // sets lbPdfVersion and leaves the other seven version labels as they were.
        if(taskSuccessInfo.hasToVersion()){
            if(taskSuccessInfo.hasToRstVersion()){
                if(taskSuccessInfo.isToRstVersionSuccessful())
                    { lbRstVersion.setText(successText);}
                else
                    {lbRstVersion.setText(failedText);}
            }
            if(taskSuccessInfo.hasToHtmlVersion()){
                if(taskSuccessInfo.isToHtmlVersionSuccessful())
                    { lbHtmlVersion.setText(successText);}
                else
                    {lbHtmlVersion.setText(failedText);}
            }
            if(taskSuccessInfo.hasToPdfVersion()){
                if(taskSuccessInfo.isToPdfVersionSuccessful())
                    { lbPdfVersion.setText(successText);}
                else{ lbPdfVersion.setText(failedText);}
            }
            if(taskSuccessInfo.hasToTextVersion()){
                if(taskSuccessInfo.isToTextVersionSuccessful())
                    { lbTxtVersion.setText(successText);}
                else{ lbTxtVersion.setText(failedText);}
            }
            if(taskSuccessInfo.hasToExcelVersion()){
                if(taskSuccessInfo.isToExcelVersionSuccessful())
                    { lbXlsVersion.setText(successText);}
                else
                    { lbXlsVersion.setText(failedText);}
            }
            if(taskSuccessInfo.hasToPostScriptVersion()){
                if(taskSuccessInfo.isToPostScriptVersionSuccessfule())
                { lbPsVersion.setText(successText);}
                else
                    { lbPsVersion.setText(failedText);}
            }
            if(taskSuccessInfo.hasToRtfVersion()){
                if(taskSuccessInfo.isToRtfVersionSuccessful())
                { lbRtfVersion.setText(successText);}
                else
                    { lbRtfVersion.setText(failedText);}
            }
            if(taskSuccessInfo.hasToXmlVersion()){
                if(taskSuccessInfo.isToXmlVersionSuccessful())
                { lbXmlVersion.setText(successText);}
                else
                    { lbXmlVersion.setText(failedText);}
            }
        }
        // File outputs go through the same two-level check with the file labels, independently of
        // the version group.
        if(taskSuccessInfo.hasToFile()){
            if(taskSuccessInfo.hasToRstFile()){
                if(taskSuccessInfo.isToRstFileSuccessful())
                    { lbRstFile.setText(successText);}
                else
                    { lbRstFile.setText(failedText);}
            }
            if(taskSuccessInfo.hasToHtmlFile()){
                if(taskSuccessInfo.isToHtmlFileSuccessful())
                { lbHtmlFile.setText(successText);}
                else
                    { lbHtmlFile.setText(failedText);}
            }
            if(taskSuccessInfo.hasToPdfFile()){
                if(taskSuccessInfo.isToPdfFileSuccessful())
                    { lbPdfFile.setText(successText);}
                else
                    { lbPdfFile.setText(failedText);}
            }
            if(taskSuccessInfo.hasToTextFile()){
                if(taskSuccessInfo.isToTextFileSuccessful())
                    { lbTxtFile.setText(successText);}
                else
                    { lbTxtFile.setText(failedText);}
            }
            if(taskSuccessInfo.hasToExcelFile()){
                if(taskSuccessInfo.isToExcelFileSuccessful())
                    { lbXlsFile.setText(successText);}
                else
                    { lbXlsFile.setText(failedText);}
            }
            if(taskSuccessInfo.hasToPostScriptFile()){
                if(taskSuccessInfo.isToPostScriptFileSuccessful())
                { lbPsFile.setText(successText);}
                else
                    { lbPsFile.setText(failedText);}
            }
            if(taskSuccessInfo.hasToRtfFile()){
                if(taskSuccessInfo.isToRtfFileSuccessful())
                { lbRtfFile.setText(successText);}
                else
                    { lbRtfFile.setText(failedText);}
            }
            if(taskSuccessInfo.hasToXmlFile()){
                if(taskSuccessInfo.isToXmlFileSuccessful())
                { lbXmlFile.setText(successText);}
                else
                    { lbXmlFile.setText(failedText);}
            }
        }
        // Unlike the format labels, mail and printer are cleared with an empty text when not
        // requested. They use their own message pairs, 213/214 and 218/219, instead of the shared
        // success and failure texts.
        if(taskSuccessInfo.hasToMail()){
            if(taskSuccessInfo.isToMailSuccessful())
                { lbMail.setText(JCliResource.getMessage("CS_MSG_213"));}
            else
                { lbMail.setText(JCliResource.getMessage("CS_MSG_214"));}
        }else{
            lbMail.setText("");
        }
        if(taskSuccessInfo.hasToPrinter()){
            if(taskSuccessInfo.isToPrinterSuccessful())
                { lbPrinter.setText(JCliResource.getMessage("CS_MSG_218"));}
            else
                { lbPrinter.setText(JCliResource.getMessage("CS_MSG_219"));}
        }else{
            lbPrinter.setText("");
        }

    }
}
