package ca.bralevo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * File Utilities; 
 */
public class File extends java.io.File
{
   /**Debug flag.*/
   public static boolean debug              = false;
   
   /**Abolsute path for current instance.*/
   String path;
   
   /**
    * Construct a File from the specified String which represents the Absolute 
    * Path of the File.
    * A null object will NOT be returned.
    * @param path Absolute Path for the specified File.
    */
   public File( java.lang.String path )
   {
      // A path of "." is resolved against the working directory and the dot is cut off, leaving a
      // trailing separator: "/home/u/proj/." becomes "/home/u/proj/".
      super( path );
      this.path = path;
      if( this.path.equals( "." ) )
      {
         this.path = new java.io.File( "." ).getAbsolutePath();
         this.path = this.path.substring( 0, this.path.lastIndexOf( "." ) );
      }
      if( exists() && isDirectory() && ! path.endsWith( separator ) )
         path += separator;
   }
   
   /**
    * Constructor with a java.io.File instantiated File.
    * @param file java.io.File reference.
    */
   public File( java.io.File file )
   {
      // The absolute path is used, so a relative java.io.File becomes an absolute one here.
      this( file.getAbsolutePath() );
   }
   
   /**
    * fileToFileCopy() method; no ceilings on described read/write 
    * sizes; buffer is copied and written until its contents are copied again. 
    * No exceptions thrown; Target directory will be created if it does not 
    * exist. Forces Synchronization to prevent incursions.
    * @ToDo May be deprecated if matching copyDirectory() method is brought into File.
    * @param source java.io.File to be read.
    * @param target java.io.File to be written to.
    * @param verbose Verbose console boolean.
    */
   public static synchronized void copyFile( File source, File target, 
      boolean verbose )
   {
      // Both static copy methods are synchronized on the class, so only one copyFile or static
      // copyToDir call runs at a time in this JVM. Nothing is thrown: an unreadable source does
      // nothing, and open or copy failures are only printed.
      if( verbose )
         System.out.println( "File.fileToFileCopy: " + source.getAbsolutePath() 
            + " TO: " + target.getAbsolutePath() );
      if( source.canRead() )
      {
         DataInputStream dis = null;
         try 
         {
            dis = new DataInputStream( new FileInputStream( source ) );
         }
         catch ( FileNotFoundException fnfe )
         {
            System.out.println( "Cannot open (1): reading: " 
               + source.getAbsolutePath() );
         }
         if( dis != null )
         {
            // The target's parent directories are created before the output stream is opened,
            // because FileOutputStream will not create missing directories.
            if( ! new File( target.getParent() ).exists() )
               new File( target.getParent() ).mkdirs();
            DataOutputStream dos = null;
            try 
            {
               dos = new DataOutputStream( new FileOutputStream( target ) );
            }
            catch ( FileNotFoundException fnf )
            {
               System.out.println( "Cannot open (2): writing: " 
                  + target.getAbsolutePath() );
            }
            if( dos != null )
            {
               // Each pass moves at most 10240 bytes, so a 25,000-byte file takes at least three
               // passes (10240 + 10240 + 4520).
               byte[] bytes = new byte[ 10240 ];
               int read = 0;
               try 
               {
                  while( ( read = dis.read( bytes ) ) != -1 )
                  {
                     // Only the bytes actually read are written, so the last partial buffer is not
                     // padded.
                     dos.write( bytes, 0, read );
                     dos.flush();
                  }
               }
               catch ( IOException ioe )
               {
                  System.err.println( "While copying: " + ioe );
                  dis = null;
                  dos = null;
               }
            }
            else
               System.out.println( "Error targeting: " 
                  + source.getAbsolutePath() + " || " + target.getAbsolutePath() );
            // Each close has its own try, so a failure closing the input still lets the output be
            // closed.
            try 
            {
               if( dis != null )
                  dis.close();
            }
            catch ( IOException ioe )
            {
               System.err.println( "Unable to close input file: " 
                  + source.getAbsolutePath() );
            }
            try 
            {
               if( dos != null )
                  dos.close();
            }
            catch( IOException ioe )
            {
               System.err.println( "Unable to close output file: " 
                  + target.getAbsolutePath() );
            }
         }
      }
   }
   
   /**
    * Copy this File to the specified target directory.
    * @param targetDir Target directory; created if necessary.
    */
   public synchronized void copyToDir( String targetDir, boolean verbose )
   {
      // This object's own full path is passed as the source, so the copy keeps this file's name.
      copyToDir( getAbsolutePath(), targetDir, verbose );
   }
   
   /**
    * copy() method; no ceilings on described read/write sizes; buffer
    * recopied until its contents are copied again.
    * No exceptions thrown; Target directory will be created if it does not 
    * exist. 
    * @param sourceDirForFile java.lang.String source directory where source 
    * file exists.
    * @param targetDir Target directory where new copied file will be deployed.
    * @param verbose Verbose console boolean.
    * @ToDo Code both this method and copyFile() together... and any version of 
    *    copyFile found in the APIs
    */
   public static synchronized void copyToDir( String sourceDirForFile, String targetDir, 
      boolean verbose )
   {
      if( verbose )
         System.out.println( "File.copy: " + sourceDirForFile + " TO (Dir): " 
            + targetDir );
      // Everything after the last separator is the file name: "/a/b/c.txt" gives "c.txt". With no
      // separator, lastIndexOf is -1 and the whole string is used.
      String fileName = sourceDirForFile.substring( sourceDirForFile.lastIndexOf( 
         separator ) + 1 );
      File file = new File( sourceDirForFile );
      if( file.canRead() )
      {
         DataInputStream dis = null;
         try 
         {
            dis = new DataInputStream( new FileInputStream( sourceDirForFile ) );
         }
         catch ( FileNotFoundException fnfe )
         {
            System.out.println( "Cannot open (1): reading: " + sourceDirForFile );
         }
         if( dis != null )
         {
            // The separator is added so that targetDir + fileName forms a path: "/out" and "c.txt"
            // give "/out/c.txt".
            if( !targetDir.endsWith( separator ) )
               targetDir += separator;
            if( !new File( targetDir ).exists() )
               new File( targetDir ).mkdirs();
            DataOutputStream dos = null;
            try 
            {
               dos = new DataOutputStream( new FileOutputStream( targetDir 
                  + fileName ) );
            }
            catch ( FileNotFoundException fnf )
            {
               System.out.println( "Cannot open (2): writing: " + targetDir 
                  + fileName );
            }
            if( dos != null )
            {
               byte[] bytes = new byte[ 10240 ];
               int read = 0;
               try 
               {
                  while( ( read = dis.read( bytes ) ) != -1 )
                  {
                     dos.write( bytes, 0, read );
                     dos.flush();
                  }
               }
               catch( IOException ioe )
               {
                  System.err.println( "While copying: " + ioe );
                  dis = null;
                  dos = null;
               }
            }
            else
               System.out.println( "Error targeting: " 
                  + sourceDirForFile + " : " + targetDir + fileName );
            try 
            {
               if( dis != null )
                  dis.close();
            }
            catch ( IOException ioe )
            {
               System.err.println( "Unable to close input file: " + sourceDirForFile );
            }
            try 
            {
               if( dos != null )
                  dos.close();
            }
            catch( IOException ioe )
            {
               System.err.println( "Unable to close output file: " + targetDir + fileName );
            }
         }
      }
   }
   
   @Override
   public synchronized boolean delete()
   {
      // A missing path is reported and yields false without calling the parent's delete.
      if( exists() )
      {
         boolean ok = super.delete();
         if( !ok )
            System.err.println( "File.delete: Unable to delete: " + getAbsolutePath() );
         return( ok );
      }
      else
         System.err.println( "File.delete: Path does not exist: " + getAbsolutePath() );
      return( false );
   }
   
   /**
    * Delete the file; if 'verbose' is true, the success-status will be 
    * printed on the console; to omit this overlay, use the delete() method.
    * @param verbose Verbose console boolean.
    * @return True or False for successful deletion.
    */
   public synchronized boolean delete( boolean verbose )
   {
      boolean ok = delete();
      if( verbose )
         System.out.println( "File.delete(" + verbose + "): " + path
            + " : Deleted: " + ok );
      return( ok );
   }
   
   /**
    * Delete all directories under the current Path; any files are not deleted.
    */
   public synchronized void deleteAllDirectories()
   {
      // At this level only subdirectories are removed; plain files directly under this path stay.
      // Below that level the helper removes files as well.
      java.io.File[] files = listFiles();
      if( files != null )
         for( int ix = 0; ix < files.length; ix++ )
         {
            System.out.println( "Entry: " + files[ix].getAbsolutePath() );
            if( files[ix].isDirectory() )
            {
               // The children are removed first, because java.io.File.delete fails on a directory
               // that is not empty.
               deleteAllDirectories( files[ix] );
               files[ix].delete();
            }
         }
   }
    
   private synchronized void deleteAllDirectories( java.io.File parentDirectory )
   {
      java.io.File[] files = parentDirectory.listFiles();
      if( files != null )
         for( int ix = 0; ix < files.length; ix++ )
         {
            System.out.println( "Entry: " + files[ix].getAbsolutePath() );
            if( files[ix].isDirectory() )
            {
               deleteAllDirectories( files[ix] );
               files[ix].delete();
            }
            else
               files[ix].delete();
         }
   }
   
   /**
    * If the specified directory does not exist, it will be created; if this 
    * path is a file, it is copied into that directory.
    * @param targetDirectory Target directory where the file will be imported.
    * @param verbose Verbose console boolean.
    */
   public synchronized void driveToDriveCopy( String targetDirectory, boolean verbose )
   {
      // The target directory is created even when this path is not a file. Only a regular file is
      // copied; directories are not.
      if( ! new File( targetDirectory ).exists() )
         new File( targetDirectory ).mkdirs();
      if( new java.io.File( path ).isFile() )
         copyToDir( path, targetDirectory, verbose );
   }
   
   /**
    * Empty the specified directory.
    */
   public synchronized void empty()
   {
      // prune removes the directory itself, and mkdir then recreates it empty. If this path was a
      // file, a directory of the same name takes its place.
      File.prune( this.path );
      this.mkdir();
   }
   
   /**
    * Returns the part of the Absolute Path after the last separator, as the 
    * operating system provides it.
    * @return Text after the last separator of the Absolute Path.
    */
   public String filenameByItselfByWhateverTheOperatingSystemProvides()
   {
      // For a directory the path ends with a separator, so this returns "": "/a/b/" gives "".
      String s = getAbsolutePath();
      return( s.substring( s.lastIndexOf( separator ) + 1 ) );
   }
   
   @Override
   public String getAbsolutePath()
   {
      // This returns the stored path string, not one resolved by java.io.File, so a File built
      // from a relative string returns that relative string. For a directory the field itself
      // gains the separator, so later uses of path see it too.
      if( isDirectory() && !path.endsWith( separator ) )
         path += separator;
      return( path );
   }
   
   /**
    * Return an array of File as Bytes for the particular instance File.
    * ** Use caution on largest files; typically used for Serialization of Objects
    * @return array of File Bytes for the specific File Path. 
    */
   public byte[] getBytes()
   {
      if( debug )
         System.out.println( "File.getBytes: Reading file bytes: " + path );
      File file = new File( path );
      // The array is sized from the length at this moment, and readFully then expects exactly that
      // many bytes.
      byte[] bytes = new byte[ (int)file.length() ];
      FileInputStream fis = null;
      DataInputStream dis = null;
      try
      {
         fis = new FileInputStream( file );
         dis = new DataInputStream( fis );
      }
      catch ( java.io.FileNotFoundException fnfe )
      {
         System.err.println( "File.getBytes: File not found: " + fnfe );
         return( new byte[ 0 ] );
      }
      try
      {
         dis.readFully( bytes );
      }
      catch ( IOException ioe )
      {
         System.err.println( "File.getBytes: IOException: " + ioe );
      }
      try
      {
         dis.close();
         fis.close();
      } catch ( IOException ioe )
      {
         System.err.println( "File.getBytes: Unable to close: " + ioe );
      }
      return( bytes );
   }
   
   /**
    * The deepest directory or this, if this path is a directeory.
    * @todo getPackagePath() or package()
    * @return File.
    */
   public File getDeepestDirectory()
   {
      // A path that does not exist is not a directory, so its parent is returned.
      File dir = null;
      if( isDirectory() )
         dir = this;
      else
         dir = new File( getParent() );
      return( dir );
   }
   
   /**
    * Returns the Extension of the specified File.  Extension is all that exists 
    * after the <b>rightmost</b> decimal point.  Extension is always returned in
    * lower-case.
    * @return Extension of the specified File.
    */
   public String getExtension()
   {
      // With no "." anywhere, lastIndexOf is -1 and the whole path comes back lower-cased. The dot
      // may be in a directory name: "/a.b/README" gives "b/readme".
      return( path.substring( path.lastIndexOf( "." ) + 1 ).toLowerCase() );
   }
   
   /**
    * Returns the Extension of the specified Filename String.  Extension is all 
    * that exists after the <b>rightmost</b> decimal point.  Extension is always 
    * returned in lower-case.
    * @return Extension of the specified File.
    */
   public static String getExtension( String filename )
   {
      return( filename.substring( filename.lastIndexOf( "." ) + 1 ).toLowerCase() );
   }
   
   /**
    * Returns the Extension from the specified java.io.File.  
    * Extension is all that exists after the rightmost decimal point.  
    * Extension is always returned in lower-case.
    * @param file File whose Extension is to be returned.
    * @return Extension for the specific java.io.File.
    */
   public static String getExtension( File file )
   {
      // getAbsolutePath adds a separator for directories, so a directory's result ends with that
      // separator.
      String path = file.getAbsolutePath();
      return( path.substring( path.lastIndexOf( "." ) + 1 ).toLowerCase() );
   }
   
   /**
    * Return an InputStream representing the current PATH if available; returns 
    * null if the Path is not available.
    * @return InputStream.
    */
   public InputStream getFileInputStream()
   {
      // Returns null when the file cannot be opened. The caller must close the stream.
      FileInputStream fis = null;
      try
      {
         fis = new FileInputStream( getAbsolutePath() );
      }
      catch ( FileNotFoundException fnfe )
      {
         System.err.println( "File not found: " + getAbsolutePath() );
      }
      return( fis );
   }
   
   /**
    * Returns just the filename--no extension or path involved; extension is 
    * all that exists after the <b>rightmost</b> decimal point (if any).
    * @return File name without Extension.
    */
   public String getFilenameOnly()
   {
      return getFileNameOnly();
   }
   
   /**
    * Returns just the filename--no extension or path involved; extension is 
    * all that exists after the <b>rightmost</b> decimal point (if any).
    * @return File name without Extension.
    */
   public String getFileNameOnly()
   {
      // Only the last dot counts: "archive.tar.gz" gives "archive.tar", and ".profile" gives "".
      String filename = getName();
      if( filename.contains( "." ) )
      {
         filename = filename.substring( 0, filename.lastIndexOf( "." ) );
      }
      return( filename );
   }
   
   /**
    * From: Returns the time that the file denoted by this abstract pathname was 
    * last modified.
    * @return A long value representing the time the file was last modified, 
    *                       measured in milliseconds since the epoch (00:00:00 
    *                       GMT, January 1, 1970), or 0L if the file does not
    *                       exist or if an I/O error occurs.
    */
   public long getLastModified()
   {
      return( lastModified() );
   }
   
   /**
    * Return the newest subdirectory found within the specified Directory 
    * Path.
    * @param dirPath Directory Path.
    * @return Newest Directory or null if no Directories could be found.
    */
   public static File getNewestDirectory( String dirPath )
   {
      // Only the immediate children are checked. The strict ">" keeps the first directory found
      // when times are equal, and the result is null when there is no subdirectory.
      File[] files = new File( dirPath ).listFiles();
      if( files != null && files.length > 0 )
      {
         File newest = null;
         File compare = null;
         for( int ix = 0; ix < files.length; ix++ )
         {
            if( files[ix].isDirectory() )
            {
               if( null == newest )
                     newest = files[ix];
               else
               {
                  compare = files[ix];
                  if( compare.lastModified() > newest.lastModified() )
                     newest = compare;
               }
            }
         }
         return( newest );
      }
      return( null );
   }
   
   /**
    * Return the newest File found within the specified Directory Path.
    * @return Newest File.
    * @param path Target Directory Path.
    */
   public static File getNewestFile( String path )
   {
      File[] files = new File( path ).listFiles();
      if( files != null && files.length > 0 )
      {
         File newestFile = null;
         File compareFile = null;
         for( int fx = 0; fx < files.length; fx++ )
         {
            if( files[fx].isFile() )
            {
               if( newestFile == null )
                     newestFile = files[fx];
               else
               {
                  compareFile = files[fx];
                  if( compareFile.lastModified() > newestFile.lastModified() )
                     newestFile = compareFile;
               }
            }
         }
         return( newestFile );
      }
      return( null );
   }
   
   /**
    * Return the oldest subdirectory found within the specified Directory Path.
    * @param dirPath Directory Path.
    * @return Oldest Directory or null, if no subdirectories could be found.
    */
   public static File getOldestDirectory( String dirPath )
   {
      FileTime firstTime = null;
      FileTime t2 = null;
      File[] files = new File( dirPath ).listFiles();
      if( files != null && files.length > 0 )
      {
         File oldest = null;
         File compare = null;
         for( int ix = 0; ix < files.length; ix++ )
         {
            compare = files[ ix ];
            if( compare.isDirectory() )
            {
               if( null == oldest )
                     oldest = files[ix];
               else
               {
                  try
                  {
                     // NOFOLLOW_LINKS reads a symbolic link's own time, not its target's.
                     firstTime = Files.getLastModifiedTime( Paths.get( oldest.getAbsolutePath() ),
                                                             LinkOption.NOFOLLOW_LINKS );
                     firstTime.to( TimeUnit.DAYS );
                     t2 = Files.getLastModifiedTime( Paths.get( compare.getAbsolutePath() ),
                                                             LinkOption.NOFOLLOW_LINKS );
                  }
                  catch( IOException ioe )
                  {
                  }
                  if( firstTime != null && t2 != null )
                  {
                     t2.to( TimeUnit.DAYS );
                     if( t2.compareTo( firstTime ) == -1 )
                        oldest = compare;
                  }
               }
            }
         }
         return( oldest );
      }
      return( null );
   }
   /**
    * Return the Oldest File found within the specified Directory Path.
    * @param path Target Directory Path.
    * @return Oldest File.
    */
   public static File getOldestFile( String path )
   {
      // Only regular files directly in the directory are considered. The strict "<" keeps the
      // earlier entry on a tie, and the result is null when there are no files.
      File[] files = new File( path ).listFiles();
      ArrayList<File> array = new ArrayList<File>();
      if( files != null && files.length > 0 )
      {
         for( int fx = 0; fx < files.length; fx++ )
            if( files[fx].isFile() )
               array.add( files[fx] );
      }
      File f = null;
      if( array.size() == 0 )
         f = null;
      else if( array.size() == 1 )
         f = array.get( 0 );
      else
      {
         f = array.get( 0 );
         for( int ix = 1; ix < array.size(); ix++ )
            if( array.get( ix ).lastModified() < f.lastModified() )
                  f = array.get( ix );
      }
      return( f );
   }
   
   /**
    * @return Parent Directory for this File's Absolute Path.
    */
   public File getParentDirectory()
   {
      // java.io.File drops a trailing separator, so the parent of "/a/b/" is "/a".
      java.io.File file = new java.io.File( path );
      String p = file.getParentFile().getAbsolutePath();
      return( new File( p ) );
   }
   
   /**
    * Return The full name for the Parent Directory; not the full Path; if the 
    * parent directory is "",  that becomes the name and there are no 
    * accompanying " marks.
    * @return Parent's Directory Name.
    */
   public String getParentDirectoryName()
   {
      // "/home/u/proj/file.txt" has the parent "/home/u/proj", so the result is "proj". A trailing
      // separator is stripped first, so the last name is taken and not "".
      String s = getParent();
      if( s.endsWith( separator ) )
            s = s.substring( 0, s.length() - 1 );
      s = s.substring( s.lastIndexOf( separator ) + 1 );
      return( s );
   }
   
   public static String getRoot( String path )
   {
      String root = null;
      // Anything not starting with "/" is taken to be a drive path, and its first three characters
      // are the root: "C:\\dir" gives "C:\\". A string shorter than three characters throws
      // StringIndexOutOfBoundsException.
      if( path.startsWith( "/" ) )
         root = "/";
      else
         root = path.substring( 0, 3 );
      return( root );
   }
   
   /**
    * Return the rightmost name without the Extension; for usage with Java 
    * compilation; [Note: the Extension is all that exists after the rightmost 
    * "."]
    * @param path Target File Path.
    * @return String representing the simple Class Name.
    */
   public static String getSimpleClassName( String path )
   {
      // "/src/ca/Foo.java" gives "Foo"; only the last dot is cut.
      String s = new File( path ).getName();
      if( s.contains( "." ) )
         return( s.substring( 0, s.lastIndexOf( "." ) ) );
      else
         return( s );
   }
   
   /**
    * Return List of Sub-Directories found within the specified Directory Path; 
    * ALL Sub-Directories are returned.
    * @param path File Path.
    * @return List of Directories (may be Empty).
    */
   public static List<File> getSubDirs( String path )
   {
      // The walk is depth first: each directory is followed by all of its descendants before its
      // next sibling. The listFiles override returns null for an empty directory, and that ends
      // the recursion there.
      File[] files = new File( path ).listFiles();
      ArrayList<File> array = new ArrayList<File>();
      if( files != null )
         for( int ix = 0; ix < files.length; ix++ )
            if( files[ ix ].isDirectory() )
            {
               array.add( files[ ix ] );
               List subList = getSubDirs( files[ ix ].getAbsolutePath() );
               for( int six = 0; six < subList.size(); six++ )
                  array.add( (File)subList.get( six ) );
            }
      return( array );
   }
   
   /**
    * Return just the sub-path part of a String if it matches with the Source String; 
    * not matched characters are left out: i.e. if the sub-path ends up being: 
    * "classes/TIMSClient/", then the returned value will be that sub-path only.
    * If the Root String is not at the start of the Source String, the 
    * missing-match character(s) will not be included in the sub-path.  All 
    * sub-paths returned will end with the system path separator.
    * @param src A String path.
    * @param root A String path.
    * @return A String representing the path part of a String that matches the 
    * specified Source String.
    * @ToDo Re-code the method to perform the equivalent of what the other
    * getSubPath() method is doing: -> verify that both src and root are directories
    * and forget all that root.length() stuff.
    */
   public static String getSubPath( String src, String root )
   {
      // Both paths must be existing directories. The result is src with the first root.length()
      // characters removed. It is not checked that src starts with root.
      if( !new File( src ).isDirectory() )
            throw new IllegalArgumentException( "src is not a directory" );
      if( !new File( root ).isDirectory() )
            throw new IllegalArgumentException( "root is not a directory" );
      if( !src.endsWith( separator ) )
            src += separator;
      if( !root.endsWith( separator ) )
            root += separator;
      // With src "/p/proj/ca/x" and root "/p/proj", both gain a separator and the result is
      // "ca/x/".
      return( src.substring( root.length() ) );
   }
   
   /**
    * Return just the sub-path part of a String if it matches with the Source String; 
    * not matched characters are left out: i.e. if the sub-path ends up being: 
    * "classes/TIMSClient/", then the returned value will be that sub-path only.
    * If the Root String is not at the start of the Source String, the 
    * missing-match character(s) will not be included in the sub-path.  All 
    * sub-paths returned will end with the system path separator.
    * @param file A File path.
    * @param root A String path.
    * @return A String representing the path part of a String that matches the 
    * specified Source String.
    */
   public static String getSubPath( File file, String root )
   {
      // The argument must be an existing regular file, and root must be an existing directory.
      if( !file.isFile() )
            throw new IllegalArgumentException( "Specified ca.tecraetions."
               + "File is a directory -- must be a file in call to getSubPath(File,String root)" );
      if( !new File( root ).isDirectory() )
            throw new IllegalArgumentException( "root is not a directory" );
      if( !root.endsWith( separator ) )
            root += separator;
      // The root prefix is removed by length. The directory part is then kept: with root
      // "/p/proj", "/p/proj/ca/t/A.java" gives "ca/t/", and a file directly in root gives "".
      String subPath = file.getAbsolutePath().substring( root.length() );
      String s = "";
      if( subPath.length() > 0 )
      {
            if( subPath.contains( separator ) )
                    s = subPath.substring( 0, subPath.lastIndexOf( separator ) );
            else
                    s = "";
            if( s.startsWith( separator ) )
                    s = s.substring( 1 );
      }
      if( !s.endsWith( separator ) && s.length() > 0 )
            s += separator;
      return( s );
   }
   
   /**
    * Return a File as a List of Strings.
    * @param file File to be read.
    * @return List of Strings; each String representing a Line of Content;
    */
   public static List<String> getTextFile( File file )
   {
      // readLine strips line terminators. On any IOException the lines read so far are returned,
      // so a missing file gives an empty list. The reader is closed either way.
      ArrayList<java.lang.String> al = new ArrayList<java.lang.String>();
      String line = null;
      try( LineNumberReader raf = new LineNumberReader( new FileReader( file.getAbsolutePath() ) ) )
      {
         while( ( line = raf.readLine() ) != null )
               al.add( line );
      }
      catch ( IOException ioe )
      {
         System.out.println( "File not found: " + file.getAbsolutePath() );
      }
      return( al );
   }
   
   /**
    * Returns an array of ca.bralevo.File references for each file and 
    * directory under the specified directory for this object.
    * @return ca.teceations.File array; null, if the 
    * specified path/directory does not exist or does not contain files and/or 
    * directories.
    */
   @Override
   public File[] listFiles()
   {
      // Unlike java.io.File, this returns null both for a missing directory and for an empty one.
      // Each entry is wrapped in this class, so directory entries report a trailing separator.
      java.io.File[] files = new java.io.File( path ).listFiles();
      File[] returns = null;
      if( files != null && files.length > 0 )
      {
         returns = new File[ files.length ];
         for( int ix = 0; ix < returns.length; ix++ )
            returns[ ix ] = new File( files[ ix ].getAbsolutePath() );
      }
      return( returns );
   }
   
   /**
    * Lists the available Roots; under Windows, the absolute Paths of the 
    * roots are returned; otherwise the single root '/' is returned.
    * @return ca.bralevo.File array.
    */
   public static File[] listRoots()
   {
      // Only an os.name starting with "win" uses the platform roots; every other system gets the
      // single root "/".
      if( System.getProperty( "os.name" ).toLowerCase().startsWith( "win" ) )
      {
         java.io.File[] roots = java.io.File.listRoots();
         File[] files = new File[ roots.length ];
         for( int ix = 0; ix < files.length; ix++ )
            files[ ix ] = new File( roots[ ix ].getAbsolutePath() );
         return( files );
      }
      else //Must be UNIX
      {
         File f = new File( "/" );
         return( new File[]{ f } );
      }
   }
   
   /**
    * Main for quick tests.
    * @param args The command line arguments
    */
   public static void main( String args[] )
   {
      System.out.println( "getSubPath: " + getSubPath( "F:\\projects\\PKIClient\\"
         + "ca\\tecreations\\net\\client", "F:\\projects\\PKIClient" ) );
      
      System.out.println( "getSubPath: " + getSubPath( 
         new File( "F:\\projects\\PKIClient\\ca\\tecreations\\net\\client\\TIMSClient.java" ),
         "F:\\projects\\PKIClient\\" ) );
   }
   
   /**
    * Given an absolute path, direcotyr structure will be created.
    * @param absolutePath Absolute Path to the directory that MIGHT exist.
    */
   public static void makeParentDirectory( String absolutePath )
   {
      // The parent of the given path is created, not the path itself: "/a/b/c.txt" creates "/a/b".
      new File( new File( absolutePath ).getParent() ).mkdirs();
   }
   
   /**
    * Will move all files from under <i>src</i> and create all directories 
    * necessary to below <i>dest</i> and delete all files and directories 
    * from below the <i>src</i> directory once the contents of the  
    * <i>src</i> directory are copied to <i>dest</i>
    * @param src Source Directory
    * @param dest Destination Directory
    */
   public static synchronized void moveDir( String src, String dest )
   {
      // The prune runs whatever the copy did, because replicate reports failures only on the
      // console. The src directory itself is removed as well.
      replicate( src, dest, false );
      prune( src );
   }
   
   /**
    * Move this file representation to the specified Target Directory.
    * @param targetDirectory Target Directory; must already exist.
    * @param verbose Verbose console boolean.
    */
   public synchronized void moveFileTo( String targetDirectory, boolean verbose )
   {
      // The original path is saved here, because the field is repointed below and the leftover
      // check needs the old location.
      String originPath = path;
      if( !targetDirectory.endsWith( separator ) )
         targetDirectory += separator;
      // The target must already exist as a directory. It is not created here.
      if( !new File( targetDirectory ).isDirectory() )
         throw new IllegalArgumentException( "Not a directory: " 
            + targetDirectory );
      
      String filename = getName();
      if( verbose )
         System.out.println( "File.moveTo: " + targetDirectory + filename );
      copyToDir( getAbsolutePath(), targetDirectory, false );      
      // The original goes only once the copy holds all of it; copyToDir reports a failure only on
      // the console.
      java.io.File copy = new java.io.File( targetDirectory + filename );
      if( copy.isFile() && copy.length() == length() )
         delete();
      // From here on, getAbsolutePath and the methods that read the path field act on the copy;
      // methods inherited from java.io.File, such as exists() and delete(), keep the original path.
      path = targetDirectory + filename;
      File file = new File( originPath );
      if( file.exists() )
         System.err.println( "File.moveTo: Unable to delete: " + originPath );
   }
   
   /**
    * Removes all files and directories from below the specified Path; Files 
    * AND Directories AND the Directory as supplied as the parametre WILL 
    * BE deleted immediately.
    * There is no way to recover deleted files and directories with this 
    * method.
    * @param path Target Path to be removed (Path = File(s));
    */
   public static synchronized void prune( String path )
   {
      // A path that does not exist is neither a file nor a listable directory, so nothing happens.
      java.io.File file = new java.io.File( path );
      if( file.isFile() )
         file.delete();
      else
      {
         java.io.File[] files = file.listFiles();
         if( files != null && files.length > 0 )
         {
            for( int ix = 0; ix < files.length; ix++ )
            {
               // isDirectory follows symbolic links, so a link to a directory has its target's
               // contents removed before the link itself is deleted.
               if( files[ix].isDirectory() )
                  prune( files[ix].getAbsolutePath() );
               else
                  files[ix].delete();
            }
         }
         // The directory is deleted last, after its contents, because a directory that is not
         // empty cannot be deleted.
         file.delete();
      }
   }
   
   /**
    * Replicate, or Clone, the specified folder (all in place under src) to the 
    * specified destination path.
    * If the verbose param is TRUE, all files under <i>src</i> 
    * directory will be echoed to stdio.
    * @param src Source Directory
    * @param dest Destination Directory
    * @param verbose
    */
   public static void replicate( String src, String dest, boolean verbose )
   {
      // Both paths end with a separator, so substring(src.length()) yields a path relative to src.
      if( !src.endsWith( File.separator ) )
         src += File.separator;
      if( !dest.endsWith( File.separator ) )
         dest += File.separator;
      new java.io.File( dest ).mkdirs();
      java.io.File[] files = new java.io.File( src ).listFiles();
      if( files != null && files.length > 0 )
      {
         for( int ix = 0; ix < files.length; ix++ )
         {
            if( files[ix].isDirectory() )
               replicateDirectory( src, dest, files[ix].getAbsolutePath().substring( src.length() ), verbose );
            else
            {
               // copyToDir takes the target folder and keeps the file's own name.
               copyToDir( files[ix].getAbsolutePath(), dest, verbose );
            }
         }
      }
   }
   
   /**
    * replicate() helper method for Directory Replication only.
    * @param src Source Directory
    * @param dest Destination Directory
    * @param dir Subdir
    * @param verbose
    */
   protected static void replicateDirectory( String src, String dest, 
      String dir, boolean verbose )
   {
      if( !src.endsWith( File.separator ) )
         src += File.separator;
      if( !dest.endsWith( File.separator ) )
         dest += File.separator;
      if( !dir.endsWith( File.separator ) )
         dir += File.separator;
      // The destination subdirectory is created even when it will stay empty, so the directory
      // structure is mirrored.
      new java.io.File( dest + dir ).mkdirs();
      java.io.File[] files = new java.io.File( src + dir ).listFiles();
      if( files != null && files.length > 0 )
      {
         for( int ix = 0; ix < files.length; ix++ )
         {
            if( files[ix].isDirectory() )
               replicateDirectory( src, dest, files[ix].getAbsolutePath().substring( src.length() ), verbose );
            else
            {
               copyToDir( files[ix].getAbsolutePath(), dest + dir, verbose );
            }
         }
      }
   }
   
   /**
    * If the specified file contains more than 1 line, will remove the first 
    * line; if the file is empty or only contains one line it will remain as 
    * it is (empty or with one line).
    * @param file
    */
   public static void removeFirstLine( File file )
   {
      // The whole file is read before the writer opens, because FileWriter truncates the file on
      // opening. Rewriting from index 1 leaves a one-line file empty.
      List l = File.getTextFile( file );
      PrintWriter pw = null;
      try
      {
         pw = new PrintWriter( new FileWriter( file ), true );         
      }
      catch ( IOException ioe )
      {
         System.out.println( "Unable to open file for writing: " 
            + file.getAbsolutePath() );
         return;
      }
      for( int ix = 1; ix < l.size(); ix++ )
         pw.println( (String)l.get( ix ) );
      pw.flush();
      pw.close();
   }
   
   /**
    * Will loop through all files of the specified <i>extension</i>, removing 
    * the first line.
    * @param dir Directory Path.
    * @param extension File extension.
    * @param recurse Recurse down all Directories immediately directly below 
    * the specified Directory Path.
    */
   public static void removeFirstLine( String dir, final String extension, 
      boolean recurse )
   {
      // getExtension lower-cases, so extension must be given in lower case: "java" matches
      // "A.JAVA", but "JAVA" matches nothing. With recurse set, every depth is visited; without
      // it, directories are skipped.
      // listFiles gives null for an empty or missing directory.
      File[] files = new File( dir ).listFiles();
      for( int ix = 0; files != null && ix < files.length; ix++ )
      {
         if( files[ix].isDirectory() && recurse )
            removeFirstLine( files[ix].getAbsolutePath(), extension, recurse );
         else if( files[ix].isFile() )
            if( File.getExtension( files[ix].getAbsolutePath() ).equals( extension ) )
            {
               List l = File.getTextFile( files[ix] );
               List l2 = new ArrayList();
               for( int iy = 1; iy < l.size(); iy++ )
                  l2.add( l.get( iy ) );
               File.writeTextFile( files[ix], l2 );
            }
      }
   }
   
   /**
    * Return TRUE or FALSE that a remote file name actually exists; no Synchronization.
    * @param urlString URL String.
    * @return TRUE or FALSE that a remote file name actually exists
    * @throws java.net.MalformedURLException
    * @throws java.io.IOException
    */
   public static boolean urlExists( String urlString ) throws MalformedURLException, IOException 
   {
      // A HEAD request is used, so no body is downloaded. Only exactly 200 counts as existing, so
      // a 204 or a redirect that is not followed gives false. A malformed URL or a network failure
      // throws.
      HttpURLConnection con =  (HttpURLConnection) new URL( urlString ).openConnection();
      con.setRequestMethod( "HEAD" );
      return( con.getResponseCode() == HttpURLConnection.HTTP_OK );
   }
   
   /**
    * Write the specified List of Strings to the specified File.
    * @param file File to be created/written to.
    * @param list List of Strings.
    */
   public static void writeTextFile( File file, List<String> list )
   {
      // FileWriter replaces any existing content, and autoflush writes out each line as it is
      // printed.
      PrintWriter pw = null;
      try
      {
         pw = new PrintWriter( new FileWriter( file ), true );         
      }
      catch ( IOException ioe )
      {
         System.out.println( "Unable to open file for writing: " 
            + file.getAbsolutePath() );
         return;
      }
      // Every element, including the last, gets a line separator, so a non-empty list always ends
      // with a newline, and an empty list leaves an empty file.
      for( int ix = 0; ix < list.size(); ix++ )
         pw.println( list.get( ix ) );
      pw.flush();
      pw.close();
   }

}
