// Doublure de l'hôte (back office) : plugin de fiche, qui déclare ses objets.
package com.calrafen.extension.module.plugin.objetspartages;

import java.util.List;

public interface IPluginFiche {

    List<String> getObjets();
}
