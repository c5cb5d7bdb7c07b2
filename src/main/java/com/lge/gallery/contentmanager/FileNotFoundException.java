/*
 * Unchecked exception that carries a message about a missing file.
 */
package com.lge.gallery.contentmanager;

public class FileNotFoundException extends RuntimeException {
    public FileNotFoundException(String message) {
        super(message);
    }
}
