/*
 * Writes and reads CSV files with Apache Commons CSV, using GBK by default on both sides, and can
 * turn a file into a list of EntityBean maps. Every read overload goes through readRecords, which
 * picks the format and charset, loads all records into memory and returns null on any failure
 * instead of throwing. getEntityBean builds on read with a header.
 */
package com.quarador.android;

import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: Csv助手
 */
public class LCsvHelper
{

	/**
	 * 写Csv文件
	 */
	public void write(String[] header, List<String[]> values, String outFile)
	{
		Writer fileWriter = null;
		try
		{
			// An empty path does nothing. Any I/O failure is swallowed, leaving whatever was
			// written so far.
			if(!TextUtils.isEmpty(outFile))
			{
				CSVFormat format = CSVFormat.DEFAULT;
				if(null != format)
				{
					// An existing file at this path is overwritten. GBK, as read() takes it by default.
					fileWriter = new OutputStreamWriter(new FileOutputStream(outFile), "GBK");
					CSVPrinter csvPrinter = new CSVPrinter(fileWriter, format);
					if(null != header) //头信息
					{
						csvPrinter.printRecord(header);
					}
					if(null != values) //行数据
					{
						// Each array becomes one row; a null values list writes only the header.
						for(String[] value : values)
						{
							csvPrinter.printRecord(value);
						}
					}
					fileWriter.close();
				}
			}
		}
		catch(Exception ex)
		{

		}
		finally
		{
			if(null != fileWriter)
			{
				try
				{
					fileWriter.close();
				}
				catch(Exception ex)
				{

				}
			}
		}
	}

	/**
	 * 读取Csv文件
	 */
	public List<CSVRecord> read(final String inFile)
	{
		return readRecords(inFile, null, null, null);
	}

	public List<CSVRecord> read(final String inFile, final String[] header)
	{
		return readRecords(inFile, header, null, null);
	}

	public List<CSVRecord> read(final String inFile, final CSVFormat format)
	{
		return readRecords(inFile, null, format, null);
	}

	public List<CSVRecord> read(final String inFile, final String[] header, final Charset charset)
	{
		return readRecords(inFile, header, null, charset);
	}

	public List<CSVRecord> read(final String inFile, final CSVFormat format, final Charset charset)
	{
		return readRecords(inFile, null, format, charset);
	}

	private List<CSVRecord> readRecords(final String inFile, final String[] header, final CSVFormat format, Charset charset)
	{
		CSVParser csvParser = null;
		try
		{
			if(!TextUtils.isEmpty(inFile))
			{
				CSVFormat newFormat = format;
				// A header replaces any format passed in. With neither, a comma-delimited
				// format with double-quoted fields is used.
				if(null != header) //有头信息那么说明有对应的key.
				{
					newFormat = CSVFormat.DEFAULT.withHeader(header);
				}
				if(null == newFormat)
				{
					newFormat = CSVFormat.newFormat(',').withQuote('"');
				}
				if(null != newFormat)
				{
					if(null == charset)
					{
						charset = Charset.forName("GBK");
					}
					// getRecords reads the whole file at once. A file that does not exist or
					// cannot be decoded ends in the catch, and the method returns null.
					csvParser = CSVParser.parse(new File(inFile), charset, newFormat);
					if(null != csvParser)
					{
						List<CSVRecord> records = csvParser.getRecords();
						csvParser.close();
						return records;
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			if(null != csvParser)
			{
				try
				{
					csvParser.close();
				}
				catch(Exception ex)
				{

				}
			}
		}
		return null;
	}

	public List<EntityBean> getEntityBean(String inFile, String[] header)
	{
		try
		{
			List<EntityBean> items = null;
			List<CSVRecord> list = read(inFile, header);
			if(null != list)
			{
				// With withHeader, the file's first line is not skipped, so record 0 holds that
				// line and its cells serve as the keys for every later record. Each key is then
				// looked up by name in the header, so those cells must match header names;
				// otherwise get throws and the whole call returns null.
				CSVRecord rs = list.get(0);
				if(null != rs)
				{
					// Example: header {"id","name"} and the lines id,name then 1,a give one bean
					// with id=1 and name=a. A file with only the first line leaves items null, and
					// an empty file makes get(0) throw, so the method returns null.
					for(int row = 1; row < list.size(); row++)
					{
						EntityBean eb = new EntityBean();
						for(int col = 0; col < rs.size(); col++)
						{
							eb.put(rs.get(col), list.get(row).get(rs.get(col)));
						}
						if(null == items)
						{
							items = new ArrayList<EntityBean>();
						}
						if(null != items)
						{
							items.add(eb);
						}
					}
				}
			}
			return items;
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return null;
	}

	/**
	 * Created lazily by the synchronized getter; the helper itself keeps no fields.
	 */
	private static LCsvHelper instance = null;
	public static synchronized LCsvHelper getInstance()
	{
		if(null == instance)
		{
			instance = new LCsvHelper();
		}
		return instance;
	}

}
