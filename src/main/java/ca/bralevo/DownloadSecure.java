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
				return;
			}
			try
			{
				// Long.MAX_VALUE is only an upper bound, so the copy runs until the stream ends.
				long written = fos.getChannel().transferFrom( remoteResourceChannel, 0, Long.MAX_VALUE );
				// transferFrom stops without throwing at an error once some bytes are written, and a
				// connection cut short can look like the end, so the stream must be at its end and
				// the announced length all written.
				if( remoteResourceInputStream.read() != -1 || ( connection.getContentLengthLong() >= 0 && written != connection.getContentLengthLong() ) )
					throw new IOException( "Download ended early: " + written + " bytes" );
				fos.close();
			}
			catch( IOException e )
			{
				System.err.println( "While writing: " + e );
				// A partial download is not left behind as if it were the release file.
				try
				{
					fos.close();
				}
				catch( IOException ignore )
				{
				}
				new File( localDownload ).delete();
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
