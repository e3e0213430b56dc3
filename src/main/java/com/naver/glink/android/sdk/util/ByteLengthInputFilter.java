/*
 * Limits text input to a byte budget measured in the KSC5601 encoding, trimming or rejecting
 * inserted text that would push the edited content past maxBytes. filter rebuilds the text as it
 * would read after the edit. It then derives one character allowance from getRemainingLength and
 * another from calcFittingLength, and picks which slice of the source to keep.
 */
package com.naver.glink.android.sdk.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class ByteLengthInputFilter
    implements InputFilter
{

    private static final String TAG = "ByteLengthInputFilter";
    private int maxBytes;

    public ByteLengthInputFilter(int i)
    {
        maxBytes = i;
    }

    // Length of the text in bytes when encoded as KSC5601.
    public static int getByteLength(String s)
    {
        if (!TextUtils.isEmpty(s))
        {
            try
            {
                int i = s.getBytes("KSC5601").length;
                return i;
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e("ByteLengthInputFilter", "exception: " + e);
            }
            return 0;
        } else
        {
            return 0;
        }
    }

    /**
     * Returns how many characters of s1 from index i fit in the bytes left after s, dropping one
     * character per pass. With maxBytes 10, s "abcd" (4 bytes) and s1 "가나다라" at i 0, the budget is
     * 6: four syllables take 8 bytes and three take 6, so it returns 3. A negative budget drives
     * the count below zero, and subSequence then throws StringIndexOutOfBoundsException, which
     * filter catches.
     */
    protected int calcFittingLength(String s, String s1, int i)
    {
        int l = s1.length() - i;
        int j = maxBytes;
        int k = getByteLength(s);
        for (k = j - k; getByteLength(s1.subSequence(i, l + i).toString()) > k; l--) { }
        return l;
    }

    /**
     * Turns the byte limit into a character allowance by subtracting the bytes above one per
     * character. For maxBytes 10 and "가나" (4 bytes, 2 characters) it yields 8. Empty or null text
     * yields 0.
     */
    protected int getRemainingLength(String s)
    {
        if (getByteLength(s) != 0)
        {
            return maxBytes - (getByteLength(s) - s.length());
        } else
        {
            return 0;
        }
    }

    @Override
    public CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l)
    {
        String head;
        String edited;
        try
        {
            head = (new StringBuilder()).append(new String()).append(spanned.subSequence(0, k)).toString();
            head = (new StringBuilder()).append(head).append(charsequence.subSequence(i, j)).toString();
            edited = (new StringBuilder()).append(head).append(spanned.subSequence(l, spanned.length())).toString();
            // dest without the range being replaced, which the fitting length is measured against
            String keptDest = spanned.subSequence(0, k).toString() + spanned.subSequence(l, spanned.length()).toString();
            // Characters the source may add: the allowance for the edited text minus the
            // characters dest keeps outside the replaced range. l holds it clamped to zero.
            k = getRemainingLength(edited) - (spanned.length() - (l - k));
            l = k;
            if (k < 0)
            {
                l = 0;
            }
            k = calcFittingLength(keptDest, charsequence.subSequence(0, j).toString(), i);
            if (l <= 0 && k <= 0)
            {
                return "";
            }
            // Returning null tells the framework to accept the source range unchanged.
            if (l >= j - i)
            {
                return null;
            }
            if (spanned.length() == 0 && k <= 0)
            {
                return charsequence.subSequence(i, i + l);
            }
            if (k > 0)
            {
                return charsequence.subSequence(i, i + k);
            } else
            {
                return "";
            }
        }
        catch (StringIndexOutOfBoundsException e)
        {
            Log.d("ByteLengthInputFilter", "", e);
            return "";
        }
    }
}
