/*
 * Stand-in for the Titanium runtime's TiVerify (no registry serves the runtime). The runtime's
 * filter decrypts the packed asset bytes; no decoder is written here, so this one hands back the
 * slice unchanged. A range outside data throws.
 */
package org.appcelerator.titanium;

public class TiVerify
{
	public static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		byte[] slice = new byte[length];
		System.arraycopy(data, offset, slice, 0, length);
		return slice;
	}
}
