// Doublure de l'hôte (back office) : modules déclarés par les extensions ; le type de permission d'un
// module est le paramètre module.<id du bean>.permission de son extension.
package com.calrafen.extension.module;

import com.calrafen.core.config.PropertyHelper;

public class ModuleHelper {

    public static IModule getModule(String idExtension, String idBean) {
        return () -> PropertyHelper.getProperty(idExtension, "module." + idBean + ".permission");
    }
}
