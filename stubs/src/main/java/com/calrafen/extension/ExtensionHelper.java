// Doublure de l'hôte (back office) : gestionnaire des extensions ; toute extension demandée est chargée.
package com.calrafen.extension;

public class ExtensionHelper {

    private static final ExtensionHelper GESTIONNAIRE = new ExtensionHelper();

    public static ExtensionHelper getExtensionManager() {
        return GESTIONNAIRE;
    }

    public IExtension getExtension(String id) {
        return () -> id;
    }
}
