/*
 * Declares an empty final class with no members or behavior.
 */
package com.valtaza.ads;

public final class AdsHolder {
}
