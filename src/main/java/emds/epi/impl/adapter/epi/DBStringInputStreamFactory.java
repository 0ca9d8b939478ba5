/*
 * Builds one prepared query that selects a text column and its length column for every row with a
 * given id, ordered by a position column, and wraps each result in a DBStringInputStream that
 * reads those rows as one byte stream. The single statement is reused, so each createInputStream
 * call rebinds the parameter and runs it again.
 */
package emds.epi.impl.adapter.epi;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DBStringInputStreamFactory 
{
	private PreparedStatement stmt;

	public DBStringInputStreamFactory(Connection dbConnection, String tableName,
							String idColumn,
							String positionColumn,
							String lengthColumn,
							String dataColumn) throws SQLException
	{
		// The data column must come first and the length column second, because
		// DBStringInputStream reads getAsciiStream(1) and getInt(2).
		StringBuilder stmtStrBuf = new StringBuilder();
		stmtStrBuf.append("SELECT ");
		stmtStrBuf.append(dataColumn);
		stmtStrBuf.append(',');
		stmtStrBuf.append(lengthColumn);
		stmtStrBuf.append(" FROM ");
		stmtStrBuf.append(tableName);
		stmtStrBuf.append(" WHERE ");
		stmtStrBuf.append(idColumn);
		stmtStrBuf.append(" = ? ORDER BY ");
		stmtStrBuf.append(positionColumn);
		stmt	= dbConnection.prepareStatement(stmtStrBuf.toString());
	}

 	public DBStringInputStream createInputStream(long id) throws SQLException
 	{
 		// Re-executing the shared statement closes any result set it returned before, under JDBC
 		// rules, so a stream from an earlier call stops working.
 		stmt.setLong(1, id);
 		ResultSet resultSet = stmt.executeQuery();
 		return new DBStringInputStream(resultSet);
 	}

 	public DBStringInputStream createInputStream(String id) throws SQLException
 	{
 		stmt.setString(1, id);
 		ResultSet resultSet = stmt.executeQuery();
 		return new DBStringInputStream(resultSet);
 	}

 	/**
 	 * Call this only after every stream made here has been read.
 	 */
 	public void close() throws SQLException
 	{
 		stmt.close();
 	}
}
