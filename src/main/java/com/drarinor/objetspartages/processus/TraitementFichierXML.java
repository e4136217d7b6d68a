/*
 * Drives the back-office screens for XML import, export and XSL transformation as a ProcessusBean.
 * traiterAction is the single entry point: with no logical screen yet it prepares the form for the
 * requested action, and on a later call it dispatches on the screen name to the matching traiter
 * method. Form values are read from and results written back into the shared infoBean. The
 * ecranLogique and action fields carry state between the dispatcher and the handlers. Imports and
 * exports go through the ImportExportManager singleton, which receives the InfosImport or
 * InfosExport before the manager for a code is looked up.
 */
package com.drarinor.objetspartages.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.ProcessusBean;
import com.jaldavex.jtf.email.JSBMailbox;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.jaldavex.jtf.upload.UploadedFile;
import com.ixtevo.importexport.ComposantImportExport;
import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.webapp.WebAppUtil;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.util.TraitementImportUtil;
import com.drarinor.utils.URLResolver;
import com.drarinor.xhtml.pdf.PDFManipulateur;
import com.drarinor.xml.ImportExportManager;
import com.drarinor.xml.XMLValidator;
import com.drarinor.xml.exports.Exporter;
import com.drarinor.xml.extraction.IExtractor;
import com.drarinor.xml.imports.IImporter;
import com.drarinor.xml.util.InfosExport;
import com.drarinor.xml.util.InfosImport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraitementFichierXML extends ProcessusBean {

    /**
     * Key in infoBean whose value, UTILISATEUR or GROUPE, picks the default object type of the
     * import form.
     */
    public final static String CLE_TYPE_IMPORT = "TYPE_OBJET";
    public final static String TYPE_IMPORT_UTILISATEUR = "UTILISATEUR";
    public final static String TYPE_IMPORT_GROUPE = "GROUPE";
    protected final static Logger LOG = LoggerFactory.getLogger(TraitementFichierXML.class);

    /**
     * Logical screen names. The import, export and transformation ones are also the values
     * dispatched on when the form comes back.
     */
    private static final String ECRAN_EXPORT = "SAISIE_EXPORT";
    private static final String ECRAN_IMPORT = "SAISIE_IMPORT";
    private static final String ECRAN_RESULTAT = "RESULTAT";
    private static final String ECRAN_TRANSFORMATION = "SAISIE_TRANSFORMATION";
    private static final String ECRAN_REDIRECTION = "REDIRECTION";

    public TraitementFichierXML(InfoBean ciu) {
        super(ciu);
    }

    /**
     * Cette méthode est la méthode principale . On l'utilise pour dispatcher le traitement
     *
     */
    @SuppressWarnings("unchecked")
    public boolean traiterAction() throws Exception {
    	try {
	        ecranLogique = infoBean.getEcranLogique();
	        action = infoBean.getActionUtilisateur();
	        // Authorizations are read from the user session. Their absence is taken as a lost
	        // session and sends the user to the login servlet instead of raising an error.
	        AutorisationBean autorisations = (AutorisationBean) getGp().getSessionUtilisateur().getInfos().get("AUTORISATIONS");
	        if (autorisations == null) {
	            // L'utilisateur s'est déconnecté entre-temps
	            infoBean.setEcranRedirection("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CONNECTER");
	            ecranLogique = "LOGIN";
	        } else if (!ComposantImportExport.isAutoriseParActionProcessus(autorisations, action)) {
	            throw new ErreurApplicative(MessageHelper.getCoreMessage("BO_OPERATION_INTERDITE"));
	        } else {
		        // A null logical screen means the first call for this action. The form is prepared
		        // and the state set to CREATION, except for EXPORTER_FICHIER, which runs the
		        // export straight away without a form.
		        if (ecranLogique == null) {
		            if (action.equals("IMPORTER")) {
		            	infoBean.setEtatObjet("CREATION");
		                preparerIMPORT();
		            }
		            if (action.equals("EXPORTER")) {
		            	infoBean.setEtatObjet("CREATION");
		                preparerEXPORT();
		            }
		            if (action.equals("TRANSFORMER")) {
		            	infoBean.setEtatObjet("CREATION");
				    	preparerTRANSFORMATION();
				    }

		            if (action.equals("EXPORTER_FICHIER")) {
		                traiterEXPORT();
		            }
		        } else if (ecranLogique.equals(ECRAN_IMPORT)) {
		        	// A screen coming back is handled by its traiter method. Each of these does
		        	// nothing unless the action is VALIDER, or also EXPORTER_FICHIER for the
		        	// export.
		        	traiterIMPORT();
		        } else if (ecranLogique.equals(ECRAN_EXPORT)) {
		        	traiterEXPORT();
		        }
		        else if(ecranLogique.equals(ECRAN_TRANSFORMATION)){
	            	traiterTRANSFORMATION();
	            }
	        }
	        // Written back after any branch so the next request is routed by the screen chosen
	        // here. An unknown first action leaves it null.
	        infoBean.setEcranLogique(ecranLogique);
    	} catch(Exception e){
            // Any failure, including the rights refusal and handler errors, is logged and shown as
            // an error message on the current page instead of propagating. The logical screen is
            // then not written back.
            LOG.error(e.getMessage(), e);
    		infoBean.addMessageErreur(e.toString()) ;
    	}
        // The result only reflects the inherited etat field, which this class does not assign.
        return (etat == 2);
    }

    private void preparerEXPORT() throws Exception {
		infoBean.set("SERIALISATION", "");
        ecranLogique = ECRAN_EXPORT;
	}

	private void preparerIMPORT() throws Exception {
		// Fills the select lists of the import form and accepts only the xml extension for the
		// upload. OBJET_IMPORT defaults to utilisateur and becomes groupe when TYPE_OBJET is
		// GROUPE.
		infoBean.set("LISTE_SOURCES", TraitementImportUtil.getListeSourcePourInfoBean());
		infoBean.set("LISTE_TRANSFORMATIONS", TraitementImportUtil.getListeTransformationPourInfoBean());
		infoBean.set("LISTE_OBJETS", TraitementImportUtil.getListeObjetPourInfoBean());
		infoBean.set("KEY_FILE_EXTENSIONS_XML_FICHIER", "xml");
		infoBean.set("OBJET_IMPORT", "utilisateur");
        ecranLogique = ECRAN_IMPORT;
        if (TYPE_IMPORT_UTILISATEUR.equals(infoBean.get(CLE_TYPE_IMPORT))) {
        	infoBean.set("OBJET_IMPORT", "utilisateur");
        }
        if (TYPE_IMPORT_GROUPE.equals(infoBean.get(CLE_TYPE_IMPORT))) {
        	infoBean.set("OBJET_IMPORT", "groupe");
        }
	}

	private void preparerTRANSFORMATION() throws Exception {
        ecranLogique = ECRAN_TRANSFORMATION;
	}

	private void traiterEXPORT() throws Exception {
		if (action.equals("VALIDER") || action.equals("EXPORTER_FICHIER")) {
	        ImportExportManager iem = ImportExportManager.getInstance();
			InfosExport infosExport = new InfosExport();
			infosExport.setCode("EXPORT_BO");
			infosExport.setLibelle("Export Back Office");
			// Checkbox options count as set only when their value is exactly 1.
			infosExport.setFormaterEnHtml("1".equals(infoBean.getString("FORMATAGE_EN_HTML")));
			infosExport.setInclusionFichierGW("1".equals(infoBean.getString("INCLUSION_FICHIERGW")));
			infosExport.setInclusionOT("1".equals(infoBean.getString("INCLUSION_OT")));
			// A null or empty SERIALISATION falls back to XML.
			if ((infoBean.getString("SERIALISATION") != null) && (infoBean.getString("SERIALISATION").length() > 0)) {
				infosExport.setSerialisation(infoBean.getString("SERIALISATION"));
			} else {
				infosExport.setSerialisation("XML");
			}
			// The export settings must be stored in the manager before the EXPORT_BO export
			// manager and its extractor are fetched, since the output file name comes from that
			// extractor.
			iem.setInfosExport(infosExport);
			infoBean.set("CODE_EXPORT", "EXPORT_BO");
			IExtractor extracteur = iem.getExportManager("EXPORT_BO").getExtracteur();
			File exportFile = new File(WebAppUtil.getDownloadPrivatePath(), extracteur.getFileName());
			//lancement de l'export
			new Exporter(iem).execute(infoBean, this, exportFile);
			//Gestion de l'url de téléchargement de l'export
			String url = "/servlet/com.drarinor.utils.FileReaderServlet?FILE=" + exportFile.getName() + "&TYPE=" + extracteur.getContentType();
			// EXPORTER_FICHIER redirects the browser straight to the download, while VALIDER shows
			// the result screen with a link.
			if (action.equals("EXPORTER_FICHIER")) {
				infoBean.setEcranRedirection(URLResolver.getAbsoluteUrl(url, this));
				ecranLogique = ECRAN_REDIRECTION;
			} else {
				infoBean.set(ECRAN_RESULTAT, "Export terminé : <a download=\"export.xml\" href=\"" + url + "\">télécharger le fichier</a>");
				ecranLogique = ECRAN_RESULTAT;
			}
		}
    }

    private void traiterIMPORT() throws Exception {
        if(action.equals("VALIDER")){
        	// The upload must be present with a non-empty original file name. Otherwise the user
        	// is asked for the source file.
        	UploadedFile file = (UploadedFile) infoBean.get("XML_FICHIER_FILE");
        	File f = null;
        	if (file == null || file.getContentFilename().length() == 0){
				throw new ErreurApplicative("Veuillez saisir le fichier source");
		   	}
        	f = file.getTemporaryFile();
        	// From here on infoBean holds the temporary file's absolute path in place of the
        	// upload object.
        	infoBean.set("XML_FICHIER_FILE", f.getAbsolutePath());
            //2. Validation du fichier XML
            try{
            	// Validation runs before any import work, and its error text is passed to the user
            	// inside an ErreurApplicative.
            	XMLValidator.validate(f, null);
            }catch(Exception e){
                LOG.error(e.getMessage(), e);
        		throw new ErreurApplicative("Le fichier source n'est pas un document XML valide : "+e.getMessage());
            }
            String res = "";
	        ImportExportManager iem = ImportExportManager.getInstance();
			InfosImport infosImport = new InfosImport();
			infosImport.setCode("IMPORT_BO");
			infosImport.setLibelle("Import Back Office");
			infosImport.setPathFichier(f.getPath());
    		String infoBeanTransformation = infoBean.getString("TRANSFORMATION");
    		// 0000 is the empty choice of the select lists, so it is treated like no value.
    		if (StringUtils.isNotEmpty(infoBeanTransformation) && !infoBeanTransformation.equals("0000")) {
    			infosImport.addTransformation(infoBeanTransformation);
    		}
			// Source, object type and the two flags are read only for a SYNCHRONISE import,
			// matched without regard to case. In that mode an object type is mandatory.
			if ("SYNCHRONISE".equalsIgnoreCase(infoBean.getString("TYPE_IMPORT"))) {
				String infoBeanSourceImport = infoBean.getString("SOURCE_IMPORT");
        		if (StringUtils.isNotEmpty(infoBeanSourceImport) && !infoBeanSourceImport.equals("0000")) {
        			infosImport.setSourceImport(infoBeanSourceImport);
        		}
        		String infoBeanObjetImport = infoBean.getString("OBJET_IMPORT");
        		if (StringUtils.isNotEmpty(infoBeanObjetImport) && !infoBeanObjetImport.equals("0000")) {
        			infosImport.setTypeImport(infoBeanObjetImport);
        		} else {
        			throw new ErreurApplicative("Veuillez spécifier le type d'objet importé");
        		}
                // Both flags turn on when the field is present at all, whatever its value.
                if (infoBean.getString("SYNCHRONIZED_IMPORT") != null) {
                	infosImport.setSynchronizedImport(true);
                }
                if (infoBean.getString("ALL_IMPORT") != null) {
                	infosImport.setAllSourceImport(true);
                }
			}
			iem.setInfosImport(infosImport);
	        IImporter importManager = iem.getImportManager("IMPORT_BO");
	        // The importer's returned text is shown as is on the result screen.
	        res=importManager.execute(this);
            ecranLogique = ECRAN_RESULTAT;
            infoBean.set(ECRAN_RESULTAT, res);
        }
    }

    private void traiterTRANSFORMATION() throws Exception {
        if(action.equals("VALIDER")){
        	String exportFile=null;

        	//1. Récupération du fichier XML
			UploadedFile file = (UploadedFile) infoBean.get("XML_FICHIER_FILE");
			File fXML = null;
        	// The XML upload is required, while the XSL is optional. Without an XSL no
        	// transformation runs and exportFile stays null.
        	if (file == null || file.getContentFilename().length() == 0){
				throw new ErreurApplicative("Fichier XML non renseigné");
		   	}
        	fXML = file.getTemporaryFile();

        	//2. Récupération du fichier XSL
        	file = (UploadedFile) infoBean.get("XSL_FICHIER_FILE");
        	File fXSL = null;
        	if(file!=null && file.getContentFilename().length() != 0){
        		fXSL = file.getTemporaryFile();
        		exportFile = transformerXML(fXML, fXSL, infoBean.getString("TYPE_TRANSFORMATION"));
        	}
        	// The mail goes to the address typed in the EMAIL field, with the transformed file as
        	// its only attachment.
        	JSBMailbox mailbox = new JSBMailbox(false);
        	//   4-envoi de mail
    		mailbox.sendSystemMsgWithAttachedFiles(infoBean.getString("EMAIL"), "fichier XML", "voir la piece attachée ...", new String[]{exportFile});
    		ecranLogique = ECRAN_RESULTAT;
    		infoBean.set(ECRAN_RESULTAT, "L'export s'est déroulé correctement . ");
        }
    }

    /**
     * Writes the output under the private download path, named by the current time in
     * milliseconds. Type 0001 applies the XSL and keeps the result as <millis>.export. Type 0002
     * first writes an XSL-FO file ending in .fo, then renders it to a .pdf file. The .pdf stamp
     * may differ from the .fo one because each name reads the clock again.
     */
    private String transformerXML(File _fXML, File _fXSL, String _typeTransformation) throws Exception{
    	File fPathExport = new File(WebAppUtil.getDownloadPrivatePath());
    	File fExportFile = null;

    	/* Transformation en XML */
    	if("0001".equals(_typeTransformation)){
    		fExportFile = new File(fPathExport, System.currentTimeMillis()+".export");
    		appliquerXSL(_fXML, _fXSL, fExportFile);
			}

    	/* Transfomation en PDF */
        if("0002".equals(_typeTransformation)){
        	File fFoFile = new File(fPathExport, System.currentTimeMillis()+".fo");
        	appliquerXSL(_fXML, _fXSL, fFoFile);

    		fExportFile = new File(fPathExport, System.currentTimeMillis()+".pdf");
    		// Both streams are closed even if PDF rendering fails, and the intermediate .fo file
    		// is left in place.
    		try (OutputStream os = new FileOutputStream(fExportFile); InputStream in = new FileInputStream(fFoFile)) {
    			PDFManipulateur.createPDF(in, os);
    		}
    	}
			// Any other type makes no file: the mail goes without attachment, as without XSL.
			return fExportFile != null ? fExportFile.getAbsolutePath() : null;
	}

    /**
     * Applique la feuille XSL au fichier XML ; le résultat est écrit dans le fichier de sortie, qui est fermé
     * même en cas d'erreur.
     */
    private void appliquerXSL(File _fXML, File _fXSL, File fSortie) throws Exception {
    	// The factory comes from ImportExportManager, so transformations here use the same factory
    	// setup as the import-export code.
    	TransformerFactory tFactory = creerTransformerFactory();
    	try (OutputStream os = new FileOutputStream(fSortie)) {
    		Transformer transformer = tFactory.newTransformer(new StreamSource(_fXSL));
    		// The output is encoded in UTF-8 whatever the stylesheet declares.
    		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    		transformer.transform(new StreamSource(_fXML), new StreamResult(os));
    	}
    }

    private TransformerFactory creerTransformerFactory() throws Exception {
        return ImportExportManager.creerTransformerFactory();
    }

}
