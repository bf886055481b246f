/*
 * Searches a communicator's first data stream in two ways. findNext scans page trees for objects
 * whose text matches a string and remembers where it stopped. The getDrillDownPage methods gather
 * the band sections of one group into a new DSPage. For a drill-down a base section is found
 * first; then the private compareString (base is a group header) or currentPos (any other base)
 * fills the copy, calling scanForward, scanBackward, append and desc page by page. Pages are
 * numbered from 1 to getPageNum(), and sections are addressed by their index in a page's children
 * list.
 */
package jet.datastream;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.log.JRLogger;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;

public class CommFinder {
    /**
     * Maps each search string to its FindResult so a later findNext with the same string resumes
     * after the previous match; the key is the string alone, so a later call's comm, start page
     * and flags do not select a different entry.
     */
    Hashtable resultCache = new Hashtable(5);

    private static JRLogger logger = ( JRLogger ) JRLogger.getLogger( CommFinder.class.getName() );
    
    /**
     * Runs the value's toString() through a CharBinaryFormat built from the pattern and wraps the
     * text in a DbChar, so group values are compared as formatted text against minValue and
     * maxValue.
     */
    DbValue format( Object value, String format ) {
        CharBinaryFormat charFormat = new CharBinaryFormat( format );
        DbChar dbf = new DbChar( charFormat.format( value.toString() ) );
        
        return dbf; 
    }

    /**
     * searchString 를 comp 으로 부터 찾는다.
     * @param searchString 문자열
     * @param comp 검사할 대상 문자열
     * @param substr true 이면 전체 문자열이 일치해야 하고, false 이면 부분 문자열을 찾는다.
     * @param ignoreCase true 이면 대소문자를 구별한다.
     */
    public static final boolean compareString( String searchString, String comp, boolean substr, boolean ignoreCase ) {
        // substr chooses whole-string equality (true) or containment (false); within each,
        // ignoreCase true takes the case-sensitive test and false the case-insensitive one. For
        // example, searching "ab" in "xAbc" with substr false gives true when ignoreCase is false
        // ("xabc" contains "ab") and false when it is true. Both strings must be non-null.
        boolean b = false;
        if( substr ) {
            if ( ignoreCase ) {
                b = comp.equals( searchString );
            }
            else {
                b = comp.equalsIgnoreCase( searchString );
            }
        }
        else {
            if( ignoreCase ) {
                b = comp.indexOf( searchString ) != -1;
            }
            else {
                b = comp.toLowerCase().indexOf( searchString.toLowerCase() ) != -1;
            }
        }
        return b;
    }

    /**
     * Returns the position in the page's whole children list, not a count of sections, so the
     * result can index that list directly; -1 means no equal section or a page that could not be
     * read.
     */
    private int indexOfSection( DataStream stream, int pageNum, DSSection sec ) {
        try {
            DSPage page = stream.getPage( pageNum );
            Vector children = page.getChildren();
            int count = children.size();
            JRObjectResult child = null;
            for( int i = 0; i < count; i++ ) {
                child = ( JRObjectResult ) children.elementAt( i );
                if( child instanceof DSSection ) {
                    if ( sec.equals( (DSSection) child ) ) {
                        return i;
                    }
                }
            }
        }
        catch( IOException ie ) {
        }
        return -1;
    }

    /**
     * Walks each page's object tree from the cached page to the last page and stops at the first
     * text object past the previous match that compareString accepts. The FindResult records page,
     * section count, template index and tree position. Page -1 means nothing more was found or an
     * error occurred.
     */
    public FindResult findNext( Communicator comm, String findStr, int startPage, boolean substr, boolean ignoreCase ) {
        DataStream stream = ( DataStream )comm.getDataStream( 0 );
        FindResult result = ( FindResult )resultCache.get( findStr );
        TreeIterater iter = new TreeIterater();
        // A cached result is reused only while its page is not -1, so startPage matters only for a
        // first search or after one that ran out.
        if( result == null || result.page == -1 ) {
            result = new FindResult();
            result.page = startPage;
            resultCache.put( findStr, result );
        }
        try {
            int lastPage = comm.getPageNum();
            int page = result.page;
            int sectionIndex = 0;
            int objIndex = 0;
            JRObjectResult objRes = null;
            for( ; page <= lastPage; page++ ) {
                DSPage dspage = stream.getPage( page );
                // One TreeIterater is reset onto each page, so objIndex numbers the nodes of the
                // current page only.
                iter.reset( dspage, false, false );
                objIndex = 0;
                sectionIndex = 0;
                while ( ( objRes = ( JRObjectResult ) iter.next() ) != null ) {
                    // Every node is counted, sections included, because the increment comes before
                    // the section test; currentPos uses the same numbering.
                    objIndex++;
                    // sections are counted, not searched
                    if( ( objRes.getObjectType() & 0x200 ) == 0x200 ) {
                        sectionIndex++;
                        continue;
                    }
                    // Skips nodes up to and including the last recorded match; with currentPos 7
                    // the comparison starts at node 8.
                    if( objIndex > result.currentPos ) {
                        // Only nodes whose type has the 0x100 bit are compared, using their
                        // toString() text.
                        if( ( objRes.getObjectType() & 0x100 ) == 0x100 ) {
                            String str = objRes.toString();
                            if( compareString( findStr, str, substr, ignoreCase ) ) {
                                result.page = dspage.getPageNum();
                                // sectionIndex is the number of section nodes passed on this page
                                // before the match.
                                result.section = sectionIndex;
                                result.object = objRes.getTemplateIndex();
                                // currentPos is kept after a match, so the next call with the same
                                // string resumes on this page at the following node.
                                result.currentPos = objIndex;
                                break;
                            }
                        }
                    }
                }
                // objRes is non-null only when the inner loop ended by break on a match, since a
                // finished tree leaves it null.
                if ( objRes != null ) {
                    break;
                }
                // Any later page is searched from its first node.
                result.currentPos = 0;
            }
            // No match remained, which includes a cached page beyond the last page where no page
            // was scanned; page -1 makes the next call start over at startPage.
            if ( objRes == null ) {
                result.page = -1;
                return result;
            }
        }
        catch( Exception ie ) {
            if ( logger.isErrorEnabled() ) {
                logger.error( "", ie );
            }
            result.page = -1;
            return result;
        }
        return result;
    }
    
    /**
     * Scans forward from pageNum over each page's top-level sections in three stages. It finds the
     * section with the given record and template index, then (unless minValue is null) a later
     * section whose group value text equals minValue, then a later one equal to maxValue. That
     * last section becomes the base: a group header goes to compareString, anything else to
     * currentPos, and the filled copy is returned. null means no such section or an unreadable
     * page.
     */
    private DSPage drillDownForward( Communicator comm, int pageNum, int recordIndex, short templateIndex
            , int branchIdx, String minValue, String maxValue ) {
        DataStream stream = ( DataStream )comm.getDataStream( 0 );
        DSPage copy = new DSPage( stream );
        int lastPage = comm.getPageNum();
        try {
            int seek = 0;
            boolean findSecond = false;
            // Default pattern for character group values; any DSChartPlatform panel in a section
            // replaces it with its GroupValueFormat, and the last one met in scan order stays in
            // effect.
            String valueFormat = "XXXXXXXXX...";
            
            for ( int p = pageNum ; p <= lastPage ; p++ ) {
                DSPage page = stream.getPage( p );
                Vector children = page.getChildren();
                int count = children.size();
                for ( int i = 0 ; i < count ; i++ ) {
                    JRObjectResult child = ( JRObjectResult ) children.elementAt( i );
                    if ( child instanceof DSSection ) {
                        Vector panels = ( ( DSSection ) child ).getChildren();
                        int panelCount = panels.size();
                        for ( int panelIdx = 0; panelIdx < panelCount; panelIdx++ ) {
                            Object obj = panels.elementAt( panelIdx );
                            if ( obj instanceof DSChartPlatform ) {
                                valueFormat = ( String ) ( ( DSChartPlatform ) obj ).getPropertyByName( "GroupValueFormat" ).getObject();
                            } 
                        }
                        if ( findSecond ) {
                            DbValue value = ( ( DSSection ) child ).groupValue;
                            // A missing group value is compared as the text "NULL", ignoring case,
                            // so a maxValue of "null" matches it.
                            String str = "NULL";
                            if ( value != null ) {
                                if ( value instanceof DbChar ) {
                                    value = format( value, valueFormat );
                                }
                                str = value.toString();
                            }
                            ( ( Integer ) child.getTemplate().getPropertyByName( "BranchIdx" ).getObject() ).intValue();
                            // Each section is tested against one stage only, so the maxValue match
                            // must come after the section that completed the previous stage.
                            if ( str.equalsIgnoreCase( maxValue ) ) {
                                // The group number of this matched section, not of the starting
                                // section, decides which group is collected.
                                int groupNum = child.getTemplate().getGroupNumber( child );
                                // group header
                                if ( child.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL ) {
                                    compareString( stream, p, i, value, groupNum,
                                        lastPage, copy, branchIdx );
                                }
                                else {
                                    currentPos( stream, p, i, value, groupNum, lastPage, copy, branchIdx );
                                }
                                return copy;
                            }
                        }
                        else {
                            if ( seek != 0 ) {
                                DbValue value = ( ( DSSection ) child ).groupValue;
                                String str = "NULL";
                                if ( value != null ) {
                                    if ( value instanceof DbChar ) {
                                        value = format( value, valueFormat );
                                    }
                                    str = value.toString();
                                }
                                if ( str.equalsIgnoreCase( minValue ) ) {
                                    findSecond = true;
                                }
                            }
                            else {
                                int recNum = ( ( DSSection ) child ).getRecordIndex();
                                short tempNum = child.getTemplateIndex();
                                // The first section matching both indexes moves the scan to the
                                // minValue stage, or straight to the maxValue stage when minValue
                                // is null.
                                if ( recNum == recordIndex && tempNum == templateIndex ) {
                                    seek = 1;
                                    if ( minValue == null ) {
                                        findSecond = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch ( IOException ie ) {
            if ( logger.isErrorEnabled() ) {
                logger.error( "", ie );
            }
            return null;
        }
        if ( logger.isDebugEnabled() ) {
            logger.debug( "Drilldown info\n+Maybe surpress group header/footer" );
        }
        return null;
    }
    /**
     * Same three-stage search as drillDownForward, but walking from pageNum down to page 1 and
     * from each page's last child to its first, so minValue and maxValue must occur before the
     * starting section; the helpers still collect the group in both directions.
     */
    private DSPage addElement( Communicator comm, int pageNum, int recordIndex, short templateIndex, int branchIdx, String minValue, String maxValue )
    {
        DataStream stream = ( DataStream )comm.getDataStream( 0 );
        DSPage copy = new DSPage( stream );
        int lastPage = comm.getPageNum();
        try {
            int seek = 0;
            boolean findSecond = false;
            String valueFormat = "XXXXXXXXX...";
            
            for ( int p = pageNum ; p > 0 ; p-- ) {
                DSPage page = stream.getPage( p );
                Vector children = page.getChildren();
                for ( int i = children.size() - 1 ; i >= 0 ; i-- ) {
                    JRObjectResult child = ( JRObjectResult ) children.elementAt( i );
                    if ( child instanceof DSSection ) {
                        Vector panels = ( ( DSSection ) child ).getChildren();
                        int count = panels.size();
                        for ( int panelIdx = 0; panelIdx < count; panelIdx++ ) {
                            Object obj = panels.elementAt( panelIdx );
                            if ( obj instanceof DSChartPlatform ) {
                                valueFormat = ( String ) ( ( DSChartPlatform ) obj ).getPropertyByName( "GroupValueFormat" ).getObject();
                            } 
                        }
                        if ( findSecond ) {
                            DbValue value = ( ( DSSection ) child ).groupValue;
                            String str = "NULL";
                            if ( value != null ) {
                                if ( value instanceof DbChar ) {
                                    value = format( value, valueFormat );
                                }
                                str = value.toString();
                            }
                            ( ( Integer ) child.getTemplate().getPropertyByName( "BranchIdx" ).getObject() ).intValue();
                            if ( str.equalsIgnoreCase( maxValue ) ) {
                                int groupNum = child.getTemplate().getGroupNumber( child );
                                // group header
                                if ( child.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL ) {
                                    compareString( stream, p, i, value, groupNum,
                                        lastPage, copy, branchIdx );
                                }
                                else {
                                    currentPos( stream, p, i, value, groupNum, lastPage, copy, branchIdx );
                                }
                                return copy;
                            }
                        }
                        else {
                            if ( seek != 0 ) {
                                DbValue value = ( ( DSSection ) child ).groupValue;
                                String str = "NULL";
                                if ( value != null ) {
                                    if ( value instanceof DbChar ) {
                                        value = format( value, valueFormat );
                                    }
                                    str = value.toString();
                                }
                                if ( str.equalsIgnoreCase( minValue ) ) {
                                    findSecond = true;
                                }
                            }
                            else {
                                int recNum = ( ( DSSection ) child ).getRecordIndex();
                                short tempNum = child.getTemplateIndex();
                                if ( recNum == recordIndex && tempNum == templateIndex ) {
                                    seek = 1;
                                    if ( minValue == null ) {
                                        findSecond = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch ( IOException ie ) {
            if ( logger.isErrorEnabled() ) {
                logger.error( "", ie );
            }
            return null;
        }
        if ( logger.isDebugEnabled() ) {
            logger.debug( "Drilldown info\nMaybe surpress group header/footer" );
        }
        return null;
    }

    /**
     * Walks forward from offset, collecting footers of groupNumber whose BranchIdx equals
     * branchIdx. Returns true at the first other band that passes the filter, or false when the
     * page ends so the caller reads the next page. From currentPos the offset is the base section
     * itself: a base footer of the current group is taken first, and any other base type ends the
     * walk at once.
     */
    private boolean append( int offset, DSPage page, Vector appened, int groupNumber, int branchIdx ) {
        boolean finished = false;
        Vector children = page.getChildren();
        int count = children.size();
        for ( int i = offset ; i < count ; i++ ) {
            JRObjectResult child = ( JRObjectResult ) children.elementAt( i );
            int type = child.getObjectType();
            // panels other than page and report headers/footers
            if ( ( type & 0x200 ) == 0x200 
                      && type != DSTemplatible.PAGE_HEADER_PANEL && type != DSTemplatible.PAGE_FOOTER_PANEL
                      && type != DSTemplatible.REPORT_HEADER_PANEL && type != DSTemplatible.REPORT_FOOTER_PANEL ) {
                int idx = ( ( Integer ) child.getTemplate().getPropertyByName( "BranchIdx" ).getObject() ).intValue();
                // group footer
                if ( type == DSTemplatible.GROUP_FOOTER_PANEL ) {
                    // A footer of another group number ends the run even when its branch would
                    // match.
                    if ( child.getTemplate().getGroupNumber( child ) != groupNumber ) {
                        return true;
                    }
                    // A footer of this group in another branch is skipped without ending the walk.
                    if ( idx == branchIdx ) {
                        appened.addElement( child );
                    }
                }
                else {
                    return true;
                }
            }
        }
        return finished;
    }
    /**
     * 보고내용중 주어진 라인(pageNumber)부터 역순으로 searchString를 찾는다.
     * 아직 구현되지 않았다.
     */
    public FindResult findPrev( Communicator comm, String findString, int pageNumber,
                                boolean substr, boolean ignoreCase )
    {
        throw new RuntimeException( "Unimpleted method" );
    }

    /**
     * Walks forward from offset adding each band section (page and report bands aside) whose
     * BranchIdx equals branchIdx, and decides where the group ends. found carries across pages and
     * records that a footer of this group was passed. With groupNumber 2, details and group-3
     * bands are kept and a group-2 footer sets found; the next group-2 header then removes itself
     * and stops the scan. A true result with found false tells compareString to stop.
     */
    private boolean scanForward( int offset, DbValue groupValue, int groupNumber, DSPage page, Vector appended, Switcher found, int branchIdx ) {
        boolean finished = false;
        Vector children = page.getChildren();
        int count = children.size();
        for ( int i = offset ; i < count ; i++ ) {
            JRObjectResult child = ( JRObjectResult ) children.elementAt( i );
            int type = child.getObjectType();
            // panels other than page and report headers/footers
            if ( ( type & 0x200 ) == 0x200 
                     && type != DSTemplatible.PAGE_HEADER_PANEL && type != DSTemplatible.PAGE_FOOTER_PANEL
                     && type != DSTemplatible.REPORT_HEADER_PANEL && type != DSTemplatible.REPORT_FOOTER_PANEL ) {
                 Integer idx = ( Integer ) child.getTemplate().getPropertyByName( "BranchIdx" ).getObject();
                 if ( idx.intValue() == branchIdx ) {
                     appended.addElement( child );
                 }
                 // group header or group footer
                 if ( type == DSTemplatible.GROUP_HEADER_PANEL || type == DSTemplatible.GROUP_FOOTER_PANEL ) {
                     int curGroup = child.getTemplate().getGroupNumber( child );
                     // Headers and footers with a larger group number sit inside the current group
                     // and are only collected.
                     if ( curGroup <= groupNumber ) {
                         finished = true;
                         if ( type == DSTemplatible.GROUP_HEADER_PANEL ) {
                             DbValue value = ( ( DSSection ) child ).groupValue;
                             // A header at this level or a smaller group number continues the
                             // group only if both values exist, their SQL types agree when both
                             // descriptors are present, they are equal and no footer has been
                             // passed yet.
                             if ( groupValue == null || value == null
                                     || groupValue.desc != null && value.desc != null
                                        && groupValue.desc.getSqlType() != value.desc.getSqlType()
                                     || !groupValue.equals( value ) || found.getValue() ) {
                                 if ( idx.intValue() == branchIdx ) {
                                     appended.removeElement( child );
                                 }
                                 found.setValue( false );
                                 return true;
                             }
                             // finished is cleared so the end of this page does not stop the
                             // caller while the group continues.
                             finished = false;
                         }
                         else {
                             // A footer with a smaller group number ends the group and is removed
                             // again; a footer of this group stays and sets found.
                             if ( curGroup != groupNumber ) {
                                 if ( idx.intValue() == branchIdx ) {
                                     appended.removeElement( child );
                                 }
                                 found.setValue( false );
                                 return true;
                             }
                             if ( !found.getValue() ) {
                                 found.setValue( true );
                             }
                         }
                     }
                 }
            }
        }
        return finished;
    }
    
    /**
     * Gives a readable name for a panel type code, or the numeric code for unknown types.
     */
    private String dump( int type ) {
        String message = null;
        switch ( type ) {
            case DSTemplatible.REPORT_HEADER_PANEL : 
                message = "report header panel"; 
                break;
            case DSTemplatible.PAGE_HEADER_PANEL: 
                message = "page header panel"; 
                break;
            case DSTemplatible.GROUP_HEADER_PANEL: 
                message = "group header panel"; 
                break;
            case DSTemplatible.REPORT_FOOTER_PANEL: 
                message = "report footer panel"; 
                break;
            case DSTemplatible.PAGE_FOOTER_PANEL: 
                message = "page footer panel"; 
                break;
            case DSTemplatible.GROUP_FOOTER_PANEL: 
                message = "group footer panel"; 
                break;
            case DSTemplatible.DETAIL_PANEL: 
                message = "detail panel"; 
                break;
            default: 
                message = "error type:" + type; 
                break;
        }
        return message;
    }

    /**
     * Mirrors scanForward toward the report start, inserting sections at the front of appended so
     * the list stays in page order. A footer at this level or a smaller group number continues
     * only with an equal non-null group value and found still false. A header of this group sets
     * found so the next boundary stops the scan. No SQL type comparison is made, and an offset of
     * -1 means the page's last child.
     */
    private boolean scanBackward( int offset, DbValue groupValue, int groupNumber, DSPage page, Vector appended, Switcher found, int branchIdx ) {
        boolean finished = false;
        Vector children = page.getChildren();
        if(offset == -1){ 
            offset =children.size()-1 ;            
        }
        for ( int i = offset; i >= 0 ; i-- ) {
            JRObjectResult child = ( JRObjectResult ) children.elementAt( i );
            int type = child.getObjectType();
            // panels other than page and report headers/footers
            if ( ( type & 0x200 ) == 0x200 
                      && type != DSTemplatible.PAGE_HEADER_PANEL && type != DSTemplatible.PAGE_FOOTER_PANEL
                      && type != DSTemplatible.REPORT_HEADER_PANEL && type != DSTemplatible.REPORT_FOOTER_PANEL ) {
                Integer idx = ( Integer ) child.getTemplate().getPropertyByName( "BranchIdx" ).getObject();
                if ( idx.intValue() == branchIdx ) {
                    appended.insertElementAt( child, 0 );
                }
                // group header or group footer
                if ( type == DSTemplatible.GROUP_HEADER_PANEL || type == DSTemplatible.GROUP_FOOTER_PANEL ) {
                    int curGroup = child.getTemplate().getGroupNumber( child );
                    if ( curGroup <= groupNumber ) {
                        finished = true;
                        if ( type == DSTemplatible.GROUP_FOOTER_PANEL ) {
                            DbValue value = ( ( DSSection ) child ).groupValue;
                            if ( groupValue == null || value == null || !groupValue.equals( value ) || found.getValue() ) {
                                if ( idx.intValue() == branchIdx ) {
                                    appended.removeElement( child );
                                }
                                found.setValue( false );
                                return true;
                            }
                            finished = false;
                        }
                        else {
                            // A header with a smaller group number ends the scan and is removed; a
                            // header of this group is kept as the group's start.
                            if ( curGroup != groupNumber ) {
                                if ( idx.intValue() == branchIdx ) {
                                    appended.removeElement( child );
                                }
                                found.setValue( false );
                                return true;
                            }
                            if ( !found.getValue() ) {
                                found.setValue( true );
                            }
                        }
                    }
                }
            }
        }
        return finished;
    }
    /**
     * 주어진 라인(pageNumber)의 객체에 대한 드릴다운 결과 페이지를 리턴한다.
     * @return
     * 		DrillDown Page
     */
    public DSPage getDrillDownPage(
    		Communicator comm, int searchBy,
    		int pageNumber, int recordIndex, short templateIndex, 
    		int branchIdx, int drillLevel, String minValue, String maxValue ) {
        
        // Drill-down runs only for the main communicator selected by searchBy; any other returns
        // null.
        if ( !comm.isMain( searchBy ) ) {
            return null;
        }
        
        // Header levels search forward from the starting section and footer levels backward; any
        // other drillLevel yields null.
        switch ( drillLevel ) {
        case DSTemplatible.REPORT_HEADER_PANEL : 
        case DSTemplatible.GROUP_HEADER_PANEL : 
        	return drillDownForward(comm, pageNumber, recordIndex, templateIndex, branchIdx, minValue, maxValue);
        case DSTemplatible.REPORT_FOOTER_PANEL : 
        case DSTemplatible.GROUP_FOOTER_PANEL : 
        	return addElement(comm, pageNumber, recordIndex, templateIndex, branchIdx, minValue, maxValue);
        }
        
        return null;
        
    }
    /**
     * 주어진 라인(pageNumber)의 객체에 대한 드릴다운 결과 페이지를 리턴한다.
     * @return
     * 		DrillDown Page
     */
    public DSPage getDrillDownPage( Communicator comm, int searchBy, int pageNumber, int recordIndex, short templateIndex, int branchIdx ) {

        
        if(comm.isMain( searchBy ))
        {
            
            DataStream stream = ( DataStream )comm.getDataStream( 0 );
	        DSPage copy = new DSPage( stream );
	        DbValue groupValue = null;
            DSSection baseSec = debug( stream, pageNumber, recordIndex, templateIndex );
            // When no base section was found, the NullPointerException is caught and groupValue
            // stays null.
            try {
                groupValue = baseSec.groupValue;
            }
            catch ( NullPointerException ne ) {
                
            }
    
            // Without a base section the empty copy is returned, not null.
            if( baseSec != null ) {
                int page = pageNumber;
                // The index is into the page's children list, the numbering the helpers take as
                // offset.
                int sectionIndex = indexOfSection( stream, page, baseSec );
                int currentGroup = baseSec.getTemplate().getGroupNumber( baseSec );
    
                // group header
                if( baseSec.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL ) {
                    compareString( stream, pageNumber, sectionIndex, groupValue, currentGroup,
                            comm.getPageNum(), copy, branchIdx );
                }
                else {
                    currentPos( stream, pageNumber, sectionIndex, groupValue, currentGroup, 
                            comm.getPageNum(), copy, branchIdx );
                }
            }
            return copy;
        }
        else
            return null;
    }

    /**
     * Collects a group whose base section, at sectionIndex on pageNumber, is a group header. desc
     * first gathers the header run ending at the base, going back through earlier pages while a
     * page yields no boundary. scanForward then gathers the group body from the next section on,
     * page after page, until it reports a boundary with found false. A read error ends collection
     * and keeps what was gathered.
     */
    private void compareString(
            DataStream stream, int pageNumber, int sectionIndex, DbValue groupValue, int currentGroup,
            int lastPage, DSPage copy, int branchIdx ) {
        Vector children = copy.getChildren();
        try {
            DSPage base = stream.getPage( pageNumber );
            // for current section page and find backward 
            if ( !desc( sectionIndex, base, children, currentGroup ) && pageNumber != 1 ) {
                for ( int p = pageNumber - 1 ; p > 0 ; p-- ) {
                    DSPage page = stream.getPage( p );
                    if ( desc( -1, page, children, currentGroup ) ) {
                        break;
                    }
                }
            }

			// One Switcher is shared by all scanForward calls, so a footer seen on one page still
			// ends the group at a header on a later page.
			Switcher found = new Switcher(false);
            // The base page's scan can return true with found set, meaning a footer of the group
            // was just passed, so later pages are still read until the next boundary.
            if ( !scanForward( sectionIndex + 1, groupValue, currentGroup, base, children, found, branchIdx ) 
                     || found.getValue() ) {
                for ( int p = pageNumber + 1 ; p <= lastPage ; p++ ) {
                    DSPage page = stream.getPage( p );
                    if ( scanForward( 0, groupValue, currentGroup, page, children, found, branchIdx )
                            && !found.getValue() ) {
                        break;
                    }
                }
            }
        }
        catch ( IOException e ) {
        }
    }
    
    /**
     * Collects a group around a base section that is not a group header. append first gathers this
     * group's footers from the base onward across pages. scanBackward then gathers the body and
     * its header from the section before the base back through earlier pages, inserting at the
     * front so copy keeps page order.
     */
    private void currentPos( 
            DataStream stream, int pageNumber, int sectionIndex, DbValue groupValue, int currentGroup,
            int lastPage, DSPage copy, int branchIdx ) {
        Vector children = copy.getChildren();
        try {
            DSPage base = stream.getPage( pageNumber );
            
            if ( !append( sectionIndex, base, children, currentGroup, branchIdx ) ) {
                for ( int p = pageNumber + 1 ; p <= lastPage ; p++ ) {
                    DSPage page = stream.getPage( p );
                    if ( append( 0, page, children, currentGroup, branchIdx ) ) {
                        break;
                    }
                }
            }
            // for current section page and find backward 
            Switcher found = new Switcher(false);
            // sectionIndex 0 is tested first because passing -1 would make scanBackward start at
            // the base page's last child; with nothing before the base on its page, the scan
            // starts on the previous page.
            if ( sectionIndex == 0
                     || !scanBackward( sectionIndex - 1, groupValue, currentGroup, base, children, found, branchIdx ) 
                     || found.getValue() ) {
                for ( int p = pageNumber - 1 ; p > 0 ; p-- ) {
                    DSPage page = stream.getPage( p );
                    if ( scanBackward( -1, groupValue, currentGroup, page, children, found, branchIdx ) 
                                && !found.getValue() ) {
                        break;
                    }
                }
            }
        }
        catch ( IOException e ) {
        }
    }
    
    /**
     * Returns the section on pageNumber matching both indexes; because the loop does not stop, the
     * last match in the page wins. null if none matches or the page cannot be read.
     */
    private DSSection debug( 
            DataStream stream, int pageNumber, int recordIndex, short templateIndex ) {
        DSSection baseSec = null;
        try {
	        DSPage base = stream.getPage( pageNumber );
	        Vector children = base.getChildren();
	        int count = children.size();
	        for ( int i = 0 ; i < count ; i++ ) {
	            JRObjectResult child = ( JRObjectResult ) children.elementAt( i );
	            if ( child instanceof DSSection ) {
	                int recNum = ( ( DSSection ) child ).getRecordIndex();
	                short tempNum = child.getTemplateIndex();
	                if ( recNum == recordIndex && tempNum == templateIndex ) {
	                    baseSec = ( DSSection ) child;
	                }
	            }
	        }
        }
        catch( IOException ie ) {
            return baseSec;
        }
        
        return baseSec;
    }
    
    /**
     * Walks backward from offset (-1 meaning the page's last child), inserting each group header
     * of currentGroup at the front of appended. Returns true at the first band of another kind or
     * group, or false at the page start so the caller tries the previous page. Page and report
     * bands and non-band objects are passed over, and no BranchIdx filter applies.
     */
    private boolean desc( int offset, DSPage page, Vector appened, int currentGroup ) {
        boolean finished = false;
        Vector children = page.getChildren();
        if(offset == -1) {
            offset = children.size()-1 ;
        }
        for ( int i = offset ; i >= 0 ; i-- ) {
            JRObjectResult child = ( JRObjectResult ) children.elementAt( i );
            int type = child.getObjectType();
            // panels other than page and report headers/footers
            if ( ( type & 0x200 ) == 0x200 
                      && type != DSTemplatible.PAGE_HEADER_PANEL && type != DSTemplatible.PAGE_FOOTER_PANEL
                      && type != DSTemplatible.REPORT_HEADER_PANEL && type != DSTemplatible.REPORT_FOOTER_PANEL ) {
                // group header
                if ( type == DSTemplatible.GROUP_HEADER_PANEL ) {
                    if ( child.getTemplate().getGroupNumber( child ) != currentGroup ) {
                        return true;
                    }
                    // Called with the base section's own index, the base header is the first one
                    // inserted.
                    appened.insertElementAt( child, 0 );
                }
                else {
                    return true;
                }
            }
        }
        return finished;
    }
}
