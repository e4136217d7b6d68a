// Doublure de l'hôte (back office) : module d'une extension.
package com.calrafen.extension.module;

public interface IModule {

    String getTypePermission();
}
