/*
 * Reads a security description from XML into user, role and group objects, acting as a SAX handler
 * whose callbacks are forwarded to a small state machine. Each start tag named user, group or role
 * is turned into a BaseUserImpl, BaseGroupImpl or BaseRoleImpl built from its attributes, with
 * comma-separated attributes split into single names. Each object is stored in a Hashtable keyed
 * by its name unless that name is already there. The current State object decides which tags are
 * accepted and returns the state for the next event; an unexpected tag aborts the parse with a
 * SAXException. After parsing finishes, ReaderInputStream or ReaderFile copies the three tables
 * into the public vectors that getUsersAndRoles hands out.
 */
package jet.cs.secinfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects results in instance fields, so the public vectors stay empty until ReaderInputStream or
 * ReaderFile has run on this instance.
 */
public class SecInfoXMLReader extends DefaultHandler
{
   /**
    * Receives one BaseUserImpl per distinct username after a parse; the order follows the
    * Hashtable enumeration of userMap, not the order of the elements in the document.
    */
   public Vector users = new Vector(); 
   /**
    * Receives one BaseRoleImpl per distinct rolename after a parse, in Hashtable enumeration
    * order.
    */
   public Vector roles= new Vector();
   /**
    * Receives one BaseGroupImpl per distinct groupname after a parse, in Hashtable enumeration
    * order.
    */
   public Vector groups = new Vector();
   //=========================================================================
   interface State
   {
      /**
       * Each callback returns the state that will receive the next SAX event; returning this keeps
       * the current state, and the outer handler stores whatever is returned in its state field.
       */
      public State startElement(String tagname, Attributes att) throws org.xml.sax.SAXException;
      public State endElement(String tagname) throws org.xml.sax.SAXException;
      public State characters(char[] ch, int start, int length) throws org.xml.sax.SAXException;
   }
   
   //=========================================================================
  
   class StateImpl implements State
   {
      public StateImpl()
      {
      }

      /**
       * Default that ignores the start tag and stays put; every concrete state below replaces it
       * with its own tag checks.
       */
      public State startElement(String tagname, Attributes att) throws org.xml.sax.SAXException
      {
         return this;
      }

      /**
       * Default that ignores the end tag; every concrete state below overrides it.
       */
      public State endElement(String tagname) throws org.xml.sax.SAXException
      {
         return this;
      }

      /**
       * No concrete state overrides this, so all text between tags is discarded and every value
       * comes from attributes only.
       */
      public State characters(char[] ch, int start, int length) throws org.xml.sax.SAXException
      {
         return this;
      }
   }
   
   //=========================================================================
   protected final State rootTag = new RootTag();
   
  /**
   * Initial state, reached only through the state field's starting value; no callback anywhere
   * returns rootTag, so once an entry tag is seen the parse never comes back here.
   */
  class RootTag extends StateImpl implements State
   {
      /**
       * Tag names are compared case-sensitively here; the wrapper jreport-users keeps the root
       * state, user, group and role create an entry and switch state, and any other name throws,
       * which ends the whole parse.
       */
      public State startElement(String tagname, Attributes att) throws org.xml.sax.SAXException
      {
          if (tagname.equals("jreport-users")) return this;
          else if (tagname.equals("user")) 
          {
              

            // getValue returns null for an absent attribute; both list attributes go to
            // splitCommaList, which cannot take null, so a user element needs parentroles and
            // parentgroups even when they are empty strings.
            String userName = att.getValue("username");
            String emailAddress = att.getValue("email");
            String reftoparentR = att.getValue("parentroles");
            String reftoparentG = att.getValue("parentgroups");

            // The object is fully built before the duplicate check below, so a repeated username
            // still costs the work but its data is thrown away.
            BaseUserImpl buits = new BaseUserImpl();
            buits.setName(userName);
            buits.setEmail(emailAddress);
            // Names are added exactly as split, without trimming, so parentroles="admin, sales"
            // gives the roles "admin" and " sales".
            Vector vr = splitCommaList(reftoparentR);
            for (int i = 0; i < vr.size(); i++)
            {
               buits.addParentRole((String) vr.elementAt(i));
            }
            Vector vg = splitCommaList(reftoparentG);
            for (int i = 0; i < vg.size(); i++)
            {
               buits.addGroup((String) vg.elementAt(i));
            }
            // Hashtable rejects null keys, so a user element without a username attribute fails
            // here with a NullPointerException; with two users named alice, the first one read is
            // the one stored.
            if (userMap.containsKey(userName))
            {
               // duplicate user, the first one is kept
            }
            else
               userMap.put(userName, buits);
             
            // From here on userTag handles all events, whichever element comes next.
            return userTag;
          }
          else if (tagname.equals("group")) 
          {
                // A group carries four comma lists; all four attributes are split, so each must be
                // present for the same null reason as on users.
                String groupname = att.getValue("groupname");
    
                String reftoparent= att.getValue("parentgroups");
                String grefsub   = att.getValue("subgroups");
                String rolerefsub= att.getValue("subroles");
                String userrefsub= att.getValue("subusers");
               
               // Parent groups, subgroups, roles and users are added in that order, each list in
               // the order written in the attribute.
               BaseGroupImpl bgi = new BaseGroupImpl();
               bgi.setName(groupname);
               
                Vector vr = splitCommaList(reftoparent);
                
                for (int i = 0; i < vr.size(); i++)
                {
                  bgi.addParentGroup( (String) vr.elementAt(i));
              
                }
                
                vr = splitCommaList(grefsub);
                for (int i = 0; i < vr.size(); i++)
                {
                  bgi.addSubGroup( (String) vr.elementAt(i));
                }
                vr = splitCommaList(rolerefsub);
                for (int i = 0; i < vr.size(); i++)
                {
                  bgi.addRole( (String) vr.elementAt(i));
                }
                vr = splitCommaList(userrefsub);
                for (int i = 0; i < vr.size(); i++)
                {
                  bgi.addUser( (String) vr.elementAt(i));
                }
    
                // First group with a given groupname wins; later ones with the same name are built
                // and dropped.
                if (groupMap.containsKey(groupname))
                {
                  // duplicate group, the first one is kept
                }
                else
                  groupMap.put(groupname, bgi);
             
             // The next event, whether a child tag or the group's own end tag, is handled by
             // groupTag.
             return groupTag;
          }
          else if (tagname.equals("role")) 
          {
            //parsing role
            String rolename = att.getValue("rolename");
            
            // A role has four list attributes: parent roles, sub roles, parent groups and sub
            // users, all of which must be present because each is split.
            String reftoparentR = att.getValue("parentroles");
    
            String refsubR = att.getValue("subroles");
    
            String reftoparentG = att.getValue("parentgroups");
    
            String usersubref   = att.getValue("subusers");
    
           // The lists are applied in the order parent roles, sub roles, groups, sub users; each
           // split item becomes one add call.
           BaseRoleImpl bri = new BaseRoleImpl();
           bri.setName(rolename);
            Vector vr = splitCommaList(reftoparentR);
            
            for (int i = 0; i < vr.size(); i++)
            {
              bri.addParentRole( (String) vr.elementAt(i));
            }
            
            vr = splitCommaList(refsubR);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addSubRole( (String) vr.elementAt(i));
            }
            vr = splitCommaList(reftoparentG);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addGroup( (String) vr.elementAt(i));
            }
            vr = splitCommaList(usersubref);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addSubUser( (String) vr.elementAt(i));
            }
    
            // Duplicate rolenames keep the role read first; roleMap, like the other maps, is keyed
            // by the raw attribute value, so "Admin" and "admin" are different roles.
            if (roleMap.containsKey(rolename))
            {
              //There is duplication of role
            }
            else
              roleMap.put(rolename, bri);
              
          // Switches to roleTag for the rest of the document unless another entry tag moves it.
          return roleTag;
          }
          else throw new org.xml.sax.SAXException("Exception at begin tag " + "jreport-users");
      }
      
       public RootTag()
      {
      }

      /**
       * Reached only when the wrapper closes before any entry was opened, since every entry start
       * tag leaves this state; the name is compared ignoring case, unlike the start tags.
       */
      public State endElement(String tagname) throws org.xml.sax.SAXException
      {
         if (tagname.equalsIgnoreCase("jreport-users")) return this;
         throw new org.xml.sax.SAXException("Exception at end tag " + "jreport-users");
      }
   }
   
   /**
    * Shared single instance; every state returns this same object, so no per-element data lives in
    * the states themselves.
    */
   protected final State userTag = new UserTag();
   
  /**
   * Current state after a user start or end tag; its start handler accepts the three entry tags
   * but not jreport-users, so a wrapper can be opened only from the root state.
   */
  class UserTag extends StateImpl implements State
   {
      /**
       * Parses entries exactly like RootTag; since only the tag name picks the next state, users,
       * groups and roles may follow one another in any order or even be nested.
       */
      public State startElement(String tagname, Attributes att) throws org.xml.sax.SAXException
      {
          if (tagname.equals("user"))
          {
            String userName = att.getValue("username");
            String emailAddress = att.getValue("email");
            String reftoparentR = att.getValue("parentroles");
            String reftoparentG = att.getValue("parentgroups");
    
            BaseUserImpl buits = new BaseUserImpl();
            buits.setName(userName);
            buits.setEmail(emailAddress);
           
            Vector vr = splitCommaList(reftoparentR);
            for (int i = 0; i < vr.size(); i++)
            {
               buits.addParentRole((String) vr.elementAt(i));
            }
            Vector vg = splitCommaList(reftoparentG);
            for (int i = 0; i < vg.size(); i++)
            {
               buits.addGroup((String) vg.elementAt(i));
            }
           
             
            if (userMap.containsKey(userName))
            {
               // duplicate user, the first one is kept
            }
            else
               userMap.put(userName, buits);
              
            // Another user keeps this same state.
            return userTag;
          }
          else if (tagname.equals("group")) 
          {
             String groupname = att.getValue("groupname");
           
             String reftoparent= att.getValue("parentgroups");
             String grefsub   = att.getValue("subgroups");
             String rolerefsub= att.getValue("subroles");
             String userrefsub= att.getValue("subusers");
            
            BaseGroupImpl bgi = new BaseGroupImpl();
            bgi.setName(groupname);
            
             Vector vr = splitCommaList(reftoparent);
             
             for (int i = 0; i < vr.size(); i++)
             {
               bgi.addParentGroup( (String) vr.elementAt(i));
           
             }
             
             vr = splitCommaList(grefsub);
             for (int i = 0; i < vr.size(); i++)
             {
               bgi.addSubGroup( (String) vr.elementAt(i));
             }
             vr = splitCommaList(rolerefsub);
             for (int i = 0; i < vr.size(); i++)
             {
               bgi.addRole( (String) vr.elementAt(i));
             }
             vr = splitCommaList(userrefsub);
             for (int i = 0; i < vr.size(); i++)
             {
               bgi.addUser( (String) vr.elementAt(i));
             }
 
             if (groupMap.containsKey(groupname))
             {
               // duplicate group, the first one is kept
             }
             else
               groupMap.put(groupname, bgi);
              
             // A group start moves to groupTag even when it appears inside a user element.
             return groupTag;
           }
          else if (tagname.equals("role")) 
          {
            //parsing role
            String rolename = att.getValue("rolename");
            
            String reftoparentR = att.getValue("parentroles");
    
            String refsubR = att.getValue("subroles");
    
            String reftoparentG = att.getValue("parentgroups");
    
            String usersubref   = att.getValue("subusers");
        
           BaseRoleImpl bri = new BaseRoleImpl();
           bri.setName(rolename);
            Vector vr = splitCommaList(reftoparentR);
            
            for (int i = 0; i < vr.size(); i++)
            {
              bri.addParentRole( (String) vr.elementAt(i));
    
            }
            
            vr = splitCommaList(refsubR);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addSubRole( (String) vr.elementAt(i));
            }
            vr = splitCommaList(reftoparentG);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addGroup( (String) vr.elementAt(i));
            }
            vr = splitCommaList(usersubref);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addSubUser( (String) vr.elementAt(i));
            }
 
            if (roleMap.containsKey(rolename))
            {
              //There is duplication of role
            }
            else
              roleMap.put(rolename, bri);
 
            // A role start moves to roleTag from here as well.
            return roleTag;
          }
          else throw new org.xml.sax.SAXException("Exception at begin tag " + "role");
      }
      
       public UserTag()
      {
      }

      /**
       * Ignores which element is actually closing; the name of the end tag alone picks the next
       * state, e.g. </role> inside a user still yields roleTag, and </jreport-users> keeps the
       * current one. The exception text names a fixed tag, not the one that failed.
       */
      public State endElement(String tagname) throws org.xml.sax.SAXException
      {
         if(tagname.equalsIgnoreCase("user")) 
           return userTag;
         else if (tagname.equalsIgnoreCase("role"))
           return roleTag;
         else if (tagname.equalsIgnoreCase("group"))
           return groupTag;
         else if (tagname.equalsIgnoreCase("jreport-users")) 
           return this;
         throw new org.xml.sax.SAXException("Exception at end tag " + "user");
         
        }
     
      
   }
   /**
    * Single role state instance, shared like userTag and groupTag.
    */
   protected final State roleTag = new RoleTag();

  /**
   * Current state after a role start or end tag; behaves the same as UserTag apart from being a
   * distinct object.
   */
  class RoleTag extends StateImpl implements State
   {
      /**
       * Same three entry parsers as the other states; a new role start keeps roleTag, a user or
       * group start moves to the matching state.
       */
      public State startElement(String tagname, Attributes att) throws org.xml.sax.SAXException
      {
           if (tagname.equals("user"))
           {
            String userName = att.getValue("username");
            String emailAddress = att.getValue("email");
            String reftoparentR = att.getValue("parentroles");
            String reftoparentG = att.getValue("parentgroups");
    
            BaseUserImpl buits = new BaseUserImpl();
            buits.setName(userName);
            buits.setEmail(emailAddress);
          
            Vector vr = splitCommaList(reftoparentR);
            for (int i = 0; i < vr.size(); i++)
            {
               buits.addParentRole((String) vr.elementAt(i));
            }
            Vector vg = splitCommaList(reftoparentG);
            for (int i = 0; i < vg.size(); i++)
            {
               buits.addGroup((String) vg.elementAt(i));
            }
        
            if (userMap.containsKey(userName))
            {
               // duplicate user, the first one is kept
            }
            else
               userMap.put(userName, buits);
               
            // A user start moves to userTag from here.
            return userTag;
          }
           else if (tagname.equals("group")) 
          {
                String groupname = att.getValue("groupname");
     
                String reftoparent= att.getValue("parentgroups");
                String grefsub   = att.getValue("subgroups");
                String rolerefsub= att.getValue("subroles");
                String userrefsub= att.getValue("subusers");
               
               BaseGroupImpl bgi = new BaseGroupImpl();
               bgi.setName(groupname);
               
                Vector vr = splitCommaList(reftoparent);
                
                for (int i = 0; i < vr.size(); i++)
                {
                  bgi.addParentGroup( (String) vr.elementAt(i));
              
                }
                
                vr = splitCommaList(grefsub);
                for (int i = 0; i < vr.size(); i++)
                {
                  bgi.addSubGroup( (String) vr.elementAt(i));
                }
                vr = splitCommaList(rolerefsub);
                for (int i = 0; i < vr.size(); i++)
                {
                  bgi.addRole( (String) vr.elementAt(i));
                }
                vr = splitCommaList(userrefsub);
                for (int i = 0; i < vr.size(); i++)
                {
                  bgi.addUser( (String) vr.elementAt(i));
                }
    
                if (groupMap.containsKey(groupname))
                {
                  // duplicate group, the first one is kept
                }
                else
                  groupMap.put(groupname, bgi);
              
                // A group start moves to groupTag from here.
                return groupTag;
           }
           else if (tagname.equals("role")) 
          {
            //parsing role
            String rolename = att.getValue("rolename");
            
            String reftoparentR = att.getValue("parentroles");
    
            String refsubR = att.getValue("subroles");
    
            String reftoparentG = att.getValue("parentgroups");
    
            String usersubref   = att.getValue("subusers");
            
             BaseRoleImpl bri = new BaseRoleImpl();
           bri.setName(rolename);
            Vector vr = splitCommaList(reftoparentR);
            
            for (int i = 0; i < vr.size(); i++)
            {
              bri.addParentRole( (String) vr.elementAt(i));
    
            }
            
            vr = splitCommaList(refsubR);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addSubRole( (String) vr.elementAt(i));
            }
            vr = splitCommaList(reftoparentG);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addGroup( (String) vr.elementAt(i));
            }
            vr = splitCommaList(usersubref);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addSubUser( (String) vr.elementAt(i));
            }

         if (roleMap.containsKey(rolename))
          {
            //There is duplication of role
          }
          else
            roleMap.put(rolename, bri);
            
          // Another role stays in this state.
          return roleTag;
          }
          else throw new org.xml.sax.SAXException("Exception at begin tag " + "role");
      }
      
       public RoleTag()
      {
      }

      /**
       * End tags are matched ignoring case and mapped by name alone, the same table as in UserTag
       * and GroupTag.
       */
      public State endElement(String tagname) throws org.xml.sax.SAXException
      {
         if (tagname.equalsIgnoreCase("role")) 
          return roleTag;
         else if (tagname.equalsIgnoreCase("user"))
          return userTag;
         else if (tagname.equalsIgnoreCase("group"))
          return groupTag;
         else if (tagname.equalsIgnoreCase("jreport-users"))
           return this;
         throw new org.xml.sax.SAXException("Exception at end tag " + "user");
      }
      
   }
   //=========================================================================
   protected final State groupTag = new GroupTag();

  /**
   * Current state after a group start or end tag; accepts the same start and end tags as UserTag
   * and RoleTag.
   */
  class GroupTag extends StateImpl implements State
   {

      /**
       * Entry tags after a group are parsed here the same way as in the other states.
       */
      public State startElement(String tagname, Attributes att) throws org.xml.sax.SAXException
      {
         if (tagname.equals("user"))
         {
            String userName = att.getValue("username");
            String emailAddress = att.getValue("email");
            String reftoparentR = att.getValue("parentroles");
            String reftoparentG = att.getValue("parentgroups");
    
            BaseUserImpl buits = new BaseUserImpl();
            buits.setName(userName);
            buits.setEmail(emailAddress);
            
            Vector vr = splitCommaList(reftoparentR);
            for (int i = 0; i < vr.size(); i++)
            {
               buits.addParentRole((String) vr.elementAt(i));
            }
            Vector vg = splitCommaList(reftoparentG);
            for (int i = 0; i < vg.size(); i++)
            {
               buits.addGroup((String) vg.elementAt(i));
            }
             
          if (userMap.containsKey(userName))
            {
               // duplicate user, the first one is kept
            }
            else
               userMap.put(userName, buits);
            
            // A user start moves to userTag from here.
            return userTag;
          }
          else if (tagname.equals("group")) 
          {
              String groupname = att.getValue("groupname");
      
              String reftoparent= att.getValue("parentgroups");
              String grefsub   = att.getValue("subgroups");
              String rolerefsub= att.getValue("subroles");
              String userrefsub= att.getValue("subusers");
            
            // ==== Let make BaseGroupImplementation to store all the above informations! 
            BaseGroupImpl bgi = new BaseGroupImpl();
            bgi.setName(groupname);
            
             Vector vr = splitCommaList(reftoparent);
             for (int i = 0; i < vr.size(); i++)
             {
               bgi.addParentGroup( (String) vr.elementAt(i));
             }
             
             vr = splitCommaList(grefsub);
             for (int i = 0; i < vr.size(); i++)
             {
               bgi.addSubGroup( (String) vr.elementAt(i));
             }
             vr = splitCommaList(rolerefsub);
             for (int i = 0; i < vr.size(); i++)
             {
               bgi.addRole( (String) vr.elementAt(i));
             }
             vr = splitCommaList(userrefsub);
             for (int i = 0; i < vr.size(); i++)
             {
               bgi.addUser( (String) vr.elementAt(i));
             }
              
             if (groupMap.containsKey(groupname))
            {
              // duplicate group, the first one is kept
            }
            else
              groupMap.put(groupname, bgi);
        
            // Another group stays in this state.
            return groupTag;
          }
          else if (tagname.equals("role")) 
          {
            //parsing role
            String rolename = att.getValue("rolename");
            
            String reftoparentR = att.getValue("parentroles");
    
            String refsubR = att.getValue("subroles");
    
            String reftoparentG = att.getValue("parentgroups");
    
            String usersubref   = att.getValue("subusers");
            
             BaseRoleImpl bri = new BaseRoleImpl();
           bri.setName(rolename);
            Vector vr = splitCommaList(reftoparentR);
            
            for (int i = 0; i < vr.size(); i++)
            {
              bri.addParentRole( (String) vr.elementAt(i));
    
            }
            
            vr = splitCommaList(refsubR);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addSubRole( (String) vr.elementAt(i));
            }
            vr = splitCommaList(reftoparentG);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addGroup( (String) vr.elementAt(i));
            }
            vr = splitCommaList(usersubref);
            for (int i = 0; i < vr.size(); i++)
            {
                bri.addSubUser( (String) vr.elementAt(i));
            }

            if (roleMap.containsKey(rolename))
            {
              //There is duplication of role
            }
            else
              roleMap.put(rolename, bri);
              
            // A role start moves to roleTag from here.
            return roleTag;
          }
          else 
            throw new org.xml.sax.SAXException("Exception at begin tag " + "role");
      }
      
       public GroupTag()
      {
      }

      /**
       * Maps the closing tag name to the next state, with the wrapper's end tag keeping this one.
       */
      public State endElement(String tagname) throws org.xml.sax.SAXException
      {
          if (tagname.equalsIgnoreCase("role")) 
          return roleTag;
         else if (tagname.equalsIgnoreCase("user"))
          return userTag;
         else if (tagname.equalsIgnoreCase("group"))
          return groupTag;
         else if (tagname.equalsIgnoreCase("jreport-users"))
           return this;
         throw new org.xml.sax.SAXException("Exception at end tag " + "user");
      }
   }
   //=========================================================================
   
   protected State state = rootTag;
   
   /**
    * Username to BaseUserImpl; written by whichever state sees a user tag, since the inner classes
    * reach this field through the enclosing instance, and read only after parsing.
    */
   Hashtable userMap = new Hashtable();
   /**
    * Rolename to BaseRoleImpl, filled during the parse and copied into roles afterwards.
    */
   Hashtable roleMap = new Hashtable();
   /**
    * Groupname to BaseGroupImpl, filled during the parse and copied into groups afterwards.
    */
   Hashtable groupMap =  new Hashtable();
   
   public SecInfoXMLReader()
   {
   }

   /**
    * Uses qName because the factory below is not set namespace-aware, in which case localName may
    * be empty; the state field starts as rootTag only because rootTag is declared above it, as
    * instance initializers run in text order.
    */
   public void startElement(String uri, String localName, String qName, Attributes attributes) throws org.xml.sax.SAXException
   {
      state = state.startElement(qName, attributes);
   } 
   
  
   /**
    * The end tag's name is passed on so the current state can pick the next state or throw.
    */
   public void endElement(String uri, String localName, String qName) throws org.xml.sax.SAXException
   {
      state = state.endElement(qName);
   }

   /**
    * Routed for symmetry; every state returns itself here, so text never changes the state.
    */
   public void characters(char chars[], int start, int length) throws org.xml.sax.SAXException
   {
      state = state.characters(chars, start, length);
   }

   // parser factory that does not resolve external entities or DTDs
   private static SAXParserFactory createParserFactory() throws ParserConfigurationException, org.xml.sax.SAXException
   {
      // A new factory is made on each read call, so the features below apply to every parse.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Stops the parser from reading external general entities.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // Stops the parser from reading external parameter entities.
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // Stops loading an external DTD even though validation is off; a parser that does not
      // recognise one of these feature names makes setFeature throw, so the read fails instead of
      // running with defaults.
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return factory;
   }
      
   /**
    * Parses the whole stream, then copies all three maps into the public vectors. Neither the maps
    * nor the state are reset, so a second call on the same instance appends every entry collected
    * so far again and starts in the state the previous document ended in.
    */
   public void ReaderInputStream(InputStream in) throws IOException, org.xml.sax.SAXException, ParserConfigurationException
   {
      // parse returns only after the last SAX event, so the maps are complete when the copying
      // starts; any SAXException from a state aborts before anything is copied.
      createParserFactory().newSAXParser().parse(in, this);

	  // Copies users first, then roles, then groups, each in Hashtable enumeration order.
	  Enumeration en = userMap.elements();

	  while (en.hasMoreElements())
	  {
         BaseUserImpl buit = (BaseUserImpl)en.nextElement();
		 users.add(buit);
	  }
      // Roles are copied the same way into the roles vector.
      en = roleMap.elements();
      while (en.hasMoreElements())
      {
         BaseRoleImpl bri = (BaseRoleImpl)en.nextElement();
         roles.add(bri);
      }
      // Groups are copied last into the groups vector.
      en = groupMap.elements();
      while (en.hasMoreElements())
      {
        BaseGroupImpl bgi = (BaseGroupImpl)en.nextElement();
        groups.add(bgi);
      }
	  
   }

   /**
    * Same steps as ReaderInputStream, but the parser reads the named file; a relative path is
    * resolved against the working directory.
    */
   public void ReaderFile(String fn) throws IOException, org.xml.sax.SAXException, ParserConfigurationException
   {
      // A missing or unreadable file surfaces as an IOException from parse, before any vector is
      // touched.
      createParserFactory().newSAXParser().parse(new File(fn), this);
      
      // Copies the users table into the users vector.
      Enumeration en = userMap.elements();
	  while (en.hasMoreElements())
	  {
		 BaseUserImpl buit = (BaseUserImpl)en.nextElement();
		 users.add(buit);  
	  }
	  // Copies the roles table into the roles vector.
	  en = roleMap.elements();
	  while (en.hasMoreElements())
	  {
		 BaseRoleImpl bri = (BaseRoleImpl)en.nextElement();
		 roles.add(bri);   
	  }
	  // Copies the groups table into the groups vector.
	  en = groupMap.elements();
	  while (en.hasMoreElements())
	  {
		 BaseGroupImpl bgi = (BaseGroupImpl)en.nextElement();
		 groups.add(bgi);   
	  }
		      
		      
   }
   /**
    * Returns the live public vectors, not copies: index 0 holds users, 1 roles and 2 groups, and
    * all three are empty before a read method has run.
    */
   public Vector[]  getUsersAndRoles()
   {
		Vector[] res = new Vector[3];

		res[0] = users;
		res[1] = roles;
        res[2] = groups;

		return res;
   }
   
   /**
    * s must not be null, since indexOf is called on it at once. Items are cut at each comma with
    * no trimming, middle empty items are kept and a blank tail is dropped: "a,,b" gives "a", "",
    * "b"; "a, b," gives "a", " b"; "" gives an empty vector.
    */
   Vector splitCommaList(String s) { // splits a comma separated list into its items
	  
	  Vector v = new Vector();
	  String res = s;
	  String comma = ",";
	  // The loop runs once per comma; -1 means no comma is left in the remainder.
	  int index = res.indexOf(comma);

	  while (index != -1)
	  {
		 // Takes the text before the first comma of the remainder; the parameter s is reused as
		 // scratch here, as it is no longer needed.
		 s = res.substring(0, res.indexOf(comma));
		 v.add(s);
		 // Drops the item and its comma, e.g. remainder "x,y" becomes "y".
		 res = res.substring(res.indexOf(comma) + 1);

		 index = res.indexOf(comma);
	  } //end of while 
	  //adding last element 
   
	  if (res.trim().length() > 0) v.add(res);

	  // The last piece after the final comma was added above only if it held more than whitespace,
	  // and it was added untrimmed.
	  return v;
   }
     
   
}
