// Doublure de l'hôte (back office) : une permission TYPE/objet/action.
package com.drarinor.objetspartages.om;

public class PermissionBean {

    private final String chaine;

    public PermissionBean(String type, String objet, String action) {
        chaine = type + "/" + objet + "/" + action;
    }

    public String getChaine() {
        return chaine;
    }
}
