/*
 * Enumerates the five form types as constants.
 */
package com.priterio.ui;

public enum FormType {
	MFORM, MBUYFORM, MNOTICEFORM, MPINFOFORM, MALERTFORM;
}
