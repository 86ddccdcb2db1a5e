/*
 * An unchecked exception carrying only a message; toString keeps the standard RuntimeException
 * form.
 */
package com.taldario.fw.exception;

/**
 * Framework exception.
 *
 */
public final class FrameworkException extends RuntimeException {
    public FrameworkException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public final String toString(){
        return super.toString();
    }
}
