package com.drarinor.xml.imports;

import com.jaldavex.jtf.database.OMContext;

/**
 * Un import de fiches.
 */
public interface IImporter {

	/**
	 * Lance l'import.
	 *
	 * @return la synthèse de l'import
	 */
	String execute(OMContext ctx) throws Exception;
}
