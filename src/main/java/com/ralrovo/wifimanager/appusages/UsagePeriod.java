/*
 * Named usage time ranges with integer codes 0 to 7. fromValue maps a code back to its constant.
 */
package com.ralrovo.wifimanager.appusages;

public enum UsagePeriod {
    TODAY(0),
    YESTERDAY(1),
    THIS_WEEK(2),
    MONTH(3),
    THIS_YEAR(4),
    ITERATE_WEEKLY(5),
    ITERATE_MONTHLY(6),
    CUSTOM_DATE(7);

    /**
     * The value is discarded, so the codes live only in the declarations and the switch below; the
     * two must be kept matched by hand.
     */
    UsagePeriod(int value) {
    }

    public static UsagePeriod fromValue(int val) {
        switch (val) {
            case 0:
                return TODAY;

            case 1:
                return YESTERDAY;

            case 2:
                return THIS_WEEK;

            case 3:
                return MONTH;

            case 4:
                return THIS_YEAR;

            case 5:
                return ITERATE_WEEKLY;

            case 6:
                return ITERATE_MONTHLY;

            case 7:
                return CUSTOM_DATE;

            // Any code outside 0 to 7, such as -1 or 8, falls back to TODAY rather than failing.
            default:
                return TODAY;
        }
    }
}
