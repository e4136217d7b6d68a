/*
 * Runs one synchronisation as a Runnable: it resolves the synchronisation's source site, then
 * either fetches a UNIV document from that site over XML-RPC or points the import at the
 * synchronisation's file, and hands the result to ImportManager. setSynchronisation must be called
 * before run. When no file is attached, the database row is marked in progress for the duration
 * and set back to waiting afterwards, even if the import fails.
 */
package com.drarinor.pws;

import com.drarinor.pws.om.SourceSynchronisation;
import com.drarinor.pws.om.Synchronisation;
import com.drarinor.utils.ContexteDao;
import com.drarinor.xml.IXmlCstes;
import com.drarinor.xml.imports.ImportManager;
import com.drarinor.xml.util.InfosImport;

import java.net.URL;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronisation de contenu depuis un site source, par XML-RPC, ou depuis le fichier d'import de la
 * synchronisation.
 */
public class SynchroXmlRpcClient implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SynchroXmlRpcClient.class);

    /**
     * Must be set before run, which dereferences it without a check.
     */
    private Synchronisation synchronisation = null;

    public void setSynchronisation(Synchronisation synchronisation) {
        this.synchronisation = synchronisation;
    }

    public void run() {
        SourceSynchronisation source = synchronisation.getSourceSynchronisation();
        // An unknown source ends the run after logging, before any context is opened or any state
        // is changed.
        if (source == null) {
            LOGGER.error("Source de synchronisation inconnue : " + synchronisation.getSource());
            return;
        }
        // une synchronisation de la table est en cours le temps du traitement
        boolean enTable = synchronisation.getFichierSynchro() == null;
        // One context serves both the row state updates and the import, and is closed when run
        // ends.
        try (ContexteDao ctx = new ContexteDao()) {
            synchronisation.setCtx(ctx);
            if (enTable) {
                synchronisation.setEtat(Synchronisation.ETAT_EN_COURS);
                synchronisation.update();
            }
            try {
                InfosImport infosImport = new InfosImport();
                infosImport.setSourceImport(source.getCode());
                String contenu = null;
                if (enTable) {
                    XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
                    config.setServerURL(new URL(source.getUrl()));
                    XmlRpcClient client = new XmlRpcClient();
                    client.setConfig(config);
                    // The remote method receives the source's login and password and the
                    // synchronisation's stored request, and its result is cast to the UNIV
                    // document text.
                    contenu = (String) client.execute(IXmlCstes.METHODE_SYNCHRONISATION, new Object[] {source.getLogin(), source.getPassword(), synchronisation.getRequete()});
                } else {
                    // With a file, contenu stays null, so ImportManager reads this path instead.
                    infosImport.setPathFichier(synchronisation.getFichierSynchro().getPath());
                }
                ImportManager importManager = new ImportManager(infosImport, contenu);
                importManager.setLogger(LOGGER);
                importManager.execute(ctx);
            } catch (Exception e) {
                LOGGER.error("Erreur lors de la synchronisation " + synchronisation.getLibelle(), e);
            } finally {
                // Resetting to waiting in finally means a failed fetch or import still leaves the
                // in-progress state.
                if (enTable) {
                    synchronisation.setEtat(Synchronisation.ETAT_ATTENTE);
                    synchronisation.update();
                }
            }
        } catch (Exception e) {
            // Catches failures of the context itself or of the state updates, which the inner
            // handler does not cover.
            LOGGER.error(e.getMessage(), e);
        }
    }
}
