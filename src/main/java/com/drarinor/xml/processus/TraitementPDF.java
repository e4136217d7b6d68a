/*
 * Runs a PDF export when the user action is "EXPORTER" and then sends the browser to a servlet
 * that serves the generated file. traiterAction reads the logical screen and the action from
 * infoBean, calls traiterEXPORT, then writes the screen back. traiterEXPORT fills an InfosExport
 * and registers it on the shared ImportExportManager singleton before fetching the extractor. It
 * then writes the file and sets the redirection URL and screen. Exceptions become error messages
 * on infoBean.
 */
package com.drarinor.xml.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.ProcessusBean;
import com.calrafen.core.webapp.WebAppUtil;
import com.drarinor.utils.URLResolver;
import com.drarinor.xml.IXmlCstes;
import com.drarinor.xml.ImportExportManager;
import com.drarinor.xml.exports.Exporter;
import com.drarinor.xml.extraction.IExtractor;
import com.drarinor.xml.util.InfosExport;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contrôleur du traitement d'export au format PDF
 *
 *
 */
public class TraitementPDF extends ProcessusBean implements IXmlCstes {



    protected static final Logger LOG = LoggerFactory.getLogger(TraitementPDF.class);

    /** The Constant ECRAN_REDIRECTION. */
    private static final String ECRAN_REDIRECTION = "REDIRECTION";

    /**
     * Instantiates a new traitement PDF.
     *
     * @param infoBean
     *            the info bean
     */
    public TraitementPDF(final InfoBean infoBean) {
        super(infoBean);
    }

    /**
     * Traiter export.
     *
     * @throws Exception
     *             the exception
     */
    @SuppressWarnings("deprecation")
    private void traiterEXPORT() throws Exception {
        final ImportExportManager iem = ImportExportManager.getInstance();
        final String codeExport = infoBean.getString("CODE_EXPORT");

        final InfosExport ie = new InfosExport();
        ie.setCode(codeExport);

        // OBJET and CODE become export parameters only when non-empty, so absent request values
        // are left out.
        if (StringUtils.isNotEmpty(infoBean.getString("OBJET"))) {
            ie.addParametre("OBJET", infoBean.getString("OBJET"));
        }
        if (StringUtils.isNotEmpty(infoBean.getString("CODE"))) {
            ie.addParametre("CODE", infoBean.getString("CODE"));
        }
        ie.setSerialisation("PDF");
        ie.setFormaterEnHtml(true);
        ie.setInclusionOT(true);
        ie.setFormaterEnTexte(true);
        // The transformation is the export code in lowercase, e.g. "FICHE" becomes "fiche". A null
        // CODE_EXPORT throws here, and traiterAction reports it as an error message.
        ie.addTransformation(codeExport.toLowerCase());
        iem.setInfosExport(ie);

        final IExtractor extracteur = iem.getExportManager(codeExport).getExtracteur();
        // The extractor chooses the file name, and the file goes under the private download path.
        final File exportPdfFile = new File(WebAppUtil.getDownloadPrivatePath(), extracteur.getFileName());

        final Exporter exporter = new Exporter(iem);
        exporter.execute(infoBean, this, exportPdfFile);

        final String url = "/servlet/com.drarinor.utils.FileReaderServlet?FILE=" + exportPdfFile.getName() + "&TYPE=" + extracteur.getContentType();
        infoBean.setEcranRedirection(URLResolver.getAbsoluteUrl(url, this));
        // This screen value reaches infoBean only through the copy made in traiterAction.
        ecranLogique = ECRAN_REDIRECTION;
    }


    @Override
    protected boolean traiterAction() throws Exception {
        try {
            ecranLogique = infoBean.getEcranLogique();
            action = infoBean.getActionUtilisateur();

            if ("EXPORTER".equals(action)) {
                traiterEXPORT();
            }

            // This line is skipped when an exception occurs, so infoBean keeps its earlier screen.
            infoBean.setEcranLogique(ecranLogique);
        }
        catch (final Exception e) {
            infoBean.addMessageErreur(e.getMessage());
        }

        // The result depends only on the inherited etat field, not on whether the export
        // succeeded.
        return etat == 2;
    }
}
