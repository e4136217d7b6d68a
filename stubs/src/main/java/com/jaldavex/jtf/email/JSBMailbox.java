// Doublure de l'hôte (back office) : pas de serveur de courrier ici, chaque message est écrit dans un
// fichier du dossier <travail>/mail (destinataire, sujet, corps, chemins des pièces jointes).
package com.jaldavex.jtf.email;

import com.calrafen.core.webapp.WebAppUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class JSBMailbox {

    public JSBMailbox(boolean html) {
    }

    public void sendSystemMsgWithAttachedFiles(String destinataire, String sujet, String corps, String[] fichiers) throws Exception {
        StringBuilder message = new StringBuilder("A: " + destinataire + "\nSujet: " + sujet + "\n\n" + corps + "\n");
        for (String fichier : fichiers) {
            if (fichier != null) {
                message.append("Piece jointe: ").append(fichier).append('\n');
            }
        }
        File dossier = new File(WebAppUtil.getWorkDefaultPath(), "mail");
        dossier.mkdirs();
        Files.write(File.createTempFile("message-", ".txt", dossier).toPath(), message.toString().getBytes(StandardCharsets.UTF_8));
    }
}
