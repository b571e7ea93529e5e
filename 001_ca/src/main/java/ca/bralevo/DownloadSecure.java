package ca.bralevo;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public class DownloadSecure
{
	/**
	 * The download runs inside the constructor. target is appended both to the base URL and to the
	 * local downloads path, so it names the same relative path in both.
	 */
	public DownloadSecure( String target )
	{
		// The base address is the setting ca.bralevo.downloads.url, a system property.
		String remoteFileURL = System.getProperty( "ca.bralevo.downloads.url", "https://downloads.example/java/downloads/release/" ) + target;
		URL remoteResourceHandle = null;
		try
		{
			remoteResourceHandle = new URL( remoteFileURL );
		}
		catch( MalformedURLException e )
		{
			System.err.println( "Malformed URL: " + remoteFileURL );
		}
		URLConnection connection = null;
		try
		{
			connection = remoteResourceHandle.openConnection();
		}
		catch(IOException e)
		{
			System.out.println( "Unable to open connection: " + e );
		}
		InputStream remoteResourceInputStream = null;
		try
		{
			remoteResourceInputStream = connection.getInputStream();
		}
		catch(IOException e)
		{
			System.err.println( "Couldn't open input stream: " + e );
		}
		
		if( remoteResourceInputStream != null )
		{
			ReadableByteChannel remoteResourceChannel = Channels.newChannel( remoteResourceInputStream );
			FileOutputStream fos = null;
			String localDownload = ProjectPath.getDownloadsPath() + target;
			try
			{
				fos = new FileOutputStream( localDownload );
			}
			catch( FileNotFoundException e )
			{
				System.err.println( "File not found: " + localDownload );
			}
			try
			{
				// Long.MAX_VALUE is only an upper bound, so the copy runs until the stream ends.
				fos.getChannel().transferFrom( remoteResourceChannel, 0, Long.MAX_VALUE );
			}
			catch( IOException e )
			{
				System.err.println( "While writing: " + e );
			}
		}
		else
		{
			// Ends the whole program with status 0 when no input stream was obtained.
			System.out.println( "IO Errors on server.\nExiting." );
			System.exit( 0 );
		}
		
	}
	
}
