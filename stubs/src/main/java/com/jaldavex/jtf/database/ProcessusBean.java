// Doublure de l'hôte (back office) : processus d'écran, contexte de base de données de la requête.
package com.jaldavex.jtf.database;

import com.jaldavex.jtf.core.GestionnaireProcessus;
import com.jaldavex.jtf.core.InfoBean;

public abstract class ProcessusBean extends OMContext {

    protected InfoBean infoBean;
    protected String ecranLogique = null;
    protected String action = null;
    protected int etat = 0;
    private final GestionnaireProcessus gp = new GestionnaireProcessus();

    public ProcessusBean(InfoBean infoBean) {
        this.infoBean = infoBean;
    }

    public GestionnaireProcessus getGp() {
        return gp;
    }

    /** Appelé par l'hôte pour chaque requête ; la connexion est rendue à la fin. */
    public boolean traiter() throws Exception {
        try {
            return traiterAction();
        } finally {
            fermer();
        }
    }

    protected abstract boolean traiterAction() throws Exception;
}
