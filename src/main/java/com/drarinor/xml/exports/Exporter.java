/*
 * Runs the export named by the CODE_EXPORT field of an InfoBean and writes it to a file: the
 * export's extractor produces a UNIV document, each transformation listed in the description is
 * applied in turn, and the result is written either as raw UTF-8 XML or rendered as PDF.
 */
package com.drarinor.xml.exports;

import com.drarinor.xhtml.pdf.PDFManipulateur;
import com.drarinor.xml.IXmlCstes;
import com.drarinor.xml.ImportExportManager;
import com.drarinor.xml.util.InfosExport;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.OMContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Lancement de l'export CODE_EXPORT de l'InfoBean dans un fichier.
 */
public class Exporter implements IXmlCstes {

	private final ImportExportManager iem;

	public Exporter(ImportExportManager iem) {
		this.iem = iem;
	}

	/**
	 * Extraction, transformations de l'export puis écriture du fichier en XML (UTF-8) ou en PDF.
	 */
	public void execute(InfoBean infoBean, OMContext ctx, File fichier) throws Exception {
		ExportManager exportManager = iem.getExportManager(infoBean.getString("CODE_EXPORT"));
		InfosExport infosExport = exportManager.getInfosExport();
		String document = exportManager.getExtracteur().extraire(ctx);
		// Transformations run in list order, each taking the previous output as its input.
		for (String transformation : infosExport.getTransformations()) {
			document = iem.transformer(transformation, document);
		}
		byte[] contenu = document.getBytes(StandardCharsets.UTF_8);
		try (OutputStream os = new FileOutputStream(fichier)) {
			// The serialisation is compared without case, so pdf and PDF both select PDF
			// rendering; any other value, null included, writes the XML bytes.
			if (SERIALISATION_PDF.equalsIgnoreCase(infosExport.getSerialisation())) {
				PDFManipulateur.createPDF(new ByteArrayInputStream(contenu), os);
			} else {
				os.write(contenu);
			}
		}
	}
}
