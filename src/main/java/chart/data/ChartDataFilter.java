/*
 * Turns raw chart values into label strings by running them through a list of user-defined
 * filters. Each filter entry pairs a type code with a pattern string; init parses the entries into
 * five lists (scale indexes, number formats, date formats, mappings, text lengths) and sets
 * logScale. The filter method then runs in a fixed order: scale and number-format a Number, format
 * a Date, apply every mapping in list order against the category index, and truncate the text.
 * Parsing runs on the first filter call, so the parsed lists and logScale are shared state that
 * stays until init runs again.
 */
package chart.data;

import chart.util.ChartMath;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Data Filter Class
 */

public class ChartDataFilter implements Cloneable {
    /**
     * Type codes stored in element 0 of each filter entry; they also index builtinFilters and
     * builtinPatterns.
     */
    public static final int SCALE = 0;
    public static final int NUMBER = 1;
    public static final int DATATIME = 2;
    public static final int TEXT = 3;
    public static final int MAPPING = 4;

    /**
     * Display names for the filter types, in the same order as the type codes.
     */
    private final static String builtinFilters[] =
            {
                    "Scale",
                    "Number",
                    "Date/Time",
                    "Text",
                    "Mapping"
            };

    /**
     * Ready-made pattern strings per filter type, indexed by the type codes; the scale names'
     * positions are the scale indexes that scaleIndex returns and scale switches on.
     */
    private final static String builtinPatterns[][] =
            {
                    {
                        "Logarithm",
                        "Hundreds",
                        "Thousands",
                        "Millions",
                        "Billions",
                        "Trillions"
                    },
                    {
                        "0",
                        "#,##0",
                        "#,##0;-#,##0",
                        "0.00",
                        "#,##0.00",
                        "#,##0.00;-#,##0.00",
                        "0.00E00",
                        "##0.0E0",
                        "$0",
                        "$#,##0",
                        "$#,##0;-$#,##0",
                        "$0.00",
                        "$#,##0.00",
                        "$#,##0.00;-$#,##0.00",
                        "$0.00E00",
                        "$##0.0E0",
                        "0%",
                        "0.00%"
                    },
                    {
                        // era
                        "G",
                        // year of era
                        "yyyy",
                        "yy",
                        "yyyy G",
                        // month
                        "MM",
                        "MMM",
                        "MMMMMMMM",
                        // date
                        "dd/MM/yy",
                        "dd-MMM-yy",
                        "dd-MMM",
                        "MMM-yy",
                        "MMM yyyy",
                        // specific day
                        "dd",
                        "DDD",
                        // specific week case
                        "ww",
                        "W",
                        // specific day of week case
                        "EEE",
                        "EEEEEE",
                        // hour
                        "HH",
                        "kk",
                        "KK a",
                        "hh a",
                        // minute
                        "mm",
                        "hh:mm a",
                        // second
                        "ss",
                        "hh:mm:ss",
                        "hh:mm:ss a",
                        "mm:ss",
                        "MMMMM dd yyyy G (EEEEEE) hh:mm:ss aa z",
                    },
                    {
                        "Default Length"
                    },
                    {
                        "One-to-One Mapping",
                        "Range Mapping",
                        "Text Mapping",
                        "Prefix",
                        "Suffix"
                    }
            };

    /**
     * Same groups as builtinPatterns but without the date/time group, so from the third group on
     * its indexes do not line up with the type codes.
     */
    private final static String basePatterns[][] =
            {
                    {
                        "Logarithm",
                        "Hundreds",
                        "Thousands",
                        "Millions",
                        "Billions",
                        "Trillions"
                    },
                    {
                        "0",
                        "#,##0",
                        "#,##0;-#,##0",
                        "0.00",
                        "#,##0.00",
                        "#,##0.00;-#,##0.00",
                        "0.00E00",
                        "##0.0E0",
                        "$0",
                        "$#,##0",
                        "$#,##0;-$#,##0",
                        "$0.00",
                        "$#,##0.00",
                        "$#,##0.00;-$#,##0.00",
                        "$0.00E00",
                        "$##0.0E0",
                        "0%",
                        "0.00%"
                    },
                    {
                        "Default Length"
                    },
                    {
                        "One-to-One Mapping",
                        "Range Mapping",
                        "Text Mapping",
                        "Prefix",
                        "Suffix"
                    }
            };

    /**
     * Each element is an Object[] of {Integer type, String pattern}, and init reads it in that
     * shape.
     */
    private Vector filters;
    private List parsedFilters; // a list of all parsed filter lists
    private boolean logScale; // Used by log10Scale

    public String filter(Object value)
    {
        return filter(value, 0);
    }

    /**
     * The index is the category position that range and one-to-one mappings are matched against;
     * Integer.MIN_VALUE turns range matching off.
     */
    public String filter(Object value, int index)
    {
        // A null value gives a null label, before any parsing.
        if (value == null)
            return null;

        // Parsing is lazy, so filters set through the constructor or setFilters are parsed here on
        // first use; after a later setFilters call, init must be called again or the old parsed
        // lists stay in use.
        if (parsedFilters == null)
            init();

        List scl = (List) parsedFilters.get(SCALE);
        List nf = (List) parsedFilters.get(NUMBER);
        List df = (List) parsedFilters.get(DATATIME);
        // mappings are stored before the text filters
        List mf = (List) parsedFilters.get(3);
        List tf = (List) parsedFilters.get(4);
        // Only the first number format is used; with one, the Number becomes a String here, and
        // without one it stays a Double from scale.
        if (value instanceof Number)
            value = formatNumber(scale((Number) value, scl), nf);
        // A Date gets the first date pattern, or its locale string when no date filter exists.
        if (value instanceof Date)
            value = formatDate((Date) value, df);
        // try to turn a Double into a Long through its default decimal format
        if (value instanceof Double)
        {
            // The default DecimalFormat uses the locale's grouping and at most three fraction
            // digits, so 3.0 formats as "3" and becomes Long 3, printing "3" instead of "3.0";
            // 12.5 gives "12.5", which Long.valueOf rejects, so it stays a Double.
            DecimalFormat f = new DecimalFormat();
            try
            {
                value = Long.valueOf(f.format((Double) value));
            } catch (NumberFormatException e)
            {
            }
        }
        // Mappings run before truncation, so a mapped label is cut to the text length as well.
        return truncate(applyMappings(value, index, mf), tf).toString();
    }

    /**
     * Hands out the shared static array itself, so a caller that writes into it changes the
     * patterns for every instance.
     */
    public String[] getBuiltinPatterns(int index)
    {
        return builtinPatterns[index];
    }

    /**
     * Replaces the entries without clearing the parsed lists; call init afterwards for the change
     * to take effect.
     */
    public void setFilters(Vector filters)
    {
        this.filters = filters;
    }

    public ChartDataFilter()
    {
        filters = new Vector();
    }

    public ChartDataFilter(Vector filters)
    {
        this.filters = filters;
    }

    public java.util.List getFilters()
        {
            return filters;
        }

        private String formatDate(Date date, java.util.List fmt)
        {
            if (date == null)
                return null;

            // Fallback text when no date filter was configured.
            String str = date.toLocaleString();

            if (fmt.size() > 0)
            {
                SimpleDateFormat dtf = (SimpleDateFormat) fmt.get(0);
                if (dtf != null)
                    str = dtf.format(date);
            }
            return str;
        }

        // null text filter means default length
        private Object truncate(Object data, java.util.List tf)
        {
            if (data == null)
                return null;

            Object value = data;
            if (tf.size() > 0)
            {
                // Only the first text filter counts; defaultLength made it either the pattern's
                // length or Integer.MAX_VALUE.
                int min_len = ((Integer) tf.get(0)).intValue();
                String str = value.toString();
                // With a limit of 5, "Revenue" becomes "Reven"; a string shorter than the limit is
                // kept whole.
                value = str.substring(0, Math.min(min_len, str.length()));
            }
            return value;
        }

        public boolean isLogScale()
        {
            return logScale;
        }

        private DecimalFormat createDecimalFormat(String pattern)
        {
            return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.getDefault()));
        }

        private Object formatNumber(Number number, java.util.List fmt)
        {
            if (number == null)
                return null;

            Object value = number;
            if (fmt.size() > 0)
            {
                // Uses only the first number format; any later NUMBER entries are parsed but
                // ignored.
                DecimalFormat nf = (DecimalFormat) fmt.get(0);
                if (nf != null)
                    value = nf.format(number);
            }
            return value;
        }

        /*
         * Applies every parsed mapping (range, prefix/suffix, text, one-to-one) to the value.
         */

        private Object applyMappings(Object text, int index, java.util.List mappings)
        {
            // Mappings are applied one after another, each to the result of the ones before, so
            // order matters: a prefix followed by a matching one-to-one mapping ends with the
            // one-to-one text alone, with no prefix.
            int num = mappings.size();
            Object value = text;
            if (num > 0)
                for (int i = 0; i < num; ++i)
                {
                    Object[] mapping = (Object[]) mappings.get(i);
                    if (mapping != null)
                    {
                        if (mapping.length == 3)
                        {
                            int start = ((Integer) mapping[0]).intValue();
                            int end = ((Integer) mapping[1]).intValue();
                            String mstr = (String) mapping[2];

                            // An end of -1 makes the range open-ended, so {3}:{-1} matches every
                            // index from 3 upward.
                            if (end == -1)
                                end = Integer.MAX_VALUE;
                            // Integer.MIN_VALUE as index switches range matching off; start and
                            // end may be given in either order.
                            if (index != Integer.MIN_VALUE)
                            {
                                // Use integer as index here
                                int min = Math.min(start, end);
                                int max = Math.max(start, end);
                                // With {5}:{2}->Mid, min is 2 and max is 5, so indexes 2 to 5
                                // become "Mid".
                                if ((index >= min) && (index <= max))
                                    value = mstr;
                            }
                        } else if (mapping.length == 2)
                        {
                            /*
                             * Check if it is a prefix or suffix only mapping; every label
                             * gets the prefix or suffix
                             */
                            String mstr = (String) mapping[0];
                            String pfnsf = (String) mapping[1];
                            // parseMapping stores "Pre" or "Suf" as the marker, so anything that
                            // is not "Pre" is treated as a suffix.
                            if (mstr.equals("Pre"))
                                value = prefixValue(value, pfnsf);
                            else
                                value = suffixValue(value, pfnsf);
                        } else if (mapping.length == 4)
                        {
                            String label = (String) mapping[0];
                            String mstr = (String) mapping[1];

                            // A text mapping replaces the value only when its current string form
                            // equals the label exactly, which includes text produced by earlier
                            // mappings.
                            if ((label != null) && (mstr != null) && (value != null) && (value.toString().equals(label)))
                                value = mstr;
                        } else
                        {
                            // The remaining arrays come from one-to-one entries such as
                            // "{2}->Two", which replace the value only when index equals the
                            // stored number.
                            int start = ((Integer) mapping[0]).intValue();
                            String mstr = (String) mapping[1];
                            if (index == start)
                                value = mstr;
                        }
                    } // End of if mapping
                } // End of for
            else
                return text;
            return value;
        } // End of applyMappings

        private Integer scaleIndex(String scale)
        {
            // Searches the scale group for the name; "Thousands" gives 2, and any unknown name
            // gives -1.
            int len = builtinPatterns[ChartDataFilter.SCALE].length;
            for (int i = 0; i < len; ++i)
                if (builtinPatterns[ChartDataFilter.SCALE][i].equals(scale))
                    return new Integer(i);
            // -1 matches no case in scale, so an unknown scale name leaves values unchanged.
            return new Integer(-1);
        }

        public Number log10Scale(Number value)
        {
            // Uses the logScale flag as set by init or setLogScale.
            if (logScale)
                value = ChartMath.log10(value);
            return value;
        }

        private Integer defaultLength(String txt)
        {
            // An empty or missing text pattern means no truncation; otherwise the limit is the
            // pattern's length, so "Default Length" allows 14 characters.
            if ((txt == null) || (txt.length() == 0))
                return new Integer(Integer.MAX_VALUE);
            else
                return new Integer(txt.length());
        }

        private SimpleDateFormat createDateFormat(String pattern)
        {
            return new SimpleDateFormat(pattern, Locale.getDefault());
        }

        private Object[] parseMapping(String mapping)
        {
            Object[] strings;
            String numStr;
            // The first '}' marks the end of the leading number in range and one-to-one entries;
            // entries starting with "Text" are excluded even if they contain a brace.
            int sepPosition = mapping.indexOf('}');

            if ((sepPosition != -1) && (mapping.startsWith("Text") == false))
            {
                // Range form "{1}:{5}->Low": the first number comes from between '{' and the first
                // '}', the second from after "}:{" up to "}->", and the label from after "}->"; if
                // either number does not parse, null is returned.
                int divPosition = mapping.indexOf("}:{");
                if (divPosition != -1)
                {
                    strings = new Object[3];
                    numStr = mapping.substring(1, sepPosition);
                    try
                    {
                        strings[0] = Integer.valueOf(numStr);
                    } catch (Exception e)
                    {
                        return null;
                    }
                    try
                    {
                        numStr = mapping.substring(divPosition + 3, mapping.indexOf("}->"));
                        strings[1] = Integer.valueOf(numStr);
                    } catch (Exception e)
                    {
                        return null;
                    }
                    numStr = mapping.substring(mapping.indexOf("}->") + 3, mapping.length());
                    strings[2] = numStr;
                } else
                {
                    // One-to-one form "{2}->Two" gives {2, "Two"}; the five-element array is what
                    // sends it to the final branch of applyMappings.
                    strings = new Object[5];
                    numStr = mapping.substring(1, sepPosition);
                    try
                    {
                        strings[0] = Integer.valueOf(numStr);
                    } catch (Exception e)
                    {
                        return null;
                    }
                    // The label is everything after "}->".
                    numStr = mapping.substring(mapping.indexOf("}->") + 3);
                    strings[1] = numStr;
                }
            } else
            {
                // Prefix / Suffix mapping?
                if (mapping.startsWith("Text") == false)
                {
                    strings = new Object[2];
                    // The string needs at least 8 characters here, or substring throws
                    // StringIndexOutOfBoundsException. If it starts with neither label, it yields
                    // null.
                    if (mapping.substring(0, 8).equals("Prefix: "))
                        strings[0] = "Pre";
                    else
                        if (mapping.substring(0, 8).equals("Suffix: "))
                            strings[0] = "Suf";
                        else
                            return null;
                    strings[1] = mapping.substring(8);
                } else
                {
                    // Text mapping?
                    strings = new Object[4];
                    // Text form "Text: Apple~Fruit": the label runs from position 6 (after "Text:
                    // ") to the '~', and the mapped text follows it; the entry must contain '~'.
                    sepPosition = mapping.indexOf("~");
                    // label
                    strings[0] = mapping.substring(6, sepPosition);
                    // mapped
                    strings[1] = mapping.substring(sepPosition + 1);
                }
            }
            return strings;
        }

        public void init()
        {
            // The add order sets the list positions that filter reads: 0 scale, 1 number, 2 date,
            // 3 mappings, 4 text; this differs from the TEXT and MAPPING type codes.
            parsedFilters = new ArrayList();
            List scl = new ArrayList();
            List nf = new ArrayList(1);
            List df = new ArrayList(1);
            List mf = new ArrayList();
            List tf = new ArrayList(1);

            parsedFilters.add(scl);
            parsedFilters.add(nf);
            parsedFilters.add(df);
            parsedFilters.add(mf);
            parsedFilters.add(tf);

            // Each init call starts from empty lists, so calling it again re-parses all entries
            // from scratch.
            int size = filters.size();
            for (int i = 0; i < size; i++)
            {
                Object[] obj = (Object[]) filters.get(i);
                // Entries whose type is not one of the five codes are skipped.
                int type = ((Integer) obj[0]).intValue();
                String filter = (String) obj[1];

                switch (type)
                {

                    case SCALE:
                        scl.add(scaleIndex(filter));
                        break;
                    case NUMBER:
                        nf.add(createDecimalFormat(filter));
                        break;
                    case DATATIME:
                        df.add(createDateFormat(filter));
                        break;
                    case TEXT:
                        tf.add(defaultLength(filter));
                        break;
                    case MAPPING:
                        mf.add(parseMapping(filter));
                        break;
                } // End of switch

            } // End of for loop
            // Log scale is on only when the first scale entry is "Logarithm" (index 0); a
            // Logarithm entry placed later does not turn it on.
            logScale = ((scl.size() > 0) && (((Integer) scl.get(0)).intValue() == 0));
        }

        public Object clone()
        {
            // Only the entries Vector is copied, and Vector.clone is shallow, so both filters
            // share the same entry arrays; the copy has no parsed lists and starts with logScale
            // false until its first filter or init call.
            return new ChartDataFilter((Vector) filters.clone());
        }

        public java.lang.String[] getBuiltinFilters()
        {
            return builtinFilters;
        }

        private String prefixValue(Object value, String prefix)
        {
            try
            {
                // A Double is formatted with the locale's default decimal format, so 1234.5
                // becomes "1,234.5" in an English locale before the prefix is added.
                if (value instanceof Double)
                {
                    DecimalFormat nf = new DecimalFormat();
                    String vstr = nf.format(value);
                    return prefix + vstr;
                } else
                    if (value instanceof Date)
                    {
                        String vstr = ((Date) value).toLocaleString();
                        return prefix + vstr;
                    } else
                    {
                        String vstr = value.toString();
                        return prefix + vstr;
                    }
            } catch (Exception e)
            {
            } ;
            // Reached when producing the value's text throws, for example on a null value; the
            // label is then just the prefix.
            return prefix; // This should be the String in the mapping table prefix
        }

        private String suffixValue(Object value, String suffix)
        {
            try
            {
                if (value instanceof Double)
                {
                    DecimalFormat nf = new DecimalFormat();
                    String vstr = nf.format(value);
                    return vstr + suffix;
                } else
                    if (value instanceof Date)
                    {
                        String vstr = ((Date) value).toLocaleString();
                        return suffix + vstr;
                    } else
                    {
                        String vstr = value.toString();
                        return vstr + suffix;
                    }
            } catch (Exception e)
            {
            } ;
            // Same fallback as prefixValue: if producing the value's text throws, only the suffix
            // is returned.
            return suffix; // This should be the String in the mapping table suffix
        }

        public Number scale(Number data, List scl)
        {
            Number val = data;
            int len = scl.size();
            if ((val != null) && (len >= 0))
            {
                double value = val.doubleValue();
                // Scales compound in list order, so Thousands then Thousands divides by a million;
                // 2,500,000 with Millions gives 2.5.
                if (logScale == false)
                    for (int i = 0; i < len; ++i)
                        switch (((Integer) scl.get(i)).intValue())
                        {
                            case 0:
                                break;
                            case 1:
                                value /= 100;
                                break;
                            case 2:
                                value /= 1000;
                                break;
                            case 3:
                                value /= 1000000;
                                break;
                            case 4:
                                value /= 1000000000;
                                break;
                            case 5:
                                // The long literal is needed because a trillion does not fit in an
                                // int.
                                value /= 1000000000000L;
                        } // End of switch and for loop
                else
                    value = ChartMath.power10(value);
                // Any non-null input comes back as a Double, even when no scale filter exists.
                val = new Double(value);
            }
            return val;
        }

        public void setLogScale(boolean lg)
        {
            logScale = lg;
        }
} // End of class chart.data.ChartDataFilter
