package io.wellenor.castpod.data.notifications.app;

/**
 * Kind of a push message, named by the "type" value of its data payload.
 */
public enum NotificationType {
    NEW_EPISODE("new_episode");

    private final String value;

    NotificationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the type whose value equals the given one, or null for null or an unknown value.
     */
    public static NotificationType fromValue(String value) {
        for (NotificationType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
