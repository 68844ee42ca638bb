package com.ibm.autopd.extract;

import java.util.HashMap;

/**
 * The product of a pattern file that the analysis runs for.
 */
public class ProductInfo {

	/** message mapping file, relative to the base directory */
	public static final String FILE_NAME = "file";

	/** message catalog folder, relative to the base directory */
	public static final String CATALOG_DIR = "catalogdir";

	/** regular expression whose first group is a message id */
	public static final String KEY_PATTERN = "keypattern";

	HashMap msgMappingInfo = new HashMap();

	/**
	 * @return the message mapping settings keyed FILE_NAME, CATALOG_DIR and KEY_PATTERN; empty
	 *         when the product has no message mapping
	 */
	public HashMap getMsgMappingInfo() {
		return msgMappingInfo;
	}
}
