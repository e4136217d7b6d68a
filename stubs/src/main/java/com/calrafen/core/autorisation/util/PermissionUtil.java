// Doublure de l'hôte (back office) : permission d'un module.
package com.calrafen.core.autorisation.util;

import com.calrafen.extension.module.IModule;
import com.drarinor.objetspartages.om.PermissionBean;

public class PermissionUtil {

    public static PermissionBean getPermissionBean(IModule module, String code, String action) {
        return new PermissionBean(module.getTypePermission(), code, action);
    }
}
