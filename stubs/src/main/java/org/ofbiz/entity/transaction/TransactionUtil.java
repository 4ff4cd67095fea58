/* Stand-in for the host framework's transactions (not this product's code): on the entity engine's one JDBC connection. */
package org.ofbiz.entity.transaction;

import java.sql.Connection;
import java.sql.SQLException;

import org.ofbiz.base.util.Debug;

public class TransactionUtil {

    private static Connection connection;

    /** Called by the entity engine with the connection it opened. */
    public static void setConnection(Connection engineConnection) {
        connection = engineConnection;
    }

    /** Begins a transaction unless one is open; returns whether it began one. */
    public static boolean begin() throws GenericTransactionException {
        try {
            if (!connection.getAutoCommit()) {
                return false;
            }
            connection.setAutoCommit(false);
            return true;
        } catch (SQLException e) {
            throw new GenericTransactionException("Could not begin a transaction", e);
        }
    }

    public static void commit(boolean beganTransaction) throws GenericTransactionException {
        end(beganTransaction, true, null);
    }

    public static void rollback(boolean beganTransaction, String causeMessage, Throwable causeThrowable) throws GenericTransactionException {
        end(beganTransaction, false, causeMessage);
    }

    /** Acts only on a transaction that the caller began and that is still open. */
    private static void end(boolean beganTransaction, boolean commit, String causeMessage) throws GenericTransactionException {
        try {
            if (beganTransaction && !connection.getAutoCommit()) {
                if (commit) {
                    connection.commit();
                } else {
                    Debug.logError("Rolling back: " + causeMessage, TransactionUtil.class.getName());
                    connection.rollback();
                }
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            throw new GenericTransactionException("Could not end the transaction", e);
        }
    }
}
