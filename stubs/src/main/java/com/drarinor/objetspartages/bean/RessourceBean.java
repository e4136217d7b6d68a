// Doublure de l'hôte (back office) : une ressource (fichier joint) rattachée à une fiche.
package com.drarinor.objetspartages.bean;

public class RessourceBean {

    private Long idMedia;
    private String codeParent;

    public Long getIdMedia() {
        return idMedia;
    }

    public void setIdMedia(Long idMedia) {
        this.idMedia = idMedia;
    }

    public String getCodeParent() {
        return codeParent;
    }

    public void setCodeParent(String codeParent) {
        this.codeParent = codeParent;
    }
}
