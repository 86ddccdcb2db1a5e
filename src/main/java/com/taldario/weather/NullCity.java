/*
 * City with null id and name, equal to any other null-id City.
 */
package com.taldario.weather;

public final class NullCity extends City {
    public NullCity() {
        super(null, null);
    }
}
