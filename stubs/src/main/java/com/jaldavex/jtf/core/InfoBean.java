// Doublure de l'hôte (back office) : données d'un écran (valeurs, écran logique, action, messages).
package com.jaldavex.jtf.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InfoBean {

    private final Map<String, Object> valeurs = new LinkedHashMap<>();
    private final List<String> messagesErreur = new ArrayList<>();
    private final List<String> messagesConfirmation = new ArrayList<>();
    private String ecranLogique = null;
    private String actionUtilisateur = null;
    private String ecranRedirection = null;
    private String etatObjet = null;
    private String nomExtension = null;

    public Object get(String cle) {
        return valeurs.get(cle);
    }

    public void set(String cle, Object valeur) {
        valeurs.put(cle, valeur);
    }

    public String getString(String cle) {
        Object valeur = valeurs.get(cle);
        return valeur == null ? null : valeur.toString();
    }

    public Map<String, Object> getValeurs() {
        return valeurs;
    }

    public String getEcranLogique() {
        return ecranLogique;
    }

    public void setEcranLogique(String ecranLogique) {
        this.ecranLogique = ecranLogique;
    }

    public String getActionUtilisateur() {
        return actionUtilisateur;
    }

    public void setActionUtilisateur(String actionUtilisateur) {
        this.actionUtilisateur = actionUtilisateur;
    }

    public String getEcranRedirection() {
        return ecranRedirection;
    }

    public void setEcranRedirection(String ecranRedirection) {
        this.ecranRedirection = ecranRedirection;
    }

    public void setEtatObjet(String etatObjet) {
        this.etatObjet = etatObjet;
    }

    public void addMessageErreur(String message) {
        messagesErreur.add(message);
    }

    public void addMessageConfirmation(String message) {
        messagesConfirmation.add(message);
    }

    public List<String> getMessagesErreur() {
        return messagesErreur;
    }

    public List<String> getMessagesConfirmation() {
        return messagesConfirmation;
    }

    public String getNomExtension() {
        return nomExtension;
    }

    public void setNomExtension(String nomExtension) {
        this.nomExtension = nomExtension;
    }
}
