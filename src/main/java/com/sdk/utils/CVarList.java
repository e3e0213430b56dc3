package com.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Typed value list passed between Java and the native engine.
 * Wire format (big-endian): int count, then per entry one type byte followed by the value:
 * TYPE_INT int, TYPE_FLOAT float, TYPE_STRING int byte length and the UTF-8 bytes.
 */
public class CVarList
{
	private static final byte TYPE_INT = 1;
	private static final byte TYPE_FLOAT = 2;
	private static final byte TYPE_STRING = 3;

	private final ArrayList<Object> _values = new ArrayList<Object>();

	public CVarList addInt(int value)
	{
		_values.add(Integer.valueOf(value));
		return this;
	}

	public CVarList addFloat(float value)
	{
		_values.add(Float.valueOf(value));
		return this;
	}

	public CVarList addString(String value)
	{
		_values.add(value == null ? "" : value);
		return this;
	}

	public int size()
	{
		return _values.size();
	}

	/**
	 * Reading an entry as another type than it was added with throws ClassCastException; an
	 * index past the end throws IndexOutOfBoundsException.
	 */
	public int getInt(int index)
	{
		return ((Integer) _values.get(index)).intValue();
	}

	public float getFloat(int index)
	{
		return ((Float) _values.get(index)).floatValue();
	}

	public String getString(int index)
	{
		return (String) _values.get(index);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _values.size(); i++)
		{
			if (i > 0)
			{
				sb.append(',');
			}
			sb.append(_values.get(i));
		}
		return sb.toString();
	}

	/**
	 * A null list is sent as null (a message without parameters).
	 */
	public static byte[] encodeByteArray(CVarList list)
	{
		if (list == null)
		{
			return null;
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(list._values.size());
			for (Object value : list._values)
			{
				if (value instanceof Integer)
				{
					out.writeByte(TYPE_INT);
					out.writeInt(((Integer) value).intValue());
				}
				else if (value instanceof Float)
				{
					out.writeByte(TYPE_FLOAT);
					out.writeFloat(((Float) value).floatValue());
				}
				else
				{
					byte[] text = ((String) value).getBytes("UTF-8");
					out.writeByte(TYPE_STRING);
					out.writeInt(text.length);
					out.write(text);
				}
			}
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Null or empty bytes give an empty list; malformed bytes throw IllegalArgumentException.
	 */
	public static CVarList decodeByteArray(byte[] data)
	{
		CVarList list = new CVarList();
		if (data == null || data.length == 0)
		{
			return list;
		}
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int count = in.readInt();
			if (count < 0)
			{
				throw new IllegalArgumentException("CVarList: bad count " + count);
			}
			for (int i = 0; i < count; i++)
			{
				byte type = in.readByte();
				if (type == TYPE_INT)
				{
					list.addInt(in.readInt());
				}
				else if (type == TYPE_FLOAT)
				{
					list.addFloat(in.readFloat());
				}
				else if (type == TYPE_STRING)
				{
					int length = in.readInt();
					if (length < 0 || length > in.available())
					{
						throw new IllegalArgumentException("CVarList: bad string length " + length);
					}
					byte[] text = new byte[length];
					in.readFully(text);
					list.addString(new String(text, "UTF-8"));
				}
				else
				{
					throw new IllegalArgumentException("CVarList: unknown type " + type);
				}
			}
			return list;
		} catch (IOException e)
		{
			throw new IllegalArgumentException("CVarList: truncated data", e);
		}
	}
}
