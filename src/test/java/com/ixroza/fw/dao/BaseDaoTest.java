/*
 * Runs BaseDao's static statement helpers against a dao_item table in the MariaDB test database:
 * binding typed values and nulls, refusing an unknown type name, reading metadata, and batch
 * inserts and deletes. It then drives BaseDBTransaction through commit, rollback and release, and
 * pages a list of read ids with ValueListHandler. The table is created once per class and emptied
 * before every test, so each test starts with no rows. Every value array goes with a type-name
 * array of the same length, and statements and result sets are closed through BaseDao after use.
 */
package com.ixroza.fw.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixroza.fw.transaction.BaseDBTransaction;
import com.ixroza.fw.transaction.TransactionRequest;
import com.pelvovex.fw.business.ValueListHandler;
import com.pelvovex.fw.database.TestDatabase;
import com.pelvovex.fw.exception.ErrorCode;
import com.pelvovex.fw.exception.GException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BaseDao statements, batches and transactions, BaseDBTransaction and ValueListHandler paging on
 * a table of the MariaDB test database.
 */
public class BaseDaoTest {

    private static final String INSERT = "INSERT INTO dao_item (id, name, qty, created) VALUES (?, ?, ?, ?)";
    /**
     * Type names in column order; the DATEUTIL type binds a java.util.Date to the DATETIME column.
     */
    private static final String[] INSERT_TYPES = {BaseDao.DATA_TYPE_INTEGER, BaseDao.DATA_TYPE_STRING, BaseDao.DATA_TYPE_INTEGER, BaseDao.DATA_TYPE_DATEUTIL};

    @BeforeClass
    public static void createTable() throws Exception {
        // InnoDB is needed for the transaction tests, since only a transactional engine can roll
        // back the inserts.
        TestDatabase.execute("CREATE TABLE IF NOT EXISTS dao_item (id INT PRIMARY KEY, name VARCHAR(40), qty INT, created DATETIME NULL) ENGINE=InnoDB");
    }

    @Before
    public void emptyTable() throws Exception {
        TestDatabase.execute("DELETE FROM dao_item");
    }

    private static void insert(Connection conn, int id, String name) throws GException {
        // Leaves qty and created null, so only id and name are set.
        PreparedStatement pstmt = BaseDao.getPreparedStatement(conn, INSERT, new Object[] {id, name, null, null}, INSERT_TYPES);
        BaseDao.executeUpdate(pstmt);
        BaseDao.closePreparedStatement(pstmt);
    }

    private static List<Integer> ids(Connection conn) throws GException, java.sql.SQLException {
        // A bound long of 0 matches every row whose id is positive, which covers every id these
        // tests insert, and returns them in ascending order.
        PreparedStatement pstmt = BaseDao.getPreparedStatement(conn, "SELECT id FROM dao_item WHERE id > ? ORDER BY id",
            new Object[] {0L}, BaseDao.DATA_TYPES_ONE_LONG);
        ResultSet rs = BaseDao.executeQuery(pstmt);
        List<Integer> ids = new ArrayList<Integer>();
        while (rs.next()) {
            ids.add(rs.getInt(1));
        }
        BaseDao.closeResultSet(rs);
        BaseDao.closePreparedStatement(pstmt);
        return ids;
    }

    @Test
    public void typedValuesAndNullsRoundTrip() throws Exception {
        // The millisecond part is zero, so the value survives a DATETIME column without fractional
        // seconds and compares exactly after the round trip.
        Date created = new Date(1700000000000L);
        try (Connection conn = TestDatabase.connect()) {
            PreparedStatement pstmt = BaseDao.getPreparedStatement(conn, INSERT, new Object[] {1, "it's one", 7, created}, INSERT_TYPES);
            assertEquals(1, BaseDao.executeUpdate(pstmt));
            BaseDao.closePreparedStatement(pstmt);
            insert(conn, 2, null);

            pstmt = BaseDao.getPreparedStatement(conn, "SELECT name, qty, created FROM dao_item WHERE id = ?", new Object[] {1}, new String[] {BaseDao.DATA_TYPE_INTEGER});
            ResultSet rs = BaseDao.executeQuery(pstmt);
            assertTrue(rs.next());
            // The apostrophe comes back unchanged because it was bound as a parameter value.
            assertEquals("it's one", rs.getString("name"));
            assertEquals(7, rs.getInt("qty"));
            assertEquals(created.getTime(), BaseDao.getCalendarObjectFromDBField(rs, "created").getTimeInMillis());
            BaseDao.closeResultSet(rs);
            BaseDao.closePreparedStatement(pstmt);

            pstmt = BaseDao.getPreparedStatement(conn, "SELECT name, qty, created FROM dao_item WHERE id = ?", new Object[] {2}, new String[] {BaseDao.DATA_TYPE_INTEGER});
            rs = BaseDao.executeQuery(pstmt);
            assertTrue(rs.next());
            assertNull(rs.getString("name"));
            // getInt yields 0 for SQL NULL, so wasNull is what tells that qty was null.
            rs.getInt("qty");
            assertTrue(rs.wasNull());
            // A null DATETIME comes back as a null Calendar.
            assertNull(BaseDao.getCalendarObjectFromDBField(rs, "created"));
            BaseDao.closeResultSet(rs);
            BaseDao.closePreparedStatement(pstmt);
        }
    }

    @Test
    public void unknownDataTypeIsRefused() throws Exception {
        try (Connection conn = TestDatabase.connect()) {
            // "java.math.BigDecimal" is not one of BaseDao's type names, so binding is expected to
            // throw before anything executes.
            BaseDao.getPreparedStatement(conn, INSERT, new Object[] {1, "x", 1, new java.math.BigDecimal(1)},
                new String[] {BaseDao.DATA_TYPE_INTEGER, BaseDao.DATA_TYPE_STRING, BaseDao.DATA_TYPE_INTEGER, "java.math.BigDecimal"});
            fail("a value of an unknown type was bound");
        } catch (GException expected) {
            Throwable cause = expected;
            // The refusal may arrive wrapped, so the loop walks down the cause chain until a
            // GException carries ERR_DB_SQL_TYPE_UNKNOWN; if the chain ends first, cause is null
            // or another type and the assertion fails, printing it.
            while (cause instanceof GException && ((GException) cause).getErrorCode() != ErrorCode.ERR_DB_SQL_TYPE_UNKNOWN) {
                cause = cause.getCause();
            }
            assertTrue(String.valueOf(cause), cause instanceof GException);
        }
        // No row was written because the statement failed while binding.
        assertEquals(0, TestDatabase.count("dao_item"));
    }

    @Test
    public void resultSetMetaDataClosesItsStatement() throws Exception {
        try (final Connection real = TestDatabase.connect()) {
            final List<Statement> prepared = new ArrayList<Statement>();
            // A proxy forwards every call to the real connection and records each Statement it
            // returns, so the test can reach the statement getResultSetMetaData prepares for
            // itself.
            Connection conn = (Connection) Proxy.newProxyInstance(BaseDaoTest.class.getClassLoader(), new Class<?>[] {Connection.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Object result = method.invoke(real, args);
                        if (result instanceof Statement) {
                            prepared.add((Statement) result);
                        }
                        return result;
                    }
                });
            ResultSetMetaData meta = BaseDao.getResultSetMetaData(conn, "SELECT id, name FROM dao_item WHERE id > ?",
                new Object[] {0L}, BaseDao.DATA_TYPES_ONE_LONG);
            assertEquals("name", meta.getColumnName(2));
            // The metadata was readable even though its statement is already closed.
            assertTrue(prepared.get(0).isClosed());
        }
    }

    @Test
    public void batchInsertAndBatchDelete() throws Exception {
        try (Connection conn = TestDatabase.connect()) {
            assertTrue(BaseDao.supportsBatchUpdates(conn));
            PreparedStatement pstmt = BaseDao.getPreparedStatement(conn, INSERT);
            for (int i = 1; i <= 5; i++) {
                BaseDao.addBatch(pstmt, new Object[] {i, "n" + i, i, null}, INSERT_TYPES);
            }
            // One update count per row added to the batch.
            assertEquals(5, BaseDao.executeBatchStatement(pstmt).length);
            BaseDao.closePreparedStatement(pstmt);

            // Deletes each listed id with the same statement; ids 1 and 3 go, leaving 2, 4 and 5.
            BaseDao.executeBatchDeleteQuery(conn, "DELETE FROM dao_item WHERE id = ?", Arrays.<Object>asList(1, 3));
            assertEquals(Arrays.asList(2, 4, 5), ids(conn));
        }
    }

    @Test
    public void transactionRequestCommitsRollsBackAndReleases() throws Exception {
        // Not opened in try-with-resources because releaseTransactionResources is expected to
        // close it.
        Connection conn = TestDatabase.connect();
        TransactionRequest request = BaseDBTransaction.initializeTransaction("user", "password", conn);
        assertSame(conn, BaseDBTransaction.getConnection(request));

        BaseDao.beginTransaction(conn);
        BaseDBTransaction.startTransaction(request);
        insert(conn, 10, "kept");
        BaseDBTransaction.commitTransaction(request);
        // After commit the connection is back in autocommit mode.
        assertTrue(conn.getAutoCommit());

        BaseDao.beginTransaction(conn);
        insert(conn, 11, "rolled back");
        BaseDBTransaction.rollbackTransaction(request);

        BaseDao.beginTransaction(conn);
        insert(conn, 12, "left open");
        // Row 12 is still uncommitted when the request is released; the connection is closed and
        // cleared from the request.
        BaseDBTransaction.releaseTransactionResources(request);
        assertTrue(conn.isClosed());
        assertNull(BaseDBTransaction.getConnection(request));

        try (Connection check = TestDatabase.connect()) {
            // A fresh connection sees only row 10: row 11 was rolled back and row 12 never
            // committed.
            assertEquals(Arrays.asList(10), ids(check));
        }
    }

    @Test
    public void startedTransactionRollsBack() throws Exception {
        try (Connection conn = TestDatabase.connect()) {
            // The one-argument initializer takes no user or password.
            TransactionRequest request = BaseDBTransaction.initializeTransaction(conn);
            BaseDBTransaction.startTransaction(request);
            insert(conn, 20, "undone");
            BaseDBTransaction.rollbackTransaction(request);
        }
        // Counted after the connection closed, so an empty table shows the rollback undid row 20.
        assertEquals(0, TestDatabase.count("dao_item"));
    }

    @Test
    public void transactionNeedsConnection() {
        try {
            BaseDBTransaction.initializeTransaction(new TransactionRequest(), null);
            fail("a transaction was set up without a connection");
        } catch (GException expected) {
            // A null connection is refused at set-up with ERR_TRAN_CONN_INIT.
            assertSame(ErrorCode.ERR_TRAN_CONN_INIT, expected.getErrorCode());
        }
    }

    @Test
    public void valueListHandlerPagesRowsRead() throws Exception {
        List<Integer> rows;
        try (Connection conn = TestDatabase.connect()) {
            PreparedStatement pstmt = BaseDao.getPreparedStatement(conn, INSERT);
            for (int i = 1; i <= 25; i++) {
                BaseDao.addBatch(pstmt, new Object[] {i, null, null, null}, INSERT_TYPES);
            }
            BaseDao.executeBatchStatement(pstmt);
            BaseDao.closePreparedStatement(pstmt);
            rows = ids(conn);
        }
        ValueListHandler handler = new ValueListHandler();
        handler.setList(rows);
        handler.setPageSize(10);
        // 25 rows at 10 per page need 3 pages, the last one partly filled.
        assertEquals(3, handler.getNumberOfPages());
        assertEquals(rows.subList(0, 10), handler.getNextPage());
        assertEquals(rows.subList(10, 20), handler.getNextPage());
        assertEquals(rows.subList(20, 25), handler.getNextPage());
        // Asking for the next page while on the last one returns the last page again, rows 21 to
        // 25, and leaves nothing remaining.
        assertEquals(rows.subList(20, 25), handler.getNextPage());
        assertEquals(0, handler.getRemaining());
        // From page 3 the previous page is page 2, ids 11 to 20.
        assertEquals(rows.subList(10, 20), handler.getPreviousPage());
        assertEquals(2, handler.getCurrentPageNumber());
        assertArrayEquals(new Object[] {21, 22, 23, 24, 25}, handler.getPage(3).toArray());
        // Page 1 holds ids 1 to 10, so it does not contain 11.
        assertFalse(handler.getPage(1).contains(11));
    }
}
