/*
 * Each constant pairs a look-and-feel icon key with a notification priority; WARNING and ERROR
 * both use HIGH. getIcon looks up the key on every call and always returns a 16 by 16 icon, never
 * null.
 */
package org.jalnezo.saside.util.notification;

import java.awt.Image;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import org.openide.awt.NotificationDisplayer;

/**
 * The kinds of notification shown by {@link NotifyUtil}, each with its icon and priority.
 */
public enum MessageType {

    INFO("OptionPane.informationIcon", NotificationDisplayer.Priority.NORMAL),
    WARNING("OptionPane.warningIcon", NotificationDisplayer.Priority.HIGH),
    ERROR("OptionPane.errorIcon", NotificationDisplayer.Priority.HIGH);

    private final String iconKey;
    private final NotificationDisplayer.Priority priority;

    MessageType(String iconKey, NotificationDisplayer.Priority priority) {
        this.iconKey = iconKey;
        this.priority = priority;
    }

    Icon getIcon() {
        Icon icon = UIManager.getIcon(iconKey);
        if (icon instanceof ImageIcon) {
            // An ImageIcon is rescaled to 16 by 16 to fit the notification balloon.
            return new ImageIcon(((ImageIcon) icon).getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH));
        }
        // Any other Icon type, or no icon for the key, yields a blank, fully transparent 16 by 16
        // image.
        return new ImageIcon(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB));
    }

    NotificationDisplayer.Priority getPriority() {
        return priority;
    }
}
