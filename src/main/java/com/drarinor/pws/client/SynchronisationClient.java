/*
 * Quartz job that runs synchronisations in two sequential passes through one shared
 * Synchronisation object. First, every stored synchronisation whose batch flag is "1" is handed to
 * a SynchroXmlRpcClient. Then every file in each subdirectory of the import directory is run, with
 * the subdirectory name used as the source code. Each client runs on its own thread, but the job
 * joins it before moving on. This means the shared object is never changed while a client is still
 * reading it.
 */
package com.drarinor.pws.client;

import com.ixtevo.importexport.util.ExtensionUtil;
import com.drarinor.pws.SynchroXmlRpcClient;
import com.drarinor.pws.om.SourceSynchronisation;
import com.drarinor.pws.om.Synchronisation;
import com.drarinor.utils.ContexteDao;

import java.io.File;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronisation (batch)
 */
public class SynchronisationClient implements Job {
    private static final Logger LOGGER = LoggerFactory.getLogger(SynchronisationClient.class);

    public void execute(JobExecutionContext context) throws JobExecutionException {
        Synchronisation synchronisation = new Synchronisation();
        // Starts from default values (time-based id, empty fields, waiting state) before any row
        // is loaded.
        synchronisation.init();

        // The DAO context is closed when this block ends. An exception from the database pass is
        // logged below, and the file pass still runs.
        try (ContexteDao contexteDao = new ContexteDao()) {
            synchronisation.setCtx(contexteDao);

            // On récupère les synchronisations configurées par l'utilisateur
            if (synchronisation.select("") > 0) {
                // Each call loads the next row into this same object, overwriting the previous
                // row's values.
                while (synchronisation.nextItem()) {
                    // Only rows flagged "1" run here. The constant is on the left, so a null flag
                    // simply fails the test.
                    if ("1".equals(synchronisation.getIndicateurBatch())) {
                        SynchroXmlRpcClient pwsClient = new SynchroXmlRpcClient();
                        pwsClient.setSynchronisation(synchronisation);
                        Thread sync = new Thread(pwsClient);
                        sync.start();
                        try {
                            // Joining is required because the client holds the very object that
                            // the next nextItem call will overwrite.
                            sync.join();
                        } catch (Exception e) {
                            LOGGER.error("Erreur lors de la synchronisation de contenu " + synchronisation.getLibelle(), e);
                        }
                    }
                }
            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        // Synchronisation des contenus depuis les fichiers d'import
        final File repertoireImport = new File(ExtensionUtil.getHwsDefaultPath());
        // If the import directory is missing or is not a directory, the file pass is skipped
        // without any log.
        if (repertoireImport.exists() && repertoireImport.isDirectory()) {
            // On énumère les répertoires d'import
            for (File repertoireSource : repertoireImport.listFiles()) {
                if (repertoireSource.isDirectory()) {
                    String source = repertoireSource.getName();
                    // On énumère les fichiers d'import
                    File[] lstFichierImport = repertoireSource.listFiles();
                    for (File fichierImport : lstFichierImport) {
                        // On renseigne la synchronisation
                        synchronisation.setSource(source);
                        SourceSynchronisation sourceSynchronisation = synchronisation.getSourceSynchronisation();
                        if (sourceSynchronisation == null) {
                            LOGGER.warn("Source de synchronisation de contenu ignorée : " + source);
                        } else {
                            synchronisation.setFichierSynchro(fichierImport);
                            // For example, a source labelled "Catalogue" and a file named "a.xml"
                            // give the label "Catalogue : Fichier a.xml".
                            synchronisation.setLibelle(synchronisation.getSourceSynchronisation().getLibelle() + " : Fichier " + fichierImport.getName());

                            // On lance la synchronisation du fichier
                            SynchroXmlRpcClient pwsClient = new SynchroXmlRpcClient();
                            pwsClient.setSynchronisation(synchronisation);

                            Thread sync = new Thread(pwsClient);
                            sync.start();
                            try {
                                sync.join();
                            } catch (Exception e) {
                                LOGGER.error("Erreur lors de la synchronisation du fichier " + fichierImport.getName(), e);
                            }
                        }
                    }
                }
            }
        }
    }

}
