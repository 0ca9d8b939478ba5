package emds.epi.impl.adapter.epi;

import emds.util.LocalizedStringRepository;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Clob feature is needed here
 *  implementation is stream based.
 *  returns streaming data of text column.
 */
public class DBStringInputStream extends InputStream
{
	/**resultset to read*/
	private ResultSet resultSet;
	/**the current rows input stream*/
	private InputStream rowInputStream;
	/**remaining characters of the current row*/ 
	private int rowCharRemain;
		

	/**
	 * Column 1 must hold a row's text and column 2 its declared character count. The first row is
	 * read here, so an empty result makes the first read return -1.
	 */
	public DBStringInputStream(ResultSet resultSet) throws SQLException 
	{
		this.resultSet = resultSet;
		if (resultSet.next()) {
			rowInputStream = rowStream(resultSet);
			rowCharRemain	 = resultSet.getInt(2);
		}
		else {
			rowInputStream = null;
			rowCharRemain = 0;
		}
	}

	/** A row whose text column is SQL NULL reads as empty text, so it yields its declared length as blanks. */
	private static InputStream rowStream(ResultSet resultSet) throws SQLException
	{
		InputStream text = resultSet.getAsciiStream(1);
		return text != null ? text : new ByteArrayInputStream(new byte[0]);
	}

	@Override
	public void close() throws IOException 
	{  
		try {
			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
		}
		catch (SQLException e)
		{
			throw new IOException(LocalizedStringRepository.get("exception.sqlexception_in_close:_")+e.getMessage());
		}
	}
	
	@Override
	public int read(byte[] buf, int off, int len) throws IOException 
	{
		// Standard InputStream bounds check. The off + len < 0 test catches int overflow of the
		// sum.
		if (off < 0 || off > buf.length || len < 0 || off + len > buf.length || off + len < 0)
			throw new IndexOutOfBoundsException();
		
		if (len == 0)
			return 0;
		
		int readCount = 0;
		try {
			// After close() every read fails, even if data would remain.
			if (resultSet == null)
				throw new IOException("Stream closed");
			
			if (rowInputStream == null)
			{
				// Past the last row, or an empty result.
				if (rowCharRemain > 0)
				{
					while (rowCharRemain > 0 && len > 0)
					{
						buf[off++] = ' ';
						len--;
						readCount++;
						rowCharRemain--;
					}
					return readCount;
				}
				else
					return -1;
			}
			
			while (len > 0)
			{				
				// May return fewer bytes than requested. The loop keeps filling until len is used
				// up or the rows run out.
				int r = rowInputStream.read(buf, off, len);
				if (r == -1)
				{				
					// pad the row with blanks up to its declared length
					if (rowCharRemain > 0)
					{
						while (rowCharRemain > 0 && len > 0)
						{
							buf[off++] = ' ';
							len--;
							readCount++;
							rowCharRemain--;
						}						
					}
					// The buffer is full before the padding is: the next read goes on with it.
					if (rowCharRemain > 0)
						return readCount;
					
					if (resultSet.next())
					{
						rowInputStream = rowStream(resultSet);
						rowCharRemain  = resultSet.getInt(2);
						continue;
					}
					else
					{
						rowInputStream = null;
						if (readCount == 0)
							return -1;
						else
						return readCount;
					}
				}
				else
				{
					off += r;
					len -=r;
					readCount += r;
					// Counts down by bytes read. If a row holds more than its declared length,
					// this goes negative and no padding follows.
					rowCharRemain -=r;
				}
			}
			return readCount;
		}
		catch (SQLException e)
		{
			throw new IOException(LocalizedStringRepository.get("exception.sqlexception_at_read:_")+e.getMessage());
		}
	}
	
	@Override
	public int read() throws IOException
	{
		byte[] tmp = new byte[1];
		int ret = read(tmp, 0, 1);
		if (ret == -1)
			return -1;
		else
			return tmp[0] & 0xFF;
	}
}
