// Doublure de l'hôte (back office) : contexte de base de données autonome, fermé en fin de bloc.
package com.drarinor.utils;

import com.jaldavex.jtf.database.OMContext;

public class ContexteDao extends OMContext implements AutoCloseable {

    @Override
    public void close() {
        fermer();
    }
}
