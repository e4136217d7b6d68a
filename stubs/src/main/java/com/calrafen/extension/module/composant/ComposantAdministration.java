// Doublure de l'hôte (back office) : composant du menu d'administration.
package com.calrafen.extension.module.composant;

import com.drarinor.objetspartages.om.AutorisationBean;

public abstract class ComposantAdministration {

    public boolean isAccessibleBO() {
        return true;
    }

    public abstract boolean isVisible(AutorisationBean autorisation);

    public abstract boolean isActionVisible(AutorisationBean autorisation, String code);
}
