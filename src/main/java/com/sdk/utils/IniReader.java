package com.sdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Reads an ini file ("[section]" lines, "key=value" lines, ';' or '#' comments), either from the
 * APK assets or from a file path. getValue gives null for a missing section or key.
 */
public class IniReader
{
	private final HashMap<String, HashMap<String, String>> _sections = new HashMap<String, HashMap<String, String>>();

	/**
	 * @param name       asset name when fromAssets, else a file path
	 * @throws IOException when the asset or file cannot be read
	 */
	public IniReader(Context context, String name, boolean fromAssets) throws IOException
	{
		InputStream in = fromAssets ? context.getAssets().open(name) : new FileInputStream(name);
		try
		{
			read(new BufferedReader(new InputStreamReader(in, "UTF-8")));
		} finally
		{
			in.close();
		}
	}

	private void read(BufferedReader reader) throws IOException
	{
		HashMap<String, String> section = null;
		String line;
		while ((line = reader.readLine()) != null)
		{
			line = line.trim();
			if (line.startsWith("\uFEFF"))
			{
				line = line.substring(1).trim();
			}
			if (line.isEmpty() || line.startsWith(";") || line.startsWith("#"))
			{
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]"))
			{
				String name = line.substring(1, line.length() - 1).trim();
				section = _sections.get(name);
				if (section == null)
				{
					section = new HashMap<String, String>();
					_sections.put(name, section);
				}
				continue;
			}
			int eq = line.indexOf('=');
			if (section != null && eq > 0)
			{
				section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}

	public String getValue(String section, String key)
	{
		HashMap<String, String> values = _sections.get(section);
		return values == null ? null : values.get(key);
	}
}
