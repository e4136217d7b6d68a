// Doublure de l'hôte (back office) : un plugin dont les objets sont les classes du paramètre
// plugins.objets (séparées par ;).
package com.calrafen.extension.module.plugin.objetspartages;

import com.calrafen.core.config.PropertyHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PluginFicheHelper {

    public static List<IPluginFiche> getPlugins() {
        List<String> objets = Arrays.asList(StringUtils.split(StringUtils.defaultString(PropertyHelper.getCoreProperty("plugins.objets")), ';'));
        return Collections.singletonList(() -> objets);
    }
}
