/*
 * Formats and parses text values whose characters may really be raw bytes. format(String) turns
 * each char back into one ISO-8859-1 byte and decodes the bytes with the charset named by the
 * pattern, or with the platform default when the pattern starts with "X". A pattern starting with
 * "UTF8" leaves text unchanged. Array values are split on delimiters when parsed and joined with a
 * separator when formatted.
 */
package jet.util;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class CharBinaryFormat implements DbValueFormat{

    public void parse(DbValue v,String text)throws java.text.ParseException{
        v.setValue(text);
    }

    /**
     * Splits on any of the delimiter characters and drops empty tokens. The tokens are stored as
     * an ArrayImpl typed with v's SQL type, so v must be a DbArray.
     */
    public void parse(DbValue v,String text,String deli)throws java.text.ParseException,
                                                               java.sql.SQLException{
        StringTokenizer newTokenizer=new StringTokenizer(text,deli);
        Vector vl=new Vector();
        while(newTokenizer.hasMoreTokens())
             vl.addElement(newTokenizer.nextToken());
        ArrayImpl array=new ArrayImpl();
        array.setBaseType(v.getSqlType());
        array.setValue(vl);
        ((DbArray)v).set(array);
    }

    public String format(DbValue v){
        return format(v.toString());
    }

    /**
     * Returns null for an empty array. Each element is formatted on its own and joined with
     * toDraw; e.g. "a" and "b" with ", " give "a, b". v's value must be a String[].
     */
    public String format(DbValue v,String toDraw){
        String s=null;
        String[] str=((String[])((DbArray)v).getValue());
        for(int i=0;i<str.length;i++){
              if(i==0)
                s=format(str[i]);
              else
                s=s+toDraw+format(str[i]);
        }
        return s;
    }

    /**
     * With no pattern both flags stay false, so format decodes with the platform default charset.
     */
    public CharBinaryFormat(){
    }

    private String pattern;

    private boolean useCharset;
    private boolean utf8;

    public String getLocalizedPattern(){
        return pattern;
    }

    public CharBinaryFormat(String newPattern){
        pattern=newPattern;
        useCharset=!pattern.startsWith("X");
        utf8=pattern.startsWith("UTF8");
    }

    public void applyPattern(String newPattern){
       pattern=newPattern;
       useCharset=!pattern.startsWith("X");
       utf8=pattern.startsWith("UTF8");
    }

    /**
     * e.g. the chars 0xC3 0xA9 become bytes C3 A9, which pattern "UTF-8" decodes to é. Any
     * failure, including an unknown charset name, is swallowed and the string is returned
     * unchanged.
     */
    public String format(String word){
        if(!utf8)
            try{
                byte[] bs=word.getBytes("8859_1");
                if(useCharset)
                    word=new String(bs,pattern);
                else
                     word=new String(bs);
            }catch(Exception e){}
        return word;
    }

    public String getPattern(){
        return pattern;
    }

    public void applyLocalizedPattern(String newPattern){
        pattern=newPattern;
        useCharset=!pattern.startsWith("X");
        utf8=pattern.startsWith("UTF8");
    }
}
