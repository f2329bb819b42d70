/*
 * Four notification frequency levels, each tied to a key string, with lookup from that key and an
 * Arabic display label for each level.
 */
package com.elnevik.ca.enumerators;

public enum NotificationsFrequency {

    NONE("none"),
    LOW("low"),
    /**
     * The key for MEDIUM is "mid", not "medium", so fromString("medium") returns NONE.
     */
    MEDIUM("mid"),
    HIGH("high");

    public String frequency;

    private NotificationsFrequency(String frequency) {
        this.frequency = frequency;
    }

    /**
     * Exact, case-sensitive match; null or any unknown key yields NONE.
     */
    public static NotificationsFrequency fromString(String notificationFrequency) {
        for (NotificationsFrequency notificationsFrequency : NotificationsFrequency.values()) {
            if ((notificationsFrequency.frequency).equals(notificationFrequency))
                return notificationsFrequency;
        }
        return NONE;
    }

    /**
     * Requires a non-null argument; NONE maps to an empty label, as does the return after the
     * switch.
     */
    public static String displayValue(NotificationsFrequency frequency){
        switch (frequency){
            case NONE:
                return "";
            case LOW:
                return "قليل";
            case MEDIUM:
                return "متوسط";
            case HIGH:
                return "كثير";
        }
        return "";
    }
}
