/* Stand-in for the host framework's transaction error (not this product's code). */
package org.ofbiz.entity.transaction;

import org.ofbiz.entity.GenericEntityException;

public class GenericTransactionException extends GenericEntityException {

    public GenericTransactionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
