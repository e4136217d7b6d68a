// Doublure de l'hôte (back office) : une extension chargée.
package com.calrafen.extension;

public interface IExtension {

    String getId();
}
