// Doublure de l'hôte (back office) : lecture des paramètres. Une propriété système JVM de même clé
// l'emporte sur tout paramètre ; sinon le fichier <extension>.properties du classpath ("core" pour l'hôte).
package com.calrafen.core.config;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertyHelper {

    private static final Map<String, Properties> FICHIERS = new HashMap<>();

    public static String getProperty(String extension, String cle) {
        String valeur = System.getProperty(cle);
        return valeur != null ? valeur : lire(extension + ".properties").getProperty(cle);
    }

    /** Paramètre de l'hôte (fichier core.properties). */
    public static String getCoreProperty(String cle) {
        return getProperty("core", cle);
    }

    static synchronized Properties lire(String fichier) {
        return FICHIERS.computeIfAbsent(fichier, f -> {
            Properties proprietes = new Properties();
            try (InputStream in = PropertyHelper.class.getResourceAsStream("/" + f)) {
                if (in != null) {
                    proprietes.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                throw new IllegalStateException("Lecture impossible : " + f, e);
            }
            return proprietes;
        });
    }
}
