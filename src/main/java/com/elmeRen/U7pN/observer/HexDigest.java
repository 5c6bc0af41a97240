/*
 * Hashes strings or byte arrays with one shared MessageDigest created in the static initializer,
 * and returns the digest as uppercase hex, two characters per byte. hash(String) encodes the text
 * with the platform default charset before hashing. All calls share that single static digest
 * instance.
 */
package com.elmeRen.U7pN.observer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexDigest
{

  /**
   * Used building output as Hex
   */
  private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
          '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
          'F'                                                 };

  private static MessageDigest digest    = null;

  static
  {
    try
    {
      // If the algorithm is unavailable, only the exception is printed and digest stays null.
      digest = java.security.MessageDigest.getInstance( "" );
    } catch ( NoSuchAlgorithmException e )
    {
      System.out.println( e );
    }
  }

  public static String hash( String s )
  {
    return hash( s.getBytes() );
  }

  public static String hash( byte[] bytes )
  {
    digest.update( bytes );
    return toHex( digest.digest() );
  }

  private static String toHex( byte[] digest )
  {
    return encodeHex( digest, 0, digest.length );
  }

  private static String encodeHex( byte[] bytes, int start, int len )
  {
    StringBuffer out = new StringBuffer( len * 2 );
    int end = start + len;
    for( int i = start; i < end; i++ )
    {
      appendHexByte( bytes[ i ], out );
    }
    return out.toString();
  }

  private static void appendHexByte( byte b, StringBuffer buffer )
  {
    // Example: byte 0x3C gives '3' then 'C'; masking before the shift keeps negative bytes in
    // range.
    char high = HEX_DIGITS[ ( b & 0xF0 ) >> 4 ];
    char low = HEX_DIGITS[ b & 0x0F ];
    buffer.append( high );
    buffer.append( low );
  }

}
