/*
 * Unchecked exception that carries a message about insufficient storage space.
 */
package com.lge.gallery.contentmanager;

public class NotEnoughSpaceException extends RuntimeException {
    public NotEnoughSpaceException(String message) {
        super(message);
    }
}
