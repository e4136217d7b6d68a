// Doublure de l'hôte (back office) : fichier envoyé par un formulaire.
package com.jaldavex.jtf.upload;

import java.io.File;

public class UploadedFile {

    private final File fichier;

    public UploadedFile(File fichier) {
        this.fichier = fichier;
    }

    public String getContentFilename() {
        return fichier.getName();
    }

    public File getTemporaryFile() {
        return fichier;
    }
}
