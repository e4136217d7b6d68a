package com.drarinor.xml.util;

/**
 * Reflet des informations mémorisées pour un import.
 */
public class InfosImport extends InfosExportImport {

	/** The type generation. */
	private String typeGeneration = null;

	/** The type import. */
	private String typeImport = null;

	/** The source import. */
	private String sourceImport = null;

	/** The source batch. */
	private String sourceBatch = null;

	/** The synchronized import. */
	private boolean synchronizedImport = false;

	/** The all source import. */
	private boolean allSourceImport = false;

	/** The path fichier. */
	private String pathFichier = null;

	/**
	 * Instantiates a new infos import.
	 */
	public InfosImport() {
		// init leaves the string fields as "" rather than null.
		init();
	}

	/* (non-Javadoc)
	 * @see com.drarinor.xml.util.InfosExportImport#init()
	 */
	@Override
	public void init() {
		// Only the string fields are reset. synchronizedImport and allSourceImport keep their
		// current values when init is called again later.
		super.init();
		typeGeneration = "";
		typeImport = "";
		sourceImport = "";
		sourceBatch = "";
		pathFichier = "";
	}

	/**
	 * Gets the batch.
	 *
	 * @return the batch
	 */
	public String getBatch() {
		// The batch accessors read and write the sourceBatch field.
		return sourceBatch;
	}

	/**
	 * Sets the batch.
	 *
	 * @param batch
	 *            the batch to set
	 */
	public void setBatch(String batch) {
		this.sourceBatch = batch;
	}

	/**
	 * Gets the source import.
	 *
	 * @return the sourceImport
	 */
	public String getSourceImport() {
		return sourceImport;
	}

	/**
	 * Sets the source import.
	 *
	 * @param sourceImport
	 *            the sourceImport to set
	 */
	public void setSourceImport(String sourceImport) {
		this.sourceImport = sourceImport;
	}

	/**
	 * Gets the type generation.
	 *
	 * @return the typeGeneration
	 */
	public String getTypeGeneration() {
		return typeGeneration;
	}

	/**
	 * Sets the type generation.
	 *
	 * @param typeGeneration
	 *            the typeGeneration to set
	 */
	public void setTypeGeneration(String typeGeneration) {
		this.typeGeneration = typeGeneration;
	}

	/**
	 * Gets the path fichier.
	 *
	 * @return the pathFichier
	 */
	public String getPathFichier() {
		return pathFichier;
	}

	/**
	 * Sets the path fichier.
	 *
	 * @param pathFichier
	 *            the pathFichier to set
	 */
	public void setPathFichier(String pathFichier) {
		this.pathFichier = pathFichier;
	}

	/**
	 * @return Returns the typeImport.
	 */
	public String getTypeImport() {
		return typeImport;
	}

	/**
	 * @param typeImport
	 *            The typeImport to set.
	 */
	public void setTypeImport(String typeImport) {
		this.typeImport = typeImport;
	}

	/**
	 * Checks if is synchronized import.
	 *
	 * @return the synchronizedImport
	 */
	public boolean isSynchronizedImport() {
		return synchronizedImport;
	}

	/**
	 * Sets the synchronized import.
	 *
	 * @param synchronizedImport
	 *            the synchronizedImport to set
	 */
	public void setSynchronizedImport(boolean synchronizedImport) {
		this.synchronizedImport = synchronizedImport;
	}

	/**
	 * Checks if is all source import.
	 *
	 * @return the allSourceImport
	 */
	public boolean isAllSourceImport() {
		return allSourceImport;
	}

	/**
	 * Sets the all source import.
	 *
	 * @param allSourceImport
	 *            the allSourceImport to set
	 */
	public void setAllSourceImport(boolean allSourceImport) {
		this.allSourceImport = allSourceImport;
	}
}
