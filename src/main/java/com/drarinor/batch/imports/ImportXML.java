package com.drarinor.batch.imports;

import com.jaldavex.jtf.webutils.ContextePage;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.core.webapp.WebAppUtil;
import com.calrafen.scheduling.spring.quartz.LogReportJob;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.xml.imports.ImportManager;
import com.drarinor.xml.util.InfosImport;

import org.apache.commons.lang3.StringUtils;
import org.quartz.JobExecutionContext;

/**
 * Classe de Bacth Quartz - Le paramètre jobData "SELECTED_FILE" est à renseigner dans l'ihm quartz.
 *
 */
public class ImportXML extends LogReportJob implements Runnable {

    /**
     * Key read from the merged Quartz job data map in init; it must match the parameter name
     * entered in the scheduler screen.
     */
    public static String SELECTED_FILE = "SELECTED_FILE";

    /** Nom du fichier/dossier précisé dans l'ihm quartz. */
    private String sFolderOrFile = "";

    /**
     * Programme principal de chargement des fichiers XML dans le backoffice.
     * @param args : Mandatory argument is : Path for the folder containing the files or the file
     */
	public static void main(String[] args) {
        ImportXML iXML = new ImportXML();
        // args[0] is required; running without arguments throws ArrayIndexOutOfBoundsException
        // before any thread starts.
        iXML.setSFolderOrFile(args[0]);
        // On force l'import en tache de fond
        Thread thread = new Thread(iXML);
        thread.start();
	}

    /**
     * Traitement de l'importation.
     */
	public void run() {
        // A page context without an HTTP request is bound to the current thread, so run must
        // execute on the thread that later releases it.
        ContexteUtil.setContexteSansRequete();
        ContextePage ctx = ContexteUtil.getContexteUniv();
        // A long-lived connection is requested because an import can outlast a normal request.
        ctx.setConnectionLongue(true);
        try {
            String path = "";
        	// A null or empty SELECTED_FILE falls back to the configured import source path.
        	if (StringUtils.isNotEmpty(sFolderOrFile)) {
        		path = sFolderOrFile;
        	} else {
        		path = WebAppUtil.getImportSourcePath();
        	}
            InfosImport infosImport = new InfosImport();
            infosImport.setPathFichier(path);
            ImportManager importManager = new ImportManager(infosImport, null);
            importManager.setLogger(logger);
            importManager.execute(ctx);
        } catch (Exception e) {
            // Failures are only logged to the report logger; the job itself does not fail.
            logger.error(e.getMessage(), e);
            return;
        } finally {
            // Released even on error so the thread does not keep a stale context.
            ContexteUtil.releaseContexteUniv();
        }
	}

    /**
     * Récupération du sujet du rapport.
     * @return le sujet du rapport
     */
    @Override
    public String getReportSubject() {
        return "[IMPORTS XML] Synthèse";
    }

    /**
     * Savoir si on doit envoyer un rapport par mail.
     * @return boolean
     */
    @Override
    public boolean isReportByMail() {
        // A mail report is sent only when "import.rapport_batch" is exactly "1".
        return "1".equals(PropertyHelper.getProperty("importExport", "import.rapport_batch"));
    }

    /**
     * Méthode appelée par Quartz au déclenchement du traitement
     */
    @Override
    public void perform() {
        // Quartz runs the import synchronously on its own worker thread, unlike main.
        this.run();
    }

    /**
     * Récupération du fichier/dossier à importer depuis les paramètres du job.
     */
    @Override
    public void init(JobExecutionContext context) {
        // May set the field to null when the parameter is absent, which run treats like empty.
        sFolderOrFile = (String)context.getMergedJobDataMap().get(SELECTED_FILE);
    }

    public String getSFolderOrFile() {
        return sFolderOrFile;
    }
    public void setSFolderOrFile(String folderOrFile) {
        sFolderOrFile = folderOrFile;
    }

}
