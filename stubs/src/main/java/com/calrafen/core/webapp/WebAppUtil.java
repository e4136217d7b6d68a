// Doublure de l'hôte (back office) : dossiers de l'application, sous le dossier de travail
// (paramètre repertoire.travail, "work" par défaut).
package com.calrafen.core.webapp;

import com.calrafen.core.config.PropertyHelper;

import java.io.File;

public class WebAppUtil {

    public static String getWorkDefaultPath() {
        return dossier(new File(PropertyHelper.getCoreProperty("repertoire.travail")));
    }

    public static String getImportSourcePath() {
        return dossier(new File(getWorkDefaultPath(), "import"));
    }

    public static String getDownloadPrivatePath() {
        return dossier(new File(getWorkDefaultPath(), "download"));
    }

    private static String dossier(File dossier) {
        dossier.mkdirs();
        return dossier.getAbsolutePath();
    }
}
