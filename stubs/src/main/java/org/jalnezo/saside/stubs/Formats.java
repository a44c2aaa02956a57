// Stand-in for the SAS Workspace server's format service (see README.md, "Stand-ins"): it applies the
// formats w.d, BESTw., $w., DATEw., DATETIMEw. and TIMEw. to the values it is given.
package org.jalnezo.saside.stubs;

import com.sas.iom.SAS.IFormatService;
import com.sas.iom.SAS.IFormatServicePackage.IFType;
import com.sas.iom.SAS.IFormatServicePackage.InvalidID;
import com.sas.iom.SAS.IFormatServicePackage.WrongType;
import com.sas.iom.SASIOMDefs.BooleanSeqHolder;
import com.sas.iom.SASIOMDefs.LongSeqHolder;
import com.sas.iom.SASIOMDefs.StringSeqHolder;
import com.sas.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Loaded formats get ids; numbers are SAS numbers (dates in days, datetimes and times in seconds, from 1960-01-01). */
final class Formats implements IFormatService {

    private static final Pattern FORMAT = Pattern.compile("(\\$?[A-Za-z_]*?)(\\d*)(?:\\.(\\d*))?");
    private static final LocalDate EPOCH = LocalDate.of(1960, 1, 1);

    /** A loaded format: its name (upper case, "" for w.d), width and decimals (0: not given). */
    private static final class Format {

        final String name;
        final int width;
        final int decimals;

        Format(String name, int width, int decimals) {
            this.name = name;
            this.width = width;
            this.decimals = decimals;
        }
    }

    private final List<Format> loaded = new ArrayList<>();

    @Override
    public synchronized void Load(IFType[] types, String[] names, LongSeqHolder ids, StringSeqHolder failureMessages) {
        ids.value = new int[names.length];
        failureMessages.value = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            Matcher m = FORMAT.matcher(names[i] == null ? "" : names[i].trim());
            failureMessages.value[i] = "";
            // Any name of the right shape loads here, even one that no case of number() knows. The
            // SAS format service instead gives a failure message for a format it cannot find.
            if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                ids.value[i] = loaded.size();
                loaded.add(new Format(m.group(1).toUpperCase(Locale.ROOT), number(m.group(2)), number(m.group(3))));
            } else {
                ids.value[i] = -1;
                failureMessages.value[i] = "The format " + names[i] + " is not a valid format name.";
            }
        }
    }

    @Override
    public synchronized void FormatCharacterValues(int[] ids, int[] widths, String[][] values, VariableArray2dOfStringHolder formatted,
            LongSeqHolder exceptionRows, LongSeqHolder exceptionColumns, BooleanSeqHolder exceptionIsError,
            StringSeqHolder exceptionMessages) throws InvalidID, WrongType {
        noExceptions(exceptionRows, exceptionColumns, exceptionIsError, exceptionMessages);
        formatted.value = new String[values.length][];
        for (int r = 0; r < values.length; r++) {
            formatted.value[r] = new String[values[r].length];
            for (int c = 0; c < values[r].length; c++) {
                Format f = format(ids[c]);
                if (!f.name.startsWith("$")) {
                    throw new WrongType("The format " + f.name + " is numeric; the values are character.");
                }
                int width = widths.length > c && widths[c] > 0 ? widths[c] : f.width;
                String value = values[r][c] == null ? "" : values[r][c];
                formatted.value[r][c] = f.name.matches("\\$|\\$CHAR") && width > 0 && value.length() > width ? value.substring(0, width) : value;
            }
        }
    }

    @Override
    public synchronized void FormatNumericValues(int[] ids, int[] widths, int[] decimals, double[][] values, byte[][] missings,
            VariableArray2dOfStringHolder formatted, LongSeqHolder exceptionRows, LongSeqHolder exceptionColumns,
            BooleanSeqHolder exceptionIsError, StringSeqHolder exceptionMessages) throws InvalidID, WrongType {
        noExceptions(exceptionRows, exceptionColumns, exceptionIsError, exceptionMessages);
        formatted.value = new String[values.length][];
        for (int r = 0; r < values.length; r++) {
            formatted.value[r] = new String[values[r].length];
            for (int c = 0; c < values[r].length; c++) {
                Format f = format(ids[c]);
                if (f.name.startsWith("$")) {
                    throw new WrongType("The format " + f.name + " is character; the values are numeric.");
                }
                boolean missing = Double.isNaN(values[r][c]) || missings.length > r && missings[r].length > c && missings[r][c] != 0;
                int width = widths.length > c && widths[c] > 0 ? widths[c] : f.width;
                int places = decimals.length > c && decimals[c] >= 0 ? decimals[c] : f.decimals;
                // Every missing value, special ones included, becomes "." here. SAS formats show a
                // special missing value such as .A by its letter.
                formatted.value[r][c] = missing ? "." : number(f.name, width, places, values[r][c]);
            }
        }
    }

    @Override
    public synchronized void Unload(int[] ids) throws InvalidID {
        for (int id : ids) {
            format(id);
        }
    }

    private Format format(int id) throws InvalidID {
        if (id < 0 || id >= loaded.size()) {
            throw new InvalidID("No format is loaded with the id " + id + ".");
        }
        return loaded.get(id);
    }

    private static void noExceptions(LongSeqHolder rows, LongSeqHolder columns, BooleanSeqHolder isError, StringSeqHolder messages) {
        rows.value = new int[0];
        columns.value = new int[0];
        isError.value = new boolean[0];
        messages.value = new String[0];
    }

    private static int number(String digits) {
        return digits == null || digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** A number in the format {@code name} (one that is not known gives the value as it is). */
    static String number(String name, int width, int decimals, double value) {
        switch (name) {
            case "":
            case "F":
                String fixed = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
                return width == 0 || fixed.length() <= width ? fixed : best(value, width);
            case "BEST":
                return best(value, width == 0 ? 12 : width);
            case "DATE":
                return date(EPOCH.plusDays((long) Math.floor(value)), width == 0 ? 7 : width);
            case "DATETIME":
                return datetime(EPOCH.atStartOfDay().plusSeconds((long) Math.floor(value)), width == 0 ? 16 : width);
            case "TIME":
                long seconds = (long) Math.floor(value);
                // The width is ignored here. In SAS, a TIMEw. narrower than 8, such as TIME5.,
                // leaves out the seconds.
                return String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
            default:
                return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        }
    }

    /** BESTw.: the most precise text of the value that fits in w characters. */
    static String best(double value, int width) {
        for (int places = width; places >= 0; places--) {
            BigDecimal rounded = BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP);
            String text = rounded.signum() == 0 ? "0" : rounded.stripTrailingZeros().toPlainString();
            if (text.length() <= width) {
                return text;
            }
        }
        return String.format(Locale.ROOT, "%." + Math.max(0, width - 7) + "E", value).replace("E+", "E");
    }

    static String date(LocalDate date, int width) {
        String pattern = width < 7 ? "ddMMM" : width < 9 ? "ddMMMyy" : width < 11 ? "ddMMMyyyy" : "dd-MMM-yyyy";
        return date.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)).toUpperCase(Locale.ROOT);
    }

    static String datetime(LocalDateTime time, int width) {
        String pattern = width < 18 ? "ddMMMyy:HH:mm:ss" : "ddMMMyyyy:HH:mm:ss";
        return time.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH)).toUpperCase(Locale.ROOT);
    }

    /** A cell of the listing: numbers in BEST8., dates in DATE9., datetimes in DATETIME19., times in TIME8. */
    static String cell(Object value, int sqlType) {
        if (value == null) {
            return sqlType == Types.CHAR || sqlType == Types.VARCHAR || sqlType == Types.LONGVARCHAR ? "" : ".";
        }
        if (value instanceof Number) {
            return best(((Number) value).doubleValue(), 8);
        }
        if (value instanceof java.sql.Date) {
            return date(((java.sql.Date) value).toLocalDate(), 9);
        }
        if (value instanceof Timestamp) {
            return datetime(((Timestamp) value).toLocalDateTime(), 19);
        }
        if (value instanceof Time) {
            return number("TIME", 8, 0, ((Time) value).toLocalTime().toSecondOfDay());
        }
        return value.toString();
    }
}
