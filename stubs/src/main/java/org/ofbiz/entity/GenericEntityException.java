/* Stand-in for the host framework's entity error (not this product's code). */
package org.ofbiz.entity;

public class GenericEntityException extends Exception {

    public GenericEntityException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
