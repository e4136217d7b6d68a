// Doublure de l'hôte (back office) : droits d'un utilisateur, construits depuis les paramètres de l'hôte
// (utilisateur.code, utilisateur.webmaster=1, utilisateur.permissions=TYPE/objet/action;...).
package com.drarinor.objetspartages.om;

import com.calrafen.core.config.PropertyHelper;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AutorisationBean {

    private final boolean webMaster;
    private final List<String> permissions;

    public AutorisationBean(boolean webMaster, String permissions) {
        this.webMaster = webMaster;
        this.permissions = Arrays.asList(StringUtils.defaultString(permissions).split(";"));
    }

    /** Droits de l'utilisateur des paramètres, null sans utilisateur. */
    public static AutorisationBean pourUtilisateurCourant() {
        if (StringUtils.isEmpty(PropertyHelper.getCoreProperty("utilisateur.code"))) {
            return null;
        }
        return new AutorisationBean("1".equals(PropertyHelper.getCoreProperty("utilisateur.webmaster")), PropertyHelper.getCoreProperty("utilisateur.permissions"));
    }

    public boolean isWebMaster() {
        return webMaster;
    }

    public boolean possedePermission(PermissionBean permission) {
        return permissions.contains(permission.getChaine());
    }
}
