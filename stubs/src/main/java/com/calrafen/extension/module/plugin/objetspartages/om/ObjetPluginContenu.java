// Doublure de l'hôte (back office) : objet d'un plugin dans une fiche, des valeurs nommées.
package com.calrafen.extension.module.plugin.objetspartages.om;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjetPluginContenu {

    private final String nom;
    private final Map<String, String> donnees = new LinkedHashMap<>();

    public ObjetPluginContenu(String nom) {
        this.nom = nom;
    }

    public String getNom() {
        return nom;
    }

    public Map<String, String> getDonnees() {
        return donnees;
    }
}
