/*
 * Holds one imported FicheUniv together with its associated resources and media, plugin content
 * objects, remote media library path and deletion date. The two lists are final and start empty.
 */
package com.drarinor.pws.om;

import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.objetspartages.om.FicheUniv;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FicheUnivImport {
    private FicheUniv ficheUniv;
    /**
     * This list is never null and has no setter. Callers fill it by adding to the list the getter
     * returns.
     */
    private final List<RessourceEtMediaAssocie> ressourcesEtMediasAssocies = new ArrayList<>();
    private final List<ObjetPluginContenu> objetsPluginContenu = new ArrayList<>();
    /**
     * Defaults to an empty string rather than null.
     */
    private String mediathequeDistantePath = "";
    /**
     * Stays null until a deletion date is set.
     */
    private Date dateSuppression;

    public Date getDateSuppression() {
        return this.dateSuppression;
    }

    public void setDateSuppression(final Date dateSuppression) {
        this.dateSuppression = dateSuppression;
    }

    public FicheUniv getFicheUniv() {
        return ficheUniv;
    }

    public void setFicheUniv(final FicheUniv ficheUniv) {
        this.ficheUniv = ficheUniv;
    }

    public List<RessourceEtMediaAssocie> getRessourcesEtMediasAssocies() {
        return ressourcesEtMediasAssocies;
    }

    public String getMediathequeDistantePath() {
        return mediathequeDistantePath;
    }

    public void setMediathequeDistantePath(final String mediathequeDistantePath) {
        this.mediathequeDistantePath = mediathequeDistantePath;
    }

    public List<ObjetPluginContenu> getObjetsPluginContenu() {
        return objetsPluginContenu;
    }
}
