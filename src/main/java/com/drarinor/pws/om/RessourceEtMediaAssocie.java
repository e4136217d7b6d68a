/*
 * Pairs a resource with its media and rewrites the resource's links once the new identifiers are
 * known.
 */
package com.drarinor.pws.om;

import com.drarinor.objetspartages.bean.MediaBean;
import com.drarinor.objetspartages.bean.RessourceBean;

import org.apache.commons.lang3.StringUtils;

public class RessourceEtMediaAssocie {

    private RessourceBean ressource;
    private MediaBean media;

    public RessourceBean getRessource() {
        return ressource;
    }

    public void setRessource(final RessourceBean ressource) {
        this.ressource = ressource;
    }

    public MediaBean getMedia() {
        return media;
    }

    public void setMedia(final MediaBean media) {
        this.media = media;
    }

    public void updateRessourceIdMedia(final Long idMedia) {
        // The resource must be set first, otherwise this call throws.
        this.ressource.setIdMedia(idMedia);
    }

    public void updateRessourceCodeParent(final Long idFiche) {
        // Replaces only the part before the first comma. For example, with codeParent "123,X,0"
        // and id 456, the result is "456,X,0". With no comma, the result is just "456".
        final String newCodeParent = idFiche + StringUtils.removeStart(ressource.getCodeParent(), StringUtils.substringBefore(ressource.getCodeParent(), ","));
        ressource.setCodeParent(newCodeParent);
    }

}
