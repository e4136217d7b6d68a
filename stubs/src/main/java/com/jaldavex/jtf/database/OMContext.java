// Doublure de l'hôte (back office) : contexte de base de données. La connexion JDBC est ouverte à la
// première demande depuis le paramètre base.url ({travail} = dossier de travail) et fermée par fermer().
package com.jaldavex.jtf.database;

import com.calrafen.core.config.PropertyHelper;
import com.calrafen.core.webapp.WebAppUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class OMContext {

    private Connection connection = null;

    public Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            String url = PropertyHelper.getCoreProperty("base.url").replace("{travail}", WebAppUtil.getWorkDefaultPath());
            connection = DriverManager.getConnection(url);
        }
        return connection;
    }

    public void fermer() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            // connexion déjà perdue
        }
        connection = null;
    }
}
