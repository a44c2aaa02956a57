package org.jalnezo.saside.util.notification;

import java.awt.event.ActionListener;
import org.openide.awt.Notification;
import org.openide.awt.NotificationDisplayer;
import org.openide.util.RequestProcessor;

/**
 * Shows balloon notifications through the platform's notification display.
 */
public final class NotifyUtil {

    /** How long a notification that clears itself stays, in milliseconds. */
    private static final int CLEAR_DELAY = 10000;

    private NotifyUtil() {
    }

    /**
     * Shows a notification.
     *
     * @param title the title
     * @param message the details
     * @param type the kind of message
     * @param clear whether the notification goes away by itself after a while
     */
    public static void show(String title, String message, MessageType type, boolean clear) {
        // A null action leaves nothing to run when the details are clicked.
        show(title, message, type, null, clear);
    }

    /**
     * Shows a notification that runs the given action when its details are clicked.
     */
    public static void show(String title, String message, MessageType type, ActionListener action, boolean clear) {
        // Priority and icon both come from the message type.
        final Notification n = NotificationDisplayer.getDefault().notify(title, type.getIcon(), message, action, type.getPriority());
        if (clear) {
            // The notification is cleared on the platform's default request processor after
            // CLEAR_DELAY, 10000 ms, which is 10 seconds.
            RequestProcessor.getDefault().post(n::clear, CLEAR_DELAY);
        }
    }

    /**
     * Shortcut for an information notice with no click action.
     */
    public static void info(String title, String message, boolean clear) {
        show(title, message, MessageType.INFO, clear);
    }

    /**
     * Shortcut for an error notice with no click action.
     */
    public static void error(String title, String message, boolean clear) {
        show(title, message, MessageType.ERROR, clear);
    }
}
