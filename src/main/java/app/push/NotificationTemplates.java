package app.push;

/** The notification templates: 0 is the SDK's own; other ids keep the message's own style. */
public final class NotificationTemplates {
    public static TemplateRenderer getTemplate(int id) {
        return new TemplateRenderer(id);
    }

    public static boolean isSystemTemplate(int id) {
        return id == 0;
    }
}
