// Doublure de l'hôte (back office) : erreur montrée à l'utilisateur.
package com.jaldavex.jtf.exception;

public class ErreurApplicative extends Exception {

    public ErreurApplicative(String message) {
        super(message);
    }
}
