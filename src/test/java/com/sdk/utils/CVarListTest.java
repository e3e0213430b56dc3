/*
 * Checks CVarList's byte encoding. Typed entries survive encodeByteArray and decodeByteArray in
 * order, and null or empty payloads decode as empty lists. Malformed bytes raise
 * IllegalArgumentException, and reading an entry as the wrong type raises ClassCastException.
 */
package com.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class CVarListTest
{
	@Test
	public void typedEntriesRoundTripInOrder()
	{
		CVarList list = new CVarList();
		// Covers a negative int, a float compared with zero tolerance, non-ASCII text, an empty
		// string and the int maximum.
		list.addInt(-7).addFloat(121.520076f).addString("\u5e2b\u7236 x").addString("").addInt(Integer.MAX_VALUE);

		CVarList back = CVarList.decodeByteArray(CVarList.encodeByteArray(list));

		assertEquals(5, back.size());
		assertEquals(-7, back.getInt(0));
		assertEquals(121.520076f, back.getFloat(1), 0f);
		assertEquals("\u5e2b\u7236 x", back.getString(2));
		assertEquals("", back.getString(3));
		assertEquals(Integer.MAX_VALUE, back.getInt(4));
		assertEquals(list.toString(), back.toString());
	}

	@Test
	public void missingPayloadsMeanNoParameters()
	{
		assertNull(CVarList.encodeByteArray(null));
		assertEquals(0, CVarList.decodeByteArray(null).size());
		assertEquals(0, CVarList.decodeByteArray(new byte[0]).size());
	}

	@Test
	public void malformedPayloadsAreRejected()
	{
		byte[] good = CVarList.encodeByteArray(new CVarList().addString("abc").addInt(1));
		// The first input is the valid payload cut short by one byte; the other two are built by
		// hand.
		byte[][] bad = {
				Arrays.copyOf(good, good.length - 1),
				{0, 0, 0, 1, 9, 0, 0, 0, 0},
				{0, 0, 0, 1, 3, 0x7f, 0, 0, 0, 'a'},
		};
		for (byte[] data : bad)
		{
			try
			{
				CVarList.decodeByteArray(data);
				fail("decoded " + Arrays.toString(data));
			} catch (IllegalArgumentException expected)
			{
			}
		}
	}

	@Test(expected = ClassCastException.class)
	public void readingAnEntryAsAnotherTypeFails()
	{
		// An entry added as a string stays a string after decoding, even when its text is a
		// number.
		CVarList.decodeByteArray(CVarList.encodeByteArray(new CVarList().addString("1"))).getInt(0);
	}
}
