/*
 * Builds a JetAcl from a delimited text file. The first line is a header that names the columns
 * (User, Role, Column, Operator, Value, Email, WhereClause, Title), matched ignoring case. Each
 * later non-blank line lists users and roles, with several names in one cell split by the group
 * delimiter, plus an optional column condition. loadAcl creates or reuses each named user and role
 * and files the line's condition under every one of those names in userEntries and roleEntries.
 * After all lines are read, linkRoles reads those two per-instance tables to register users with
 * their roles and to add a permission to each ACL entry that has gathered conditions. The static
 * readAcl methods make a new reader for every call, so the tables start empty each time.
 */
package jet.acl;

import java.io.BufferedReader;
import java.io.FileReader;

import jet.rcdsecurity.RSTextReader;
import jet.universe.psql.JetSCGroup;

import toolkit.db.DbTools;

public class AclTextReader
{
 /**
  * Defaults: a pipe separates names inside one cell, a tab separates cells, and the quote mark
  * comes from DbTools.
  */
 private static String pipeChar="|";
 private static String tabChar="\t";
 private static String quoteChar=DbTools.sQuoteChar;
 private String filePath;
 private String groupDelimiter=pipeChar;
 private String columnDelimiter=tabChar;
 private String quoteMark=quoteChar;
 /**
  * Fixed slots in the array built by readHeader; each slot holds the physical column of one
  * logical field, and fieldCount is the array length.
  */
 private static int userIndex=0;
 private static int roleIndex=1;
 private static int columnIndex=2;
 private static int operatorIndex=3;
 private static int valueIndex=4;
 private static int whereIndex=5;
 private static int emailIndex=6;
 private static int titleIndex=7;
 private static int fieldCount=8;
 /**
  * Maps a user name to a Vector of String[4] conditions from buildCondition; roleEntries does the
  * same for role names.
  */
 private java.util.Hashtable userEntries=new java.util.Hashtable(5);
 private java.util.Hashtable roleEntries=new java.util.Hashtable(5);

 private String[] parse(String source,String delim)
 {
  return parse(source,delim,quoteMark);
 }
 public static String[] parse(String source,String delim,String quoteChar)
 {
  // the security-filter reader splits the same kind of line the same way
  return RSTextReader.parse(source,delim,quoteChar);
 }

 /**
  * Returns the cell for a logical field, or null when the header lacked that column (-1) or the
  * row is too short. Example: with header "User\tRole", a row holding only "bob" gives null for
  * Role.
  */
 private String fieldAt(String src[],int index[],int indexi)
 {
  if(index[indexi]!=-1&&src.length>index[indexi])
   return src[index[indexi]];
  else
   return null;
 }

 private boolean isNotBlank(String srcStr)
 {
  return srcStr!=null&&srcStr.trim().length()>0;
 }

 public AclTextReader(String filePath,String groupDelimiter,String columnDelimiter,String quoteMark)
 {
  this.groupDelimiter=groupDelimiter;
  this.columnDelimiter=columnDelimiter;
  this.quoteMark=quoteMark;
  this.filePath=filePath;
 }

 public AclTextReader(String filePath)
 {
  this.filePath=filePath;
 }

 public static JetAcl readAcl(String filePath)
  throws java.io.IOException
 {
  return (new AclTextReader(filePath)).loadAcl();
 }

 public static JetAcl readAcl(String filePath,String groupDelimiter,String columnDelimiter,String quoteMark)
  throws java.io.IOException
 {
  return (new AclTextReader(filePath,groupDelimiter,columnDelimiter,quoteMark)).loadAcl();
 }

 /**
  * Null or whitespace-only cells give null, so callers treat them as absent rather than as one
  * empty name.
  */
 private String[] parseGroup(String source)
 {
  if(isNotBlank(source))
   return parse(source,groupDelimiter);
  else
   return null;
 }

 /**
  * Must run after every line is loaded, so that roles named on later lines already exist when
  * users refer to them.
  */
 private void linkRoles(JetAcl acl)
 {
  java.util.Vector vEntries=acl.getEntries();
  Object principalObj=null;
  int vSize=vEntries==null?0:vEntries.size();
  for(int j=0; j<vSize; j++)
  {
   JetAclEntry entry=(JetAclEntry)vEntries.elementAt(j);
   java.util.Vector txt_Cons;
   JetPrincipal p=entry.getPrincipal();
   txt_Cons=null;
   if(p instanceof JetUser)
   {
    java.util.Vector roles=((JetUser)p).getRoles();
    int rSize=roles==null?0:roles.size();
    for(int i=0; i<rSize; i++)
    {
     // Roles a user names but that never appear in any Role cell are not found here, so no
     // sub-user is recorded for them.
     String roleName=(String)roles.elementAt(i);
     JetRole r;
     if(roleName!=null)
      if((r=(JetRole)acl.getRole(roleName))!=null)
       r.addSubUser(((JetUser)p).getName());
    }

    txt_Cons=(java.util.Vector)userEntries.get(((JetUser)p).getName());
   } else
   if(p instanceof JetRole)
    txt_Cons=(java.util.Vector)roleEntries.get(((JetRole)p).getName());
   // Principals with no gathered conditions, including users created with an empty vector, get no
   // permission.
   if(txt_Cons==null||txt_Cons.size()==0)
    continue;
   // Every condition gathered for the principal goes into one SC group inside one policy, wrapped
   // in a single new permission for this entry.
   JetPermission per=new JetPermission(0,1);
   JetPolicy policy=new JetPolicy();
   JetSCGroup scGroup=new JetSCGroup();
   scGroup.addGroup(txt_Cons);
   policy.addSCGroup(scGroup);
   policy.setLogic("END");
   per.setPolicy(policy);
   entry.addPermission(per);
  }

 }

 private JetAcl loadAcl()
  throws java.io.IOException
 {
  BufferedReader bf=new BufferedReader(new FileReader(filePath));
  String lineStr;
  JetAcl acl=new JetAcl();
  // The header must be the first line; all later lines are read as data.
  int index[]=readHeader(bf.readLine());
  while((lineStr=bf.readLine())!=null)
   if(lineStr.trim().length()!=0)
   {
    String column[]=parseColumns(lineStr);
    String userStr[]=parseGroup(fieldAt(column,index,userIndex));
    String roleStr[]=parseGroup(fieldAt(column,index,roleIndex));
    String emailStr[]=parseGroup(fieldAt(column,index,emailIndex));
    String titleStr[]=parseGroup(fieldAt(column,index,titleIndex));
    String consPara[]=buildCondition(column,index);
    if(userStr!=null)
    {
     // The last email, role and title serve as fallbacks for users beyond the end of those lists.
     // Example: User "a|b|c" with Email "x|y" gives a=x, b=y, c=y.
     String lastMail=emailStr==null?((String) (null)):emailStr[emailStr.length-1];
     String lastRole=roleStr==null?((String) (null)):roleStr[roleStr.length-1];
     String lastTitle=titleStr==null?((String) (null)):titleStr[titleStr.length-1];
     for(int i=0; i<userStr.length; i++)
     {
      String name=userStr[i];
      if(name!=null)
      {
       // An existing user is reused, so a name that appears on several lines collects roles and
       // conditions from all of them.
       JetUser user=(JetUser)acl.getUser(name);
       if(user==null)
       {
        user=new JetUser();
        user.setName(name);
        user.setSourceType(2);
        acl.addUser(user);
       }
       if(lastMail!=null)
        user.setEmail(i<emailStr.length?emailStr[i]:lastMail);
       if(lastTitle!=null)
        user.setTitle(i<titleStr.length?titleStr[i]:lastTitle);
       if(roleStr!=null)
        if(i<roleStr.length)
         user.addParentRole(roleStr[i]);
        else
         user.addParentRole(lastRole);
       // Creates the user's vector even when the line has no condition; an empty vector is later
       // skipped by linkRoles.
       if(userEntries.get(name)==null)
        userEntries.put(name,new java.util.Vector());
       if(consPara!=null)
        ((java.util.Vector)userEntries.get(name)).addElement(consPara);
      }
     }

    }
    // Every role on the line also receives the line's condition, so a single line's condition
    // reaches both the users and the roles it names.
    if(roleStr!=null)
    {
     for(int i=0; i<roleStr.length; i++)
     {
      String name=roleStr[i];
      if(name!=null)
      {
       JetRole role=(JetRole)acl.getRole(name);
       if(role==null)
       {
        role=new JetRole();
        role.setName(name);
        role.setSourceType(2);
        acl.addRole(role);
       }
       if(roleEntries.get(name)==null)
        roleEntries.put(name,new java.util.Vector());
       if(consPara!=null)
        ((java.util.Vector)roleEntries.get(name)).addElement(consPara);
      }
     }

    }
   }
  linkRoles(acl);
  bf.close();
  return acl;
 }

 /**
  * Produces {column, operator, value, "OR"} only when all three cells are non-blank; otherwise
  * returns null and the line adds no condition.
  */
 private String[] buildCondition(String column[],int index[])
 {
  String consPara[]=new String[4];
  consPara[0]=fieldAt(column,index,columnIndex);
  consPara[1]=fieldAt(column,index,operatorIndex);
  consPara[2]=fieldAt(column,index,valueIndex);
  consPara[3]="OR";
  if(isNotBlank(consPara[0])&&isNotBlank(consPara[1])&&isNotBlank(consPara[2]))
   return consPara;
  else
   return null;
 }

 /**
  * Unknown header names are ignored. If a name repeats, its last position wins.
  */
 private int[] readHeader(String headerStr)
 {
  String fields[]=parseColumns(headerStr);
  int userIndexi=-1;
  int roleIndexi=-1;
  int operatorIndexi=-1;
  int columnIndexi=-1;
  int valueIndexi=-1;
  int emailIndexi=-1;
  int whereIndexi=-1;
  int titleIndexi=-1;
  for(int i=0; i<fields.length; i++)
  {
   String filed=fields[i];
   if(filed!=null)
    if(filed.equalsIgnoreCase("User"))
     userIndexi=i;
    else
    if(filed.equalsIgnoreCase("Role"))
     roleIndexi=i;
    else
    if(filed.equalsIgnoreCase("Column"))
     columnIndexi=i;
    else
    if(filed.equalsIgnoreCase("Operator"))
     operatorIndexi=i;
    else
    if(filed.equalsIgnoreCase("Value"))
     valueIndexi=i;
    else
    if(filed.equalsIgnoreCase("Email"))
     emailIndexi=i;
    else
    if(filed.equalsIgnoreCase("WhereClause"))
     whereIndexi=i;
    else
    if(filed.equalsIgnoreCase("Title"))
     titleIndexi=i;
  }

  // Indexed by the slot constants, not by header order; a field missing from the header stays -1.
  int index[]=new int[fieldCount];
  index[userIndex]=userIndexi;
  index[roleIndex]=roleIndexi;
  index[columnIndex]=columnIndexi;
  index[operatorIndex]=operatorIndexi;
  index[valueIndex]=valueIndexi;
  index[whereIndex]=whereIndexi;
  index[emailIndex]=emailIndexi;
  index[titleIndex]=titleIndexi;
  return index;
 }

 private String[] parseColumns(String source)
 {
  return parse(source,columnDelimiter);
 }

}
