/*
 * Static integer math and number-to-text helpers. sin and cos fold any degree value into a
 * 91-entry quarter-wave table, scaled so 1024 stands for 1. The formatters pass their work to
 * group, which puts a dot between every three digits, or to formatDouble, which appends up to two
 * decimals after a comma.
 */
package unnamed;

/** Static math, number and text formatting. Angles in degrees; sin/cos are fixed point with 1024 = 1. */
public class Geometry {

    /**
     * One entry for each degree from 0 to 90; sin mirrors the other quadrants from it.
     */
    private static final int[] SIN = {0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282,
            299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616,
            630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868,
            878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002,
            1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024};

    public static int sin(int deg) {
        // Java's % keeps the sign, so -30 stays -30 here and becomes 330 below, giving -SIN[30] =
        // -512.
        deg %= 360;
        if (deg < 0) {
            deg += 360;
        }
        if (deg <= 90) {
            return SIN[deg];
        }
        // The second quadrant mirrors the first, so 150 reads SIN[30] = 512; the third and fourth
        // quadrants negate, so 200 gives -SIN[20].
        if (deg <= 180) {
            return SIN[180 - deg];
        }
        if (deg <= 270) {
            return -SIN[deg - 180];
        }
        return -SIN[360 - deg];
    }

    public static int cos(int deg) {
        return sin(deg + 90);
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        // The squares are taken in double to avoid int overflow, and the root is truncated: (0,0)
        // to (3,4) gives 5.
        return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
    }

    public static boolean contains(int x, int y, int w, int h, int px, int py) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /** Splits s at every sep, starting at index from. */
    public static String[] split(String s, String sep, int from) {
        return ChatHelper.split(s.substring(from), sep);
    }

    public static String replace(String s, String from, String to) {
        return ChatHelper.replaceAll(s, from, to);
    }

    /** 1234567 -> "1.234.567". */
    public static String groupDigits(String s) {
        try {
            // Parsed text may gain decimals after a comma; text that does not parse comes back
            // unchanged.
            return formatDouble(Double.parseDouble(s));
        } catch (Exception e) {
            return s;
        }
    }

    private static String group(long v) {
        String digits = String.valueOf(v < 0 ? -v : v);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            // A dot goes before each position whose count of remaining digits is a multiple of
            // three; for 1234567 that is before index 1 and before index 4.
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                sb.append('.');
            }
            sb.append(digits.charAt(i));
        }
        return v < 0 ? "-" + sb : sb.toString();
    }

    public static String format(long v) {
        return group(v);
    }

    public static String format(double v) {
        return formatDouble(v);
    }

    public static String formatNumber(int v) {
        return group(v);
    }

    public static String formatNumber(double v) {
        return group((long) v);
    }

    public static String formatLong(long v) {
        return group(v);
    }

    public static String longToString(double v) {
        return group((long) v);
    }

    public static String formatAmount(long v) {
        return group(v);
    }

    /** Whole values without decimals, others with up to two decimals: 12.5 -> "12,5". */
    public static String formatDouble(double v) {
        long whole = (long) v;
        // The fraction is rounded half up to hundredths; 2.999 gives 100 cents, which carries into
        // whole so the result prints as 3.
        int cents = (int) Math.abs(Math.floor((v - whole) * 100 + 0.5));
        if (cents >= 100) {
            whole += v < 0 ? -1 : 1;
            cents = 0;
        }
        // The sign would be lost when whole is 0, so -0.5 gets an explicit minus and prints as
        // -0,5.
        String s = (v < 0 && whole == 0 ? "-" : "") + group(whole);
        if (cents == 0) {
            return s;
        }
        // A trailing zero is dropped (50 gives ,5) and a single digit is padded (5 gives ,05).
        return s + "," + (cents % 10 == 0 ? String.valueOf(cents / 10) : (cents < 10 ? "0" : "") + cents);
    }

    /** Short form for narrow columns: 1500 -> "1.500", 25000 -> "25K", 3400000 -> "3,4M". */
    public static String formatValue(double v) {
        double a = Math.abs(v);
        if (a >= 1000000000.0) {
            return formatDouble(Math.floor(v / 100000000.0) / 10.0) + "B";
        }
        if (a >= 1000000.0) {
            // Tenths are floored, not rounded, so 3490000 gives 3,4M.
            return formatDouble(Math.floor(v / 100000.0) / 10.0) + "M";
        }
        if (a >= 10000.0) {
            return group((long) (v / 1000.0)) + "K";
        }
        return group((long) v);
    }
}
