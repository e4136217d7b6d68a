/*
 * Back-office process for listing, adding, editing, deleting and launching synchronisations.
 * traiterAction dispatches on the logical screen and the user action. With no screen, the action
 * prepares the list or the edit form, deletes, or launches. From the PRINCIPAL screen,
 * traiterPRINCIPAL saves using the mode and synchronisation fields left by a previous AJOUTER or
 * MODIFIER. A static cache of sources, read from numbered properties, is shared with the batch job
 * and can be reset with RECHARGER.
 */
package com.drarinor.pws.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.ProcessusBean;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.ixtevo.importexport.util.ExtensionUtil;
import com.calrafen.core.config.MessageHelper;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.pws.SynchroXmlRpcClient;
import com.drarinor.pws.om.SourceSynchronisation;
import com.drarinor.pws.om.Synchronisation;

import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processus de configuration de l'import
 */
public class SaisieSynchronisation extends ProcessusBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(SaisieSynchronisation.class);

    private static final int MODE_AJOUT = 0;

    private static final int MODE_MODIFICATION = 1;

    private static final String ECRAN_PRINCIPAL = "PRINCIPAL";

    private static final String ECRAN_ACCUEIL = "LISTE";

    private static final String ACTION_ACCUEIL = "ACCUEIL";

    private static final String ACTION_RECHARGER = "RECHARGER";

    /**
     * A null value means the cache is not loaded. RECHARGER resets it to null, which forces both
     * maps to be rebuilt.
     */
    private static Hashtable<String, String> lstTypeSource = null;

    private static Hashtable<String, SourceSynchronisation> lstSource = null;

    private int mode = -1;

    private Synchronisation synchronisation = null;

    private AutorisationBean autorisations = null;

    public SaisieSynchronisation(InfoBean ciu) {
        super(ciu);
    }

    /**
     * Synchronized on the class, so concurrent callers cannot build the maps twice.
     */
    public static synchronized Hashtable<String, SourceSynchronisation> getLstSource() {
        checkInit();
        return lstSource;
    }

    public static synchronized Hashtable<String, String> getLstTypeSource() {
        checkInit();
        return lstTypeSource;
    }

    /**
     * Callers must hold the class lock. Properties are read from synchroxmlrpc.source1 upward and
     * stop at the first missing number. Each value is split into code;url;label;login;password.
     * The negative limit keeps trailing empty fields, so an empty password still yields five
     * fields.
     */
    private static void checkInit() {
        if (lstTypeSource == null) {
            lstTypeSource = new Hashtable<>();
            // A blank key mapped to an empty label is added ahead of the configured sources.
            lstTypeSource.put(" ", "");

            lstSource = new Hashtable<>();

            int i = 1;
            String param = null;

            while ((param = ExtensionUtil.getProperty("synchroxmlrpc.source" + i)) != null) {
                try {
                    String[] lstParam = param.split(";", -2);
                    SourceSynchronisation source = new SourceSynchronisation();
                    source.setCode(lstParam[0]);
                    source.setUrl(lstParam[1]);
                    source.setLibelle(lstParam[2]);
                    source.setLogin(lstParam[3]);
                    source.setPassword(lstParam[4]);

                    lstTypeSource.put(source.getCode(), source.getLibelle());
                    // Entries are added only after all five fields are read. If a code is
                    // repeated, the later property wins.
                    lstSource.put(source.getCode(), source);
                } catch (Exception e) {
                    // le paramètre contient le mot de passe : seule la clé est journalisée
                    LOGGER.error("Erreur dans le paramétrage des actions formulaire : synchroxmlrpc.source" + i, e);
                } finally {
                    // The counter advances even after a malformed entry, which has fewer than five
                    // fields. A bad entry is therefore skipped rather than ending the scan.
                    ++i;
                }
            }
        }
    }

    public boolean traiterAction() throws Exception {
        // With no authorisations in the session, the user is redirected to login and nothing is
        // processed.
        autorisations = (AutorisationBean) getGp().getSessionUtilisateur().getInfos().get("AUTORISATIONS");

        if (autorisations == null) {
            infoBean.setEcranRedirection("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CONNECTER");
            infoBean.setEcranLogique("LOGIN");
        } else {
            try {
                this.ecranLogique = infoBean.getEcranLogique();
                this.action = infoBean.getActionUtilisateur();
                // State 1 means the process continues. Only delete, saving from PRINCIPAL and
                // launch set 2, which makes this method return true.
                this.etat = 1;
                if (this.ecranLogique == null) {
                    // Accueil
                    if (action.equals(ACTION_ACCUEIL)) {
                        // Initialisation de l'écran liste
                        this.preparerLISTE();
                    }

                    if (action.equals(ACTION_RECHARGER)) {
                        // Uses the same lock as the static getters, so the reset cannot interleave
                        // with a rebuild.
                        synchronized (SaisieSynchronisation.class) {
                            lstTypeSource = null;
                        }
                        this.preparerLISTE();
                    }

                    // Ajout
                    if (action.equals("AJOUTER")) {
                        this.mode = MODE_AJOUT;
                        this.infoBean.setEtatObjet("CREATION");
                        this.preparerPRINCIPAL();
                    }

                    // Modification
                    if (action.equals("MODIFIER")) {
                        this.mode = MODE_MODIFICATION;
                        this.infoBean.setEtatObjet("MODIFICATION");
                        this.preparerPRINCIPAL();
                    }

                    // Suppression
                    if (action.equals("SUPPRIMER")) {
                        // Loads the row identified by ID_SYNCHRONISATION before deleting it.
                        this.initSynchronisation();
                        this.synchronisation.delete();
                        this.infoBean.addMessageConfirmation(MessageHelper.getExtensionMessage(this.infoBean.getNomExtension(), "CONFIRMATION_SUPPRESSION_SOURCE_SYNCHRONISATION"));
                        this.etat = 2;
                    }
                    if (action.equals("LANCER")) {
                        this.traiterLANCEMENT();
                    }
                } else {
                    if (ecranLogique.equals(ECRAN_PRINCIPAL)) {
                        // traiter l'ecran saisie
                        this.traiterPRINCIPAL();
                    }
                }
                this.infoBean.setEcranLogique(this.ecranLogique);
            } catch (Exception e) {
                // Any failure is logged and shown to the user as an error message.
                LOGGER.error("Erreur lors du traitement de synchronisation", e);
                infoBean.addMessageErreur(e.toString());
            }
        }
        return (this.etat == 2);
    }

    /**
     * Flattens all rows into indexed keys. For example, three rows give ID#0 to ID#2 and
     * LISTE_NB_ITEMS set to 3. ITEM_EN_COURS ends up holding the index of the last row in the
     * running state.
     */
    private void preparerLISTE() throws Exception {
        int i = 0;

        this.initSynchronisation();
        this.synchronisation.select("");
        while (this.synchronisation.nextItem()) {
            this.infoBean.set("ID#" + i, this.synchronisation.getIdSynchronisation());
            this.infoBean.set("LIBELLE#" + i, this.synchronisation.getLibelle());
            this.infoBean.set("REQUETE#" + i, this.synchronisation.getRequete());
            this.infoBean.set("SOURCE#" + i, this.synchronisation.getSource());
            this.infoBean.set("INDICATEUR_BATCH#" + i, this.synchronisation.getIndicateurBatch());
            this.infoBean.set("INDICATEUR_SYNCHROS_AUTRES#" + i, this.synchronisation.getIndicateurSynchrosAutres());

            if (this.synchronisation.getEtat() == Synchronisation.ETAT_EN_COURS) {
                this.infoBean.set("ITEM_EN_COURS", i);
            }

            i++;
        }
        this.infoBean.set("LISTE_NB_ITEMS", i);
        this.ecranLogique = ECRAN_ACCUEIL;
    }

    private void preparerPRINCIPAL() throws Exception {
        // When adding, there is no ID in the request, so the form shows init defaults. When
        // modifying, it shows the stored row.
        this.initSynchronisation();

        this.infoBean.set("ID_SYNCHRONISATION", this.synchronisation.getIdSynchronisation());
        this.infoBean.set("LIBELLE", this.synchronisation.getLibelle());
        this.infoBean.set("REQUETE", this.synchronisation.getRequete());
        this.infoBean.set("SOURCE", this.synchronisation.getSource());
        this.infoBean.set("INDICATEUR_BATCH", this.synchronisation.getIndicateurBatch());
        this.infoBean.set("INDICATEUR_SYNCHROS_AUTRES", this.synchronisation.getIndicateurSynchrosAutres());

        this.ecranLogique = ECRAN_PRINCIPAL;
    }

    /**
     * Always builds a fresh object. An empty ID keeps the defaults. A non-numeric ID throws before
     * the retrieve. A failed retrieve becomes a user-facing application error.
     */
    private void initSynchronisation() throws Exception {
        this.synchronisation = new Synchronisation();
        this.synchronisation.setCtx(this);
        this.synchronisation.init();

        if (StringUtils.isNotEmpty(this.infoBean.getString("ID_SYNCHRONISATION"))) {
            this.synchronisation.setIdSynchronisation(Long.valueOf(this.infoBean.getString("ID_SYNCHRONISATION")));
            try {
                this.synchronisation.retrieve();
            } catch (Exception e) {
                throw new ErreurApplicative("Veuillez sélectionner une source valide");
            }
        }
    }

    /**
     * Copies the form fields onto the object prepared earlier. The mode chosen by AJOUTER or
     * MODIFIER decides between insert and update.
     */
    private void traiterPRINCIPAL() throws Exception {
        if (this.action.equals("VALIDER")) {
            this.synchronisation.setLibelle((String) this.infoBean.get("LIBELLE"));
            this.synchronisation.setRequete((String) this.infoBean.get("REQUETE"));
            this.synchronisation.setSource((String) this.infoBean.get("SOURCE"));
            this.synchronisation.setIndicateurBatch((String) this.infoBean.get("INDICATEUR_BATCH"));
            this.synchronisation.setIndicateurSynchrosAutres((String) this.infoBean.get("INDICATEUR_SYNCHROS_AUTRES"));

            if (this.mode == MODE_AJOUT) {
                this.synchronisation.add();
            }

            if (this.mode == MODE_MODIFICATION) {
                this.synchronisation.update();
            }
            this.infoBean.addMessageConfirmation(MessageHelper.getExtensionMessage(this.infoBean.getNomExtension(), "CONFIRMATION_VALIDATION_SOURCE_SYNCHRONISATION"));

        } else if (this.action.equals("SUPPRIMER")) {
            this.synchronisation.delete();
            this.infoBean.addMessageConfirmation(MessageHelper.getExtensionMessage(this.infoBean.getNomExtension(), "CONFIRMATION_SUPPRESSION_SOURCE_SYNCHRONISATION"));
        }

        this.etat = 2;
    }

    /**
     * The client starts on a new thread and is not joined, so the request returns while the
     * synchronisation runs.
     */
    private void traiterLANCEMENT() throws Exception {
        SynchroXmlRpcClient client = new SynchroXmlRpcClient();
        this.initSynchronisation();
        client.setSynchronisation(this.synchronisation);
        Thread thread = new Thread(client);
        thread.start();

        this.etat = 2;
    }

}
