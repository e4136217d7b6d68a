/*
 * Synchronisation record built on SynchronisationDB. It adds the file being imported, default
 * initialisation, and lookup of its configured source by code.
 */
package com.drarinor.pws.om;

import com.jaldavex.jtf.database.OMContext;
import com.drarinor.pws.processus.SaisieSynchronisation;
import com.drarinor.pws.sgbd.SynchronisationDB;

import java.io.File;
import java.util.Hashtable;

public class Synchronisation extends SynchronisationDB {
    public static final int ETAT_EN_COURS = 1;

    public static final int ETAT_ATTENTE = 0;

    private File fichierSynchro = null;

    /**
     * Retourne la liste des element de synchronisation Sous forme de Hashtable
     */
    public static Hashtable<Long, String> getListe(OMContext _ctx) throws Exception {
        Synchronisation synchronisation = new Synchronisation();
        synchronisation.setCtx(_ctx);
        Hashtable<Long, String> h = new Hashtable<>();
        if (synchronisation.select("") > 0) {
            while (synchronisation.nextItem()) {
                h.put(synchronisation.getIdSynchronisation(), synchronisation.getLibelle());
            }
        }
        return h;
    }

    public File getFichierSynchro() {
        return fichierSynchro;
    }

    public void setFichierSynchro(File fichierSynchro) {
        this.fichierSynchro = fichierSynchro;
    }

    /**
     * Initialisation d'une synchronisation
     */
    public void init() {
        // The id comes from the current time. Loading an existing row later replaces it.
        this.setIdSynchronisation(System.currentTimeMillis());
        this.setLibelle("");
        this.setRequete("OBJET=");
        this.setSource("");
        this.setIndicateurBatch("");
        this.setIndicateurSynchrosAutres("");
        this.setEtat(ETAT_ATTENTE);
    }

    public SourceSynchronisation getSourceSynchronisation() {
        // Returns null when the source code is not among the configured sources. Calling it may
        // trigger loading of the source cache.
        return SaisieSynchronisation.getLstSource().get(this.getSource());
    }
}
