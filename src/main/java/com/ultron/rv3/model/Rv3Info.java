package com.ultron.rv3.model;

/** The engine's stop mode for the notification clean (same fields as ProcessClearConfig). */
public final class Rv3Info extends ProcessClearConfig {
}
