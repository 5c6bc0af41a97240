/*
 * Reads up to 62 lines from a bundled asset into the static symbols array on the first load call.
 * A read failure, including more than 62 lines, is only printed. symbols then stays allocated,
 * possibly partly null, and later calls do not retry.
 */
package com.elmeRen.resource;

import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class Alphabet
{
  public static String[] symbols;

  public static void load( )
  {
    if( null == symbols )
    {
      try
      {
        symbols = new String[ 62 ];
        InputStream is = AssetLoader.openAsset( "","" );
        BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
        String line;
        int i = 0;
        while( null != ( line = reader.readLine() ) ) symbols[ i++ ] = line;
        reader.close();
      } catch( Exception e )
      {
        e.printStackTrace();
      }

    }
  }
}
