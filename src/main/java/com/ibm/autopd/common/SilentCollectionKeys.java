package com.ibm.autopd.common;

/**
 * Keys under which the console records the answers that are not field values in its response file.
 */
public class SilentCollectionKeys {

	/** the action chosen in an input dialog */
	public static final String HandleInputPrompt_v2Key = "autopd.inputdialog.action"; //$NON-NLS-1$

	/** the answer to "are you sure" after a cancel */
	public static final String ConfirmCollectionCancel_v2Key = "autopd.inputdialog.cancel.confirm"; //$NON-NLS-1$

	/** the choice made in a select list */
	public static final String ReadSelectList_v2Key = "autopd.inputdialog.selectlist"; //$NON-NLS-1$
}
