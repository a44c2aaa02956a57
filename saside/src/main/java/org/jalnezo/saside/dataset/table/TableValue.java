/*
 * Holds one cell of a SAS dataset: its native object, an optional formatted object and the Column
 * that describes it. getNativeValue turns the native object into SAS form: a Double for numbers,
 * days or seconds counted from 1960 for dates and timestamps, or "." for a missing number.
 * getFormattedValue asks the SAS format service over IOM whenever the formatted object is an empty
 * string, and stores the answer. The type field picks how toString renders the cell as HTML and,
 * when an instance serves as a column's Comparator, whether compare sorts by native or formatted
 * values.
 */
package org.jalnezo.saside.dataset.table;

import com.sas.iom.SAS.IFormatService;
import com.sas.iom.SAS.IFormatServicePackage.IFType;
import com.sas.iom.SAS.IFormatServicePackage.InvalidID;
import com.sas.iom.SAS.IFormatServicePackage.WrongType;
import com.sas.iom.SASIOMDefs.BooleanSeqHolder;
import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.iom.SASIOMDefs.LongSeqHolder;
import com.sas.iom.SASIOMDefs.StringSeqHolder;
import com.sas.iom.SASIOMDefs.VariableArray2dOfStringHolder;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.Collator;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.libraries.nodes.Column;
import org.jalnezo.saside.sas.connection.IOMConnection;

public class TableValue implements Comparator<TableValue>, Serializable
{
  private final Object nativeObject;
  /**
   * Not final, because the server's output replaces it the first time an empty string is read;
   * null means there is no formatted value at all.
   */
  private Object formattedObject;
  private final Column column;  
  private int type;
  /**
   * Display modes: NATIVE shows and sorts native values, FORMATTED shows and sorts formatted ones,
   * and NATIVEFORMATTED shows both but sorts natively; any other value renders natively and sorts
   * by formatted text.
   */
  public static int NATIVE = 1;
  public static int FORMATTED = 2;
  public static int NATIVEFORMATTED = 3;
  /**
   * Compares text using the default locale's collation rules rather than raw char codes.
   */
  private final Collator collator = Collator.getInstance();

  public TableValue()
  {
    this(null, null, null, NATIVE);
  }
  
  /**
   * Used as a column comparator, where only the column and the type matter and the values stay
   * null.
   */
  public TableValue(final Column column)
  {
    this(null, null, column, NATIVE);
  }  
  
  public TableValue(final Object nativeObject, final Object formattedObject, final Column column)
  {
    this(nativeObject, formattedObject, column, NATIVE);
  }

  public TableValue(final Object nativeObject, final Object formattedObject, final Column column, final int type)
  {
    this.nativeObject = nativeObject;
    this.formattedObject = formattedObject;
    this.column = column;
    this.type = type;
  }

  public Object getNativeValue()
  {
    if (nativeObject != null)
    {
      // The column's SAS type, not the object's class, decides the conversion, so a column is
      // required whenever a value is read.
      if (column.getSASType().equals("CHARACTER"))
      {
        return nativeObject.toString();
      }
      else if (column.getSASType().equals("NUMERIC"))
      {
        // Parses the object's text, so any Number or numeric string works; for example "3.5" gives
        // 3.5.
        return new Double(nativeObject.toString());
      }
      else if (column.getSASType().equals("DATE"))
      {
        if (column.getColumnType() == Types.DATE)
        {
          final Date date = (Date) nativeObject;
          final Calendar cal = new GregorianCalendar();
          cal.setTime(date);
          // Counts days from 1 January 1960; for example, a date of 1960-01-03 gives 2.
          final Calendar sasCal = new GregorianCalendar(1960, 0, 1);
          // Each date's zone and daylight-saving offsets are added, so the difference is in whole
          // calendar days whatever the offsets of the two dates.
          return new Long((local(cal) - local(sasCal)) / (1000L * 60 * 60 * 24));
        }
        else if (column.getColumnType() == Types.TIME)
        {
          Time time = (Time) nativeObject;
          Calendar cal = new GregorianCalendar();
          cal.setTime(time);
          // Seconds between the time's instant and midnight of 1 January 1970 in the default zone.
          final Calendar sasCal = new GregorianCalendar(1970, 0, 1);
          return new Long((cal.getTimeInMillis() - sasCal.getTimeInMillis()) / 1000L);
        }
        else if (column.getColumnType() == Types.TIMESTAMP)
        {
          Timestamp timestamp = (Timestamp) nativeObject;
          Calendar cal = new GregorianCalendar();
          cal.setTime(timestamp);
          // Counts seconds from midnight on 1 January 1960; for example, 1960-01-01 00:01:30 gives
          // 90.
          final Calendar sasCal = new GregorianCalendar(1960, 0, 1, 0, 0, 0);
          return new Long((local(cal) - local(sasCal)) / 1000L);
        }
      }
    }
    else //Native value is null
    {
      if (column.getSASType().equals("CHARACTER"))
      {
        return "";
      }
      else if (column.getSASType().equals("NUMERIC") || column.getSASType().equals("DATE"))
      {
        // A missing number or date becomes the SAS missing marker ".", which compareNative and
        // executeSASFormat both check for.
        return ".";
      }
    }
    // Reached when neither the SAS type nor, for a DATE column, the JDBC type matches any branch
    // above.
    return "";
  }

  /**
   * The calendar's time in milliseconds of its wall clock: its zone and daylight-saving offsets
   * added.
   */
  private static long local(final Calendar cal)
  {
    // For example, in a zone one hour ahead with no daylight saving, local midnight is 23:00 UTC
    // on the day before, and adding the one-hour offset brings the value back to midnight.
    return cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
  }

  public Object getFormattedValue()
  {
    if (formattedObject != null)
    {
      // An empty string marks a value not yet formatted. The server is asked once and its answer
      // replaces the empty string, so later calls reuse it unless the server also returned an
      // empty string.
      if (formattedObject.toString().isEmpty())
      {
        formattedObject = executeSASFormat();
      }

      return formattedObject.toString();
    }

    return "";
  }

  public Column getColumn()
  {
    return column;
  }

  public int getType()
  {
    return this.type;
  }

  public void setType(final int type)
  {
    this.type = type;
  }
  
  @Override
  public String toString()
  {
    if (type == NATIVE)
    {
      return toNativeString();
    }
    else if (type == FORMATTED)
    {
      return toFormattedString();
    }
    else if (type == NATIVEFORMATTED)
    {
      return toNativeFormattedString();
    }

    return toNativeString();
  }

  @Override
  public int compare(TableValue a, TableValue b)
  {
    // The comparator's own type decides the mode, not the types of the two values being compared.
    if ( (type == NATIVE) || (type == NATIVEFORMATTED) )
    {
      return compareNative(a, b);
    }
    else if (type == FORMATTED)
    {
      return compareFormatted(a, b);
    }
    else // Default Formatted
    {
      return compareFormatted(a, b);
    }
  }

  private int compareNative(final TableValue a, final TableValue b)
  {
    if (column.getSASType().equals("CHARACTER"))
    {
      return collator.compare((String) a.getNativeValue(), (String) b.getNativeValue());
    }
    else if (column.getSASType().equals("NUMERIC") || column.getSASType().equals("DATE"))
    {
      final Object aNative = a.getNativeValue();
      final Object bNative = b.getNativeValue();

      if ( (aNative != null) && (bNative != null) )
      {
        // Missing values sort before every number: two missing values are equal, and a missing
        // value is less than any present one.
        final boolean aMissing = a.getNativeValue().toString().trim().equals(".");
        final boolean bMissing = b.getNativeValue().toString().trim().equals(".");

        if (aMissing && bMissing)
        {
          return 0;
        }
        else if (aMissing)
        {
          return -1;
        }
        else if (bMissing)
        {
          return 1;
        }
        else
        {
          // DATE values are Long, NUMERIC values are Double
          return Double.compare(((Number) a.getNativeValue()).doubleValue(), ((Number) b.getNativeValue()).doubleValue());
        }
      }
    }

    // For any other SAS type, all values compare as equal.
    return 0;
  }

  private int compareFormatted(final TableValue a, final TableValue b)
  {
    // A blank or unformatted cell compares as the empty string, and this call can reach the format
    // service for values not yet formatted.
    return collator.compare((String) a.getFormattedValue(), (String) b.getFormattedValue());
  }
  
  private String toNativeString()
  {
    final String objNative = getNativeValue().toString();

    // For a blank value only the opening tag is kept, so the cell still renders as HTML and shows
    // empty.
    String ret = "<HTML>";

    if (!objNative.trim().isEmpty())
    {
      ret = ret + "<FONT COLOR = BLACK>" + StringEscapeUtils.escapeHtml3(objNative.trim()) + "</FONT>";
    }

    return ret;
  }  
  
  private String toFormattedString()
  {
    final String objFormatted = getFormattedValue().toString();

    String ret = "<HTML>";

    if (!objFormatted.trim().isEmpty())
    {
      ret = ret + "<FONT COLOR = BLUE>" + StringEscapeUtils.escapeHtml3(objFormatted.trim()) + "</FONT>";
    }

    return ret;
  }
  
  private String toNativeFormattedString()
  {
    final String objNative = getNativeValue().toString();
    final String objFormatted = getFormattedValue().toString();

    String ret = "<HTML>";

    if (!objNative.trim().isEmpty())
    {
      ret = ret + "<FONT COLOR = BLACK>" + StringEscapeUtils.escapeHtml3(objNative.trim()) + "</FONT>";
    }

    if (!objFormatted.trim().isEmpty())
    {
      // The green dash separates the two parts only when both are present, giving for example "5 -
      // five".
      if (!objNative.trim().isEmpty())
      {
        ret = ret + "<FONT COLOR = GREEN> - </FONT>";
      }

      ret = ret + "<FONT COLOR = BLUE>" + StringEscapeUtils.escapeHtml3(objFormatted.trim()) + "</FONT>";
    }

    return ret;
  }

  public Object getNativeObject()
  {
    return nativeObject;
  }

  public Object getFormattedObject()
  {
    return formattedObject;
  }

  private String executeSASFormat()
  {
    // Loads the column's format into the server, then formats this one value with the call that
    // matches the SAS type.
    String format = column.getFormat();

    // Each call opens a workspace through IOMConnection and reaches its format service.
    final IFormatService iFormatService = IOMConnection.createWorkspace().Utilities().FormatService();

    final IFType[] iftypes = new IFType[1];
    iftypes[0] = IFType.IFTypeFormat;

    final String[] formats = new String[1];
    formats[0] = format;

    final LongSeqHolder IDs = new LongSeqHolder();
    final StringSeqHolder failureMessages = new StringSeqHolder();

    try
    {
      iFormatService.Load(iftypes, formats, IDs, failureMessages);

      if (column.getSASType().equals("CHARACTER"))
      {
        int[] ids = new int[1];
        // Only the first ID is read, matching the single format that was requested.
        ids[0] = IDs.value[0];

        int[] widths = new int[1];
        // Character formatting uses the format length, while the numeric branch below uses the
        // format width.
        widths[0] = column.getColumnFormatLength();

        String[][] values = new String[1][1];
        values[0][0] = getNativeValue().toString();

        final VariableArray2dOfStringHolder formattedValues = new VariableArray2dOfStringHolder();
        final LongSeqHolder exceptionRowIndices = new LongSeqHolder();
        final LongSeqHolder exceptionColumnIndices = new LongSeqHolder();
        final BooleanSeqHolder exceptionIsError = new BooleanSeqHolder();
        final StringSeqHolder exceptionMessages = new StringSeqHolder();

        try
        {
          iFormatService.FormatCharacterValues(ids, widths, values, formattedValues, exceptionRowIndices, exceptionColumnIndices, exceptionIsError, exceptionMessages);

          return formattedValues.value[0][0];
        }
        catch (InvalidID ex)
        {
          Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
          return "";
        }
        catch (WrongType ex)
        {
          Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
          return "";
        }
      }
      else if (column.getSASType().equals("NUMERIC") || column.getSASType().equals("DATE"))
      {
        int[] ids = new int[1];
        ids[0] = IDs.value[0];

        int[] widths = new int[1];
        widths[0] = column.getColumnFormatWidth();
        int[] decimals = new int[1];
        decimals[0] = -1;

        double[][] values = new double[1][1];
        // A missing numeric value is the string "."; it goes to the server as a missing value.
        final boolean missing = getNativeValue().toString().equals(".");
        if (!missing)
        {
          values[0][0] = Double.parseDouble(getNativeValue().toString());
        }

        // The missings array flags the entry: '.' when the value is missing, with values[0][0]
        // left at 0, and 0 when the array holds the parsed number.
        byte[][] missings = {{missing ? (byte) '.' : 0}};

        final VariableArray2dOfStringHolder formattedValues = new VariableArray2dOfStringHolder();
        final LongSeqHolder exceptionRowIndices = new LongSeqHolder();
        final LongSeqHolder exceptionColumnIndices = new LongSeqHolder();
        final BooleanSeqHolder exceptionIsError = new BooleanSeqHolder();
        final StringSeqHolder exceptionMessages = new StringSeqHolder();

        try
        {
          iFormatService.FormatNumericValues(ids, widths, decimals, values, missings, formattedValues, exceptionRowIndices, exceptionColumnIndices, exceptionIsError, exceptionMessages);
          return formattedValues.value[0][0];
        }
        catch (InvalidID ex)
        {
          Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        catch (WrongType ex)
        {
          Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
      }
      else
      {
        // For other SAS types nothing is formatted: the loaded format is released and the empty
        // string is returned.
        int[] ids = new int[1];
        ids[0] = IDs.value[0];

        try
        {
          iFormatService.Unload(ids);
        }
        catch (InvalidID ex)
        {
          Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
      }
    }
    catch (GenericError ex)
    {
      // Failures are logged as warnings and lead to the empty string at the end, and so do the
      // format exceptions caught in the numeric branch.
      Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
    }

    return "";    
  }
}
