/*
 * Shows one drill-down page of a report and opens deeper drill-down pages on request. The
 * constructor sizes the client panel to the stream's printable area in pixels. setCurPage must be
 * called before addChild, which stacks the page's container sections top to bottom. createRender
 * maps each result's type code to a pooled or dynamically loaded renderer. drillDown finds which
 * page holds a clicked section, fetches the matching drill-down page and hands it to
 * drillDownImplement as a new card.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.log.JRLogger;
import jet.udo.JRObjectRender;
import jet.util.DynamicClassManager;

import org.apache.log4j.Category;

public class JReportDrillDownViewer extends JReportViewer {
    /**
     * Page laid out by addChild; it stays null until setCurPage is called.
     */
    DSPage currentPage = null;
    private static JRLogger log=(JRLogger)JRLogger.getLogger(JReportDrillDownViewer.class.getName());

    public JReportDrillDownViewer(DataStream dataStream, String groupby) {
        super(dataStream);
        this.groupby=groupby;
        Insets insets=getInsets();
        // Printable-area values are in report units and are converted to pixels at the
        // communicator's resolution; x and y are also shifted by the insets.
        int res=dataStream.getCommunicator().getResolution();
        Rectangle pa=dataStream.getPrintableArea();
        pa.x=Unit.convertUnitToPixel(pa.x, res)+insets.left;
        pa.y=Unit.convertUnitToPixel(pa.y, res)+insets.top;
        pa.width=Unit.convertUnitToPixel(pa.width, res);
        pa.height=Unit.convertUnitToPixel(pa.height, res);
        viewerClient.setBounds(pa);
    }

    /**
     * Does nothing unless drillDownImplement is set. The label of the new card is the section's
     * group value.
     */
    public void drillDown(String subTemplate,DSSection s) {
        if(drillDownImplement != null){
            int pageIdx;
            // Stays -1 if no page holds the section, and is passed on as -1 in that case.
            int pos=-1;
            try{
                int pageNum = dataStream.getCommunicator().getPageNum();
                // Pages are numbered from 1, so the loop runs 1..pageNum inclusive.
                for(pageIdx = 1; pageIdx <= pageNum; pageIdx++){
                    Vector ch = curComm.getPage(pageIdx).getChildren();
                    for(int i = 0; i < ch.size(); i++){
                        if(((JRObjectResult)ch.elementAt(i)).equals(s)){
                            pos = pageIdx;
                            // leaves both loops once the section's page is found
                            throw new IOException();
                        }
                    }
                }
            }catch(IOException io){

            }

            // BranchIdx must be an Integer property on the section's template, or the cast fails.
            DSPage page = dataStream.getCommunicator().getDrillDownPage(s.getDataStream().getSubIndex(),pos, s.getRecordIndex(), s.getTemplateIndex(), ((Integer)s.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue());

            drillDownImplement.addDrillDownCard(page,subTemplate,s.groupValue.toString(),dataStream);
        }
    }

    /**
     * Returns null when no branch matches, or when a user-defined render cannot be loaded.
     */
    static JRObjectRender createRender(JRObjectResult object) {
        int type = object.getObjectType();
        JRObjectRender renderer = null;

        // Needs both bits 0x100 and 0x008, e.g. 0x10C & 0x108 = 0x108. It must come before the
        // 0x100 test, because every such value also passes that test.
        if((type & 0x108) == 264) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportBarcode.class);
        }
        else if((type & 0x100) == 256) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportField.class);
        }
        else if(type == 23) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportGTBox.class);
        }
        else if(type == 22) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportLine.class);
        }
        else if(type == 20) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportRoundBoxShape.class);
        }
        else if (type == 18) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportArcShape.class);
        }
        else if (type == 19) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportOvalShape.class);
        }
        else if (type == 34) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportCTCrossTab.class);
        }
        else if (type == 33 || type == 37) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportSubReport.class);
        }
        else if(type == 36) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportTextObject.class);
        }
        else if(type == 71) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportChartPlatform.class);
        }
        else if (type == 72) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportChartCoordinatepaper.class);
        }
        else if (type == 70) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportChartLegend.class);
        }
        else if (type == 69) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportChartLabel.class);
        }
        else if (type == 129) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportMediaField.class);
        }
        else if (type == 128) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportPicture.class);
        }
        else if ((type & 0x200) == 512) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportContainer.class);
        }
        else if(type == 32) {
            renderer = (JRObjectRender)ViewerRecycler.getObject(JReportContainer.class);
        }
        else if(type == 8192) {
            // A reference is rendered by whatever its referenced data resolves to, so the type
            // test runs again on that object.
            return createRender(((DSReference)object).getRefData());
        }
        else if((type & 0x1000) != 0) {
            try {
                // The class is named by the UDORenderName property. A load or instantiation error
                // is logged, and null is returned.
                renderer = (JRObjectRender)DynamicClassManager.getInstance().getClass((String)object.getPropertyByName("UDORenderName").getObject()).newInstance();
            } catch(Exception e) {
                if(log.isErrorEnabled())
                    ((Category)log).error("", e);
            }
        }
        return renderer;
    }

    protected void addChild() {
        JRObjectResult object;
        JReportContainer slicePanel;
        int clientHeight = 0;

        // Only container-type sections (bit 0x200) are placed. Other objects on the page are
        // skipped.
        for(int i = 0, slicesLength = currentPage.size(); i < slicesLength; i++) {
            object = currentPage.getObject(i);

            // 容器对象
            if((object.getObjectType() & 0x200) == 512) {
                DSSection s = (DSSection)object;
                Rectangle rect = s.getBounds();

                try {
                    slicePanel = (JReportContainer)createRender(s);
                    slicePanel.setProperty(s);

                    slicePanel.setBounds(0, clientHeight, rect.width, rect.height);
                    slicePanel.createChildren(s);

                    // Each panel is inserted at index 0, so later sections come before earlier
                    // ones in the client's child order.
                    viewerClient.add(slicePanel, 0);

                    // Underlay sections don't advance clientHeight, so the next section starts at
                    // the same y. For example, heights 100, 50 (underlay) and 80 give y = 0, 100,
                    // 100 and a total of 180.
                    boolean _float = ((Boolean)s.getPropertyByName("Underlay").getObject()).booleanValue();

                    if(!_float) {
                        clientHeight += rect.height;
                    }
                } catch(Exception e) {
                    if(log.isErrorEnabled())
                        ((Category)log).error("", e);
                    // A failed section is skipped and the loop goes on.
                    status = -1;
                }
            }


        }
        add(viewerClient);
        validateTree();

        Dimension size = viewerClient.getSize();

        // Grows the viewer by the overflow only. For example, a viewer of 600, a client of 500 and
        // content of 700 give a viewer of 800 and a client of 700.
        if(clientHeight > size.height) {
            Dimension viewerSize = getSize();
            setSize(viewerSize.width, (viewerSize.height + clientHeight - size.height));
            viewerClient.setSize(size.width, clientHeight);
            if(sizeChangedListener != null)
                sizeChangedListener.viewerSizeChanged(getSize());
        }

        status = 4;
    }

    public void setCurPage(DSPage dsPage) {
        this.currentPage=dsPage;
    }

    boolean isAllowed(String g){
        // Only the group field this viewer was built with is refused.
        if(groupby.equals(g)){
            return false;
        }
        return true;
    }

}
