package com.ixtevo.importexport.util;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.core.webapp.WebAppUtil;
import com.calrafen.extension.ExtensionHelper;
import com.calrafen.extension.IExtension;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * classe utilitaire sur l'extension
 */
public class ExtensionUtil {

    ///// dossier de travail par défaut de l'extension
    public static final String HWS_WORK_DEFAULTDIR = "/hws";

    ///// Clef de la propriété exportant le media au format xml
    public static final String PROP_HWS_EXPORT_MEDIA = "hws.export.media";

    ///// ID de l'extension
    private static final String ID_EXTENSION = "importExport";

    ///// Clef de propriété définissant le dossier de travail par défaut
    private static final String PROP_HWS_WORK_DEFAULTDIR = "hws.repertoire.import";

    /**
     * Obtention de l'extension
     *
     * @return IExtension
     */
    public static IExtension getExtension() {
        // The extension is looked up on every call under the fixed id "importExport", which also
        // scopes the properties and messages below.
        return ExtensionHelper.getExtensionManager().getExtension(ID_EXTENSION);
    }

    /**
     * Obtention de la valeur d'une propriété spécifique à l'extension
     *
     * @param key Clef
     * @return Property
     */
    public static String getProperty( String key ) {
        return PropertyHelper.getProperty(ID_EXTENSION, key);
    }

    /**
     * Obtention d'un message spécifique à l'extension
     *
     * @param key Clef
     * @return String
     */
    public static String getMessage( String key ) {
        return MessageHelper.getMessage(ID_EXTENSION, key);
    }

    /**
     * Obtention du chemin par défaut du dossier de travail
     *
     * @return default path
     */
    public static String getHwsDefaultPath() {
        // Importation à partir d'un dossier du serveur
        // Récupération du chemin par défaut si il est renseigné sinon utilisation de celui par défaut sous le dossier workdefaultpath (sinon nothing)
        String res = StringUtils.defaultIfEmpty(getProperty(PROP_HWS_WORK_DEFAULTDIR), WebAppUtil.getWorkDefaultPath() + HWS_WORK_DEFAULTDIR);
        // Création du dossier si non présent
        if (StringUtils.isNotEmpty(res) && !new File(res).exists()) {
            new File(res).mkdirs();
        }
        return res;
    }
}
