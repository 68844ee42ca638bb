package com.ibm.autopd.web.taskhelper;

import com.ibm.autopd.remote.taskhelper.InputDialogTaskRemoteHelper;

/**
 * Input dialog of the web front end: the front end drives the same AutoPDCollection as a remote
 * user interface, so the dialog is handed to it as by the remote helper.
 */
public class InputDialogTaskWebHelper extends InputDialogTaskRemoteHelper {
}
