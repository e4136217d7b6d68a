// Doublure de l'hôte (back office) : messages du noyau (core_messages.properties) et des extensions
// (<extension>_messages.properties).
package com.calrafen.core.config;

public class MessageHelper {

    public static String getCoreMessage(String cle) {
        return getExtensionMessage("core", cle);
    }

    public static String getExtensionMessage(String extension, String cle) {
        return PropertyHelper.lire(extension + "_messages.properties").getProperty(cle, cle);
    }

    public static String getMessage(String extension, String cle) {
        return getExtensionMessage(extension, cle);
    }
}
