// Doublure de l'hôte (back office) : répartiteur des requêtes, en ligne de commande.
// SG <classe du processus> ETAPE [/ ETAPE]... ; une étape est une suite de mots CLE=VALEUR (ACTION=...,
// ECRAN_LOGIQUE=... vide pour aucun, une clé finissant par _FILE reçoit le fichier de ce chemin).
// Un seul processus et un seul InfoBean pour toutes les étapes, comme dans la session de l'utilisateur,
// qui porte les AUTORISATIONS de l'utilisateur des paramètres de l'hôte.
package com.jaldavex.jtf.core;

import com.calrafen.core.config.PropertyHelper;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.jaldavex.jtf.database.ProcessusBean;
import com.jaldavex.jtf.upload.UploadedFile;

import java.io.File;

public class SG {

    public static void main(String[] args) throws Exception {
        lancer(args);
    }

    public static InfoBean lancer(String... args) throws Exception {
        InfoBean infoBean = new InfoBean();
        infoBean.setNomExtension(PropertyHelper.getCoreProperty("extension"));
        ProcessusBean processus = (ProcessusBean) Class.forName(args[0]).getConstructor(InfoBean.class).newInstance(infoBean);
        AutorisationBean autorisations = AutorisationBean.pourUtilisateurCourant();
        if (autorisations != null) {
            processus.getGp().getSessionUtilisateur().getInfos().put("AUTORISATIONS", autorisations);
        }
        for (int i = 1; i < args.length; i++) {
            infoBean.getMessagesErreur().clear();
            infoBean.getMessagesConfirmation().clear();
            for (; i < args.length && !"/".equals(args[i]); i++) {
                String cle = args[i].substring(0, args[i].indexOf('='));
                String valeur = args[i].substring(cle.length() + 1);
                if ("ACTION".equals(cle)) {
                    infoBean.setActionUtilisateur(valeur);
                } else if ("ECRAN_LOGIQUE".equals(cle)) {
                    infoBean.setEcranLogique(valeur.isEmpty() ? null : valeur);
                } else {
                    infoBean.set(cle, cle.endsWith("_FILE") ? new UploadedFile(new File(valeur)) : valeur);
                }
            }
            boolean termine = processus.traiter();
            System.out.println("ECRAN_LOGIQUE=" + infoBean.getEcranLogique() + " ECRAN_REDIRECTION=" + infoBean.getEcranRedirection() + " TERMINE=" + termine);
            infoBean.getMessagesErreur().forEach(m -> System.out.println("ERREUR: " + m));
            infoBean.getMessagesConfirmation().forEach(m -> System.out.println("CONFIRMATION: " + m));
            infoBean.getValeurs().forEach((cle, valeur) -> System.out.println(cle + "=" + valeur));
        }
        return infoBean;
    }
}
