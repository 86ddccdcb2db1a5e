package org.ralvitix.openapi;

/**
 * Base of the app's toast callback (GuruConfig.uiClass).
 */
public abstract class AbstractToastCallback extends GuruUiUtilities {
}
