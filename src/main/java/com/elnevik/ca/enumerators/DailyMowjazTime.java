/*
 * Three time-of-day choices, each tied to a lowercase key string, with lookup from that key and an
 * Arabic display label for each.
 */
package com.elnevik.ca.enumerators;

public enum DailyMowjazTime {

    NONE("none"),
    MORNING("morning"),
    EVENING("evening");

    public String time;

    private DailyMowjazTime(String time) {
        this.time = time;
    }

    /**
     * Matches the key exactly and case-sensitively; any unmatched value, including null, falls
     * back to NONE.
     */
    public static DailyMowjazTime fromString(String notificationFrequency) {
        for (DailyMowjazTime dailyMowjazTime : DailyMowjazTime.values()) {
            if ((dailyMowjazTime.time).equals(notificationFrequency))
                return dailyMowjazTime;
        }
        return NONE;
    }

    public static String displayValue(DailyMowjazTime time){
        // A null argument throws from the switch; NONE yields an empty label.
        switch (time){
            case NONE:
                return "";
            case MORNING:
                return "صباحا";
            case EVENING:
                return "مساءا";
        }
        return "";
    }
}
