package com.lanvavik.tools.booster.e.a.a;

/**
 * Every card reports a type code that distinguishes its layout.
 */
public interface Card {
    int getType();
}
