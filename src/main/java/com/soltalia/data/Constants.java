/*
 * Holds the user-agreement and privacy-policy addresses that the start screen's privacy dialog
 * opens.
 */
package com.soltalia.data;

public class Constants {
    public final static String privacyUrl = "https://files.example/priva/privacy_xxdxg.html";
    public final static String userAgreementUrl = "https://files.example/priva/user_xxdxg.html";
}
