// Doublure de l'hôte (back office) : rendu PDF d'un document XSL-FO, confié à Apache FOP.
package com.drarinor.xhtml.pdf;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.xmlgraphics.util.MimeConstants;

public class PDFManipulateur {

    public static void createPDF(InputStream fo, OutputStream pdf) throws Exception {
        Fop fop = FopFactory.newInstance(new File(".").toURI()).newFop(MimeConstants.MIME_PDF, pdf);
        TransformerFactory.newInstance().newTransformer().transform(new StreamSource(fo), new SAXResult(fop.getDefaultHandler()));
    }
}
