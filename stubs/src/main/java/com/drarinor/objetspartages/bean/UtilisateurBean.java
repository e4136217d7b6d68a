// Doublure de l'hôte (back office) : un utilisateur.
package com.drarinor.objetspartages.bean;

public class UtilisateurBean {

    private final String code;

    public UtilisateurBean(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
