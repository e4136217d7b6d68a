package com.ixtevo.importexport;

import com.ixtevo.importexport.util.ExtensionUtil;
import com.calrafen.core.autorisation.util.PermissionUtil;
import com.calrafen.extension.module.IModule;
import com.calrafen.extension.module.ModuleHelper;
import com.calrafen.extension.module.composant.ComposantAdministration;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.PermissionBean;

/**
 * Composant d'administration des imports-export
 *
 */
public class ComposantImportExport extends ComposantAdministration {
    public static final String ID_BEAN      = "composantImportExport";
    public static final String ID_PERMISSION      = "IMPORTEXPORT";
    public static final String CODE_PERMISSION      = "gestion";
    public static final String CODE_ACTION_GESTION = "G";

    /**
     * Module associe a ce composant dans l'extension
     * @return le module
     */
    public static IModule getModule() {
        // The module is looked up by the extension id plus ID_BEAN, so ID_BEAN must match the bean
        // id the extension declares.
        return ModuleHelper.getModule(ExtensionUtil.getExtension().getId(), ID_BEAN);
    }

    /**
     * Permission sur l'interface d'import-export
     * @return la permission de gestion
     */
    public static PermissionBean getPermissionGestion() {
        return PermissionUtil.getPermissionBean(getModule(), CODE_PERMISSION, CODE_ACTION_GESTION);
    }

    /**
     * Retourne vrai si l'utilisateur possede la permission sur ce composant associe a l'action en cours
     * @param autorisations autorisations de l'utilisateur
     * @param action action en cours
     * @return vrai si l'utilisateur est autorise
     */
    public static boolean isAutoriseParActionProcessus(AutorisationBean autorisations, String action) {
        // A null AutorisationBean is never authorised; a webmaster passes without any permission
        // check.
        boolean isAutorise = autorisations != null && autorisations.isWebMaster();
        if (!isAutorise && autorisations != null ) {
            // The action argument is not consulted: every action of the process needs the same
            // management permission.
            isAutorise = autorisations.possedePermission(getPermissionGestion());
        }
        return isAutorise;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isVisible(AutorisationBean autorisation) {
        // Visible only when the back office is accessible and the user holds the management
        // permission; the webmaster shortcut of isAutoriseParActionProcessus does not apply here.
        boolean isVisible = Boolean.FALSE;
        if ( isAccessibleBO() && autorisation != null ) {
            isVisible = autorisation.possedePermission(getPermissionGestion());
        }
        return isVisible;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isActionVisible(AutorisationBean autorisation, String code) {
        // Every action code shares the visibility of the component itself.
        return isVisible(autorisation);
    }
}
